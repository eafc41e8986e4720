package com.torrovo.util;

/**
 * Stand-in for the maker's string helpers (com.torrovo.util, not available).
 */
public final class StringHelper
{
	/** Replaces every occurrence of find, taken literally. */
	public static String replaceAllLiteral(String s, String find, String replacement)
	{
		return s.replace(find, replacement);
	}
}
