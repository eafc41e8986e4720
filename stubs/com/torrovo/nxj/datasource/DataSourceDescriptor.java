package com.torrovo.nxj.datasource;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Stand-in for the maker's data-source descriptor (com.torrovo.nxj.datasource, not available).
 */
public class DataSourceDescriptor implements Serializable
{
	static final long serialVersionUID = 1L;

	private final String name;
	private final String driverClassName;
	private final String url;
	private final String user;
	private final String password;

	public DataSourceDescriptor(String name, String driverClassName, String url, String user, String password)
	{
		this.name = name;
		this.driverClassName = driverClassName;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public String getName()
	{
		return name;
	}

	public String getDriverClassName()
	{
		return driverClassName;
	}

	public String getUrl()
	{
		return url;
	}

	public String getUser()
	{
		return user;
	}

	public String getPassword()
	{
		return password;
	}

	public boolean equals(Object o)
	{
		return o instanceof DataSourceDescriptor && Arrays.equals(fields(), ((DataSourceDescriptor) o).fields());
	}

	public int hashCode()
	{
		return Arrays.hashCode(fields());
	}

	private Object[] fields()
	{
		return new Object[] { name, driverClassName, url, user, password };
	}
}
