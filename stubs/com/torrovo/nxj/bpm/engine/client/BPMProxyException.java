package com.torrovo.nxj.bpm.engine.client;

/**
 * Stand-in for the workflow engine client's exception (com.torrovo.nxj.bpm.engine.client, not available).
 */
public class BPMProxyException extends Exception
{
	public BPMProxyException(String message)
	{
		super(message);
	}
}
