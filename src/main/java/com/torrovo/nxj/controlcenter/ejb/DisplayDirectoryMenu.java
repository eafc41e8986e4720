/*
 * Menu built from a base directory and its item array, forwarding every layout setting to the
 * parent menu unchanged.
 */
package com.torrovo.nxj.controlcenter.ejb;

public class DisplayDirectoryMenu extends DisplayMenu
{
	private String[] linkPath;

	// For serialization
	public DisplayDirectoryMenu() {}

	public DisplayDirectoryMenu(String baseDirectory, String label, String shortLabel,
		int menuItemColumns, int menuRegionColumns, int menuItemMaxDisplay, String menuItemBulletImage, DisplayMenuItem[] items)
		throws IllegalArgumentException
	{
		// The parent rejects a null item array with IllegalArgumentException.
		super(baseDirectory, label, shortLabel, menuItemColumns, menuRegionColumns, menuItemMaxDisplay, menuItemBulletImage, items);
		linkPath = new String[0];
	}
}
