package com.torrovo.util;

/**
 * Stand-in for the maker's licence-key decoder (com.torrovo.util, not available).
 * No key is made for it: initialize refuses every key, every flag is false and every number 0,
 * so every licence is refused and the licensed features stay off.
 */
public final class CacheBuffer
{
	public static void initialize(String serialNumber, String licenseKey, boolean flag)
	{
		throw new IllegalArgumentException("licence key refused");
	}

	public static boolean enumGlobalBuffer(int index)
	{
		return false;
	}

	public static int getBufferStart(int which)
	{
		return 0;
	}

	public static int getBufferEnd(int which)
	{
		return 0;
	}

	public static Object getBufferLockObject(int which)
	{
		return "";
	}

	public static int getBufferVersion()
	{
		return 0;
	}

	public static int getDefaultBufferSize()
	{
		return 0;
	}

	public static int getProcBufferSize()
	{
		return 0;
	}

	public static boolean setReportBuffer(String productHome, String productWork)
	{
		return false;
	}
}
