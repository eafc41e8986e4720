package com.torrovo.nxj.security;

/**
 * Stand-in for the NXJ security service's exception (com.torrovo.nxj.security, not available).
 */
public class NXJSecurityException extends Exception
{
	public NXJSecurityException(String message)
	{
		super(message);
	}

	public NXJSecurityException(Exception cause)
	{
		super(cause);
	}
}
