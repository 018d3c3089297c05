/*
 * Turns a variable-type XML element into the three parts a VariableLogType needs, then builds that
 * type on request. The constructor parses a required matcher element into a nested ObjectInfo, an
 * optional converter looked up by class name, and a required variable-instance class that must be
 * assignable to VariableLog. Any missing element or attribute, or a bad class, stops parsing with
 * a WfEngineException that includes the element text. createObject later has the ObjectFactoryImpl
 * build the matcher from the stored ObjectInfo and joins it with the converter and class resolved
 * here.
 */
package com.briraria.xflow.wfengine.conf.objectinfo;

import com.briraria.xflow.wfengine.context.exe.Converter;
import com.briraria.xflow.wfengine.context.exe.VariableTypeMatcher;
import com.briraria.xflow.wfengine.context.exe.convert.Converters;
import com.briraria.xflow.wfengine.context.log.VariableLog;
import com.briraria.xflow.wfengine.context.log.VariableLogType;
import com.briraria.xflow.wfengine.exception.WfEngineException;
import com.briraria.xflow.wfengine.util.ClassLoaderUtil;
import com.briraria.xflow.wfengine.util.XmlUtil;

import org.w3c.dom.Element;

public class VariableLogTypeObjectInfo extends AbstractObjectInfo {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Kept as a description rather than an instance, so the matcher is built through the factory
   * when createObject runs, not while parsing.
   */
  ObjectInfo typeMatcherObjectInfo = null;
  /**
   * Stays null when the variable-type element has no converter child, since that element is
   * optional.
   */
  Converter converter = null;
  Class variableLogClass = null;

  public VariableLogTypeObjectInfo(Element variableTypeElement, ObjectFactoryParser objectFactoryParser) {
    super(variableTypeElement, objectFactoryParser);
    
    // parse matcher element
    Element typeMatcherElement = XmlUtil.element(variableTypeElement, "matcher");
    if (typeMatcherElement==null) {
      throw new WfEngineException("matcher is a required element in a variable-type: "+XmlUtil.toString(variableTypeElement));
    }
    // The bean that describes the matcher sits as a child element inside matcher and is parsed by
    // the same ObjectFactoryParser.
    Element typeMatcherBeanElement = XmlUtil.element(typeMatcherElement);
    typeMatcherObjectInfo = objectFactoryParser.parse(typeMatcherBeanElement);
    
    // parse converter element
    Element converterElement = XmlUtil.element(variableTypeElement, "converter");
    if (converterElement!=null) {
      if (!converterElement.hasAttribute("class")) {
        throw new WfEngineException("class attribute is required in a converter element: "+XmlUtil.toString(variableTypeElement));
      }
      String converterClassName = converterElement.getAttribute("class");
      // The converter is resolved only from its class name, once, at parse time; every object this
      // info creates shares it.
      converter = Converters.getConverterByClassName(converterClassName);
    }
    
    // parse variable-instance element
    Element variableInstanceElement = XmlUtil.element(variableTypeElement, "variable-instance");
    if (variableInstanceElement==null) {
      throw new WfEngineException("variable-instance is a required element in a variable-type: "+XmlUtil.toString(variableTypeElement));
    }
    if (!variableInstanceElement.hasAttribute("class")) {
      throw new WfEngineException("class is a required attribute in element variable-instance: "+XmlUtil.toString(variableTypeElement));
    }
    String variableInstanceClassName = variableInstanceElement.getAttribute("class");
    // The WfEngineException from the type check is rethrown unchanged so its message is not
    // wrapped as an invalid class name; any other failure while loading becomes a
    // WfEngineException that carries the cause.
    try {
      this.variableLogClass = ClassLoaderUtil.loadClass(variableInstanceClassName);
      if (!VariableLog.class.isAssignableFrom(variableLogClass)) {
        throw new WfEngineException("variable instance class '"+variableInstanceClassName+"' is not a VariableInstance");
      }
    } catch (WfEngineException e) {
      throw e;
    } catch (Exception e) {
      variableLogClass = null;
      throw new WfEngineException("invalid variable instance class name '"+variableInstanceClassName+"' : "+XmlUtil.toString(variableTypeElement), e);
    }
  }

  @Override
  public Object createObject(ObjectFactoryImpl objectFactory) {
    VariableTypeMatcher typeMatcher = (VariableTypeMatcher) objectFactory.createObject(typeMatcherObjectInfo);
    return new VariableLogType(typeMatcher, converter, variableLogClass);
  }
}
