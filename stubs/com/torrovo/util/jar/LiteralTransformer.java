package com.torrovo.util.jar;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's literal text replacement of a jar entry (com.torrovo.util.jar, not available).
 */
public class LiteralTransformer
{
	private final String find;
	private final String replacement;

	public LiteralTransformer(String find, String replacement)
	{
		this.find = find;
		this.replacement = replacement;
	}

	byte[] transform(byte[] data)
	{
		return new String(data, StandardCharsets.UTF_8).replace(find, replacement).getBytes(StandardCharsets.UTF_8);
	}
}
