package com.torrovo.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the maker's message bundle (com.torrovo.i18n, not available): one instance serves
 * every locale; a missing key answers null.
 */
public class MultiLocaleMessageResourceBundle
{
	private final String baseName;
	private final ClassLoader loader;

	public MultiLocaleMessageResourceBundle(String baseName, ClassLoader loader)
	{
		this.baseName = baseName;
		this.loader = loader;
	}

	public String getMessage(Locale locale, String key)
	{
		try
		{
			return ResourceBundle.getBundle(baseName, locale, loader).getString(key);
		}
		catch (MissingResourceException e)
		{
			return null;
		}
	}

	public String getMessage(Locale locale, String key, Object[] args)
	{
		String pattern = getMessage(locale, key);
		return pattern == null ? null : new MessageFormat(pattern, locale).format(args);
	}
}
