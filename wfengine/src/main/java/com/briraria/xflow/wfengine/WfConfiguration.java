package com.briraria.xflow.wfengine;

import com.briraria.xflow.wfengine.conf.objectinfo.ObjectFactoryImpl;
import com.briraria.xflow.wfengine.conf.objectinfo.ObjectFactoryParser;
import com.briraria.xflow.wfengine.context.log.VariableLogType;
import com.briraria.xflow.wfengine.util.ClassLoaderUtil;
import com.briraria.xflow.wfengine.util.XmlUtil;

import org.w3c.dom.Element;

import java.util.List;
import java.util.Properties;

/**
 * The engine's configuration: the settings of xflow.properties, each overridable by a system
 * property of the same name (-Dkey=value).
 */
public class WfConfiguration {

	public static final String RESOURCE = "xflow.properties";

	private static WfConfiguration instance = null;

	public static synchronized WfConfiguration getInstance() {
		if (instance == null) {
			instance = new WfConfiguration();
		}
		return instance;
	}

	private List<VariableLogType> variableLogTypes = null;

	/**
	 * The variable types node logs are stored with: the list named "xflow.variable.types" in the
	 * resource the setting resource.varmapping names, read on first use.
	 */
	public synchronized List<VariableLogType> getVariableLogTypes() {
		if (variableLogTypes == null) {
			String resource = Configs.getString("resource.varmapping");
			Element root = XmlUtil.parseXmlResource(resource).getDocumentElement();
			ObjectFactoryImpl objectFactory = new ObjectFactoryImpl(new ObjectFactoryParser().parseElements(root));
			variableLogTypes = (List<VariableLogType>) objectFactory.createObject("xflow.variable.types");
		}
		return variableLogTypes;
	}

	public static class Configs {

		private static Properties properties = null;

		public static String getString(String key) {
			String value = System.getProperty(key);
			if (value != null) {
				return value;
			}
			synchronized (Configs.class) {
				if (properties == null) {
					properties = ClassLoaderUtil.getProperties(RESOURCE);
				}
			}
			return properties.getProperty(key);
		}
	}
}
