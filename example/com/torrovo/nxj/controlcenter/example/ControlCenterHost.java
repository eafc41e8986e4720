package com.torrovo.nxj.controlcenter.example;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBProxy;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
import com.torrovo.nxj.controlcenter.ejb.FactoryProfile;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Locale;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.openejb.assembler.classic.Assembler;
import org.apache.openejb.config.ConfigurationFactory;
import org.apache.openejb.config.EjbModule;
import org.apache.openejb.config.ReadDescriptors;
import org.apache.openejb.jee.EjbJar;
import org.apache.openejb.jee.EnvEntry;
import org.apache.openejb.loader.SystemInstance;

/**
 * Does the web console's host part: boots Apache OpenEJB embedded with the control center deployed
 * from META-INF/ejb-jar.xml, its env entries set from the system properties "unify.home" and
 * "unify.ccContextPath", and binds java:comp/env/ControlCenterEJB to its home as the console's
 * ejb-ref does. main signs on as the user given and prints the version and the user's home resource,
 * or the refusal, and ends.
 */
public final class ControlCenterHost
{
	/**
	 * Guards start so that a second call in the same JVM does not deploy the bean or bind its home
	 * a second time.
	 */
	private static boolean started = false;

	public static synchronized void start() throws Exception
	{
		if (started)
			return;
		// Both properties must be set before the first InitialContext is made, so the embedded
		// container deploys only the bean read from the descriptor below and nothing it finds on
		// the classpath.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
		System.setProperty("openejb.deployments.classpath", "false");
		InitialContext ctx = new InitialContext();

		InputStream in = ControlCenterHost.class.getResourceAsStream("/META-INF/ejb-jar.xml");
		EjbJar ejbJar = ReadDescriptors.readEjbJar(in);
		in.close();
		// The descriptor must name the bean "ControlCenterEJB".
		for (Iterator it = ejbJar.getEnterpriseBean("ControlCenterEJB").getEnvEntry().iterator(); it.hasNext(); )
		{
			EnvEntry entry = (EnvEntry) it.next();
			// An env entry named "unify/home" takes the system property "unify.home"; an entry
			// with no such property keeps the descriptor's value.
			String value = System.getProperty(entry.getEnvEntryName().replace('/', '.'));
			if (value != null)
				entry.setEnvEntryValue(value);
		}
		SystemInstance.get().getComponent(Assembler.class).createApplication(new ConfigurationFactory().configureApplication(new EjbModule(ejbJar)));
		InitialContext host = new InitialContext();
		// The console's name java:comp/env/ControlCenterEJB is bound to the home that
		// createApplication has just deployed.
		host.bind("java:comp/env/ControlCenterEJB", host.lookup("ControlCenterEJBRemoteHome"));
		started = true;
	}

	/** Arguments: user password */
	public static void main(String[] args) throws Exception
	{
		start();
		ControlCenterEJB cc = ControlCenterEJBProxy.getInstance();
		try
		{
			// Needs the user and the password as the first two arguments; "1024" is passed as the
			// screen width.
			String cookie = cc.authenticate(args[0], args[1], "1024", Locale.getDefault());
			System.out.println("version " + cc.getVersion(Locale.getDefault()));
			System.out.println("home " + cc.getIProfEntry(cookie, FactoryProfile.CONTROL_CENTER_HOME_RESOURCE));
		}
		catch (ControlCenterException e)
		{
			System.err.println(e.getMessage());
			// Exits with status 1 on a refused sign-on or any other ControlCenterException, and
			// with status 0 otherwise.
			System.exit(1);
		}
		System.exit(0);
	}
}
