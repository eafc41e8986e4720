package com.torrovo.util;

/**
 * Stand-in for the maker's tracing facility (com.torrovo.util, not available).
 * Writes to standard error only the levels whose bits are set in the system
 * property "torrovo.trace" (for example 64 for error exits); silent by default.
 */
public final class Trace
{
	public static boolean isTraceEnabled(short component, int level)
	{
		return (Integer.getInteger("torrovo.trace", 0).intValue() & level) != 0;
	}

	public static void trace(short component, int level, String text)
	{
		trace(component, level, text, null);
	}

	public static void trace(short component, int level, String text, Throwable t)
	{
		if (!isTraceEnabled(component, level))
			return;
		System.err.println("[" + component + ":" + level + "] " + text);
		if (t != null)
			t.printStackTrace();
	}
}
