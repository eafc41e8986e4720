package com.torrovo.nxj.security;

import java.util.HashMap;

/**
 * Stand-in for the NXJ security service's role list (com.torrovo.nxj.security, not available):
 * a comma-separated list of role names, one instance for each string. The empty list admits everyone.
 */
public final class NXJRoleList
{
	private static final HashMap lists = new HashMap();

	private final String[] roles;

	private NXJRoleList(String rolesString)
	{
		roles = rolesString.trim().length() == 0 ? new String[0] : rolesString.trim().split("\\s*,\\s*");
	}

	public static synchronized NXJRoleList findOrCreate(String rolesString)
	{
		String key = rolesString == null ? "" : rolesString;
		NXJRoleList list = (NXJRoleList) lists.get(key);
		if (list == null)
			lists.put(key, list = new NXJRoleList(key));
		return list;
	}

	String[] getRoles()
	{
		return roles;
	}
}
