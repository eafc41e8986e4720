/*
 * Menu node that is itself a menu item and holds child items, which may be nested menus, along
 * with layout settings for item columns, region columns, the maximum number of items shown and a
 * bullet image.
 */
package com.torrovo.nxj.controlcenter.ejb;

public class DisplayMenu extends DisplayMenuItem
{
	/**
	 * The defaults of 3, 2 and 5 apply only to instances made through the no-argument constructor;
	 * the other constructors overwrite them.
	 */
	private int menuItemColumns = 3;
	private int menuRegionColumns = 2;
	private int menuItemMaxDisplay = 5;
	private String menuItemBulletImage = null;
	private DisplayMenuItem[] items = null;

	// For serialization
	public DisplayMenu() {}

	public DisplayMenu(String baseDirectory, String label, String shortLabel,
		int menuItemColumns, int menuRegionColumns, int menuItemMaxDisplay, String menuItemBulletImage, DisplayMenuItem[] items)
		throws IllegalArgumentException
	{
		// The base directory becomes the item's resource, so a null directory fails in the parent
		// before the items are checked.
		super(baseDirectory, false, label, shortLabel);
		this.menuItemColumns = menuItemColumns;
		this.menuRegionColumns = menuRegionColumns;
		this.menuItemMaxDisplay = menuItemMaxDisplay;
		this.menuItemBulletImage = menuItemBulletImage;
	
		if (items == null)
			throw new IllegalArgumentException("DisplayMenu()");
		this.items = items;
	}

	public DisplayMenu(String baseDirectory, String label,
		int menuItemColumns, int menuRegionColumns, int menuItemMaxDisplay, DisplayMenuItem[] items)
		throws IllegalArgumentException
	{
		this(baseDirectory, label, null, menuItemColumns, menuRegionColumns, menuItemMaxDisplay, null, items);
	}


	public int getMenuItemColumns() { return menuItemColumns; }
	public int getMenuRegionColumns() { return menuRegionColumns; }
	public int getMenuItemMaxDisplay() { return menuItemMaxDisplay; }
	public String getMenuItemBulletImage() { return menuItemBulletImage; }
	public DisplayMenuItem[] getItems() { return items; }
}
