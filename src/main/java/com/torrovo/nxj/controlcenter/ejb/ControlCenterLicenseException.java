package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * This exception indicates a problem with the server's license.
 */
public class ControlCenterLicenseException extends ControlCenterException {
	
	public ControlCenterLicenseException(String message) {
		super(message);
	}
    
	/**
	 * Wraps a lower-level cause; the locale goes to the base.
	 */
	public ControlCenterLicenseException(String message, Exception e, Locale locale) {
		super(message, e, locale);
	}
	
}
