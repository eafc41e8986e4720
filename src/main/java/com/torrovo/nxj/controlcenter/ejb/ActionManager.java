package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.security.CCSecurityConstants;
import com.torrovo.nxj.security.NXJSecurityContext;

/**
 * All three checks test the same DEPLOYER role, so granting it opens app packages, menus and
 * profiles together; none can be granted separately.
 */
public class ActionManager 
{
	
	/**
	* Returns whether or not the user is allowed to see the
	* deployer portion of control center.
	*/
	static final boolean isAuthorizedForAppPackages(NXJSecurityContext context)
	{
		return context.securityCheck(CCSecurityConstants.DEPLOYER);
	}
	/**
	* Returns whether or not the user is allowed to see the
	* deployer portion of control center.
	*/
	static final boolean isAuthorizedForMenus(NXJSecurityContext context)
	{
		return context.securityCheck(CCSecurityConstants.DEPLOYER);
	}
	/**
	* Returns whether or not the user is allowed to see the
	* deployer portion of control center.
	*/
	static final boolean isAuthorizedForProfiles(NXJSecurityContext context)
	{
		return context.securityCheck(CCSecurityConstants.DEPLOYER);
	}
}
