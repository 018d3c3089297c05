/*
 * Serializable holder that pairs an actor's name with its passyn id and design id; it has no
 * behaviour beyond its accessors.
 */
package com.briraria.xflow.wfengine.graph.exe;

import java.io.Serializable;

public class NotifyRealActor implements Serializable{

	/**
	 * Fixed so that serialized forms stay readable across builds of this class.
	 */
	private static final long serialVersionUID = 6137289549678296588L;
	
	private String name;
	
	/**
	 * passyn的id
	 */
	private String passynId;

	/**
	 * 设计时ID
	 */
	private String designId;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassynId() {
		return passynId;
	}

	public void setPassynId(String passynId) {
		this.passynId = passynId;
	}

	public String getDesignId() {
		return designId;
	}

	public void setDesignId(String designId) {
		this.designId = designId;
	}
}
