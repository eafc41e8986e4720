package com.torrovo.nxj.controlcenter.ejb;

/**
 * This exception is used to inform the caller that the resource they attempted
 * to use is currently in use.
 */
public class ControlCenterResourceInUseException extends ControlCenterException {

	private String resource;
	
	public ControlCenterResourceInUseException(String message) {
		super(message);
	}
	
	public ControlCenterResourceInUseException(String message, String resource) {
		this(message);
		setResource(resource);
	}

	/**
	 * Used to provide additional information about the resource causing the problem.
	 */
	public String toString() {
		// Appended only when set, e.g. "... - Resource: system/defaults.dat".
		return ((resource == null) ? super.toString() : super.toString() + " - Resource: " + resource);
	}

	public String getResource() {
		return resource;
	}
	/**
	 * Null is rejected; only the message-only constructor leaves the resource null.
	 */
	public void setResource(String resource) {
		if (resource == null) {
			throw new IllegalArgumentException("ControlCenterResourceInUseException");
		}
		this.resource = resource;
	}
    
}
