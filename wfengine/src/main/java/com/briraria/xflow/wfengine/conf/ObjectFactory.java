package com.briraria.xflow.wfengine.conf;

import java.io.Serializable;

/**
 * ObjectFactory is an interface that provides mechanisms to manage the creation
 * of objects.
 * 
 */
public interface ObjectFactory extends Serializable {
	/**
	 * Lets callers check whether a name is known before calling createObject.
	 */
	boolean hasObject(String name);

	/**
	 * creates an object for this name.
	 */
	Object createObject(String name);
}
