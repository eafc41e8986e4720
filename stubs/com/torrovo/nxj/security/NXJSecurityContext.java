package com.torrovo.nxj.security;

import com.torrovo.nxj.security.ejb.SecurityProxy;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the NXJ security service's caller context (com.torrovo.nxj.security, not available):
 * a signed-on user and the roles that the users file gives that user.
 */
public class NXJSecurityContext
{
	private final String username;

	NXJSecurityContext(String username)
	{
		this.username = username;
	}

	public String getUsername()
	{
		return username;
	}

	/** True when the list is empty or the user holds one of its roles. */
	public boolean securityCheck(NXJRoleList roleList)
	{
		String[] roles = roleList.getRoles();
		List held = Arrays.asList(SecurityProxy.getUserRoles(username));
		for (int i = 0; i < roles.length; i++)
		{
			if (held.contains(roles[i]))
				return true;
		}
		return roles.length == 0;
	}

	public boolean isUserInRole(String role) throws NXJSecurityException
	{
		return Arrays.asList(SecurityProxy.getUserRoles(username)).contains(role);
	}
}
