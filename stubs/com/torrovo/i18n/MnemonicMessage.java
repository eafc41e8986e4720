package com.torrovo.i18n;

/**
 * Stand-in for the maker's label with a mnemonic (com.torrovo.i18n, not available).
 */
public class MnemonicMessage
{
	private final String text;

	public MnemonicMessage(String text)
	{
		this.text = text;
	}

	public String toString()
	{
		return text;
	}
}
