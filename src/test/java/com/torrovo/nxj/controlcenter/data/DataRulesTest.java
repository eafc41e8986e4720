/*
 * Checks the contracts of the data and pub value classes that the bean relies on. Validation
 * errors carry a field path and an item index. Copy constructors and Java serialization give
 * objects that equal the original but change independently. Default-built objects compare and hash
 * consistently. Read and write role checks on a TargetControlDescriptor are answered for security
 * contexts obtained by logging in through SecurityProxy. The helper context does that login, and
 * roundTrip sends an object through serialization in memory.
 */
package com.torrovo.nxj.controlcenter.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;
import com.torrovo.nxj.controlcenter.pub.EntryPoint;
import com.torrovo.nxj.controlcenter.pub.MenuDeployDescriptor;
import com.torrovo.nxj.controlcenter.pub.NXJEnvVar;
import com.torrovo.nxj.controlcenter.pub.NXJFieldDef;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.controlcenter.pub.PackageDeploymentDescriptor;
import com.torrovo.nxj.security.NXJSecurityContext;
import com.torrovo.nxj.security.NXJSecurityContextFactory;
import com.torrovo.nxj.security.ejb.SecurityProxy;
import com.torrovo.pub.NameValuePair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import org.junit.Test;

/** The rules of data/ and pub/ that the jobs rest on. */
public class DataRulesTest
{
	/**
	 * Passed to every validate and label call, so the messages asserted below are compared as
	 * their US English text.
	 */
	private static final Locale L = Locale.US;

	@Test
	public void validationNamesTheFieldAndTheItem() throws Exception
	{
		PackageDeploymentDescriptor pdd = new PackageDeploymentDescriptor();
		// Entry 0 is valid and entry 1 is default-built with no name, so validation has exactly
		// one bad element to report.
		pdd.setEntryPoints(new EntryPoint[] { new EntryPoint("good", new TargetControlDescriptor("good")),
			new EntryPoint() });
		try
		{
			// Package-level validation reports the list field and the failing position (1) rather
			// than the inner field of the bad entry.
			pdd.validate(L);
			fail();
		}
		catch (ControlCenterValidationException e)
		{
			assertEquals("entryPoints", e.getField());
			assertEquals(1, e.getItemIndex());
			assertEquals("Invalid entry.", e.getMessage());
		}
		try
		{
			// Validated on its own with the context "pkg", the same entry names its inner field as
			// "pkg:name", and the message shows the name as null.
			pdd.getEntryPoints()[1].validate(L, "pkg");
			fail();
		}
		catch (ControlCenterValidationException e)
		{
			assertEquals("pkg:name", e.getField());
			assertEquals("Invalid entry point name null: it must not contain /.", e.getMessage());
		}
		try
		{
			// The cast picks the constructor that takes a MenuItemLabel, so the descriptor is
			// built with no label at all.
			new TargetControlDescriptor("no label", (MenuItemLabel) null).validate(L, "menu");
			fail();
		}
		catch (ControlCenterValidationException e)
		{
			assertEquals("menu:menuItemLabel", e.getField());
			// An item index of -1 is what the exception carries when the error does not concern an
			// array element.
			assertEquals(-1, e.getItemIndex());
		}
	}

	@Test
	public void copiesEqualTheirOriginalUntilChanged() throws Exception
	{
		TargetControlDescriptor tcd = new TargetControlDescriptor("main", "Main menu", "Main");
		tcd.setReadRoles("Administrator");
		// The copy constructor must give an object equal to the original before any change.
		TargetControlDescriptor copy = new TargetControlDescriptor(tcd);
		assertEquals(tcd, copy);
		// Equality after roundTrip shows that every field compared by equals survives
		// serialization.
		assertEquals(tcd, roundTrip(tcd));
		copy.setWriteRoles("Deployer");
		assertNotEquals(tcd, copy);
		// Putting the write roles back to null restores equality, so a cleared role list compares
		// the same as one never set.
		copy.setWriteRoles(null);
		assertEquals(tcd, copy);
		// Changing the label through the copy's getter must leave the original unchanged, so each
		// copy holds its own MenuItemLabel.
		copy.getMenuItemLabel().setLabel(L, "Changed");
		assertNotEquals(tcd, copy);

		ControlCenterProfile profile = new ControlCenterProfile(ControlCenterProfile.PROFILE_TYPE_USER);
		profile.setProfEntry("home", "/menu/main");
		ControlCenterProfile pcopy = new ControlCenterProfile(profile);
		assertEquals(profile, pcopy);
		assertEquals(profile, roundTrip(profile));
		pcopy.setProfEntry("home", "/menu/other");
		assertNotEquals(profile, pcopy);
		// The original still reads /menu/main after the copy changed "home", so the two profiles
		// share no entry storage.
		assertEquals("/menu/main", profile.getProfEntry("home"));

		ControlCenterMenu menu = new ControlCenterMenu();
		menu.setItems(new String[] { "menu=a" });
		ControlCenterMenu mcopy = new ControlCenterMenu(menu);
		assertEquals(menu, mcopy);
		mcopy.setItems(new String[] { "menu=a", "entry=p/e" });
		assertNotEquals(menu, mcopy);
		// Setting two items on the copy leaves the original with its single item.
		assertEquals(1, menu.getItems().length);
	}

	@Test
	public void unsetFieldsCompareAndHash() throws Exception
	{
		// Two default-built PackageEntryPoints are equal, so equals must cope with fields that are
		// still null.
		assertEquals(new PackageEntryPoint(), new PackageEntryPoint());
		assertFalse(new PackageEntryPoint("/a").equals(new PackageEntryPoint()));
		// A HashSet finds an equal but separate instance only if hashCode agrees with equals.
		assertTrue(new HashSet(Arrays.asList(new PackageEntryPoint("/a"))).contains(new PackageEntryPoint("/a")));

		CatalogOptions catalog = new CatalogOptions();
		// An unset password reads as a non-null empty string.
		assertEquals("", catalog.getPw());
		assertTrue(new HashSet(Arrays.asList(catalog)).contains(new CatalogOptions(catalog)));

		NXJRole role = new NXJRole();
		role.setName("Clerk");
		assertEquals(role, new NXJRole(role));
		NXJEnvVar region = new NXJEnvVar();
		region.setName("region");
		region.setDataType(NXJFieldDef.STRING);
		assertEquals(region, new NXJEnvVar(region));
		MenuDeployDescriptor menu = new MenuDeployDescriptor("tools", new TargetControlDescriptor("Tools"), new NameValuePair[0]);
		assertTrue(new HashSet(Arrays.asList(menu)).contains(new MenuDeployDescriptor(menu)));
	}

	/**
	 * With no role lists set, even the clerk may read and write. After the read roles become
	 * "Administrator, Deployer" and the write roles "Administrator", the deployer may read but not
	 * write, the admin may do both and the clerk may do neither. The role lists are
	 * comma-separated with a space after each comma.
	 */
	@Test
	public void roleChecksGoThroughTheSecurityService() throws Exception
	{
		NXJSecurityContext admin = context("admin", "adminpw");
		NXJSecurityContext deployer = context("deployer", "deployerpw");
		NXJSecurityContext clerk = context("clerk", "clerkpw");

		TargetControlDescriptor tcd = new TargetControlDescriptor("admin page");
		assertTrue(tcd.isAuthorizedForReadWrite(clerk));
		tcd.setReadRoles("Administrator, Deployer");
		tcd.setWriteRoles("Administrator");
		assertTrue(tcd.isAuthorizedForRead(deployer));
		assertFalse(tcd.isAuthorizedForWrite(deployer));
		assertTrue(tcd.isAuthorizedForReadWrite(admin));
		assertFalse(tcd.isAuthorizedForRead(clerk));

		TargetControlDescriptor edited = new TargetControlDescriptor(tcd);
		// The two-argument form passes because the copy is still equal to the original it is
		// checked against.
		edited.validateReadOnlyFields(L, tcd);
		edited.setWriteRoles("Deployer");
		try
		{
			// With the write roles changed, the check fails and names the field as
			// "menu:writeRoleList".
			edited.validateReadOnlyFields(L, "menu", tcd);
			fail();
		}
		catch (ControlCenterValidationException e)
		{
			assertEquals("menu:writeRoleList", e.getField());
			assertEquals("This field cannot be changed.", e.getMessage());
		}
	}

	/**
	 * Logs in through SecurityProxy and hands the result to NXJSecurityContextFactory.findOrCreate
	 * for the UnifyControlCenter application in the US locale.
	 */
	private static NXJSecurityContext context(String user, String password) throws Exception
	{
		return NXJSecurityContextFactory.findOrCreate(SecurityProxy.login(user, password), "UnifyControlCenter", L);
	}

	/**
	 * Serializes the object into memory and reads a new instance back. Closing the output stream
	 * before toByteArray flushes all buffered bytes.
	 */
	private static Object roundTrip(Object o) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(o);
		out.close();
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}
}
