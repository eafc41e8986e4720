package com.torrovo.util;

import com.torrovo.nxj.security.NXJSecurityContextFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.ejb.EJBHome;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

/**
 * Stand-in for the maker's home finder (com.torrovo.util, not available). The service wrapper
 * of a deployed application is not run here: each background-task call made on a wrapper is
 * recorded in {@link #invocations} as "package service method user".
 */
public final class EJBHomeFinder
{
	public static final List invocations = Collections.synchronizedList(new ArrayList());

	public static ServiceWrapperHome findServiceWrapperHome(String appPackageName, Hashtable env)
	{
		return new ServiceWrapperHome(appPackageName);
	}

	public static class ServiceWrapperHome
	{
		private final String appPackageName;

		ServiceWrapperHome(String appPackageName)
		{
			this.appPackageName = appPackageName;
		}

		public ServiceWrapperEJB create(String serviceName)
		{
			return new Wrapper(appPackageName, serviceName);
		}
	}

	private static class Wrapper implements ServiceWrapperEJB
	{
		private final String appPackageName;
		private final String serviceName;

		Wrapper(String appPackageName, String serviceName)
		{
			this.appPackageName = appPackageName;
			this.serviceName = serviceName;
		}

		public void invokeBackgroundTaskMethod(String serviceMethod, String ssoCookie) throws RemoteException
		{
			try
			{
				String user = NXJSecurityContextFactory.findOrCreate(ssoCookie, appPackageName, Locale.getDefault()).getUsername();
				invocations.add(appPackageName + " " + serviceName + " " + serviceMethod + " " + user);
			}
			catch (Exception e)
			{
				throw new RemoteException(e.getMessage(), e);
			}
		}

		/**
		 * Here getEJBHome and getHandle give null and remove does nothing, unlike an EJBObject in
		 * a container, which returns the bean's home and a handle and removes the object.
		 */
		public EJBHome getEJBHome()
		{
			return null;
		}

		public Object getPrimaryKey()
		{
			return null;
		}

		public void remove() throws RemoveException
		{
		}

		public Handle getHandle()
		{
			return null;
		}

		public boolean isIdentical(javax.ejb.EJBObject other)
		{
			return other == this;
		}
	}
}
