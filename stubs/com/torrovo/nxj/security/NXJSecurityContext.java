package com.torrovo.nxj.security;

import com.torrovo.nxj.security.ejb.SecurityProxy;
import com.torrovo.pub.NameValuePair;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the NXJ security service's caller context (com.torrovo.nxj.security, not available):
 * a signed-on user in an application, the control center roles that the users file gives that user,
 * and the application's roles that its security map gives the user.
 */
public class NXJSecurityContext
{
	private final String username;
	private final String application;

	NXJSecurityContext(String username, String application)
	{
		this.username = username;
		this.application = application;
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

	/** True when the application's security map lists the user in the entry of the role. */
	public boolean isUserInRole(String role) throws NXJSecurityException
	{
		NameValuePair[] map = (NameValuePair[]) SecurityProxy.getSecurityMap(application);
		for (int i = 0; map != null && i < map.length; i++)
		{
			if (map[i].getName().equals(role) && Arrays.asList(map[i].getValue().split("\\s*[,;]\\s*")).contains(username))
				return true;
		}
		return false;
	}
}
