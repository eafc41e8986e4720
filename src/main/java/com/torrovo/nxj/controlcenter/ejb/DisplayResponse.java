/*
 * Serializable result that pairs a display label with optional quick and context menus, plus an
 * untyped id and payload object that are set after construction.
 */
package com.torrovo.nxj.controlcenter.ejb;

import java.io.Serializable;

public class DisplayResponse implements Serializable
{
	static final long serialVersionUID = 5965906445961260644L;
	private DisplayMenu quickMenu = null;
	private DisplayMenu contextMenu = null;
	private String displayLabel = null;
	private Object id = null;
	private Object object = null;
	private boolean openNewWindow = false;

	// Empty constructor for serialization
	public DisplayResponse() { }

	/**
	 * None of the arguments is checked, so any of them, including both menus, may be null.
	 */
	public DisplayResponse(String displayLabel, DisplayMenu quickMenu, DisplayMenu contextMenu)
		throws java.lang.IllegalArgumentException
	{
		this.quickMenu = quickMenu;
		this.contextMenu = contextMenu;
		this.displayLabel = displayLabel;
	}

	public boolean getOpenNewWindow() { return openNewWindow; }
	public void setOpenNewWindow(boolean openNewWindow) { this.openNewWindow = openNewWindow; }

	public boolean getForcedLogoff() { return false; }

	public DisplayMenu getQuickMenu() { return quickMenu; }
	public DisplayMenu getContextMenu() { return contextMenu; }

	public Object getObject() { return object; }
	public void setObject(Object object) { this.object = object; }

	public Object getId() { return id; }
	public void setId(Object id) { this.id = id; }

	/**
	 * Exposes the displayLabel field under the name getLabel, so bean-style access sees the
	 * property as "label".
	 */
	public String getLabel() { return displayLabel; }
	public void setLabel(String displayLabel) { this.displayLabel = displayLabel; }
}
