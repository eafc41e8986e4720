package com.torrovo.nxj.controlcenter.ejb;

import java.io.File;
import java.util.Locale;

/**
 * This exception indicates that the resource already exists and the file system can not
 * execute the operation requested.
 */
public class ControlCenterResourceAlreadyExistsException extends ControlCenterException {

	private String resourceFilePath;
	
	public ControlCenterResourceAlreadyExistsException(String message) {
		super(message);
	}
	
	public ControlCenterResourceAlreadyExistsException(String message, String resource) {
		this(message);
		setResource(resource);
	}

	public ControlCenterResourceAlreadyExistsException(String message, File resource) {
		this(message);
		setResource(resource);
	}

	/**
	 * This constructor leaves the path null, so toString shows no resource.
	 */
	public ControlCenterResourceAlreadyExistsException(String message, Exception e, Locale locale) {
		super(message, e, locale);
	}

	/**
	 * Used to provide additional information about the resource causing the problem.
	 */
	public String toString() {
		// The path is appended only when set, e.g. "... - Resource: system/defaults.dat".
		return ((resourceFilePath == null) ? super.toString() : super.toString() + " - Resource: " + resourceFilePath);
	}

	public String getResource() {
		return resourceFilePath;
	}
	/**
	 * Null is rejected, so a path once set can never be cleared.
	 */
	public void setResource(String resource) {
		if (resource == null) {
			throw new IllegalArgumentException("ControlCenterResourceAlreadyExistsException");
		}
		resourceFilePath = resource;
	}
	public void setResource(File resource) {
		if (resource == null) {
			throw new IllegalArgumentException("ControlCenterResourceAlreadyExistsException");
		}
		// Keeps the path as File.getPath() gives it, relative if the File was built relative.
		resourceFilePath = resource.getPath();
	}
    
}
