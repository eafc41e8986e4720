package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * This exception indicates that the session is no longer valid.
 */
public class ControlCenterInvalidSessionException extends ControlCenterException {
	
	public ControlCenterInvalidSessionException(String message) {
		super(message);
	}
	
	/**
	 * Wraps a lower-level cause; the locale is passed to the base exception.
	 */
	public ControlCenterInvalidSessionException(String message, Exception e, Locale locale) {
		super(message, e, locale);
	}
	
}
