package com.torrovo.util;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Stand-in for the maker's encrypted password (com.torrovo.util, not available).
 * The password is kept encrypted under its key string (XOR with a SHA-256 key stream);
 * the same key gives it back.
 */
public class EncryptedPassword implements Serializable
{
	static final long serialVersionUID = 1L;

	private final byte[] data;

	public EncryptedPassword()
	{
		data = new byte[0];
	}

	public EncryptedPassword(String key, char[] clearText)
	{
		data = crypt(key, new String(clearText).getBytes(StandardCharsets.UTF_8));
	}

	public char[] getPassword(String key)
	{
		return new String(crypt(key, data), StandardCharsets.UTF_8).toCharArray();
	}

	public char[] decrypt(String key)
	{
		return getPassword(key);
	}

	private static byte[] crypt(String key, byte[] in)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] out = new byte[in.length];
			byte[] block = null;
			for (int i = 0; i < in.length; i++)
			{
				if (i % 32 == 0)
				{
					md.update(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
					md.update((byte) (i / 32));
					block = md.digest();
				}
				out[i] = (byte) (in[i] ^ block[i % 32]);
			}
			return out;
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public boolean equals(Object o)
	{
		return o instanceof EncryptedPassword && Arrays.equals(data, ((EncryptedPassword) o).data);
	}

	public int hashCode()
	{
		return Arrays.hashCode(data);
	}
}
