package com.briraria.xflow.wfengine.context.log;

import com.briraria.xflow.wfengine.context.exe.convert.Converters;

/**
 * One stored variable of a node log. The value is kept in the subclass's column in its converted
 * form; the converter is kept by class name so the value can be reverted after loading.
 */
public abstract class VariableLog {

    private String id;
    private String name;
    private String converterClassName;
    private VariableLogContainer container;

    /**
     * The stored form of the value, as the subclass's column holds it.
     */
    protected abstract Object getObject();

    protected abstract void setObject(Object object);

    public Object getValue() {
        Object object = getObject();
        if (converterClassName != null && object != null) {
            object = Converters.getConverterByClassName(converterClassName).revert(object);
        }
        return object;
    }

    /**
     * Stores the value through the converter; set the converter class name first.
     */
    public void setValue(Object value) {
        if (converterClassName != null && value != null) {
            value = Converters.getConverterByClassName(converterClassName).convert(value);
        }
        setObject(value);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConverterClassName() {
        return converterClassName;
    }

    public void setConverterClassName(String converterClassName) {
        this.converterClassName = converterClassName;
    }

    public VariableLogContainer getContainer() {
        return container;
    }

    public void setContainer(VariableLogContainer container) {
        this.container = container;
    }
}
