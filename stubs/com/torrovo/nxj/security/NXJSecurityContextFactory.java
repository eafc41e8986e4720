package com.torrovo.nxj.security;

import com.torrovo.nxj.security.ejb.SecurityProxy;

import java.util.Locale;

/**
 * Stand-in for the NXJ security service's context factory (com.torrovo.nxj.security, not available).
 */
public final class NXJSecurityContextFactory
{
	/** The context of the user signed on with ssoCookie; an unknown cookie is an NXJSecurityException. */
	public static NXJSecurityContext findOrCreate(String ssoCookie, String application, Locale locale) throws NXJSecurityException
	{
		return new NXJSecurityContext(SecurityProxy.getCookieUser(ssoCookie), application);
	}
}
