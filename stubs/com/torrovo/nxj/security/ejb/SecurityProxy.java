package com.torrovo.nxj.security.ejb;

import com.torrovo.nxj.controlcenter.pub.NXJEnvVar;
import com.torrovo.nxj.controlcenter.pub.NXJFieldDef;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;
import com.torrovo.nxj.security.NXJSecurityException;
import com.torrovo.nxj.security.SecurityTask;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Stand-in for the NXJ security service (a sign-in service, com.torrovo.nxj.security.ejb, not available).
 * Users live in the properties file named by the system property "nxj.security.users":
 * <pre>
 * &lt;user&gt;.password=...
 * &lt;user&gt;.organization=...
 * &lt;user&gt;.roles=Administrator,Deployer
 * </pre>
 * SSO cookies, package roles and security maps are kept in memory, and so are changes to who holds
 * a role. Each organization has the rule field "user", whose values are checked against the
 * organization's users, and one field for each entry rulefield.&lt;name&gt;=&lt;value;value...&gt;.
 */
public final class SecurityProxy
{
	public static boolean supportsSecurity = true;

	public static final String USER_RULE_FIELD = "user";
	public static final String SYSTEM_USER = "system";

	private static Properties users;
	private static final Map cookies = Collections.synchronizedMap(new HashMap());
	private static final Map packageRoles = Collections.synchronizedMap(new HashMap());
	private static final Map securityMaps = Collections.synchronizedMap(new HashMap());

	private static synchronized Properties users()
	{
		if (users == null)
		{
			Properties p = new Properties();
			String file = System.getProperty("nxj.security.users");
			if (file != null)
			{
				try
				{
					InputStream in = new FileInputStream(file);
					p.load(in);
					in.close();
				}
				catch (IOException e)
				{
					throw new IllegalStateException("users file " + file + ": " + e);
				}
			}
			users = p;
		}
		return users;
	}

	private static String newCookie(String user)
	{
		String cookie = UUID.randomUUID().toString();
		cookies.put(cookie, user);
		return cookie;
	}

	/** Signs a user on: the SSO cookie for a user and the right password. */
	public static String login(String user, String password) throws NXJSecurityException
	{
		String stored = users().getProperty(user + ".password");
		if (stored == null || !stored.equals(password))
			throw new NXJSecurityException("invalid user name or password");
		return newCookie(user);
	}

	/** Ends the sign-on of a cookie. */
	public static void logout(String ssoCookie)
	{
		cookies.remove(ssoCookie);
	}

	public static String getSystemCookie() throws NXJSecurityException
	{
		return newCookie(SYSTEM_USER);
	}

	/** Trusted sign-on of a user who exists, without a password. */
	public static String createCookie(String organization, String user, Locale locale) throws NXJSecurityException
	{
		if (users().getProperty(user + ".password") == null)
			throw new NXJSecurityException("unknown user " + user);
		return newCookie(user);
	}

	public static String getCookieUser(String ssoCookie) throws NXJSecurityException
	{
		String user = ssoCookie == null ? null : (String) cookies.get(ssoCookie);
		if (user == null)
			throw new NXJSecurityException("invalid SSO cookie");
		return user;
	}

	public static String[] getUserRoles(String user)
	{
		String roles = users().getProperty(user + ".roles", "").trim();
		return roles.length() == 0 ? new String[0] : roles.split("\\s*,\\s*");
	}

	public static String[] getOrgNames() throws NXJSecurityException
	{
		TreeSet orgs = new TreeSet();
		for (Iterator it = users().entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry e = (Map.Entry) it.next();
			if (((String) e.getKey()).endsWith(".organization"))
				orgs.add(e.getValue());
		}
		return (String[]) orgs.toArray(new String[orgs.size()]);
	}

	public static boolean userExists(String org, String user)
	{
		return org != null && org.equalsIgnoreCase(users().getProperty(user + ".organization"));
	}

	public static NXJRuleFieldDef[] getRuleFieldDefs(String org) throws NXJSecurityException
	{
		ArrayList defs = new ArrayList();
		defs.add(new NXJRuleFieldDef(USER_RULE_FIELD, NXJFieldDef.STRING, true));
		for (Iterator it = new TreeSet(users().keySet()).iterator(); it.hasNext(); )
		{
			String key = (String) it.next();
			if (key.startsWith("rulefield."))
				defs.add(new NXJRuleFieldDef(key.substring(10), NXJFieldDef.STRING, users().getProperty(key)));
		}
		return (NXJRuleFieldDef[]) defs.toArray(new NXJRuleFieldDef[defs.size()]);
	}

	/** The users of an organization. */
	public static String[] getUsers(String org)
	{
		TreeSet names = new TreeSet();
		for (Iterator it = users().keySet().iterator(); it.hasNext(); )
		{
			String key = (String) it.next();
			if (key.endsWith(".organization") && userExists(org, key.substring(0, key.length() - 13)))
				names.add(key.substring(0, key.length() - 13));
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/** Gives role to the holders among the users of org and takes it from the others. */
	public static synchronized void setRoleHolders(String role, String org, String[] holders)
	{
		String[] orgUsers = getUsers(org);
		for (int i = 0; i < orgUsers.length; i++)
		{
			ArrayList roles = new ArrayList(Arrays.asList(getUserRoles(orgUsers[i])));
			roles.remove(role);
			if (Arrays.asList(holders).contains(orgUsers[i]))
				roles.add(role);
			users().setProperty(orgUsers[i] + ".roles", String.join(",", roles));
		}
	}

	/** Removes from values those that are not users of org; true when it removed any. */
	public static boolean filterInvalidRuleValues(String org, String ruleField, ArrayList values) throws NXJSecurityException
	{
		boolean changed = false;
		for (Iterator it = values.iterator(); it.hasNext(); )
		{
			if (!USER_RULE_FIELD.equals(ruleField) || !userExists(org, (String) it.next()))
			{
				it.remove();
				changed = true;
			}
		}
		return changed;
	}

	public static SecurityTask addPackage(String ssoCookie, final String packageName, String[] orgNames, final NXJRole[] roles, NXJEnvVar[] envVars) throws NXJSecurityException
	{
		getCookieUser(ssoCookie);
		return new SecurityTask()
		{
			public void run()
			{
				packageRoles.put(packageName, roles);
			}
		};
	}

	public static SecurityTask removePackage(String ssoCookie, final String packageName) throws NXJSecurityException
	{
		getCookieUser(ssoCookie);
		return new SecurityTask()
		{
			public void run()
			{
				packageRoles.remove(packageName);
			}
		};
	}

	/** The roles recorded for a package, or null. */
	public static NXJRole[] getPackageRoles(String packageName)
	{
		return (NXJRole[]) packageRoles.get(packageName);
	}

	public static void storeSecurityMap(String packageName, Object entries)
	{
		securityMaps.put(packageName, entries);
	}

	public static void deleteSecurityMap(String packageName) throws NXJSecurityException
	{
		securityMaps.remove(packageName);
	}

	/** The security map stored for a package, or null. */
	public static Object getSecurityMap(String packageName)
	{
		return securityMaps.get(packageName);
	}
}
