/*
 * Serializable holder for a license serial number, key and attribute list, read-only after
 * construction.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.pub.NameValuePair;

import java.io.Serializable;

public class DisplayLicense implements Serializable
{
	static final long serialVersionUID = 5965906445961260644L;
	private String serialNumber;
	private String licenseKey;
	private NameValuePair[] licenseAttributes;

	// Empty constructor for serialization
	public DisplayLicense() { }

	/**
	 * Throws on the first null argument, checked in order, so an instance built here never holds a
	 * null field, while the no-argument constructor leaves all three null; the message is the same
	 * for every argument, so it does not say which one failed.
	 */
	public DisplayLicense(String serialNumber, String licenseKey, NameValuePair[] licenseAttributes)
		throws java.lang.IllegalArgumentException
	{
		if (serialNumber == null)
			throw new java.lang.IllegalArgumentException("DisplayLicense::DisplayLicense()");
		this.serialNumber = serialNumber;

		if (licenseKey == null)
			throw new java.lang.IllegalArgumentException("DisplayLicense::DisplayLicense()");
		this.licenseKey = licenseKey;

		if (licenseAttributes == null)
			throw new java.lang.IllegalArgumentException("DisplayLicense::DisplayLicense()");
		this.licenseAttributes = licenseAttributes;
	}

	public String getSerialNumber() { return serialNumber; }

	public String getLicenseKey() { return licenseKey; }

	public NameValuePair[] getLicenseAttributes() { return licenseAttributes; }
}
