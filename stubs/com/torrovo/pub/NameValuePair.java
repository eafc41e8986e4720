package com.torrovo.pub;

import java.io.Serializable;

/**
 * Stand-in for the maker's name/value pair (com.torrovo.pub, not available).
 */
public class NameValuePair implements Serializable
{
	static final long serialVersionUID = 1L;

	private final String name;
	private final String value;

	public NameValuePair(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof NameValuePair))
			return false;
		NameValuePair other = (NameValuePair) o;
		return (name == null ? other.name == null : name.equals(other.name))
			&& (value == null ? other.value == null : value.equals(other.value));
	}

	public int hashCode()
	{
		return (name == null ? 0 : name.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
	}

	public String toString()
	{
		return name + "=" + value;
	}
}
