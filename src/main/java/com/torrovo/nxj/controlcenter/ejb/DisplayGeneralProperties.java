/*
 * Serializable pair bundling the stored general properties with a list of organization names, both
 * fixed at construction and returned as the same references that were passed in.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties;

import java.io.Serializable;

public class DisplayGeneralProperties implements Serializable
{
	static final long serialVersionUID = -4839013116423861025L;

	private ControlCenterGeneralProperties generalProperties;
	private String[] orgNames;

	public DisplayGeneralProperties(ControlCenterGeneralProperties generalProperties, String[] orgNames)
	{
		this.generalProperties = generalProperties;
		// No null check is made, so either argument may be null.
		this.orgNames = orgNames;
	}

	public ControlCenterGeneralProperties getGeneralProperties() { return generalProperties; }
	public String[] getOrgNames() { return orgNames; }
}
