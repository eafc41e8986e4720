/*
 * Fixed name/value table of three profile keys, each mapped to its built-in string value, with a
 * linear lookup by exact name.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.pub.NameValuePair;

/**
 * Defines the entries for the default profile.
 **/
public class FactoryProfile
{
	public static final String CONTROL_CENTER_HOME_RESOURCE = "CONTROL_CENTER_HOME_RESOURCE";
	private static final String DEF_CONTROL_CENTER_HOME_RESOURCE = "/menu/main";

	public static final String CONTROL_CENTER_QUICK_MENU = "CONTROL_CENTER_QUICK_MENU";
	private static final String DEF_CONTROL_CENTER_QUICK_MENU = "main";

	public static final String CONTROL_CENTER_DISPLAY_QUICK_MENU = "CONTROL_CENTER_DISPLAY_QUICK_MENU";
	private static final String DEF_CONTROL_CENTER_DISPLAY_QUICK_MENU = "true";

	private static final NameValuePair[] entries = {
			new NameValuePair(CONTROL_CENTER_HOME_RESOURCE, DEF_CONTROL_CENTER_HOME_RESOURCE),
			new NameValuePair(CONTROL_CENTER_QUICK_MENU, DEF_CONTROL_CENTER_QUICK_MENU),
			new NameValuePair(CONTROL_CENTER_DISPLAY_QUICK_MENU, DEF_CONTROL_CENTER_DISPLAY_QUICK_MENU)
		};
	/**
	 * Returns the internal array itself, so a caller that writes into it changes the defaults seen
	 * by every later getEntry call.
	 */
	public static NameValuePair[] getEntries() { return entries; }

	/**
	 * Matches with equals on the stored name, so the lookup is case-sensitive and an unknown or
	 * null name returns null; for example, "CONTROL_CENTER_QUICK_MENU" gives "main".
	 */
	public static String getEntry(String name)
	{
		for (int i=0; i<entries.length; i++)
		{
			if (entries[i].getName().equals(name))
				return entries[i].getValue();
		}
		return null;
	}
}
