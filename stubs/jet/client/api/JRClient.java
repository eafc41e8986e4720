package jet.client.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Stand-in for the report server's client (jet.client.api, not available; the licence never grants
 * reporting): each request is only recorded in {@link #requests}.
 */
public final class JRClient
{
	public static final List requests = Collections.synchronizedList(new ArrayList());

	public static void setUser(String user)
	{
		requests.add("user " + user);
	}

	public static void setPassword(String password)
	{
	}

	public static void setNoLoginDialog(boolean noDialog)
	{
	}

	public static void login(Object parent, String serverUrl)
	{
		requests.add("login " + serverUrl);
	}

	public static void deploy(Object parent, String serverUrl, Hashtable deployInfo)
	{
		requests.add("deploy " + serverUrl + " " + deployInfo);
	}

	public static void removeResource(Object parent, String serverUrl, String resourcePath)
	{
		requests.add("remove " + serverUrl + " " + resourcePath);
	}
}
