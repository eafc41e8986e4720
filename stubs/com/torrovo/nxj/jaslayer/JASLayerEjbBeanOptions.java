package com.torrovo.nxj.jaslayer;

import com.torrovo.pub.NameValuePair;

import java.io.Serializable;

/**
 * Stand-in for the deployment options of one bean (com.torrovo.nxj.jaslayer, not available).
 */
public class JASLayerEjbBeanOptions implements Serializable
{
	private final String ejbName;
	private final NameTypeValueTuple[] resourceRefs;
	private final NameValuePair[] envEntries;
	private final NameValuePair[] ejbRemoteRefs;
	private NameValuePair[] ejbLocalRefMap;

	public JASLayerEjbBeanOptions(String ejbName, NameTypeValueTuple[] resourceRefs, NameValuePair[] envEntries, NameValuePair[] ejbRemoteRefs)
	{
		this.ejbName = ejbName;
		this.resourceRefs = resourceRefs;
		this.envEntries = envEntries;
		this.ejbRemoteRefs = ejbRemoteRefs;
	}

	public void setEjbLocalRefMap(NameValuePair[] ejbLocalRefMap)
	{
		this.ejbLocalRefMap = ejbLocalRefMap;
	}
}
