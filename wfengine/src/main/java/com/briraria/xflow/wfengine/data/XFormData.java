/*
 * Collects form data maps in a set created on the first add, so getFormDatas returns null until
 * something has been added.
 */
package com.briraria.xflow.wfengine.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class XFormData  implements Serializable{

	private static final long serialVersionUID = -98284937662575744L;
	private Set<Map> data;
	
	public void addFormData(Map formData) {
		if(data==null)
			data=new HashSet<Map>();
		data.add(formData);
	}
	
	public Set<Map> getFormDatas() {
		return data;
	}
}
