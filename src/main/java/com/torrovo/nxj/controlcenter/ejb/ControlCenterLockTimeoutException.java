package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * This exception indicates that a lock could not be obtained in time.
 */
public class ControlCenterLockTimeoutException extends ControlCenterException {
	
	public ControlCenterLockTimeoutException(String message) {
		super(message);
	}
	
	/**
	 * Wraps a lower-level cause; the locale is passed to the base exception.
	 */
	public ControlCenterLockTimeoutException(String message, Exception e, Locale locale) {
		super(message, e, locale);
	}
	
}
