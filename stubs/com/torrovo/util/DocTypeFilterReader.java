package com.torrovo.util;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * Stand-in for the maker's DOCTYPE filter (com.torrovo.util, not available): reads the whole
 * document, drops its own XML declaration and DOCTYPE, and puts docType in front of it.
 */
public class DocTypeFilterReader extends FilterReader
{
	public DocTypeFilterReader(Reader in, String docType, int bufferSize) throws IOException
	{
		super(new StringReader(docType + body(in, bufferSize)));
		in.close();
	}

	private static String body(Reader in, int bufferSize) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[bufferSize];
		for (int n; (n = in.read(buf)) > 0; )
			sb.append(buf, 0, n);
		return sb.toString().replaceFirst("^\\s*<\\?xml[^>]*\\?>", "").replaceFirst("^\\s*<!DOCTYPE[^>]*>", "");
	}
}
