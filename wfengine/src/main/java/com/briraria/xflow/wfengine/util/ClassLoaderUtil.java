package com.briraria.xflow.wfengine.util;

import com.briraria.xflow.wfengine.exception.WfEngineException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads classes and classpath resources through the thread's context class loader, falling back
 * to the loader of this class.
 */
public class ClassLoaderUtil {

    public static Class loadClass(String className) {
        try {
            return getClassLoader().loadClass(className);
        } catch (ClassNotFoundException e) {
            throw new WfEngineException("class not found '" + className + "'", e);
        }
    }

    /**
     * Reads a properties resource from the classpath; a missing resource is an error.
     */
    public static Properties getProperties(String resource) {
        InputStream in = getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new WfEngineException("resource not found: " + resource);
        }
        try (InputStream input = in) {
            Properties properties = new Properties();
            properties.load(input);
            return properties;
        } catch (IOException e) {
            throw new WfEngineException("couldn't read resource " + resource, e);
        }
    }

    static ClassLoader getClassLoader() {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        return classLoader != null ? classLoader : ClassLoaderUtil.class.getClassLoader();
    }
}
