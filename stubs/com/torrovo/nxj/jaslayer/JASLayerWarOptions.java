package com.torrovo.nxj.jaslayer;

import com.torrovo.pub.NameValuePair;

import java.io.Serializable;

/**
 * Stand-in for the deployment options of one web module (com.torrovo.nxj.jaslayer, not available).
 */
public class JASLayerWarOptions implements Serializable
{
	private final String warName;
	private final JASLayerRoleMapEntry[] roleMap;
	private final NameTypeValueTuple[] resourceRefs;
	private final NameValuePair[] envEntries;
	private final NameValuePair[] ejbRemoteRefs;
	private final NameValuePair[] extraEnvEntries;
	private final String contextRoot;
	private NameValuePair[] ejbLocalRefMap;

	public JASLayerWarOptions(String warName, JASLayerRoleMapEntry[] roleMap, NameTypeValueTuple[] resourceRefs, NameValuePair[] envEntries,
		NameValuePair[] ejbRemoteRefs, NameValuePair[] extraEnvEntries, String contextRoot)
	{
		this.warName = warName;
		this.roleMap = roleMap;
		this.resourceRefs = resourceRefs;
		this.envEntries = envEntries;
		this.ejbRemoteRefs = ejbRemoteRefs;
		this.extraEnvEntries = extraEnvEntries;
		this.contextRoot = contextRoot;
	}

	public void setEjbLocalRefMap(NameValuePair[] ejbLocalRefMap)
	{
		this.ejbLocalRefMap = ejbLocalRefMap;
	}
}
