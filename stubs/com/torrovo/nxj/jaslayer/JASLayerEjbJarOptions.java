package com.torrovo.nxj.jaslayer;

import java.io.Serializable;

/**
 * Stand-in for the deployment options of one EJB jar (com.torrovo.nxj.jaslayer, not available).
 */
public class JASLayerEjbJarOptions implements Serializable
{
	private final String ejbJarName;
	private final String jndiPrefix;
	private final JASLayerEjbBeanOptions[] beans;
	private final JASLayerRoleMapEntry[] roleMap;

	public JASLayerEjbJarOptions(String ejbJarName, String jndiPrefix, JASLayerEjbBeanOptions[] beans, JASLayerRoleMapEntry[] roleMap)
	{
		this.ejbJarName = ejbJarName;
		this.jndiPrefix = jndiPrefix;
		this.beans = beans;
		this.roleMap = roleMap;
	}
}
