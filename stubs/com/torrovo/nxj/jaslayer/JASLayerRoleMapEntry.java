package com.torrovo.nxj.jaslayer;

import java.io.Serializable;

/**
 * Stand-in for a role-map entry of the application-server layer (com.torrovo.nxj.jaslayer, not available).
 */
public class JASLayerRoleMapEntry implements Serializable
{
}
