package com.torrovo.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Stand-in for the maker's licence file writer (com.torrovo.util, not available):
 * writes the key file that LicenseManager reads back, serial number on line 1, key on line 2.
 */
public final class LicenseFileToJarFile
{
	public static void saveLicenseInfoToFile(String filePath, String serialNumber, String licenseKey) throws IOException
	{
		PrintWriter out = new PrintWriter(new FileWriter(filePath));
		out.println(serialNumber);
		out.println(licenseKey);
		out.close();
		if (out.checkError())
			throw new IOException(filePath);
	}
}
