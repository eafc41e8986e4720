package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * This exception indicates that the user should be forced to log off.
 */
public class ControlCenterForceLogoffException extends ControlCenterException {
	
	/**
	 * Checked, so callers must catch or declare the forced logoff.
	 */
	public ControlCenterForceLogoffException(String message) {
		super(message);
	}
    
	public ControlCenterForceLogoffException(String message, Exception e, Locale locale) {
		super(message, e, locale);
	}
	
}
