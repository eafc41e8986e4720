package com.torrovo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Stand-in for the maker's file helpers (com.torrovo.util, not available):
 * plain Java serialization of one object a file, and file copies and listings.
 */
public final class FileHandler
{
	public static Object readObjectFromFile(File f) throws IOException, ClassNotFoundException
	{
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
		try
		{
			return in.readObject();
		}
		finally
		{
			in.close();
		}
	}

	public static void writeObjectToFile(File f, Object o) throws IOException
	{
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
		try
		{
			out.writeObject(o);
		}
		finally
		{
			out.close();
		}
	}

	/** Copies what is left of the stream (one zip entry) into target; the stream stays open. */
	public static void copyToFile(InputStream in, File target, byte[] buffer) throws IOException
	{
		FileOutputStream out = new FileOutputStream(target);
		try
		{
			for (int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
		}
		finally
		{
			out.close();
		}
	}

	public static void copyFile(File from, File to, byte[] buffer) throws IOException
	{
		InputStream in = new FileInputStream(from);
		try
		{
			copyToFile(in, to, buffer);
		}
		finally
		{
			in.close();
		}
	}

	/** Deletes everything under dir, leaving dir itself. */
	public static void purgeDirectory(File dir)
	{
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			if (files[i].isDirectory())
				purgeDirectory(files[i]);
			files[i].delete();
		}
	}

	/** The files under root that pass filter, searched recursively, as paths relative to root. */
	public static String[] listRelativeNames(File root, FilenameFilter filter)
	{
		ArrayList names = new ArrayList();
		listRelativeNames(root, "", filter, names);
		return (String[]) names.toArray(new String[names.size()]);
	}

	private static void listRelativeNames(File dir, String prefix, FilenameFilter filter, ArrayList names)
	{
		String[] list = dir.list();
		for (int i = 0; list != null && i < list.length; i++)
		{
			File f = new File(dir, list[i]);
			if (f.isDirectory())
				listRelativeNames(f, prefix + list[i] + File.separator, filter, names);
			else if (filter.accept(dir, list[i]))
				names.add(prefix + list[i]);
		}
	}
}
