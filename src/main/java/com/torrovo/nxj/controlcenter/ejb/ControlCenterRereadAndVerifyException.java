package com.torrovo.nxj.controlcenter.ejb;

import java.io.Serializable;

/**
 * Version control exception: the reread object did not compare correctly against
 * the current object.
 */
public class ControlCenterRereadAndVerifyException extends ControlCenterException {
	
	/** the current object; must be serializable */
	private Object currentObject;
	
	public ControlCenterRereadAndVerifyException(String message, Object currentObject) {
		super(message);
		// Anything not Serializable, null included, is rejected, so this exception stays
		// serializable.
		if (currentObject instanceof Serializable) {
			this.currentObject = currentObject;
		} else {
			throw new IllegalArgumentException("ControlCenterRereadAndVerifyException()");
		}
	}
    
	public Object getCurrentObject() {
		return currentObject;
	}
}
