/*
 * Tests that drive the control center's package lifecycle from outside: an archive is built in
 * memory, uploaded or registered by server path, turned into deployment options, deployed,
 * inspected through the control center, the files under the "nxj.jas.dir" folder, SecurityProxy
 * and the calls recorded in EJBHomeFinder.invocations, then redeployed or removed. Deployment
 * follows a fixed order: create a resource id, initiate the transfer, write the bytes, close the
 * transfer, create options for a package name, then deploy with those options. Most tests remove
 * or strand their packages at the end so later tests can reuse the names.
 */
package com.torrovo.nxj.controlcenter.ejb;

import static com.torrovo.nxj.controlcenter.ejb.ControlCenterFixture.L;
import static com.torrovo.nxj.controlcenter.ejb.ControlCenterFixture.cc;
import static com.torrovo.nxj.controlcenter.ejb.ControlCenterFixture.cookie;
import static com.torrovo.nxj.controlcenter.ejb.ControlCenterFixture.session;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrovo.nxj.controlcenter.data.ControlCenterPackage;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.nxj.controlcenter.pub.MenuDeployDescriptor;
import com.torrovo.nxj.controlcenter.pub.PackageDeploymentDescriptor;
import com.torrovo.nxj.security.ejb.SecurityProxy;
import com.torrovo.pub.NameValuePair;
import com.torrovo.util.EJBHomeFinder;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/** Application packages from upload to removal, through the proxy in the running container. */
public class PackagesTest
{
	/** Uploads an archive in chunks and returns its deployment resource id. */
	static String upload(String cookie, byte[] archive) throws Exception
	{
		// The id is needed by every later call; bytes can only be written between initiate and
		// close, and refusals shows that a write after close is rejected with "The file transfer
		// is already closed."
		String rid = cc().createPackageDeploymentResource(cookie, L);
		cc().initiateDeploymentFileTransfer(cookie, L, rid);
		// The archive goes in slices of at most 100 bytes, the last argument being where the slice
		// ends, so 250 bytes give writes over 0-100, 100-200 and 200-250; an empty archive gives
		// no write call at all.
		for (int start = 0; start < archive.length; start += 100)
			cc().deploymentFileWriteBytes(cookie, L, rid, archive, start, Math.min(start + 100, archive.length));
		cc().closeDeploymentFileTransfer(cookie, L, rid);
		return rid;
	}

	static File jasPackage(String name)
	{
		// The folder for a package under "nxj.jas.dir"/packages; tests check its existence to see
		// whether the application-server side still holds the package.
		return new File(System.getProperty("nxj.jas.dir"), "packages" + File.separator + name);
	}

	@Test
	public void uploadDeployRedeployRemove() throws Exception
	{
		String admin = cookie("admin");
		String rid = upload(admin, PackageArchives.zip(PackageArchives.contents(new String[] { "orders" }, "* * * * * ?")));
		// Options are read from the uploaded archive for the package name "sales"; the first entry
		// point must be the one named in the archive contents.
		ControlCenterPackage options = cc().createPackageDeploymentOptions(admin, L, rid, "sales");
		assertEquals("orders", options.getEntryPointList()[0].getName());
		cc().deployApplicationPackage(admin, L, rid, options);

		assertTrue(Arrays.asList(ControlCenterEJBTest.names(cc().getControlCenterPackageList(admin, L))).contains("sales"));
		assertArrayEquals(new String[] { "orders" }, cc().getPackageEntryPointList("sales", L));
		// An entry point is addressed as package/entry and maps to the resource path
		// /packages/sales/orders.
		assertEquals("/packages/sales/orders", cc().getEntryPointResourcePath(session("admin"), "sales/orders"));
		assertTrue(jasPackage("sales").isDirectory());
		assertEquals("Clerk", SecurityProxy.getPackageRoles("sales")[0].getName());
		assertArrayEquals(new String[] { "Clerk" }, cc().getApplicationRoleList(admin, "sales"));
		// Polls at most 40 times with 100 ms sleeps, so about 4 seconds, and stops early once both
		// invocations are recorded; the assertions below pass the invocation list as their message
		// so a failure shows what was recorded.
		for (int i = 0; i < 40 && !(EJBHomeFinder.invocations.contains("sales Audit sweep system")
			&& EJBHomeFinder.invocations.contains("sales Billing nightly clerk")); i++)
			Thread.sleep(100);
		assertTrue(EJBHomeFinder.invocations.toString(), EJBHomeFinder.invocations.contains("sales Billing nightly clerk"));
		assertTrue(EJBHomeFinder.invocations.toString(), EJBHomeFinder.invocations.contains("sales Audit sweep system"));
		// This only proves the invocation is absent at this moment, after the two expected ones
		// have appeared.
		assertFalse("deployer does not hold the run-as role Clerk", EJBHomeFinder.invocations.contains("sales Ledger close deployer"));

		// The second archive adds the "invoices" entry point, so after redeploy the package must
		// list two entry points instead of one.
		String rid2 = upload(admin, PackageArchives.zip(PackageArchives.contents(new String[] { "orders", "invoices" }, "0 0 1 * * ?")));
		// Redeployment options are created for the existing name "sales", which
		// createPackageDeploymentOptions would refuse as taken.
		ControlCenterPackage again = cc().createPackageRedeploymentOptions(admin, L, rid2, "sales");
		assertArrayEquals(new java.util.Locale[] { java.util.Locale.US }, again.getLocaleList());
		cc().redeployApplicationPackage(admin, L, rid2, again, true);
		assertEquals(2, cc().getPackageEntryPointList("sales", L).length);

		// After removal the package must be gone from three places: the control center's list, the
		// server folder and SecurityProxy, whose roles become null.
		cc().removeApplicationPackage(admin, L, "sales", false);
		assertFalse(Arrays.asList(ControlCenterEJBTest.names(cc().getControlCenterPackageList(admin, L))).contains("sales"));
		assertFalse(jasPackage("sales").exists());
		assertEquals(null, SecurityProxy.getPackageRoles("sales"));
	}

	@Test
	public void serverFileOptionsWarningsAndDataSources() throws Exception
	{
		String admin = cookie("admin");
		// The descriptor placed into the archive below maps the connection "orders" to this data
		// source, so it must exist before the options are read.
		cc().createDataSource(new com.torrovo.nxj.datasource.DataSourceDescriptor("ordersDS", "org.h2.Driver", "jdbc:h2:mem:o", "sa", ""), L);
		java.util.Map files = PackageArchives.contents(new String[] { "orders" }, "0 0 1 * * ?");
		files.put("nxjControlCenterDeployOptions.xml", ("<unify-nxj-control-center-deploy-options><data-source-mapping>"
			+ "<connection-name>orders</connection-name><runtime-data-source>ordersDS</runtime-data-source>"
			+ "</data-source-mapping></unify-nxj-control-center-deploy-options>").getBytes("UTF-8"));
		// An empty nested NxjBPM.zip is enough to make the options carry the warning about
		// unlicensed ActiveWorkflow content.
		files.put("NxjBPM.zip", PackageArchives.zip(new java.util.HashMap()));
		// The archive is written to a real file because this path registers it by server path
		// instead of uploading it in chunks.
		File archive = File.createTempFile("package", ".zip");
		java.nio.file.Files.write(archive.toPath(), PackageArchives.zip(files));
		assertTrue(cc().isServerFileAccessible(archive.getPath()));
		assertFalse(cc().isServerFileAccessible(archive.getPath() + ".missing"));

		// No transfer calls follow: the resource is created straight from the file on the server.
		String rid = cc().createPackageDeploymentResource(admin, L, archive.getPath());
		ControlCenterPackage options = (ControlCenterPackage) cc().getDisplayPackageDeploymentOptions(session("admin"), rid, "billing").getObject();
		assertEquals("ordersDS", options.getConnectionList()[0].getMappedResourceName());
		assertTrue(Arrays.asList(options.getWarningMessages()).toString(),
			Arrays.asList(options.getWarningMessages()).contains("The package contains content for NXJ ActiveWorkflow, which is not licensed."));
		// Aborting drops the resource id, so the next call on it must fail with "Unknown
		// deployment resource."
		cc().abortDeploymentSession(admin, L, rid);
		try
		{
			cc().createPackageDeploymentOptions(admin, L, rid, "billing");
			// fail throws AssertionError, which the catch blocks in these tests don't take, so a
			// missing refusal fails the test.
			fail("the session was aborted");
		}
		catch (java.rmi.RemoteException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Unknown deployment resource."));
		}
	}

	/** Deploys a package with the entry points given, the last one read by administrators only, and the menu given. */
	private static void deployWithMenu(String admin, String name, String[] entryPoints, MenuDeployDescriptor menu) throws Exception
	{
		java.util.Map files = PackageArchives.contents(entryPoints, "0 0 1 * * ?");
		PackageDeploymentDescriptor pdd = PackageArchives.descriptor(entryPoints);
		// Only the last entry point gets read role Administrator; for {"orders", "ledger"} that is
		// "ledger", which a non-administrator must not see.
		pdd.getEntryPoints()[entryPoints.length - 1].getEntryTCD().setReadRoles("Administrator");
		pdd.setMenuList(new MenuDeployDescriptor[] { menu });
		// The serialized descriptor replaces the archive's deploy.opt, so the changed roles and
		// the menu take effect on deployment.
		files.put("deploy.opt", PackageArchives.serialize(pdd));
		String rid = upload(admin, PackageArchives.zip(files));
		cc().deployApplicationPackage(admin, L, rid, cc().createPackageDeploymentOptions(admin, L, rid, name));
	}

	@Test
	public void packageMenusAndEntryPoints() throws Exception
	{
		String admin = cookie("admin");
		NameValuePair[] orders = { new NameValuePair("entry", "orders") };
		// The menu name has surrounding spaces but is looked up as "counter" below; only
		// "/entry/desk/orders" appears because the menu's pair names only "orders", not "ledger".
		deployWithMenu(admin, "desk", new String[] { "orders", "ledger" }, new MenuDeployDescriptor(" counter ", new TargetControlDescriptor("Counter"), orders));
		assertArrayEquals(new String[] { "/entry/desk/orders" }, cc().getControlCenterMenu(admin, L, "counter").getItems());
		// A second package adding to the same menu makes it hold both packages' items, two in all.
		deployWithMenu(admin, "deskside", new String[] { "orders" }, new MenuDeployDescriptor("counter", new TargetControlDescriptor("Counter"), orders));
		assertEquals(2, cc().getControlCenterMenu(admin, L, "counter").getItems().length);

		// Calls the implementation directly under the deployer's cookie, so the entry-point list
		// is filtered by read roles: "ledger" is hidden and only "orders" remains.
		ControlCenterEJBImp imp = new ControlCenterEJBImp();
		ThreadContext.put(imp, cookie("deployer"), L);
		try
		{
			NameValuePair[] readable = PackageManager.getEntryPointList(imp, "desk");
			assertEquals(1, readable.length);
			assertEquals("orders", readable[0].getName());
		}
		finally
		{
			// Cleared in finally so the deployer's context doesn't leak to later code on this
			// thread, even when an assertion fails.
			ThreadContext.remove();
		}

		// Removing "desk" drops only its own item; the item of "deskside" stays in the menu.
		cc().removeApplicationPackage(admin, L, "desk", false);
		assertArrayEquals(new String[] { "/entry/deskside/orders" }, cc().getControlCenterMenu(admin, L, "counter").getItems());
		cc().removeApplicationPackage(admin, L, "deskside", false);
	}

	@Test
	public void archiveEntriesStayInTheirFolder() throws Exception
	{
		String admin = cookie("admin");
		// The control center's deployment folder, where an escaped entry would land one level
		// above the package's own folder.
		File deployments = new File(System.getProperty("unify.home"), "work/controlCenters/ControlCenter/" + PackageManager.getDeploymentDirname());
		java.util.Map nested = new java.util.HashMap();
		// The nested entry climbs two levels, because it is unpacked one level deeper inside the
		// package folder.
		nested.put("../../escaped.txt", "out".getBytes("UTF-8"));
		// Two cases are tried: a top-level entry with "../", and an NxjBPM.zip whose inner entry
		// escapes; each must be refused and must leave no escaped.txt behind.
		String[] names = { "../escaped.txt", "NxjBPM.zip" };
		byte[][] contents = { "out".getBytes("UTF-8"), PackageArchives.zip(nested) };
		for (int i = 0; i < names.length; i++)
		{
			java.util.Map files = PackageArchives.contents(new String[] { "orders" }, "0 0 1 * * ?");
			files.put(names[i], contents[i]);
			try
			{
				cc().createPackageDeploymentOptions(admin, L, upload(admin, PackageArchives.zip(files)), "escape");
				fail(names[i] + " was unpacked");
			}
			catch (ControlCenterValidationException e)
			{
				assertTrue(e.getMessage(), e.getMessage().startsWith("Error reading the package archive"));
			}
			assertFalse(new File(deployments, "escaped.txt").exists());
		}
	}

	@Test
	public void ideDeployAndStrandedPackages() throws Exception
	{
		String admin = cookie("admin");
		File out = java.nio.file.Files.createTempDirectory("ide").toFile();
		// The contents go under webnxj/package-contents in a temporary output folder, which
		// ideDeploy is pointed at through projectOutputDir.
		PackageArchives.write(new File(out, "webnxj" + File.separator + "package-contents"), PackageArchives.contents(new String[] { "desk" }, "0 0 1 * * ?"));
		IDEDeployData data = new IDEDeployData();
		data.packageName = "helpdesk";
		data.projectOutputDir = out.getPath();
		data.doFormEarDeploy = true;
		cc().ideDeploy(admin, L, data);
		assertArrayEquals(new String[] { "desk" }, cc().getPackageEntryPointList("helpdesk", L));
		assertTrue(jasPackage("helpdesk").isDirectory());
		String location = cc().getSecurityXmlLocation(admin, "helpdesk", L);
		// The security XML is kept in the control center's own packages folder under "unify.home",
		// not in the server folder checked by jasPackage.
		assertEquals(new File(System.getProperty("unify.home"), "work/controlCenters/ControlCenter/packages").getPath(), location);
		assertTrue(new File(location, "helpdesk-security.xml").isFile());
		// Deleting the map first shows that saveApplicationSecurityMap writes it again, with
		// "clerk" as the first value.
		SecurityProxy.deleteSecurityMap("helpdesk");
		cc().saveApplicationSecurityMap(admin, "helpdesk", L);
		assertEquals("clerk", ((com.torrovo.pub.NameValuePair[]) SecurityProxy.getSecurityMap("helpdesk"))[0].getValue());

		// the application server loses the package: the control center's entries for it go
		com.torrovo.util.FileHandler.purgeDirectory(jasPackage("helpdesk"));
		// Removing the server folder is what makes the package stranded: the control center still
		// lists it until the cleanup runs.
		jasPackage("helpdesk").delete();
		// The cleanup must drop the control center's entry and the package roles for a package the
		// server no longer holds.
		cc().cleanupStrandedPackages();
		assertFalse(Arrays.asList(ControlCenterEJBTest.names(cc().getControlCenterPackageList(admin, L))).contains("helpdesk"));
		assertEquals(null, SecurityProxy.getPackageRoles("helpdesk"));
		try
		{
			// Asking for the roles of the removed package must raise a not-found error, not return
			// an empty list.
			cc().getApplicationRoleList(admin, "helpdesk");
			fail();
		}
		catch (ControlCenterResourceNotFoundException e)
		{
		}
	}

	@Test
	public void refusals() throws Exception
	{
		String admin = cookie("admin");
		try
		{
			// The clerk holds no deployer role, so even creating a resource is refused.
			cc().createPackageDeploymentResource(cookie("clerk"), L);
			fail("no deployer role");
		}
		catch (ControlCenterAuthorizationException e)
		{
		}
		try
		{
			cc().initiateDeploymentFileTransfer(admin, L, "unknown");
			fail("unknown resource id");
		}
		catch (java.rmi.RemoteException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Unknown deployment resource."));
		}
		byte[] archive = PackageArchives.zip(PackageArchives.contents(new String[] { "orders" }, "0 0 1 * * ?"));
		// upload closes the transfer, so this resource can no longer be written to.
		String rid = upload(admin, archive);
		try
		{
			cc().deploymentFileWriteBytes(admin, L, rid, archive, 0, 10);
			fail("closed transfer written to");
		}
		catch (java.rmi.RemoteException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("The file transfer is already closed."));
		}
		// Deploying under "taken" makes the name unavailable for the next options request.
		cc().deployApplicationPackage(admin, L, rid, cc().createPackageDeploymentOptions(admin, L, rid, "taken"));
		try
		{
			cc().createPackageDeploymentOptions(admin, L, upload(admin, archive), "taken");
			fail("package name taken");
		}
		catch (ControlCenterResourceAlreadyExistsException e)
		{
		}
		java.util.Map noDescriptor = PackageArchives.contents(new String[] { "orders" }, "0 0 1 * * ?");
		// Without deploy.opt, reading the options fails with a message beginning "The required
		// file".
		noDescriptor.remove("deploy.opt");
		try
		{
			cc().createPackageDeploymentOptions(admin, L, upload(admin, PackageArchives.zip(noDescriptor)), "empty");
			fail("no deploy.opt");
		}
		catch (ControlCenterException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("The required file"));
		}
		// Removes the only package this test deployed, so the name "taken" is free again.
		cc().removeApplicationPackage(admin, L, "taken", true);
	}
}
