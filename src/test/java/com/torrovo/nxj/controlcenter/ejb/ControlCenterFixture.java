package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.example.ControlCenterHost;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

/** Starts the control center in its container once for the test JVM, in a fresh home. */
final class ControlCenterFixture
{
	static final Locale L = Locale.US;
	private static int sessions = 0;

	/**
	 * An unset unify.home marks the first call in the JVM. Being synchronized, only one caller
	 * starts the host. If unify.home is set from outside, nothing is started here.
	 */
	static synchronized ControlCenterEJB cc() throws Exception
	{
		if (System.getProperty("unify.home") == null)
		{
			File home = Files.createTempDirectory("nxj-home").toFile();
			File dtd = new File(home, "lib/dtd/nxj-cc-deploy-options.dtd");
			dtd.getParentFile().mkdirs();
			// Copied from the working directory, so the tests must run from the project root.
			Files.copy(new File("home/lib/dtd/nxj-cc-deploy-options.dtd").toPath(), dtd.toPath());
			System.setProperty("unify.home", home.getPath());
			System.setProperty("nxj.jas.dir", new File(home, "jas").getPath());
			ControlCenterHost.start();
			// Makes one call through the proxy, so a broken start fails here.
			ControlCenterEJBProxy.getInstance().getVersion(L);
		}
		return ControlCenterEJBProxy.getInstance();
	}

	/**
	 * Passwords follow the pattern user name plus "pw".
	 */
	static String cookie(String user) throws Exception
	{
		return cc().authenticate(user, user + "pw", "1024", L);
	}

	/** Registers a new HTTP session for the user and returns its id. */
	static synchronized String session(String user) throws Exception
	{
		// The counter gives ids that are unique within the JVM.
		String id = "http-" + (++sessions);
		cc().registerControlCenterHttpSession(id, L, user, user + "pw", "1024");
		return id;
	}
}
