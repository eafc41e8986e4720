package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * This exception indicates that provided JAS credentials were invalid.
 */
public class ControlCenterInvalidJASCredentialsException extends ControlCenterException {
	
	public ControlCenterInvalidJASCredentialsException(String message) {
		super(message);
	}
	
	/**
	 * Wraps a lower-level cause; the locale is passed to the base exception.
	 */
	public ControlCenterInvalidJASCredentialsException(String message, Exception e, Locale l) {
		super(message, e, l);
	}
	
}
