/*
 * Caches one Converter per class name. On the first request for a name it loads the class through
 * ClassLoaderUtil and creates an instance with the no-argument constructor.
 */
package com.briraria.xflow.wfengine.context.exe.convert;

import com.briraria.xflow.wfengine.context.exe.Converter;
import com.briraria.xflow.wfengine.exception.WfEngineException;
import com.briraria.xflow.wfengine.util.ClassLoaderUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The converters, one instance per class name.
 */
public class Converters {

    /**
     * Shared by all threads. It is read and written only inside the synchronized method below,
     * which keeps this plain HashMap consistent.
     */
    private static final Map<String, Converter> converters = new HashMap<String, Converter>();

    public static synchronized Converter getConverterByClassName(String className) {
        Converter converter = converters.get(className);
        if (converter == null) {
            try {
                // Any failure becomes WfEngineException: class not found, no usable constructor,
                // or a class that is not a Converter. Nothing is cached then, so the next call
                // tries again.
                converter = (Converter) ClassLoaderUtil.loadClass(className).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new WfEngineException("couldn't create converter '" + className + "'", e);
            }
            converters.put(className, converter);
        }
        return converter;
    }
}
