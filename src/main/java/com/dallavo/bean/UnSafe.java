/*
 * Holds three strings, id, name and batchNumber, set through setters; being Serializable lets
 * instances travel in serialized form.
 */
package com.dallavo.bean;

import java.io.Serializable;

/**
 * One unsafe record of a queried commodity.
 */
public class UnSafe implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String batchNumber;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}
}
