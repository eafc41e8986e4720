package com.torrovo.nxj.security;

/**
 * Stand-in for the NXJ security service's constants (com.torrovo.nxj.security, not available):
 * the control center's two roles.
 */
public interface CCSecurityConstants
{
	NXJRoleList ADMINISTRATOR = NXJRoleList.findOrCreate("Administrator");
	NXJRoleList DEPLOYER = NXJRoleList.findOrCreate("Deployer");
}
