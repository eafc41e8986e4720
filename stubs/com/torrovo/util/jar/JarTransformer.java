package com.torrovo.util.jar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the maker's jar transformer (com.torrovo.util.jar, not available): copies a jar,
 * passing each entry named in the map through its LiteralTransformer.
 */
public class JarTransformer
{
	private final HashMap entryNameToTransformer;

	public JarTransformer(HashMap entryNameToTransformer, Locale locale)
	{
		this.entryNameToTransformer = entryNameToTransformer;
	}

	public void transformJar(File source, File target) throws IOException
	{
		ZipInputStream in = new ZipInputStream(new FileInputStream(source));
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target));
		try
		{
			for (ZipEntry e; (e = in.getNextEntry()) != null; )
			{
				byte[] data = readEntry(in);
				LiteralTransformer t = (LiteralTransformer) entryNameToTransformer.get(e.getName());
				if (t != null)
					data = t.transform(data);
				out.putNextEntry(new ZipEntry(e.getName()));
				out.write(data);
				out.closeEntry();
			}
		}
		finally
		{
			in.close();
			out.close();
		}
	}

	private static byte[] readEntry(InputStream in) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; )
			bytes.write(buf, 0, n);
		return bytes.toByteArray();
	}
}
