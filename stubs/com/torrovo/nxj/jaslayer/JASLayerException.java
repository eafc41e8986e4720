package com.torrovo.nxj.jaslayer;

/**
 * Stand-in for the application-server layer's exception (com.torrovo.nxj.jaslayer, not available).
 */
public class JASLayerException extends Exception
{
	public JASLayerException(String message)
	{
		super(message);
	}

	public JASLayerException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
