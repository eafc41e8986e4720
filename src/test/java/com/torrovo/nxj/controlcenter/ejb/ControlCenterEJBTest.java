/*
 * Exercises the control-center session bean end to end through the proxy that
 * ControlCenterFixture.cc returns, starting the container on first use. Each test identifies its
 * caller either by an SSO cookie from cookie or by a registered HTTP session id from session.
 * Update calls take both the object the caller last read and the new object. The bean can then
 * refuse a change when the stored value no longer matches the old one. Every test uses the same
 * running container, so where a test changes shared settings in a way that could break others, it
 * restores them in a finally block.
 */
package com.torrovo.nxj.controlcenter.ejb;

import static com.torrovo.nxj.controlcenter.ejb.ControlCenterFixture.L;
import static com.torrovo.nxj.controlcenter.ejb.ControlCenterFixture.cc;
import static com.torrovo.nxj.controlcenter.ejb.ControlCenterFixture.cookie;
import static com.torrovo.nxj.controlcenter.ejb.ControlCenterFixture.session;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrovo.nxj.controlcenter.data.ControlCenterDefaults;
import com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties;
import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.pub.NameValuePair;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

/** Each job of the session bean through ControlCenterEJBProxy in the running container. */
public class ControlCenterEJBTest
{
	@Test
	public void signOnAndSessions() throws Exception
	{
		try
		{
			// authenticate reports a wrong password by throwing, with the message asserted below.
			cc().authenticate("admin", "wrong", "1024", L);
			fail();
		}
		catch (ControlCenterException e)
		{
			assertEquals("The user name or password is not valid.", e.getMessage());
		}
		// Registering a session with a wrong password returns null instead of throwing.
		assertNull(cc().registerControlCenterHttpSession("refused", L, "admin", "wrong", "1024"));

		// Two sessions of the same user are independent: removing the first leaves the second
		// usable.
		String first = session("admin");
		String second = session("admin");
		assertTrue(cc().isCookieValid(first));
		// The display calls take the session id, not an SSO cookie.
		assertNotNull(cc().getDisplayControlCenterDefaults(first).getObject());
		cc().unregisterControlCenterHttpSession(first);
		assertFalse(cc().isCookieValid(first));
		try
		{
			// Unregistering a session that is already gone throws rather than doing nothing.
			cc().unregisterControlCenterHttpSession(first);
			fail();
		}
		catch (ControlCenterInvalidSessionException e)
		{
		}
		String cookie = cookie("admin");
		// Tying the cookie to the second session means that logging out of that session also ends
		// the cookie's sign-on.
		cc().setSSOCookie(second, cookie);
		cc().logout(second);
		assertFalse(cc().isCookieValid(second));
		try
		{
			// The cookie is rejected, and the test expects a RemoteException whose message
			// mentions an invalid SSO cookie.
			cc().getIProfEntry(cookie, FactoryProfile.CONTROL_CENTER_HOME_RESOURCE);
			fail("the sign-on ended with the logout");
		}
		catch (java.rmi.RemoteException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("invalid SSO cookie"));
		}
	}

	@Test
	public void profiles() throws Exception
	{
		// The default profile sends every user home to /menu/main.
		String admin = cookie("admin");
		ControlCenterProfile def = cc().getDefaultControlCenterProfile(admin);
		assertEquals("/menu/main", def.getProfEntry(FactoryProfile.CONTROL_CENTER_HOME_RESOURCE));

		String deployer = cookie("deployer");
		ControlCenterProfile mine = new ControlCenterProfile(ControlCenterProfile.PROFILE_TYPE_USER);
		mine.setProfEntry(FactoryProfile.CONTROL_CENTER_HOME_RESOURCE, "/menu/tools");
		// A user profile overrides the home page for that user only, while the admin still gets
		// the default.
		cc().createUserControlCenterProfile(deployer, mine);
		assertEquals("/menu/tools", cc().getIProfEntry(deployer, FactoryProfile.CONTROL_CENTER_HOME_RESOURCE));
		assertEquals("/menu/main", cc().getIProfEntry(admin, FactoryProfile.CONTROL_CENTER_HOME_RESOURCE));

		ControlCenterProfile changed = new ControlCenterProfile(mine);
		changed.setProfEntry(FactoryProfile.CONTROL_CENTER_QUICK_MENU, "tools");
		// The update succeeds because mine matches the stored profile, which then becomes changed.
		cc().updateUserControlCenterProfile(deployer, mine, changed);
		try
		{
			// Sending the stale mine again no longer matches the stored profile, so the bean
			// refuses the update and returns the current value (changed) in the exception.
			cc().updateUserControlCenterProfile(deployer, mine, changed);
			fail();
		}
		catch (ControlCenterRereadAndVerifyException e)
		{
			assertEquals(changed, e.getCurrentObject());
		}
		cc().removeUserControlCenterProfile(deployer);
		// Once the user profile is removed, the deployer falls back to the default home.
		assertEquals("/menu/main", cc().getIProfEntry(deployer, FactoryProfile.CONTROL_CENTER_HOME_RESOURCE));

		// a user without the profile permission may not change even their own profile
		cc().createUserControlCenterProfile(admin, "clerk", mine);
		try
		{
			// The clerk's cookie is refused even though the update concerns the clerk's own
			// profile.
			cc().updateUserControlCenterProfile(cookie("clerk"), mine, changed);
			fail();
		}
		catch (ControlCenterAuthorizationException e)
		{
		}
		// The refused update left the clerk's profile as created, and the admin can read another
		// user's profile by name.
		assertEquals(mine, cc().getUserControlCenterProfile(admin, "clerk"));
		cc().removeUserControlCenterProfile(admin, "clerk");
	}

	@Test
	public void localeMapAndDefaults() throws Exception
	{
		String admin = cookie("admin");
		ControlCenterLocaleMap map = cc().getControlCenterLocaleMap(admin, L);
		ControlCenterLocaleMap more = new ControlCenterLocaleMap(map);
		// The new map is a copy of the stored one with French added, and it is passed together
		// with the map that was read.
		more.put(Locale.FRENCH);
		cc().updateControlCenterLocaleMap(admin, L, map, more);
		assertEquals(more, cc().getControlCenterLocaleMap(admin, L));

		ControlCenterDefaults defaults = cc().getControlCenterDefaults(admin, L);
		ControlCenterDefaults wider = new ControlCenterDefaults(defaults);
		// One column more than stored, so the read-back proves the update took effect.
		wider.setMenuItemColumns(defaults.getMenuItemColumns() + 1);
		cc().updateControlCenterDefaults(admin, L, defaults, wider);
		assertEquals(wider, cc().getControlCenterDefaults(admin, L));
	}

	@Test
	public void jasCredentialsDecideWhoMayDeploy() throws Exception
	{
		String admin = cookie("admin");
		// With no JAS credentials stored, the admin may manage deployments.
		cc().callerCanManageDeployments(admin, L);
		ControlCenterJASCredentials none = cc().getControlCenterJASCredentials(admin, L);
		assertFalse(none.credentialsAreInUse());
		ControlCenterJASCredentials wrong = new ControlCenterJASCredentials("manager", "secret".toCharArray());
		// Stores credentials that the test expects to be rejected, so the next check must throw
		// ControlCenterInvalidJASCredentialsException.
		cc().updateControlCenterJASCredentials(admin, L, none, wrong);
		try
		{
			cc().callerCanManageDeployments(admin, L);
			fail();
		}
		catch (ControlCenterInvalidJASCredentialsException e)
		{
		}
		finally
		{
			// Puts back the empty credentials even if the assertion failed, so other tests can
			// still deploy.
			cc().updateControlCenterJASCredentials(admin, L, wrong, none);
		}
		cc().callerCanManageDeployments(admin, L);
		try
		{
			// The clerk is refused by role, with an authorization error rather than a credentials
			// error.
			cc().callerCanManageDeployments(cookie("clerk"), L);
			fail();
		}
		catch (ControlCenterAuthorizationException e)
		{
		}
	}

	@Test
	public void licenceIsRefused() throws Exception
	{
		String admin = cookie("admin");
		try
		{
			// The key is expected to be rejected as a validation error with the exact message
			// asserted below.
			cc().updateProductLicense(admin, L, "SN-1", "KEY-1");
			fail();
		}
		catch (ControlCenterValidationException e)
		{
			assertEquals("The licence key is not valid.", e.getMessage());
		}
		try
		{
			// Reading the licence info is expected to fail as a configuration error whose message
			// begins "The licence file".
			cc().getProductLicenseInfo(admin, L);
			fail();
		}
		catch (ControlCenterConfigurationException e)
		{
			assertTrue(e.getMessage().startsWith("The licence file"));
		}
	}

	@Test
	public void menus() throws Exception
	{
		String admin = cookie("admin");
		ControlCenterMenu menu = new ControlCenterMenu();
		menu.setItems(new String[] { "/menu/main" });
		// Creates the menu "tools" with a single item and its target control descriptor.
		cc().createControlCenterMenu(admin, L, "tools", menu, new TargetControlDescriptor("tools", "Tools"));
		assertEquals(menu, cc().getControlCenterMenu(admin, L, "tools"));
		assertTrue(Arrays.asList(names(cc().getControlCenterMenuList(admin, L))).contains("tools"));
		try
		{
			// Creating a second menu under the same name throws
			// ControlCenterResourceAlreadyExistsException.
			cc().createControlCenterMenu(admin, L, "tools", menu, new TargetControlDescriptor("tools", "Tools"));
			fail();
		}
		catch (ControlCenterResourceAlreadyExistsException e)
		{
		}
		cc().removeControlCenterMenu(admin, L, "tools");
		// After removal, the name no longer appears in the menu list.
		assertFalse(Arrays.asList(names(cc().getControlCenterMenuList(admin, L))).contains("tools"));
	}

	@Test
	public void generalProperties() throws Exception
	{
		String admin = cookie("admin");
		ControlCenterGeneralProperties props = cc().getGeneralProperties();
		// The test expects the default organization to start as "default".
		assertEquals("default", cc().getDefaultOrganization());
		ControlCenterGeneralProperties sales = new ControlCenterGeneralProperties(props);
		sales.setDefaultOrganization("sales");
		cc().updateGeneralProperties(admin, props, sales);
		try
		{
			assertEquals("sales", cc().getDefaultOrganization());
			ControlCenterGeneralProperties unknown = new ControlCenterGeneralProperties(sales);
			unknown.setDefaultOrganization("nowhere");
			// An organization the test expects not to exist is rejected, with the error naming the
			// defaultOrganization field.
			cc().updateGeneralProperties(admin, sales, unknown);
			fail();
		}
		catch (ControlCenterValidationException e)
		{
			assertEquals("defaultOrganization", e.getField());
		}
		finally
		{
			// Passes sales as the old value because the refused update left sales stored, then
			// puts the original properties back.
			cc().updateGeneralProperties(admin, sales, props);
		}
	}

	@Test
	public void dataSources() throws Exception
	{
		// Uses an in-memory H2 URL, and none of the data source calls take a cookie.
		DataSourceDescriptor ds = new DataSourceDescriptor("orders", "org.h2.Driver", "jdbc:h2:mem:orders", "sa", "");
		cc().createDataSource(ds, L);
		assertEquals(ds, cc().getDataSource("orders", L));
		DataSourceDescriptor moved = new DataSourceDescriptor("orders", "org.h2.Driver", "jdbc:h2:mem:other", "sa", "");
		// An update with the same name replaces the stored descriptor, here changing only the URL.
		cc().updateDataSource(moved, L);
		assertEquals(moved, cc().getDataSource("orders", L));
		assertTrue(Arrays.asList(cc().getDataSourceNames(L)).contains("orders"));
		try
		{
			// Creating "orders" again throws ControlCenterResourceAlreadyExistsException.
			cc().createDataSource(ds, L);
			fail();
		}
		catch (ControlCenterResourceAlreadyExistsException e)
		{
		}
		try
		{
			// Reading a name that was never created throws ControlCenterResourceNotFoundException.
			cc().getDataSource("missing", L);
			fail();
		}
		catch (ControlCenterResourceNotFoundException e)
		{
		}
	}

	/**
	 * Pulls the names out of a NameValuePair list so a test can look one up with
	 * Arrays.asList(...).contains.
	 */
	static String[] names(NameValuePair[] list)
	{
		String[] names = new String[list.length];
		for (int i = 0; i < list.length; i++)
			names[i] = list[i].getName();
		return names;
	}
}
