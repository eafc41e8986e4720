package com.torrovo.nxj.jaslayer;

import java.io.Serializable;

/**
 * Stand-in for the deployment options of one application (com.torrovo.nxj.jaslayer, not available).
 */
public class JASLayerDeploymentOptions implements Serializable
{
	private final String applicationName;
	private final JASLayerEjbJarOptions[] ejbJars;
	private final String clientJarName;
	private final JASLayerWarOptions[] wars;
	private final String[] otherModules;

	public JASLayerDeploymentOptions(String applicationName, JASLayerEjbJarOptions[] ejbJars, String clientJarName, JASLayerWarOptions[] wars, String[] otherModules)
	{
		this.applicationName = applicationName;
		this.ejbJars = ejbJars;
		this.clientJarName = clientJarName;
		this.wars = wars;
		this.otherModules = otherModules;
	}
}
