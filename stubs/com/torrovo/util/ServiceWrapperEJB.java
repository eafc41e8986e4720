package com.torrovo.util;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Stand-in for the remote interface of a deployed application's service wrapper
 * (com.torrovo.util, not available; the application server would run it).
 */
public interface ServiceWrapperEJB extends EJBObject
{
	void invokeBackgroundTaskMethod(String serviceMethod, String ssoCookie) throws RemoteException;
}
