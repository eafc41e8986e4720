/*
 * Serializable data holder for one admin menu page: a menu, its target control descriptor,
 * name/value display items, a read-only flag and a locale map, plus optional layout defaults (item
 * columns, region columns, maximum items shown, bullet image). Values are set only through the
 * constructors, since there are no setters, and each getter hands back the stored reference or
 * value unchanged.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.pub.NameValuePair;

import java.io.Serializable;

/**
 * Data class holding a Control Center menu and its display settings for the admin pages.
 */
public class DisplayAdminMenu implements Serializable {

	/** For serialization. */
	static final long serialVersionUID = 5965906445961260644L;
    
	private ControlCenterMenu menu;
	private TargetControlDescriptor tcd;
	private NameValuePair[] displayItemList;
	private boolean readOnly;
	private ControlCenterLocaleMap localeMap;
	/**
	 * These three ints and the bullet image are set only by the nine-argument constructor;
	 * otherwise they stay 0 and null, so a caller cannot tell an unset default from an explicit 0.
	 */
	private int defaultMenuItemColumns;
	private int defaultMenuRegionColumns;
	private int defaultMenuItemMaxDisplay;
	private String defaultMenuItemBulletImage;
    
	/**
	 * Leaves every field at its Java default: null references, false and 0.
	 */
	public DisplayAdminMenu() {}

	/**
	 * Stores the five references as given, with no checks, so nulls are kept and the four layout
	 * defaults stay 0 and null.
	 */
	public DisplayAdminMenu(
		ControlCenterMenu					menu,
		TargetControlDescriptor				tcd,
		NameValuePair[]						displayItemList,
		boolean								readOnly,
		ControlCenterLocaleMap				localeMap
	) throws IllegalArgumentException
	{
		this.menu				= menu;
		this.tcd				= tcd;
		this.displayItemList	= displayItemList;
		this.readOnly			= readOnly;
		this.localeMap			= localeMap;
	}

	public DisplayAdminMenu(
		ControlCenterMenu					menu,
		TargetControlDescriptor				tcd,
		NameValuePair[]						displayItemList,
		boolean								readOnly,
		ControlCenterLocaleMap				localeMap,
		int									defaultMenuItemColumns,
		int									defaultMenuRegionColumns,
		int									defaultMenuItemMaxDisplay,
		String								defaultMenuItemBulletImage
	) throws IllegalArgumentException
	{
		this.menu					= menu;
		this.tcd					= tcd;
		this.displayItemList		= displayItemList;
		this.readOnly				= readOnly;
		this.localeMap				= localeMap;
		this.defaultMenuItemColumns	= defaultMenuItemColumns;
		this.defaultMenuRegionColumns = defaultMenuRegionColumns;
		this.defaultMenuItemMaxDisplay = defaultMenuItemMaxDisplay;
		this.defaultMenuItemBulletImage = defaultMenuItemBulletImage;
	}
    
	public ControlCenterMenu getControlCenterMenu() {
		return menu;
	}

	public TargetControlDescriptor getTargetControlDescriptor() {
		return tcd;
	}
    
	/**
	 * Returns the same array this object holds, so changes a caller makes to its elements are seen
	 * here too.
	 */
	public NameValuePair[] getDisplayItemList() {
		return displayItemList;
	}

	public boolean getReadOnly() {
		return readOnly;
	}

	public ControlCenterLocaleMap getControlCenterLocaleMap() {
		return localeMap;
	}

	public int getDefaultMenuItemColumns() {
		return defaultMenuItemColumns;
	}

	public int getDefaultMenuRegionColumns() {
		return defaultMenuRegionColumns;
	}

	public int getDefaultMenuItemMaxDisplay() {
		return defaultMenuItemMaxDisplay;
	}

	public String getDefaultMenuItemBulletImage() {
		return defaultMenuItemBulletImage;
	}
} // DisplayAdminMenu
