/*
 * Builds in-memory application packages for deployment tests. descriptor builds a
 * PackageDeploymentDescriptor, and contents maps four file names to their bytes: the serialized
 * descriptor as deploy.opt, a fixed text as NxjForm.ear, and the security and task XML. zip packs
 * such a map into zip bytes, and write lays it out as files under a directory, so the same
 * contents can be supplied either way. Both go through the map in insertion order.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.nxj.controlcenter.pub.ConnectionMapping;
import com.torrovo.nxj.controlcenter.pub.EntryPoint;
import com.torrovo.nxj.controlcenter.pub.MenuDeployDescriptor;
import com.torrovo.nxj.controlcenter.pub.NXJEnvVar;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.controlcenter.pub.NXJRoleRules;
import com.torrovo.nxj.controlcenter.pub.PackageDeploymentDescriptor;
import com.torrovo.pub.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Builds application package archives as the IDE's build would, with the pub classes for deploy.opt. */
final class PackageArchives
{
	/**
	 * Declares the role Clerk with the user clerk, the same role name that descriptor puts into
	 * the package.
	 */
	static final String SECURITY_XML = "<nxj-app-security><role name=\"Clerk\">clerk</role></nxj-app-security>";

	/**
	 * Three tasks that share the given cron expression. Billing runs as role Clerk and user clerk,
	 * Audit has an empty run-as role, and Ledger pairs role Clerk with user deployer.
	 */
	static String tasksXml(String cron)
	{
		return "<background-tasks><task><service>Billing</service><method>nightly</method><run-as-role>Clerk</run-as-role>"
			+ "<run-as-user>clerk</run-as-user><time>every second</time><cron-expression>" + cron + "</cron-expression></task>"
			+ "<task><service>Audit</service><method>sweep</method><run-as-role></run-as-role><run-as-user>clerk</run-as-user>"
			+ "<time>every second</time><cron-expression>" + cron + "</cron-expression></task>"
			+ "<task><service>Ledger</service><method>close</method><run-as-role>Clerk</run-as-role><run-as-user>deployer</run-as-user>"
			+ "<time>every second</time><cron-expression>" + cron + "</cron-expression></task></background-tasks>";
	}

	/** The descriptor of a package with the entry points given, one role Clerk and a connection "orders". */
	static PackageDeploymentDescriptor descriptor(String[] entryPoints) throws Exception
	{
		PackageDeploymentDescriptor pdd = new PackageDeploymentDescriptor();
		EntryPoint[] eps = new EntryPoint[entryPoints.length];
		for (int i = 0; i < eps.length; i++)
			eps[i] = new EntryPoint(entryPoints[i], new TargetControlDescriptor(entryPoints[i]));
		pdd.setEntryPoints(eps);
		pdd.setPackageTCD(new TargetControlDescriptor("Sales application"));
		// The menu list, environment variables and catalog map are each set to an empty array, so
		// none of these lists is left unset.
		pdd.setMenuList(new MenuDeployDescriptor[0]);
		pdd.setLocaleList(new Locale[] { Locale.US });
		// The single connection "orders" uses the same H2 driver as the data source tests.
		pdd.setConnections(new ConnectionMapping[] { new ConnectionMapping("orders", "org.h2.Driver", "jdbc:h2:mem:orders", "orders") });
		NXJRole clerk = new NXJRole();
		clerk.setName("Clerk");
		HashMap orgRules = new HashMap();
		// Clerk's rules map holds one default NXJRoleRules under an empty organization key.
		orgRules.put("", new NXJRoleRules());
		clerk.setOrgToRulesMap(orgRules);
		pdd.setRoles(new NXJRole[] { clerk });
		pdd.setEnvVars(new NXJEnvVar[0]);
		HashMap env = new HashMap();
		env.put("unify/appPackageName", "");
		pdd.setEnvironmentEntries(env);
		pdd.setCatalogToConnectionMap(new NameValuePair[0]);
		return pdd;
	}

	/**
	 * Java serialization into memory, which is the form deploy.opt takes. Closing before
	 * toByteArray flushes the buffered bytes.
	 */
	static byte[] serialize(Object o) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(o);
		out.close();
		return bytes.toByteArray();
	}

	/** The package's files: deploy.opt, NxjForm.ear, nxj-app-security.xml and background-tasks.xml. */
	static Map contents(String[] entryPoints, String cron) throws Exception
	{
		// A LinkedHashMap keeps insertion order, so zip and write emit deploy.opt first and
		// background-tasks.xml last.
		Map files = new LinkedHashMap();
		files.put("deploy.opt", serialize(descriptor(entryPoints)));
		files.put("NxjForm.ear", "an application archive".getBytes(StandardCharsets.UTF_8));
		files.put("nxj-app-security.xml", SECURITY_XML.getBytes(StandardCharsets.UTF_8));
		files.put("background-tasks.xml", tasksXml(cron).getBytes(StandardCharsets.UTF_8));
		return files;
	}

	/**
	 * Writes one entry per key, using the key as the entry path, with no separate directory
	 * entries. Closing the stream writes the central directory before the bytes are taken.
	 */
	static byte[] zip(Map files) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (Object name : files.keySet())
		{
			zip.putNextEntry(new ZipEntry((String) name));
			zip.write((byte[]) files.get(name));
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	/**
	 * Creates any parent directories a name needs and lets Files.write create or overwrite each
	 * file. It returns the same directory so a call can be passed on directly.
	 */
	static File write(File dir, Map files) throws Exception
	{
		for (Object name : files.keySet())
		{
			File f = new File(dir, (String) name);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), (byte[]) files.get(name));
		}
		return dir;
	}
}
