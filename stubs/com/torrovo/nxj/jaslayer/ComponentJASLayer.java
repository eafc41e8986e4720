package com.torrovo.nxj.jaslayer;

/**
 * Stand-in for a component's application-server layer (com.torrovo.nxj.jaslayer, not available).
 */
public interface ComponentJASLayer
{
}
