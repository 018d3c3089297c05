package com.briraria.xflow.wfengine.conf.objectinfo;

import java.io.Serializable;

/**
 * describes an object.  Each information bean can create an
 * instance of the described object.
 * 
 */
public interface ObjectInfo extends Serializable {

  /** does this object have a name? */
  boolean hasName();

  /** the name of this object (if any) */
  String getName();

  /** if true, all creations of the object return the same instance.  */
  boolean isSingleton();

  /** the factory method.
   *
   * @param objectFactory used to resolve dependencies by querying for other
   *   objects by name.
   */
  Object createObject(ObjectFactoryImpl objectFactory);
}
