package com.torrovo.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Stand-in for the maker's util message bundle accessor (com.torrovo.util, not available).
 */
public final class UtilMsg
{
	public static String getMessage(Locale locale, String key)
	{
		return ResourceBundle.getBundle("com.torrovo.util.Util", locale).getString(key);
	}
}
