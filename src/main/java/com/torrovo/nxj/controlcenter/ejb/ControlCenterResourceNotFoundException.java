package com.torrovo.nxj.controlcenter.ejb;

import java.io.File;
import java.util.Locale;

/**
 * This exception indicates that the resource doesn't exist and the file system can not
 * execute the operation requested.
 */
public class ControlCenterResourceNotFoundException extends ControlCenterException {

	private String resourceFilePath;
	
	public ControlCenterResourceNotFoundException(String message) {
		super(message);
		resourceFilePath = null;
	}
    
	/**
	 * This constructor leaves the path null, so toString shows no resource.
	 */
	public ControlCenterResourceNotFoundException(String message, Exception e, Locale locale) {
		super(message, e, locale);
	}
    
	public ControlCenterResourceNotFoundException(String message, String resource) {
		this(message);
		setResource(resource);
	}

	public ControlCenterResourceNotFoundException(String message, File resource) {
		this(message);
		setResource(resource);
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
			throw new IllegalArgumentException("ControlCenterResourceNotFoundException");
		}
		this.resourceFilePath = resource;
	}
	public void setResource(File resource) {
		if (resource == null) {
			throw new IllegalArgumentException("ControlCenterResourceNotFoundException");
		}
		// Keeps the path as File.getPath() gives it, relative if the File was built relative.
		this.resourceFilePath = resource.getPath();
	}
}
