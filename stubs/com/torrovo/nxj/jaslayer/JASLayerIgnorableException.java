package com.torrovo.nxj.jaslayer;

/**
 * Stand-in for the application-server layer's ignorable failure (com.torrovo.nxj.jaslayer, not available).
 */
public class JASLayerIgnorableException extends JASLayerException
{
	public JASLayerIgnorableException(String message)
	{
		super(message);
	}
}
