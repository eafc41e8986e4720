package com.torrovo.nxj.jaslayer;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB;

/**
 * Stand-in for the application-server layer's helpers (com.torrovo.nxj.jaslayer, not available).
 */
public final class JASLayerUtil
{
	/** The JNDI name of a control center's ControlCenterEJB home. */
	public static String getControlCenterJndiName(String controlCenterName)
	{
		return ControlCenterEJB.CONTROL_CENTER_JNDI_PREFIX + "/" + controlCenterName + "/ControlCenterEJB";
	}
}
