package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.pub.NameValuePair;

/**
 * This object will convert a nxj resource name to an arg value for
 * the context menu.
 */
public class ContextResourceMap
{

	/**
	 * Several resources share one menu value. Lookup stops at the first matching name, so a
	 * repeated name would never reach its later entry.
	 */
	private static final NameValuePair[] entries =
	{
		new NameValuePair("/admin/locales", "properties"),
		new NameValuePair("/admin/license", "properties"),
		new NameValuePair("/admin/administrators", "properties"),
		new NameValuePair("/admin/deployers", "properties"),
		new NameValuePair("/admin/general", "properties"),
		new NameValuePair("/admin/menuEditProperties", "editMenu"),
		new NameValuePair("/admin/menuEditMenuItems", "editMenu"),
		new NameValuePair("/admin/menuEditLocalization", "editMenu")
	};

	/**
	 * Returns the entries in this context menu.
	 *
	 */
	public static NameValuePair[] getEntrys()
	{
		return entries;
	}
	
	/**
	 * Returns the context menu name for a NXJ resource name.
	 *
	 * Returns null if the resource does not match anything.
	 * 
	 */
	public static String getContextMenuMoniker(String resource)
	{
		// Null and blank input are both rejected. Surrounding whitespace is dropped, so "
		// /admin/license " finds "properties".
		String trimmedRes = resource == null ? null : resource.trim();
		if(trimmedRes == null || trimmedRes.length() == 0)
			throw new IllegalArgumentException("ContextResourceMap::getContextMenuMoniker()");

		for(int i=0; i<entries.length; i++)
		{
			// The match is exact and case-sensitive after trimming.
			if(entries[i].getName().equals(trimmedRes))
				return entries[i].getValue();
		}

		// The resource does not match anything in the menu.
		return null;
	}
	
	

}
