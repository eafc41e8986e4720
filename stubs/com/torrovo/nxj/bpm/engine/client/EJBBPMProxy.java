package com.torrovo.nxj.bpm.engine.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the workflow engine's client (com.torrovo.nxj.bpm.engine.client, not available).
 * The engine is not run here (the licence never grants workflow): each request is only recorded
 * in {@link #requests}.
 */
public class EJBBPMProxy
{
	public static final List requests = Collections.synchronizedList(new ArrayList());

	public EJBBPMProxy(String ssoCookie) throws BPMProxyException
	{
	}

	public EJBBPMProxy() throws BPMProxyException
	{
	}

	public void login(String user, String password) throws BPMProxyException
	{
		requests.add("login " + user);
	}

	public void deploy(String packageName, String processArchivePath, String[] processNames) throws BPMProxyException
	{
		requests.add("deploy " + packageName + " " + processArchivePath + " " + Arrays.asList(processNames));
	}

	public void undeploy(String packageName) throws BPMProxyException
	{
		requests.add("undeploy " + packageName);
	}

	public void undeploy(String packageName, String[] processNames) throws BPMProxyException
	{
		requests.add("undeploy " + packageName + " " + Arrays.asList(processNames));
	}
}
