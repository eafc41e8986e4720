/*
 * Serializable menu entry naming a resource with an optional label and short label; it is the base
 * for the menus and directory items in this package.
 */
package com.torrovo.nxj.controlcenter.ejb;

import java.io.Serializable;

public class DisplayMenuItem implements Serializable
{
	static final long serialVersionUID = 5965906445961260644L;
	private String resource = null;
	private boolean openNewWindow = false;
	private String label = null;
	private String shortLabel = null;

	// Empty constructor for serialization
	public DisplayMenuItem() { }

	/**
	 * Only the resource is required, and a null resource throws IllegalArgumentException.
	 */
	public DisplayMenuItem(String resource, boolean openNewWindow, String label, String shortLabel)
		throws java.lang.IllegalArgumentException
	{
		if (resource == null)
			throw new java.lang.IllegalArgumentException("DisplayMenuItem()");
		this.resource = resource;

		this.openNewWindow = false;
		this.label = label;
		this.shortLabel = shortLabel;
	}

	public DisplayMenuItem(String resource, boolean openNewWindow, String label)
		throws java.lang.IllegalArgumentException
	{
		// Leaves the short label null, so getShortLabel returns the label.
		this(resource, openNewWindow, label, null);
	}

	public String getResource() { return resource; }
	public void setResource(String resource) { this.resource = resource; }

	public String getLabel() { return label; }

	/**
	 * Falls back to the label when no short label is set, so if both labels are null the result is
	 * null.
	 */
	public String getShortLabel() { return shortLabel == null ? getLabel() : shortLabel; }

	public boolean getOpenNewWindow() { return false; }
	public void setOpenNewWindow(boolean openNewWindow) { }
}
