/*
 * Checks what the bean's display calls return to three sessions with different roles: the home
 * resource, a role-restricted menu added to the main menu, the admin views of menus and paths that
 * do not exist. The test creates the menu "restricted" and makes it the only item of "main". At
 * the end it puts main's earlier items back and then removes "restricted". Display calls take the
 * session ids from session, while the configuration calls take an SSO cookie from cookie.
 */
package com.torrovo.nxj.controlcenter.ejb;

import static com.torrovo.nxj.controlcenter.ejb.ControlCenterFixture.L;
import static com.torrovo.nxj.controlcenter.ejb.ControlCenterFixture.cc;
import static com.torrovo.nxj.controlcenter.ejb.ControlCenterFixture.cookie;
import static com.torrovo.nxj.controlcenter.ejb.ControlCenterFixture.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;

import org.junit.Test;

/** What the console shows for a resource, and the menu displays. */
public class DisplayStateTest
{
	@Test
	public void homeMenusAndAdminPages() throws Exception
	{
		String admin = session("admin");
		String deployer = session("deployer");
		String clerk = session("clerk");

		// The admin's home is the main menu, shown as a DisplayMenu for /menu/main, and the quick
		// menu also has the label "Main Menu".
		DisplayResponse home = cc().getDisplayState(admin);
		assertEquals("Main Menu", home.getLabel());
		assertEquals("/menu/main", ((DisplayMenu) home.getObject()).getResource());
		assertEquals("Main Menu", home.getQuickMenu().getLabel());

		// a menu that only administrators and deployers read, listed in the home menu
		String adminCookie = cookie("admin");
		ControlCenterMenu restricted = new ControlCenterMenu();
		restricted.setItems(new String[] { "/menu/main" });
		// The item columns and bullet image apply only with their override flags set. For
		// "restricted" the deployer sees 1 column and dot.gif, while "main", which sets no
		// override, shows the default column count.
		restricted.setOverrideItemColumns(true);
		restricted.setItemColumns(1);
		restricted.setOverrideItemBulletImage(true);
		restricted.setItemBulletImage("dot.gif");
		TargetControlDescriptor tcd = new TargetControlDescriptor("restricted", "Restricted");
		tcd.setReadRoles("Administrator, Deployer");
		tcd.setWriteRoles("Administrator");
		cc().createControlCenterMenu(adminCookie, L, "restricted", restricted, tcd);
		// The admin view carries main's current menu and descriptor, and it is not read-only for
		// the admin.
		DisplayAdminMenu main = (DisplayAdminMenu) cc().getDisplayAdminMenu(admin, "main").getObject();
		assertFalse(main.getReadOnly());
		ControlCenterMenu withItem = new ControlCenterMenu(main.getControlCenterMenu());
		withItem.setItems(new String[] { "/menu/restricted" });
		// The descriptor is passed unchanged as both old and new, so only the item list changes,
		// to the single /menu/restricted.
		cc().updateControlCenterMenu(adminCookie, L, "main", main.getControlCenterMenu(), withItem,
			main.getTargetControlDescriptor(), main.getTargetControlDescriptor());

		DisplayMenu adminHome = (DisplayMenu) cc().getDisplayState(admin).getObject();
		assertEquals(1, adminHome.getItems().length);
		assertEquals("Restricted", adminHome.getItems()[0].getLabel());
		assertEquals(cc().getControlCenterDefaults(adminCookie, L).getMenuItemColumns(), adminHome.getMenuItemColumns());
		// The clerk's home lists nothing, because the clerk is not in the read roles of the only
		// item.
		assertEquals(0, ((DisplayMenu) cc().getDisplayState(clerk).getObject()).getItems().length);
		DisplayMenu shown = (DisplayMenu) cc().getDisplayMenu(deployer, "restricted").getObject();
		assertEquals(1, shown.getMenuItemColumns());
		assertEquals("dot.gif", shown.getMenuItemBulletImage());
		try
		{
			// Opening the restricted menu directly as the clerk throws
			// ControlCenterAuthorizationException.
			cc().getDisplayMenu(clerk, "restricted");
			fail();
		}
		catch (ControlCenterAuthorizationException e)
		{
		}
		// The deployer may read the menu but not write it, so its admin view is read-only.
		assertTrue(((DisplayAdminMenu) cc().getDisplayAdminMenu(deployer, "restricted").getObject()).getReadOnly());
		assertEquals("Restricted", ((DisplayAdminMenu) cc().getDisplayAdminMenu(admin, "main").getObject()).getDisplayItemList()[0].getValue());

		// The test expects only "main" and "restricted" to exist at this point.
		DisplayAdminMenuSummary[] list = (DisplayAdminMenuSummary[]) cc().getDisplayMenuList(admin).getObject();
		assertEquals(2, list.length);
		// Every menu may be deleted except "main".
		for (int i = 0; i < list.length; i++)
			assertEquals(list[i].getMoniker(), !list[i].getMoniker().equals("main"), list[i].getCanDelete());

		// The /admin/locales resource shows the locale map itself.
		assertTrue(cc().getDisplayState(admin, "/admin/locales").getObject() instanceof ControlCenterLocaleMap);
		// An unknown menu, a /local path and an /external path are each expected to throw
		// ControlCenterResourceNotFoundException.
		String[] missing = { "/menu/nothing", "/local/tmp", "/external/site" };
		for (int i = 0; i < missing.length; i++)
		{
			try
			{
				cc().getDisplayState(admin, missing[i]);
				fail(missing[i]);
			}
			catch (ControlCenterResourceNotFoundException e)
			{
			}
		}
		// Swaps the old and new menus to restore main's earlier items before removing the menu
		// that main points to.
		cc().updateControlCenterMenu(adminCookie, L, "main", withItem, main.getControlCenterMenu(),
			main.getTargetControlDescriptor(), main.getTargetControlDescriptor());
		cc().removeControlCenterMenu(adminCookie, L, "restricted");
	}
}
