package com.torrovo.nxj.security;

/**
 * Stand-in for a task of the NXJ security service (com.torrovo.nxj.security, not available).
 */
public interface SecurityTask
{
	void run() throws NXJSecurityException;
}
