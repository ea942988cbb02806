/*
 * Three-field text holder for one GMP list entry. The fields start null, and the setters store
 * values as passed.
 */
package com.dallavo.bean;

/**
 * One entry of the GMP list (gmpListJson).
 */
public class GMP {

	/**
	 * Kept as text, so the certificate number keeps any letters or leading zeros exactly.
	 */
	private String gmpNumber;
	private String manufacturerName;
	private String certificationScope;

	public String getGmpNumber() {
		return gmpNumber;
	}

	public void setGmpNumber(String gmpNumber) {
		this.gmpNumber = gmpNumber;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}

	public String getCertificationScope() {
		return certificationScope;
	}

	public void setCertificationScope(String certificationScope) {
		this.certificationScope = certificationScope;
	}
}
