package com.torrovo.nxj.jaslayer;

import java.io.Serializable;

/**
 * Stand-in for a resource reference of the application-server layer (com.torrovo.nxj.jaslayer, not available).
 */
public class NameTypeValueTuple implements Serializable
{
	private final String name;
	private final String type;
	private final String value;

	public NameTypeValueTuple(String name, String type, String value)
	{
		this.name = name;
		this.type = type;
		this.value = value;
	}
}
