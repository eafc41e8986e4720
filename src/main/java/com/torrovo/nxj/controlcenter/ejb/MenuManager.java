package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.nxj.controlcenter.pub.MenuDeployDescriptor;
import com.torrovo.pub.NameValuePair;
import com.torrovo.util.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * The MenuManager class centralizes the creation, modification, and removal of menus.  The setting of a Home
 * resource is handled through the ProfileManager class.  The protection of resources contained within a menu is
 * handled through the TCDManager.
 *
 */
public class MenuManager
{
	private static final String MENU_MANAGER = "MenuManager";
	/**
	 * Contains the MENU_MANAGER marker exactly while the MenuManager lock is held. Being static,
	 * it is one lock for every caller of this class, guarded by synchronizing on the set itself.
	 */
	private static HashSet resourceLockSet = new HashSet();

	/**
	 * Convenience method to create a standardized menu filename.
	 *
	 * @param name
	 * @return
	 * @throws IllegalArgumentException
	 */
	public static String getMenuFilename(String name) throws IllegalArgumentException
	{
		Trace.trace((short) 27, 16, "MenuManager::getMenuFilename()");

		// Blank names are rejected. The name is trimmed before use, so " main " and "main" map to
		// the same file.
		if ((name == null) || (name.trim().length() == 0))
		{
			Trace.trace((short) 27, 64, "MenuManager::getMenuFilename()");
			throw new IllegalArgumentException("MenuManager::getMenuFilename()");
		}

		// Both separators are refused on every platform, so the name stays a single file inside
		// the menu folder. "main" becomes "menu/main.dat" where File.separator is '/'.
		if ((name.indexOf('/') >= 0) || (name.indexOf('\\') >= 0))
		{
			Trace.trace((short) 27, 64, "MenuManager::getMenuFilename()");
			throw new IllegalArgumentException("MenuManager::getMenuFilename()");
		}

		Trace.trace((short) 27, 32, "MenuManager::getMenuFilename()");
		return new StringBuffer().append("menu").append(File.separator).append(name.trim()).append(".dat").toString();
	}

	/**
	 * Validates the menuItems list for the Menu.
	 *
	 * @param ejbImp
	 * @param menu
	 * @param locale
	 * @throws ControlCenterConfigurationException
	 * @throws ControlCenterLockTimeoutException
	 * @throws ControlCenterValidationException
	 */
	private static void validateMenuItemResources(ControlCenterEJBImp ejbImp, ControlCenterMenu menu, Locale locale)
		throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterValidationException
	{
		Trace.trace((short) 27, 16, "MenuManager::validateMenuItemResources()");

		String[] items = menu.getItems();

		for (int x = 0; x < items.length; x++)
		{
			try
			{
				// The returned filename is unused; the call only proves that the item names a
				// known resource. Both failure kinds become one validation error naming the item
				// and its index x, and checking stops at the first bad item.
				TCDManager.getTCDFilename(ejbImp, items[x], locale);
			}
			catch (IllegalArgumentException iae)
			{
				Object[] args = new Object[1];
				args[0] = items[x];
				Trace.trace((short) 27, 64, "MenuManager::validateMenuItemResources()", iae);
				throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "unknownResource", args), "menuItems", items[x], x);
			}
			catch (ControlCenterResourceNotFoundException crnfe)
			{
				Object[] args = new Object[1];
				args[0] = items[x];
				Trace.trace((short) 27, 64, "MenuManager::validateMenuItemResources()", crnfe);
				throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "unknownResource", args), "menuItems", items[x], x);
			}
		}

		Trace.trace((short) 27, 32, "MenuManager::validateMenuItemResources()");
	}

	/**
	 * Creates or merges one menu supplied by a package. A new menu gets the package's TCD, with
	 * its package set started from this package, and the items in the order given. An existing
	 * menu keeps its stored TCD, which takes the package's redeploy options, and its items are
	 * merged. Items not under "/entry/<package>/" stay in place. This package's entries stay only
	 * if they are still listed. Listed items not yet present are appended. Example for package p:
	 * old [/menu/a, /entry/p/x, /entry/p/y] and new [/entry/p/y, /entry/p/z] give [/menu/a,
	 * /entry/p/y, /entry/p/z]. Menu references are only ever added here, never dropped.
	 */
	private static void applyPackageMenu(ControlCenterEJBImp ejbImp, String menuName, String packageName, TargetControlDescriptor menuTCD, String[] menuItems, Locale locale)
		throws ControlCenterConfigurationException, ControlCenterValidationException, ControlCenterLockTimeoutException
	{
		Trace.trace((short) 27, 16, "MenuManager::applyPackageMenu()");

		String[] menuList = getControlCenterMenuListInternal(ejbImp, locale);
		boolean menuExists = false;
		TargetControlDescriptor tcd = null;
		ControlCenterMenu menu = null;

		String menuFilename = getMenuFilename(menuName);
		String tcdFilename = null;

		try
		{
			// The TCD filename is resolved first, so a not-found here becomes a configuration
			// error before anything is written.
			tcdFilename = TCDManager.getTCDFilename(ejbImp, new StringBuffer().append("/menu/").append(menuName).toString(), locale);
		}
		catch (ControlCenterResourceNotFoundException crnfe)
		{
			Trace.trace((short) 27, 64, "MenuManager::applyPackageMenu()", crnfe);
			throw new ControlCenterConfigurationException("MenuManager::applyPackageMenu()", crnfe, locale);
		}

		int x;

		for (x = 0; x < menuList.length; ++x)
		{
			if (menuList[x].equals(menuName))
			{
				break;
			}
		}
		if (x == menuList.length)
		{
			menuExists = false;
		}
		else
		{
			menuExists = true;
		}

		if (!menuExists)
		{
			// Only a newly created menu has its package set started from this package. An existing
			// menu keeps its own set.
			menuTCD.initPackageSet(packageName);
			LinkedList menuItemList = new LinkedList();
			for (int y = 0; y < menuItems.length; ++y)
			{
				menuItemList.add(menuItems[y]);
			}
			menu = new ControlCenterMenu(menuItemList);
			try
			{
				createControlCenterMenuInternal(ejbImp, menuName, menu, menuTCD, locale);
			}
			catch (ControlCenterResourceAlreadyExistsException crae)
			{
				Trace.trace((short) 27, 64, "MenuManager::applyPackageMenu()", crae);
				throw new ControlCenterConfigurationException("MenuManager::applyPackageMenu()", crae, locale);
			}
			Trace.trace((short) 27, 32, "MenuManager::applyPackageMenu()");
			return;
		}
		else
		{
			try
			{
				menu = new ControlCenterMenu(getControlCenterMenuInternal(ejbImp, menuName));
				tcd = new TargetControlDescriptor(TCDManager.getTargetControlDescriptor(ejbImp, new StringBuffer().append("/menu/").append(menuName).toString(), locale));
			}
			catch (ControlCenterResourceNotFoundException crnfe) {}

			tcd.applyRedeployOptions(packageName, menuTCD);
		}

		LinkedList newList = new LinkedList();
		String[] oldMenuItems = menu.getItems();

		// The trailing slash keeps package "p" from matching the entries of package "pq".
		String packageEntryPrefix = new StringBuffer().append("/entry/").append(packageName).append("/").toString();

		for (x = 0; x < oldMenuItems.length; ++x)
		{
			if (!oldMenuItems[x].startsWith(packageEntryPrefix))
			{
				newList.add(oldMenuItems[x]);
			}
			else
			{
				for (int y = 0; y < menuItems.length; ++y)
				{
					if (oldMenuItems[x].equals(menuItems[y]))
					{
						// Repeated entries of this package collapse to their first occurrence.
						// Items from anything else are copied as they are, repeats included.
						if (!newList.contains(oldMenuItems[x]))
						{
							newList.add(oldMenuItems[x]);
						}
						break;
					}
				}
			}
		}

		// Now iterate through the new list, and add any non-references
		for (x = 0; x < menuItems.length; ++x)
		{
			if (!newList.contains(menuItems[x]))
			{
				newList.add(menuItems[x]);
			}
		}

		menu.setItems(newList);

		// Both files are written over directly, without the reread-and-verify comparison the
		// update methods use, and even when nothing changed.
		ejbImp.createControlCenterDataFileOverwrite(menuFilename, menu);
		ejbImp.createControlCenterDataFileOverwrite(tcdFilename, tcd);

		Trace.trace((short) 27, 32, "MenuManager::applyPackageMenu()");
	}

	/**
	 * Applies every menu a package declares, then strips this package's items from every menu it
	 * no longer declares. Descriptors are checked and applied one at a time, so a failing
	 * descriptor leaves the earlier ones already written. A blank menu name, an invalid TCD or an
	 * item of unknown type is reported against index x of the descriptor list.
	 */
	static void applyPackageMenuList(ControlCenterEJBImp ejbImp, String packageName, MenuDeployDescriptor[] menuList, Locale locale)
		throws ControlCenterConfigurationException, ControlCenterValidationException, ControlCenterLockTimeoutException
	{
		Trace.trace((short) 27, 16, "MenuManager::applyPackageMenuList()");

		for (int x = 0; x < menuList.length; ++x)
		{
			String menuName = menuList[x].getMenuName();
			TargetControlDescriptor menuTCD = menuList[x].getMenuTCD();
			NameValuePair[] menuItems = menuList[x].getMenuItems();

			String trimmed = ((menuName == null) ? null : menuName.trim());

			if ((trimmed == null) || (trimmed.length() == 0))
			{
				Trace.trace((short) 27, 64, "MenuManager::applyPackageMenuList()");
				throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "invalidListEntryName"), "MenuDeployDescriptorList", null, x);
			}

			try
			{
				menuTCD.validate(locale, "menuTCD");
			}
			catch (ControlCenterValidationException cve)
			{
				Trace.trace((short) 27, 64, "MenuManager::applyPackageMenuList()", cve);
				throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "invalidMenuTCD"), cve, locale,"MenuDeployDescriptorList", null, x);
			}

			String[] menuItemArray = new String[menuItems.length];
			try
			{
				for (int y = 0; y < menuItems.length; ++y)
				{
					String nodeName = menuItems[y].getName();
					if (MenuDeployDescriptor.RESOURCE_TYPE_ENTRY.equals(nodeName))
					{
						// Entry items are scoped to the deploying package, while menu items are
						// global. With package p, entry value "x" becomes "/entry/p/x" and menu
						// value "m" becomes "/menu/m".
						menuItemArray[y] = new StringBuffer().append("/entry/").append(packageName).append("/").append(menuItems[y].getValue()).toString();
					}
					else if (MenuDeployDescriptor.RESOURCE_TYPE_MENU.equals(nodeName))
					{
						menuItemArray[y] = new StringBuffer().append("/menu/").append(menuItems[y].getValue()).toString();
					}
					else
					{
						Object[] args = new Object[1];
						args[0] = nodeName;
						Trace.trace((short) 27, 64, "MenuManager::applyPackageMenuList()");
						throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "invalidMenuItemResourceType", args), "resourceType", nodeName, y);
					}
				}
			}
			catch (ControlCenterValidationException cve)
			{
				Trace.trace((short) 27, 64, "MenuManager::applyPackageMenuList()", cve);
				// The inner exception names the item index; this wrapper adds the descriptor
				// index.
				throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "invalidMenuItem"), cve, locale, "menuItems", null, x);
			}

			applyPackageMenu(ejbImp, trimmed, packageName, menuTCD, menuItemArray, locale);
		}

		// The list is read after the writes above, so it includes menus just created. Names are
		// compared trimmed, as they were applied. With an empty descriptor list, every existing
		// menu goes through removePackageMenu.
		String[] existingMenuList = getControlCenterMenuListInternal(ejbImp, locale);
		for (int x = 0; x < existingMenuList.length; ++x)
		{
			int y;
			for (y = 0; y < menuList.length; ++y)
			{
				if (existingMenuList[x].equals(menuList[y].getMenuName().trim()))
				{
					break;
				}
			}
			if (y == menuList.length)
			{

				removePackageMenu(ejbImp, existingMenuList[x], packageName, locale);
			}
		}

		Trace.trace((short) 27, 32, "MenuManager::applyPackageMenuList()");
	}

	/**
	 * Removes one package's contributions from a menu. The package leaves the TCD's package set.
	 * Items equal to "/packages/<package>", or under "/packages/<package>/" or
	 * "/entry/<package>/", are dropped. A missing menu, and any failure while saving, is printed
	 * to standard output and swallowed, so the caller goes on to the next menu.
	 */
	static void removePackageMenu(ControlCenterEJBImp ejbImp, String menuName, String packageName, Locale locale)
		throws ControlCenterConfigurationException, ControlCenterLockTimeoutException
	{
		Trace.trace((short) 27, 16, "MenuManager::removePackageMenu()");

		String[] menuList = getControlCenterMenuListInternal(ejbImp, locale);
		int x;

		for (x = 0; x < menuList.length; ++x)
		{
			if (menuList[x].equals(menuName))
			{
				break;
			}
		}
		if (x == menuList.length)
		{
			System.out.println(new StringBuffer().append("MenuManager::removePackageMenu() - Menu Name: \"").append(menuName).append("\"").append(", Package Name: \"").append(packageName).append("\"").append(" - menu not found in the list of menus.").toString());
			Trace.trace((short) 27, 32, "MenuManager::removePackageMenu()");
			return;
		}

		ControlCenterMenu menu = null;
		TargetControlDescriptor tcd = null;

		try
		{
			menu = new ControlCenterMenu(getControlCenterMenuInternal(ejbImp, menuName));
			tcd = new TargetControlDescriptor(TCDManager.getTargetControlDescriptor(ejbImp, new StringBuffer().append("/menu/").append(menuName).toString(), locale));
		}
		catch (ControlCenterResourceNotFoundException crnfe)
		{
			System.out.println(new StringBuffer().append("MenuManager::removePackageMenu() - Menu Name: \"").append(menuName).append("\"").append(", Package Name: \"").append(packageName).append("\"").append(" - resource not found: ").append(crnfe.toString()).toString());
			Trace.trace((short) 27, 32, "MenuManager::removePackageMenu()");
			return;
		}

		// Copies are taken before the edits so the update can compare them against the files on
		// disk.
		TargetControlDescriptor oldTCD = new TargetControlDescriptor(tcd);
		ControlCenterMenu oldMenu = new ControlCenterMenu(menu);

		tcd.getPackageSet().remove(packageName);

		LinkedList newList = new LinkedList();
		String[] oldMenuItems = menu.getItems();

		String packageResource = new StringBuffer().append("/packages/").append(packageName).toString();
		String packageEntryPrefix = new StringBuffer().append("/entry/").append(packageName).append("/").toString();

		boolean modified = false;

		for (x = 0; x < oldMenuItems.length; ++x)
		{
			// Matches "/packages/p" itself or anything under "/packages/p/", but not
			// "/packages/pq".
			if (oldMenuItems[x].equals(packageResource) || oldMenuItems[x].startsWith(packageResource + "/"))
			{
				modified = true;
			}
			else if (oldMenuItems[x].startsWith(packageEntryPrefix))
			{
				modified = true;
			}
			else
			{
				newList.add(oldMenuItems[x]);
			}
		}

		menu.setItems(newList);

		// The files are saved only when an item was dropped. Removing the package from the set on
		// its own is not written.
		if (modified)
		{
			try
			{
				updateControlCenterMenuInternal(ejbImp, menuName, oldMenu, menu, oldTCD, tcd, locale);
			}
			catch (ControlCenterValidationException cve)
			{
				System.out.println(new StringBuffer().append("MenuManager::removePackageMenu() - Menu Name: \"").append(menuName).append("\"").append(", Package Name: \"").append(packageName).append("\"").append(" - validation exception: ").append(cve.toString()).toString());
				Trace.trace((short) 27, 32, "MenuManager::removePackageMenu()");
				return;
			}
			catch (ControlCenterRereadAndVerifyException crave)
			{
				System.out.println(new StringBuffer().append("MenuManager::removePackageMenu() - Menu Name: \"").append(menuName).append("\"").append(", Package Name: \"").append(packageName).append("\"").append(" - reread and verify: ").append(crave.toString()).toString());
				Trace.trace((short) 27, 32, "MenuManager::removePackageMenu()");
				return;
			}
			catch (ControlCenterResourceNotFoundException crnfe)
			{
				System.out.println(new StringBuffer().append("MenuManager::removePackageMenu() - Menu Name: \"").append(menuName).append("\"").append(", Package Name: \"").append(packageName).append("\"").append(" - resource not found: ").append(crnfe.toString()).toString());
				Trace.trace((short) 27, 32, "MenuManager::removePackageMenu()");
				return;
			}
		}

		Trace.trace((short) 27, 32, "MenuManager::removePackageMenu()");
		return;
	}

	/**
	 * Internally create a menu.  This method does no locking, but does create the menu, by creating the corresponding
	 * resource, marking itself as requiring a lock.
	 *
	 * @param ejbImp The ControlCenterEJBImp instance
	 * @param name The menu name
	 * @param menu The menu definition
	 * @param controls The target control descriptor for this menu
	 * @param locale A Locale object indicating the client's locale
	 * @throws ControlCenterResourceAlreadyExistsException
	 * @throws ControlCenterLockTimeoutException
	 * @throws ControlCenterConfigurationException
	 * @throws ControlCenterValidationException
	 * @throws IllegalArgumentException
	 */
	private static void createControlCenterMenuInternal(ControlCenterEJBImp ejbImp, String name, ControlCenterMenu menu, TargetControlDescriptor controls, Locale locale)
		throws ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterValidationException, IllegalArgumentException
	{
		Trace.trace((short) 27, 16, "MenuManager::createControlCenterMenuInternal()");

		if ((name == null) || (name.length() == 0))
		{
			Trace.trace((short) 27, 64, "MenuManager::createControlCenterMenuInternal()");
			throw new IllegalArgumentException("MenuManager::createControlCenterMenuInternal()");
		}

		if (controls == null)
		{
			Trace.trace((short) 27, 64, "MenuManager::createControlCenterMenuInternal()");
			throw new IllegalArgumentException("MenuManager::createControlCenterMenuInternal()");
		}

		String menuFilename = getMenuFilename(name);
		String tcdName = new StringBuffer().append("/menu/").append(name).toString();
		// Creation is refused only when the TCD and the menu file exist together; either one alone
		// does not block it. The second pair of checks repeats this with the flag set to false and
		// reports a filename conflict instead.
		boolean existsAndReadWrite = TCDManager.doesTCDFileExist(ejbImp, tcdName, true, locale);
		boolean existsAndWriteOnly = ejbImp.doesControlCenterDataFileExist(menuFilename, true, locale);

		if (existsAndReadWrite && existsAndWriteOnly)
		{
			Trace.trace((short) 27, 64, "MenuManager::createControlCenterMenuInternal()");
			throw new ControlCenterResourceAlreadyExistsException(ejbMsg.getMessage(locale, "unableToCreateResource"), tcdName);
		}

		// Make sure these file names don't exist with write-only access either
		existsAndReadWrite = ejbImp.doesControlCenterDataFileExist(menuFilename, false, locale);
		existsAndWriteOnly = TCDManager.doesTCDFileExist(ejbImp, tcdName, false, locale);

		if (existsAndReadWrite && existsAndWriteOnly)
		{
			Trace.trace((short) 27, 64, "MenuManager::createControlCenterMenuInternal()");
			throw new ControlCenterResourceAlreadyExistsException(ejbMsg.getMessage(locale, "conflictingResourceFilename"), tcdName);
		}

		// All validation, including that each item names a known resource, runs before anything is
		// written.
		menu.validate(locale);
		controls.validate(locale);
		validateMenuItemResources(ejbImp, menu, locale);

		// The TCD is written before the menu file. The menu list is built from menu files, and
		// getControlCenterMenuList skips any whose TCD is not found.
		TCDManager.createTargetControlDescriptor(ejbImp, controls, tcdName, true);

		// Now create the menu reference
		ejbImp.createControlCenterDataFileOverwrite(menuFilename, menu);

		Trace.trace((short) 27, 32, "MenuManager::createControlCenterMenuInternal()");
	}

	/**
	 * Given the proper access, this method creates a menu, by creating the corresponding resource, marking itself as
	 * requiring a lock.  It will internally obtain a lock on the MenuManager while the creation of a menu is underway.
	 *
	 * @param ejbImp The ControlCenterEJBImp instance
	 * @param name The menu name
	 * @param menu The menu definition
	 * @param controls The target control descriptor for this menu
	 * @throws ControlCenterResourceAlreadyExistsException
	 * @throws ControlCenterLockTimeoutException
	 * @throws ControlCenterConfigurationException
	 * @throws ControlCenterAuthorizationException
	 * @throws ControlCenterValidationException
	 * @throws IllegalArgumentException
	 */
	public static void createControlCenterMenu(ControlCenterEJBImp ejbImp, String name, ControlCenterMenu menu, TargetControlDescriptor controls)
		throws ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterAuthorizationException, ControlCenterValidationException, IllegalArgumentException
	{
		Trace.trace((short) 27, 16, "MenuManager::createControlCenterMenu()");

		ThreadContext tc = ThreadContext.get();

		// Authorization is checked before the lock, so a refused caller never waits for it.
		if (!ActionManager.isAuthorizedForMenus(tc.getSecurityContext()))
		{
			Trace.trace((short) 27, 64, "MenuManager::createControlCenterMenu()");
			throw new ControlCenterAuthorizationException("MenuManager::createControlCenterMenu()");
		}

		MenuManager.lockMenuManager();
		try
		{
			createControlCenterMenuInternal(ejbImp, name, menu, controls, tc.getLocale());
		}
		finally
		{
			MenuManager.unlockMenuManager();
		}

		Trace.trace((short) 27, 32, "MenuManager::createControlCenterMenu()");
	}

	/**
	 * This method provides a convenience method to create a menu using a standard target control descriptor.  It will
	 * internally obtain a lock on the MenuManager while the creation of a menu is underway.
	 *
	 * @param ejbImp The ControlCenterEJBImp instance
	 * @param name The menu name
	 * @param displayLabel The displayable label for the menu
	 * @param menu The menu definition
	 * @throws ControlCenterResourceAlreadyExistsException
	 * @throws ControlCenterLockTimeoutException
	 * @throws ControlCenterConfigurationException
	 * @throws ControlCenterAuthorizationException
	 * @throws ControlCenterValidationException
	 * @throws IllegalArgumentException
	 */
	public static void createControlCenterMenu(ControlCenterEJBImp ejbImp, String name, String displayLabel, ControlCenterMenu menu)
		throws ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterAuthorizationException, ControlCenterValidationException, IllegalArgumentException
	{
		Trace.trace((short) 27, 16, "MenuManager::createControlCenterMenu()");

		// Name and label are trimmed and must be non-blank; the trimmed name is used for both the
		// TCD and the file.
		String trimmedName = ((name == null) ? null : name.trim());
		String trimmedDisplayLabel = ((displayLabel == null) ? null : displayLabel.trim());

		if ((trimmedName == null) || (trimmedName.length() == 0))
		{
			Trace.trace((short) 27, 64, "MenuManager::createControlCenterMenu()");
			throw new IllegalArgumentException("MenuManager::createControlCenterMenu()");
		}

		if ((trimmedDisplayLabel == null) || (trimmedDisplayLabel.length() == 0))
		{
			Trace.trace((short) 27, 64, "MenuManager::createControlCenterMenu()");
			throw new IllegalArgumentException("MenuManager::createControlCenterMenu()");
		}

		// no lock needed here since we aren't doing any disk work
		TargetControlDescriptor controls = new TargetControlDescriptor(trimmedName, trimmedDisplayLabel);
		// MenuManager::createControlCenterMenu() will do the locking now
		createControlCenterMenu(ejbImp, trimmedName, menu, controls);

		Trace.trace((short) 27, 32, "MenuManager::createControlCenterMenu()");
	}

	/**
	 * Internally obtain a specific menu.  This method does no locking.
	 *
	 * @param ejbImp The ControlCenterEJBImp instance
	 * @param name The menu name
	 * @return The menu
	 * @throws ControlCenterConfigurationException
	 * @throws ControlCenterLockTimeoutException
	 * @throws ControlCenterResourceNotFoundException
	 */
	private static ControlCenterMenu getControlCenterMenuInternal(ControlCenterEJBImp ejbImp, String name)
		throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException
	{
		Trace.trace((short) 27, 16, "MenuManager::getControlCenterMenuInternal()");
		ControlCenterMenu menu = (ControlCenterMenu)ejbImp.getControlCenterDataFile(getMenuFilename(name));
		Trace.trace((short) 27, 32, "MenuManager::getControlCenterMenuInternal()");
		return menu;
	}

	/**
	 * Checks the access rights for the menu and obtains it if access is granted.  This method obtains a lock while
	 * loading the menu.
	 *
	 * @param ejbImp The ControlCenterEJBImp instance
	 * @param name The menu name
	 * @return The menu
	 * @throws ControlCenterConfigurationException
	 * @throws ControlCenterLockTimeoutException
	 * @throws ControlCenterResourceNotFoundException
	 * @throws ControlCenterAuthorizationException
	 * @throws IllegalArgumentException
	 */
	public static ControlCenterMenu getControlCenterMenu(ControlCenterEJBImp ejbImp, String name)
		throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException, ControlCenterAuthorizationException, IllegalArgumentException
	{
		Trace.trace((short) 27, 16, "MenuManager::getControlCenterMenu()");
		ControlCenterMenu menu = null;
		TargetControlDescriptor controls = null;

		MenuManager.lockMenuManager();
		try
		{
			// The menu is read before read access on its TCD is checked. On refusal it is
			// discarded and the authorization exception thrown. The name is used untrimmed here.
			menu = getControlCenterMenuInternal(ejbImp, name);

			controls = TCDManager.getTargetControlDescriptor(ejbImp, new StringBuffer().append("/menu/").append(name).toString(), ThreadContext.get().getLocale());

			if (!TCDManager.isAuthorizedForRead(ejbImp, controls))
			{
				Trace.trace((short) 27, 64, "MenuManager::getControlCenterMenu()");
				throw new ControlCenterAuthorizationException("MenuManager::getControlCenterMenu()");
			}
		}
		finally
		{
			MenuManager.unlockMenuManager();
		}

		Trace.trace((short) 27, 32, "MenuManager::getControlCenterMenu()");
		return menu;
	}

	/**
	 * Internally update the menu definition.  This method does not perform authorization checks, and only obtains a
	 * lock when one is requested.
	 *
	 * @param ejbImp The ControlCenterEJBImp instance
	 * @param name The menu name
	 * @param oldMenu A copy of the menu prior to being edited
	 * @param newMenu A copy of the menu definition after having been edited
	 * @param withLock A boolean indicating whether or not a lock is required
	 * @param locale A Locale object indicating the client's locale
	 * @throws ControlCenterResourceNotFoundException
	 * @throws ControlCenterLockTimeoutException
	 * @throws ControlCenterConfigurationException
	 * @throws ControlCenterValidationException
	 * @throws ControlCenterRereadAndVerifyException
	 */
	private static void updateControlCenterMenuInternal(ControlCenterEJBImp ejbImp, String name, ControlCenterMenu oldMenu, ControlCenterMenu newMenu, boolean withLock, Locale locale)
		throws ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterValidationException, ControlCenterRereadAndVerifyException
	{
		Trace.trace((short) 27, 16, "MenuManager::updateControlCenterMenuInternal()");

		// Validation runs before any lock, so invalid input never waits for it.
		newMenu.validate(locale);
		String menuFilename = getMenuFilename(name);

		// Callers that already hold the MenuManager lock must pass false. A second lockMenuManager
		// from the same thread would time out.
		if (withLock)
		{
			MenuManager.lockMenuManager();
		}

		try
		{
			ejbImp.updateControlCenterDataFile(menuFilename, oldMenu, newMenu);
		}
		finally
		{
			if (withLock)
			{
				MenuManager.unlockMenuManager();
			}
		}

		Trace.trace((short) 27, 32, "MenuManager::updateControlCenterMenuInternal()");
	}

	/**
	 * Internally update the menu definition and its target control descriptor.  This method does not perform
	 * authorization checks or obtain the MenuManager lock; it locks the TCD file while verifying and writing.
	 *
	 * @param ejbImp The ControlCenterEJBImp instance
	 * @param name The menu name
	 * @param oldMenu A copy of the menu prior to being edited
	 * @param newMenu A copy of the menu definition after having been edited
	 * @param oldTCD A copy of the target control descriptor for the menu prior to being edited
	 * @param newTCD A copy of the target control descriptor for the menu after having been edited
	 * @param locale A Locale object indicating the client's locale
	 * @throws ControlCenterResourceNotFoundException
	 * @throws ControlCenterLockTimeoutException
	 * @throws ControlCenterConfigurationException
	 * @throws ControlCenterRereadAndVerifyException
	 * @throws ControlCenterValidationException
	 * @throws IllegalArgumentException
	 */
	private static void updateControlCenterMenuInternal(ControlCenterEJBImp ejbImp, String name, ControlCenterMenu oldMenu, ControlCenterMenu newMenu, TargetControlDescriptor oldTCD, TargetControlDescriptor newTCD, Locale locale)
		throws ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterRereadAndVerifyException, ControlCenterValidationException, IllegalArgumentException
	{
		Trace.trace((short) 27, 16, "MenuManager::updateControlCenterMenuInternal()");

		if ((name == null) || (name.length() == 0))
		{
			Trace.trace((short) 27, 64, "MenuManager::updateControlCenterMenuInternal()");
			throw new IllegalArgumentException("MenuManager::updateControlCenterMenuInternal()");
		}

		String tcdName = new StringBuffer().append("/menu/").append(name).toString();
		String tcdFilename = TCDManager.getTCDFilename(ejbImp, tcdName, locale);
		String menuFilename = getMenuFilename(name);
		ControlCenterMenu curMenu = getControlCenterMenuInternal(ejbImp, name);
		TargetControlDescriptor curTCD = TCDManager.getTargetControlDescriptor(ejbImp, tcdName, locale);

		// The comparisons with the caller's old copies and the writes happen under the TCD file
		// lock, which the finally releases even when a check throws. The menu is compared first,
		// so when both differ the exception carries the menu.
		ejbImp.lockResource(tcdFilename, locale);
		try
		{
			if (!(oldMenu.equals(curMenu)))
			{
				Trace.trace((short) 27, 64, "MenuManager::updateControlCenterMenuInternal()");
				throw new ControlCenterRereadAndVerifyException("MenuManager::updateControlCenterMenuInternal()", curMenu);
			}

			if (!(oldTCD.equals(curTCD)))
			{
				Trace.trace((short) 27, 64, "MenuManager::updateControlCenterMenuInternal()");
				throw new ControlCenterRereadAndVerifyException("MenuManager::updateControlCenterMenuInternal()", curTCD);
			}

			// Only write the files that have actually changed
			if (!(oldMenu.equals(newMenu)))
			{
				ejbImp.createControlCenterDataFileOverwrite(menuFilename, newMenu);
			}

			if (!(oldTCD.equals(newTCD)))
			{
				ejbImp.createControlCenterDataFileOverwrite(tcdFilename, newTCD);
			}
		}
		finally
		{
			ejbImp.unlockResource(tcdFilename);
		}

		Trace.trace((short) 27, 32, "MenuManager::updateControlCenterMenuInternal()");
	}

	/**
	 * This method provides the logic to update an existing menu and publish the changes.  It will verify that the
	 * menu and its target control descriptor (TCD) are what is expected.  All file locking and field validation is
	 * performed at this time.  If the menu or the TCD has changed, a reread and verify exception carrying the current
	 * copy is thrown.  It is expected that the caller will re-read the TCD so that it can be presented to the user for
	 * modification.  If after re-reading the TCD the fields have changed, it is expected that the caller will retry the
	 * edit.
	 *
	 * @param ejbImp The ControlCenterEJBImp instance
	 * @param name The menu name
	 * @param oldMenu A copy of the menu prior to being edited
	 * @param newMenu A copy of the menu definition after having been edited
	 * @param oldTCD A copy of the target control descriptor for the menu prior to being edited
	 * @param newTCD A copy of the target control descriptor for the menu after having been edited
	 * @throws ControlCenterResourceNotFoundException
	 * @throws ControlCenterLockTimeoutException
	 * @throws ControlCenterConfigurationException
	 * @throws ControlCenterRereadAndVerifyException
	 * @throws ControlCenterAuthorizationException
	 * @throws ControlCenterValidationException
	 * @throws IllegalArgumentException
	 */
	public static void updateControlCenterMenu(ControlCenterEJBImp ejbImp, String name, ControlCenterMenu oldMenu, ControlCenterMenu newMenu, TargetControlDescriptor oldTCD, TargetControlDescriptor newTCD)
		throws ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterRereadAndVerifyException, ControlCenterAuthorizationException, ControlCenterValidationException, IllegalArgumentException
	{
		Trace.trace((short) 27, 16, "MenuManager::updateControlCenterMenu()");

		ThreadContext tc = ThreadContext.get();
		Locale locale = tc.getLocale();

		if (!ActionManager.isAuthorizedForMenus(tc.getSecurityContext()))
		{
			Trace.trace((short) 27, 64, "MenuManager::updateControlCenterMenu()");
			throw new ControlCenterAuthorizationException("MenuManager::updateControlCenterMenu()");
		}

		String trimmed = ((name == null) ? null : name.trim());

		if ((trimmed == null) || (trimmed.length() == 0))
		{
			Trace.trace((short) 27, 64, "MenuManager::updateControlCenterMenu()");
			throw new IllegalArgumentException("MenuManager::updateControlCenterMenu()");
		}

		// Do a lock around the menu and TCD update work
		MenuManager.lockMenuManager();
		try
		{
			// Make sure we're authorized to update this menu
			TargetControlDescriptor tcd = TCDManager.getTargetControlDescriptor(ejbImp, new StringBuffer().append("/menu/").append(trimmed).toString(), locale);
			// Beyond the general menu permission, write access on this menu's own TCD is required.
			if (!TCDManager.isAuthorizedForWrite(ejbImp, tcd))
			{
				Trace.trace((short) 27, 64, "MenuManager::updateControlCenterMenu()");
				throw new ControlCenterAuthorizationException("MenuManager::updateControlCenterMenu()");
			}

			newMenu.validate(locale);
			newTCD.validate(locale);
			// The new TCD's read-only fields are checked against the caller's old copy.
			newTCD.validateReadOnlyFields(locale, oldTCD);
			validateMenuItemResources(ejbImp, newMenu, locale);
			// The old TCD needs to be available too, so pass it along as well
			updateControlCenterMenuInternal(ejbImp, trimmed, oldMenu, newMenu, oldTCD, newTCD, locale);
		}
		finally
		{
			// Now we can unlock
			MenuManager.unlockMenuManager();
		}

		Trace.trace((short) 27, 32, "MenuManager::updateControlCenterMenu()");
	}

	/**
	 * This method provides the logic to update an existing menu and publish the changes.  It will verify that the
	 * menu and its target control descriptor (TCD) are what is expected.  All file locking and field validation is
	 * performed at this time.  If the menu or the TCD has changed, a reread and verify exception carrying the current
	 * copy is thrown.  It is expected that the caller will re-read the TCD so that it can be presented to the
	 * user for modification.  If after re-reading the TCD the fields have changed, it is expected that the caller will
	 * retry the edit.  The caller is responsible for prompting and obtaining the user's decision about changing the
	 * menu's name.  This implementation will not go ahead and change it by default if the old one is used elsewhere.
	 * The old menu file will be left in place for the reread exception.
	 *
	 * @param ejbImp The ControlCenterEJBImp instance
	 * @param oldName The current menu name
	 * @param newName The new menu name
	 * @param oldMenu A copy of the menu prior to being edited
	 * @param newMenu A copy of the menu definition after having been edited
	 * @param oldTCD A copy of the target control descriptor for the menu prior to being edited
	 * @param newTCD A copy of the target control descriptor for the menu after having been edited
	 * @throws ControlCenterResourceNotFoundException
	 * @throws ControlCenterResourceAlreadyExistsException
	 * @throws ControlCenterLockTimeoutException
	 * @throws ControlCenterConfigurationException
	 * @throws ControlCenterRereadAndVerifyException
	 * @throws ControlCenterAuthorizationException
	 * @throws ControlCenterValidationException
	 * @throws ControlCenterResourceInUseException
	 * @throws IllegalArgumentException
	 */
	public static void updateControlCenterMenu(ControlCenterEJBImp ejbImp, String oldName, String newName, ControlCenterMenu oldMenu, ControlCenterMenu newMenu, TargetControlDescriptor oldTCD, TargetControlDescriptor newTCD)
		throws ControlCenterResourceNotFoundException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterRereadAndVerifyException, ControlCenterAuthorizationException, ControlCenterValidationException, ControlCenterResourceInUseException, IllegalArgumentException
	{
		Trace.trace((short) 27, 16, "MenuManager::updateControlCenterMenu()");

		ThreadContext tc = ThreadContext.get();
		Locale locale = tc.getLocale();

		if (!ActionManager.isAuthorizedForMenus(tc.getSecurityContext()))
		{
			Trace.trace((short) 27, 64, "MenuManager::updateControlCenterMenu()");
			throw new ControlCenterAuthorizationException("MenuManager::updateControlCenterMenu()");
		}

		String oldTrimmed = ((oldName == null) ? null : oldName.trim());

		if ((oldTrimmed == null) || (oldTrimmed.length() == 0))
		{
			Trace.trace((short) 27, 64, "MenuManager::updateControlCenterMenu()");
			throw new IllegalArgumentException("MenuManager::updateControlCenterMenu()");
		}

		String newTrimmed = ((newName == null) ? null : newName.trim());

		if ((newTrimmed == null) || (newTrimmed.length() == 0))
		{
			Trace.trace((short) 27, 64, "MenuManager::updateControlCenterMenu()");
			throw new IllegalArgumentException("MenuManager::updateControlCenterMenu()");
		}

		// This branch runs before this method takes the lock, because the other overload locks the
		// MenuManager itself and the lock is not reentrant. The untrimmed oldName is passed on,
		// and the delegate trims it again.
		if (newTrimmed.equals(oldTrimmed))
		{
			// Pass off to the other version of updateControlCenterMenu() instead, and let it deal with locking
			updateControlCenterMenu(ejbImp, oldName, oldMenu, newMenu, oldTCD, newTCD);
			Trace.trace((short) 27, 32, "MenuManager::updateControlCenterMenu()");
			return;
		}

		String oldTCDname = new StringBuffer().append("/menu/").append(oldTrimmed).toString();
		String newTCDname = new StringBuffer().append("/menu/").append(newTrimmed).toString();
		String oldTCDpath = TCDManager.getTCDFilename(ejbImp, oldTCDname, locale);
		String newTCDpath = TCDManager.getTCDFilename(ejbImp, newTCDname, locale);
		String oldMenuFilename = getMenuFilename(oldTrimmed);
		String newMenuFilename = getMenuFilename(newTrimmed);

		MenuManager.lockMenuManager();
		try
		{
			// Now that we're locked, go get the current TCD and menu files from disk
			ControlCenterMenu curMenu = getControlCenterMenuInternal(ejbImp, oldTrimmed);
			TargetControlDescriptor curTCD = TCDManager.getTargetControlDescriptor(ejbImp, oldTCDname, locale);
			// Renaming gives up the old name, so remove permission on the old TCD is required. A
			// menu still used as a Home resource or a quick menu cannot be renamed, just as it
			// cannot be removed.
			if (!TCDManager.isAuthorizedForRemove(ejbImp, curTCD))
			{
				Trace.trace((short) 27, 64, "MenuManager::updateControlCenterMenu()");
				throw new ControlCenterAuthorizationException("MenuManager::updateControLCenterMenu()");
			}
			if (ProfileManager.isHomeResourceReferenced(ejbImp, oldTCDname) || ProfileManager.isQuickMenuReferenced(ejbImp, oldTrimmed))
			{
				Trace.trace((short) 27, 64, "MenuManager::updateControlCenterMenu()");
				throw new ControlCenterResourceInUseException("MenuManager::updateControlCenterMenu()", oldTrimmed);
			}

			// Writes to TCD files require that we have a lock on those files
			ejbImp.lockResource(oldTCDpath, locale);
			try
			{
				// Now that we have a lock on the TCD files, we can check for reread conflict exceptions
				if (!(oldMenu.equals(curMenu)))
				{
					Trace.trace((short) 27, 64, "MenuManager::updateControlCenterMenu()");
					throw new ControlCenterRereadAndVerifyException("MenuManager::updateControlCenterMenu()", curMenu);
				}

				if (!(oldTCD.equals(curTCD)))
				{
					Trace.trace((short) 27, 64, "MenuManager::updateControlCenterMenu()");
					throw new ControlCenterRereadAndVerifyException("MenuManager::updateControlCenterMenu()", curTCD);
				}

				// If we get here, then we're not going to throw a reread/verify exception
				newMenu.validate(locale);
				newTCD.validate(locale);
				newTCD.validateReadOnlyFields(locale, oldTCD);
				validateMenuItemResources(ejbImp, newMenu, locale);

				// Check for existing filenames, since we are going to overwrite these
				boolean existsAndReadWrite = false;
				boolean existsAndWriteOnly = false;

				// The rename is refused only when both the new menu file and the new TCD file
				// exist. The second look at the menu file, with the flag set to true, only picks
				// which message is thrown.
				existsAndReadWrite = ejbImp.doesControlCenterDataFileExist(newMenuFilename, false, locale);
				existsAndWriteOnly = ejbImp.doesControlCenterDataFileExist(newTCDpath, false, locale);

				if (existsAndReadWrite && existsAndWriteOnly)
				{
					existsAndReadWrite = ejbImp.doesControlCenterDataFileExist(newMenuFilename, true, locale);
					Trace.trace((short) 27, 64, "MenuManager::updateControlCenterMenu()");
					if (existsAndReadWrite)
					{
						throw new ControlCenterResourceAlreadyExistsException(ejbMsg.getMessage(locale, "unableToCreateResource"), newTCDname);
					}
					else
					{
						throw new ControlCenterResourceAlreadyExistsException(ejbMsg.getMessage(locale, "conflictingResourceFilename"), newTCDname);
					}
				}

				// Now that we're fairly certain not to throw an exception, we can start making changes on disk
				// First, rename the old menu and resource references since we're changing the name
				renameReferencesInMenus(ejbImp, oldTCDname, newTCDname, locale);
				ProfileManager.renameReferencesToResource(ejbImp, oldTCDname, newTCDname);
				// Now write the new files
				ejbImp.createControlCenterDataFileOverwrite(newMenuFilename, newMenu);
				ejbImp.createControlCenterDataFileOverwrite(newTCDpath, newTCD);
				// Finally, remove the old resource files
				ejbImp.removeControlCenterDataFile(oldMenuFilename, false);
				ejbImp.removeControlCenterDataFile(oldTCDpath, false);
			}
			finally
			{
				// We need to unlock the TCD file that we locked
				ejbImp.unlockResource(oldTCDpath);
			}
		}
		finally
		{
			// And then we need to unlock the MenuManager
			MenuManager.unlockMenuManager();
		}

		Trace.trace((short) 27, 32, "MenuManager::updateControlCenterMenu()");
	}

	/**
	 * Internally remove a menu.  This method only locks when a lock is requested.
	 *
	 * @param ejbImp The ControlCenterEJBImp instance
	 * @param name The name of the menu to be removed
	 * @param withLock A boolean indicating whether or not a lock is required
	 * @throws ControlCenterResourceNotFoundException
	 * @throws ControlCenterLockTimeoutException
	 * @throws ControlCenterConfigurationException
	 * @throws IllegalArgumentException
	 */
	private static void removeControlCenterMenuInternal(ControlCenterEJBImp ejbImp, String name, boolean withLock)
		throws ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, IllegalArgumentException
	{
		Trace.trace((short) 27, 16, "MenuManager::removeControlCenterMenuInternal()");

		String menuFilename = getMenuFilename(name);

		if (withLock)
		{
			MenuManager.lockMenuManager();
		}

		try
		{
			// Only the menu data file is removed here.
			ejbImp.removeControlCenterDataFile(menuFilename, false);
		}
		finally
		{
			if (withLock)
			{
				MenuManager.unlockMenuManager();
			}
		}

		Trace.trace((short) 27, 32, "MenuManager::removeControlCenterMenuInternal()");
	}

	/**
	 * This method provides the logic to remove an existing menu.  All locking is performed prior to the removal.  The
	 * removal of a menu will cause all references from other menus to the menu to be removed, prior to the removal of
	 * the menu itself.  If the menu is represented by an active quick menu or is a Home resource for any of the
	 * profiles, the operation will be rejected until such time as those references are removed.
	 *
	 * @param ejbImp The ControlCenterEJBImp instance
	 * @param name The menu name to remove
	 * @throws ControlCenterResourceNotFoundException
	 * @throws ControlCenterLockTimeoutException
	 * @throws ControlCenterConfigurationException
	 * @throws ControlCenterAuthorizationException
	 * @throws ControlCenterResourceInUseException
	 * @throws IllegalArgumentException
	 */
	public static void removeControlCenterMenu(ControlCenterEJBImp ejbImp, String name)
		throws ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterAuthorizationException, ControlCenterResourceInUseException, IllegalArgumentException
	{
		Trace.trace((short) 27, 16, "MenuManager::removeControlCenterMenu()");

		ThreadContext tc = ThreadContext.get();
		Locale locale = tc.getLocale();

		if (!ActionManager.isAuthorizedForMenus(tc.getSecurityContext()))
		{
			Trace.trace((short) 27, 64, "MenuManager::removeControlCenterMenu()");
			throw new ControlCenterAuthorizationException("MenuManager::removeControlCenterMenu()");
		}

		String trimmed = ((name == null) ? null : name.trim());

		String tcdName = new StringBuffer().append("/menu/").append(trimmed).toString();

		MenuManager.lockMenuManager();
		try
		{
			// Don't force a lock on the TCD file
			TargetControlDescriptor tcd = TCDManager.getTargetControlDescriptor(ejbImp, tcdName, locale);
			if (!TCDManager.isAuthorizedForRemove(ejbImp, tcd))
			{
				Trace.trace((short) 27, 64, "MenuManager::removeControlCenterMenu()");
				throw new ControlCenterAuthorizationException("MenuManager::removeControLCenterMenu()");
			}
			// Home resources are matched by the full "/menu/<name>" path, quick menus by the bare
			// name.
			if (ProfileManager.isHomeResourceReferenced(ejbImp, tcdName) || ProfileManager.isQuickMenuReferenced(ejbImp, trimmed))
			{
				// Disallow removal of the menu if it is currently in use
				Trace.trace((short) 27, 64, "MenuManager::removeControlCenterMenu()");
				throw new ControlCenterResourceInUseException("MenuManager::removeControlCenterMenu()", tcdName);
			}

			// Remove the menu from all of the other menus in which it is referenced
			removeReferencesFromMenus(ejbImp, tcdName, locale);
			// We need to clean up the remaining resource references since a target is being removed
			ProfileManager.removeReferencesToResource(ejbImp, tcdName);
			// Pass along the fact that we already have a lock
			removeControlCenterMenuInternal(ejbImp, trimmed, false);
		}
		finally
		{
			// And now we can unlock the MenuManager
			MenuManager.unlockMenuManager();
		}

		Trace.trace((short) 27, 32, "MenuManager::removeControlCenterMenu()");
	}

	/**
	 * Rename all of the references in the menus from the old target to the new target.
	 *
	 * @param ejbImp The ControlCenterEJBImp instance
	 * @param oldTarget The old target
	 * @param newTarget The new target
	 * @param locale A Locale object indicating the client's locale
	 * @throws ControlCenterConfigurationException
	 * @throws ControlCenterLockTimeoutException
	 */
	private static void renameReferencesInMenus(ControlCenterEJBImp ejbImp, String oldTarget, String newTarget, Locale locale)
		throws ControlCenterConfigurationException, ControlCenterLockTimeoutException
	{
		Trace.trace((short) 27, 16, "MenuManager::renameReferencesInMenus()");

		String[] list = getControlCenterMenuListInternal(ejbImp, locale);

		ControlCenterMenu menu;
		HashMap referenceList = new HashMap();

		// Grab all of the menus that will need to be updated, as we rename the references
		int x;
		for (x = 0; x < list.length; ++x)
		{
			// Skip the menu that is itself being renamed
			if (oldTarget.equals(new StringBuffer().append("/menu/").append(list[x]).toString()))
			{
				continue;
			}

			try
			{
				menu = getControlCenterMenuInternal(ejbImp, list[x]);
			}
			catch (ControlCenterResourceNotFoundException crnfe)
			{
				continue;
			}

			String[] targetList = menu.getItems();
			int y;
			for (y = 0; y < targetList.length; ++y)
			{
				if (oldTarget.equals(targetList[y]))
				{
					// Matching menus are collected first and rewritten afterwards. A menu is
					// listed once however many times it references the target. The HashMap gives
					// no fixed update order.
					referenceList.put(list[x], menu);
					break;
				}
			}
			if (y == targetList.length)
			{
				continue;
			}
		}

		if (!(referenceList.isEmpty()))
		{
			Iterator menuList = referenceList.keySet().iterator();
			String menuName;

			while (menuList.hasNext())
			{
				menuName = (String)menuList.next();
				menu = (ControlCenterMenu)referenceList.get(menuName);

				String[] targetList = menu.getItems();

				// Duplicate list
				String[] newTargetList = new String[targetList.length];

				// Iterate through old list, modifying as desired
				boolean modified = false;
				for (int y = 0; y < targetList.length; ++y)
				{
					// Every occurrence is replaced in place, so length and positions stay the
					// same. [/menu/a, /menu/old, /menu/old] becomes [/menu/a, /menu/new,
					// /menu/new].
					if (oldTarget.equals(targetList[y]))
					{
						// Found the old reference, so update it to the new name
						newTargetList[y] = newTarget;
						modified = true;
					}
					else
					{
						newTargetList[y] = targetList[y];
					}
				}

				if (modified)
				{
					ControlCenterMenu oldMenu = new ControlCenterMenu(menu);
					menu.setItems(newTargetList);

					try
					{
						// withLock is false because this runs only from the renaming
						// updateControlCenterMenu, which already holds the MenuManager lock.
						updateControlCenterMenuInternal(ejbImp, menuName, oldMenu, menu, false, locale);
					}
					catch (ControlCenterValidationException cve)
					{
						Trace.trace((short) 27, 64, "MenuManager::renameReferencesInMenus()", cve);
						throw new ControlCenterConfigurationException("MenuManager::renameReferencesInMenus()", cve, locale);
					}
					catch (ControlCenterResourceNotFoundException crnfe)
					{
						Trace.trace((short) 27, 64, "MenuManager::renameReferencesInMenus()", crnfe);
						throw new ControlCenterConfigurationException("MenuManager::renameReferencesInMenus()", crnfe, locale);
					}
					catch (ControlCenterRereadAndVerifyException crave)
					{
						Trace.trace((short) 27, 64, "MenuManager::renameReferencesInMenus()", crave);
						throw new ControlCenterConfigurationException("MenuManager::renameReferencesInMenus()", crave, locale);
					}
				}
			}
		}

		Trace.trace((short) 27, 32, "MenuManager::renameReferencesInMenus()");
	}

	/**
	 * Drops every "/entry/<package>/..." item from every menu. Unlike removePackageMenu, it leaves
	 * "/packages/..." items and package sets alone. A null or blank package name throws
	 * IllegalArgumentException. All menus are scanned first and updated afterwards. A validation
	 * failure on one menu is printed and the rest are still updated. A not-found or reread
	 * conflict stops the pass as a configuration exception, with earlier menus already saved.
	 */
	static void removePackageFromMenus(ControlCenterEJBImp ejbImp, String packageName, Locale locale)
		throws ControlCenterConfigurationException, ControlCenterLockTimeoutException
	{
		Trace.trace((short) 27, 16, "MenuManager::removePackageFromMenus()");
		String trimmed = ((packageName == null) ? packageName : packageName.trim());

		if ((trimmed == null) || (trimmed.length() == 0))
		{
			Trace.trace((short) 27, 64, "MenuManager::removePackageFromMenus()");
			throw new IllegalArgumentException("MenuManager::removePackageFromMenus()");
		}

		String menuTarget = new StringBuffer().append("/entry/").append(trimmed).append("/").toString();

		ControlCenterMenu menu;
		String[] list = getControlCenterMenuListInternal(ejbImp, locale);
		HashMap referenceList = new HashMap();

		// Grab all of the menus that will need to be updated, as we remove the references
		for (int x = 0; x < list.length; ++x)
		{
			try
			{
				menu = getControlCenterMenuInternal(ejbImp, list[x]);
			}
			catch (ControlCenterResourceNotFoundException crnfe)
			{
				continue;
			}

			String[] targetList = menu.getItems();
			int y;
			for (y = 0; y < targetList.length; ++y)
			{
				if (targetList[y].startsWith(menuTarget))
				{
					referenceList.put(list[x], menu);
					break;
				}
			}
			if (y == targetList.length)
			{
				continue;
			}
		}

		if (referenceList.isEmpty())
		{
			Trace.trace((short) 27, 32, "MenuManager::removePackageFromMenus()");
			return;
		}

		Iterator menuList = referenceList.keySet().iterator();
		String menuName;

		while (menuList.hasNext())
		{
			menuName = (String)menuList.next();
			menu = (ControlCenterMenu)referenceList.get(menuName);

			String[] targetList = menu.getItems();

			ArrayList newTargetList = new ArrayList();
			boolean modified = false;
			for (int y = 0; y < targetList.length; ++y)
			{
				if (targetList[y].startsWith(menuTarget))
				{
					modified = true;
				}
				else
				{
					newTargetList.add(targetList[y]);
				}
			}

			if (modified)
			{
				ControlCenterMenu oldMenu = new ControlCenterMenu(menu);
				menu.setItems((String[])newTargetList.toArray(new String[newTargetList.size()]));

				try
				{
					updateControlCenterMenuInternal(ejbImp, menuName, oldMenu, menu, false, locale);
				}
				catch (ControlCenterValidationException cve)
				{
					System.out.println(new StringBuffer().append("MenuManager::removePackageFromMenus() - Unable to update menu: ").append(menuName).append(" due to a validation exception:").toString());
					cve.printStackTrace();
				}
				catch (ControlCenterResourceNotFoundException crnfe)
				{
					Trace.trace((short) 27, 64, "MenuManager::removePackageFromMenus()", crnfe);
					throw new ControlCenterConfigurationException("MenuManager::removePackageFromMenus()", crnfe, locale);
				}
				catch (ControlCenterRereadAndVerifyException crave)
				{
					Trace.trace((short) 27, 64, "MenuManager::removePackageFromMenus()", crave);
					throw new ControlCenterConfigurationException("MenuManager::removePackageFromMenus()", crave, locale);
				}
			}
		}

		Trace.trace((short) 27, 32, "MenuManager::removePackageFromMenus()");
	}

	/**
	 * Remove all of the references from the menu to the specified target.
	 *
	 * @param ejbImp The ControlCenterEJBImp instance
	 * @param target The target
	 * @param locale A Locale object indicating the client's locale
	 * @throws ControlCenterConfigurationException
	 * @throws ControlCenterLockTimeoutException
	 */
	private static void removeReferencesFromMenus(ControlCenterEJBImp ejbImp, String target, Locale locale)
		throws ControlCenterConfigurationException, ControlCenterLockTimeoutException
	{
		Trace.trace((short) 27, 16, "MenuManager::removeReferencesFromMenus()");

		ControlCenterMenu menu;
		String[] list = getControlCenterMenuListInternal(ejbImp, locale);
		HashMap referenceList = new HashMap();

		// Grab all of the menus that will need to be updated, as we remove the references
		int x;
		for (x = 0; x < list.length; ++x)
		{
			// There is no point in updating the menu if the references are being removed from the menu that is being deleted
			if (target.equals(new StringBuffer().append("/menu/").append(list[x]).toString()))
			{
				continue;
			}

			try
			{
				menu = getControlCenterMenuInternal(ejbImp, list[x]);
			}
			catch (ControlCenterResourceNotFoundException crnfe)
			{
				continue;
			}

			String[] targetList = menu.getItems();
			int y;
			for (y = 0; y < targetList.length; ++y)
			{
				if (target.equals(targetList[y]))
				{
					referenceList.put(list[x], menu);
					break;
				}
			}
			if (y == targetList.length)
			{
				continue;
			}
		}

		if (!(referenceList.isEmpty()))
		{
			Iterator menuList = referenceList.keySet().iterator();
			String menuName;

			while (menuList.hasNext())
			{
				menuName = (String)menuList.next();
				menu = (ControlCenterMenu)referenceList.get(menuName);

				String[] targetList = menu.getItems();

				ArrayList newTargetList = new ArrayList();
				boolean modified = false;
				for (int y = 0; y < targetList.length; ++y)
				{
					// Exact match only: every copy of the target is dropped, and removing
					// "/menu/a" leaves "/menu/ab" untouched.
					if (target.equals(targetList[y]))
					{
						modified = true;
					}
					else
					{
						newTargetList.add(targetList[y]);
					}
				}

				if (modified)
				{
					ControlCenterMenu oldMenu = new ControlCenterMenu(menu);
					menu.setItems((String[])newTargetList.toArray(new String[newTargetList.size()]));

					try
					{
						// withLock is false because this runs only from removeControlCenterMenu,
						// which already holds the MenuManager lock.
						updateControlCenterMenuInternal(ejbImp, menuName, oldMenu, menu, false, locale);
					}
					catch (ControlCenterValidationException cve)
					{
						System.out.println(new StringBuffer().append("MenuManager::removeReferencesFromMenus() - Unable to update menu: ").append(menuName).append(" due to a validation exception:").toString());
						cve.printStackTrace();
					}
					catch (ControlCenterResourceNotFoundException crnfe)
					{
						Trace.trace((short) 27, 64, "MenuManager::removeReferencesFromMenus()", crnfe);
						throw new ControlCenterConfigurationException("MenuManager::removeReferencesFromMenus()", crnfe, locale);
					}
					catch (ControlCenterRereadAndVerifyException crave)
					{
						Trace.trace((short) 27, 64, "MenuManager::removeReferencesFromMenus()", crave);
						throw new ControlCenterConfigurationException("MenuManager::removeReferencesFromMenus()", crave, locale);
					}
				}
			}
		}

		Trace.trace((short) 27, 32, "MenuManager::removeReferencesFromMenus()");
	}

	/**
	 * Internally obtain the list of menus.  This method will not obtain a lock on the MenuManager while loading the
	 * list of menus, and the returned list should therefore be considered stale.
	 *
	 * @param ejbImp The ControlCenterEJBImp instance
	 * @param locale A Locale object indicating the client's locale
	 * @return A list of menu names
	 * @throws ControlCenterConfigurationException
	 * @throws ControlCenterLockTimeoutException
	 */
	private static String[] getControlCenterMenuListInternal(ControlCenterEJBImp ejbImp, Locale locale)
		throws ControlCenterConfigurationException, ControlCenterLockTimeoutException
	{
		Trace.trace((short) 27, 16, "MenuManager::getControlCenterMenuListInternal()");

		ControlCenterFilenameFilter fileFilter = new ControlCenterFilenameFilter(ControlCenterFilenameFilter.TYPE_DAT);

		String menuDirPath = new StringBuffer().append(ejbImp.getDataDirectory(locale)).append(File.separator).append("menu").toString();
		File dataDir = new File(menuDirPath);

		// A missing menu folder, or a path that is not a directory, is a configuration error. An
		// empty folder, or a listing that returns null, yields an empty array.
		if (!dataDir.exists())
		{
			Trace.trace((short) 27, 64, "MenuManager::getControlCenterMenuListInternal()");
			throw new ControlCenterConfigurationException("MenuManager::getControlCenterMenuListInternal()");
		}

		if (!dataDir.isDirectory())
		{
			Trace.trace((short) 27, 64, "MenuManager::getControlCenterMenuListInternal()");
			throw new ControlCenterConfigurationException("MenuManager::getControlCenterMenuListInternal()");
		}

		String[] entries = dataDir.list(fileFilter);

		if ((entries == null) || (entries.length == 0))
		{
			Trace.trace((short) 27, 32, "MenuManager::getControlCenterMenuListInternal()");
			return new String[0];
		}

		String[] menuList = new String[entries.length];
		for (int x = 0; x < entries.length; ++x)
		{
			// Drops the last four characters, the ".dat" suffix that getMenuFilename adds:
			// "main.dat" gives "main".
			menuList[x] = entries[x].substring(0, entries[x].length() - 4);
		}

		Trace.trace((short) 27, 32, "MenuManager::getControlCenterMenuListInternal()");
		return menuList;
	}

	/**
	 * Return the list of all defined menus, to which the caller is allowed read access, with a localized display
	 * label.  A locale map can be supplied to further localize the list.
	 *
	 * @param ejbImp The ControlCenterEJBImp instance
	 * @param localeMap An optional list of defined Locale-specific resource maps
	 * @return A list of menu names, mapped to their display labels
	 * @throws ControlCenterConfigurationException
	 * @throws ControlCenterLockTimeoutException
	 * @throws ControlCenterAuthorizationException
	 * @throws IllegalArgumentException
	 */
	public static NameValuePair[] getControlCenterMenuList(ControlCenterEJBImp ejbImp, ControlCenterLocaleMap localeMap)
		throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterAuthorizationException, IllegalArgumentException
	{
		Trace.trace((short) 27, 16, "MenuManager::getControlCenterMenuList()");

		ThreadContext tc = ThreadContext.get();
		Locale locale = tc.getLocale();

		if (!ActionManager.isAuthorizedForMenus(tc.getSecurityContext()))
		{
			Trace.trace((short) 27, 64, "MenuManager::getControlCenterMenuList()");
			throw new ControlCenterAuthorizationException("MenuManager::getControlCenterMenuList()");
		}

		String[] existingMenuList = getControlCenterMenuListInternal(ejbImp, locale);

		if (existingMenuList.length == 0)
		{
			Trace.trace((short) 27, 32, "MenuManager::getControlCenterMenuList()");
			return new NameValuePair[0];
		}

		String tcdName;
		TargetControlDescriptor target;
		ArrayList menuList = new ArrayList();

		for (int x = 0; x < existingMenuList.length; ++x)
		{
			tcdName = existingMenuList[x];

			tcdName = new StringBuffer().append("/menu/").append(tcdName).toString();

			try
			{
				target = TCDManager.getTargetControlDescriptor(ejbImp, tcdName, locale);
			}
			catch (ControlCenterResourceNotFoundException crnfe)
			{
				// A menu file without a TCD is left out of the list instead of failing the call.
				continue;
			}

			// Each menu needs read access on its own TCD; menus the caller cannot read are
			// omitted.
			if (TCDManager.isAuthorizedForRead(ejbImp, target))
			{
				menuList.add(new NameValuePair(existingMenuList[x], target.getDisplayLabel(locale, localeMap)));
			}
		}

		Trace.trace((short) 27, 32, "MenuManager::getControlCenterMenuList()");
		return (NameValuePair[])menuList.toArray(new NameValuePair[menuList.size()]);
	}

	/**
	 * Obtain a global and exclusive lock on the MenuManager.
	 *
	 * @throws ControlCenterLockTimeoutException
	 */
	public static void lockMenuManager() throws ControlCenterLockTimeoutException
	{
		Trace.trace((short) 27, 16, "MenuManager::lockMenuManager()");
		boolean lockSuccessful = false;
		// The lock is polled rather than waited on: 100 tries, 100 ms apart, give up after about
		// 10 seconds (100 x 100 ms) with a lock timeout exception. The lock is not reentrant. A
		// thread that already holds it and calls this again waits out the full timeout and fails,
		// which is why the internal helpers take a withLock flag.
		int lockSleepTime = 100; // milliseconds
		int tries = 100;
		for (int x = 0; x < tries; ++x)
		{
			synchronized (resourceLockSet)
			{
				// Set.add returns false while the marker is present, so only one holder exists at
				// a time. The sleep runs outside the synchronized block, so the holder can still
				// reach unlockMenuManager while others wait.
				if (resourceLockSet.add(MENU_MANAGER))
				{
					lockSuccessful = true;
					break;
				}
			}
			try
			{
				Thread.sleep(lockSleepTime);
			}
			catch (InterruptedException ie) {}
		}
		if (!lockSuccessful)
		{
			Trace.trace((short) 27, 64, "MenuManager::lockMenuManager()");
			throw new ControlCenterLockTimeoutException("MenuManager::lockMenuManager()");
		}
		Trace.trace((short) 27, 32, "MenuManager::lockMenuManager()");
	}

	/**
	 * Remove a global and exclusive lock on the MenuManager.
	 *
	 */
	public static void unlockMenuManager()
	{
		Trace.trace((short) 27, 16, "MenuManager::unlockMenuManager()");
		synchronized (resourceLockSet)
		{
			// Unlocking without holding the lock throws IllegalStateException. Every unlock must
			// therefore follow a successful lockMenuManager. Callers lock before entering their
			// try block, so a lock that timed out is never released by their finally.
			if (!resourceLockSet.remove(MENU_MANAGER))
			{
				Trace.trace((short) 27, 64, "MenuManager::unlockMenuManager()");
				throw new IllegalStateException("MenuManager::unlockMenuManager()");
			}
		}
		Trace.trace((short) 27, 32, "MenuManager::unlockMenuManager()");
	}
}
