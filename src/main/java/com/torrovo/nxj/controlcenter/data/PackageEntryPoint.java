package com.torrovo.nxj.controlcenter.data;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;

import java.io.Serializable;
import java.util.Locale;

/**
 *
 *	PackageEntryPoint is a class containing information about the specific target that serves
 *	as the entry point for the package
 *
 */
public class PackageEntryPoint implements Serializable {

	static final long serialVersionUID = 5735426867528693172L;

	/**
	 *	The URL target of the entry point to the package.
	 */
	private String entryURL;

	/**
	 *	The default constructor.
	 */
	public PackageEntryPoint() {
	}

	/**
	 *	Constructor with the default constructor followed by setEntryURL(entryURL)
	 */
	public PackageEntryPoint(String entryURL) {
		this();
		// Rejects a null or empty URL with IllegalArgumentException. The default constructor
		// instead leaves the URL null until set.
		setEntryURL(entryURL);
	}

	/**
	 *	The copy constructor. Uses a shallow copy.
	 */
	public PackageEntryPoint(PackageEntryPoint toCopy) {
		entryURL = toCopy.entryURL;
	}

	/**
	 *	Returns the URL target of the entry point to the package
	 */
	public String getEntryURL() {
		return entryURL;
	}

	/**
	 *	Sets the URL target of the entry point to the package
	 */
	public void setEntryURL(String newValue) {
		validateURL(newValue);
		entryURL = newValue;
	}

	/**
	 *	Defines class equivalency: it is not a pointer-compare
	 */
	public boolean equals(Object toCompare) {

		if ((toCompare == null) || !(toCompare instanceof PackageEntryPoint)) return false;
		PackageEntryPoint otherObject = (PackageEntryPoint) toCompare;

		/*
		**	entryURL
		*/
		if ((entryURL == null) ? (otherObject.entryURL != null) : !entryURL.equals(otherObject.entryURL)) return false;

		/*
		**	If we made it through all the above, we are equal.
		*/
		return true;
	}

	public int hashCode() {
		// Null-safe to match equals, which treats two null URLs as equal.
		return (entryURL == null) ? 0 : entryURL.hashCode();
	}

	/**
	 *	Checks for legality of a URL, which is simply a non-null, non-0-length String
	 *
	 *	@exception IllegalArgumentException when the object is illegal.
	 */
	private static void validateURL(String url) {
		// No trimming is done, so a blank URL such as " " passes this check.
		if ((url == null)
		    || (url.length() == 0))
			throw new IllegalArgumentException("PackageEntryPoint::validateURL()");
	}

	/**
	 *	Validates the package entry point
	 *
	 *	@param locale		the locale used for messages
	 *	@param parentName	name of the parent hierarchy
	 */
	public void validate(Locale locale, String parentName) throws ControlCenterValidationException {

		/*
		**	Format the parent name:
		*/
		String qualifier = (parentName == null) ? "" : parentName.trim();
		if (qualifier.length() > 0) qualifier = qualifier + ":";

		/*
		**	URL must be non-null:
		*/
		try {
			// An instance built with the default constructor has a null URL and fails here as an
			// IllegalNullValue on "entryURL".
			validateURL(entryURL);
		} catch (IllegalArgumentException e) {
			throw new ControlCenterValidationException(
			    DataMsg.getMessage(locale, "IllegalNullValue"),
			    qualifier + "entryURL");
		}
	}

	/**
	 *	Validates the package entry point
	 *
	 *	@param locale		the locale used for messages
	 */
	public void validate(Locale locale) throws ControlCenterValidationException {
		validate(locale, null);
	}
}
