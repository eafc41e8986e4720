/*
 * Turns message tokens into localized text through one shared bundle that is created on first use.
 * Each of the three lookup methods repeats the same double-checked creation under the class lock
 * before delegating, so whichever runs first builds the bundle and the others reuse it.
 */
package com.torrovo.nxj.controlcenter.pub;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.i18n.MultiLocaleMessageResourceBundle;

import java.util.Locale;

public final class pubMsg
{

    public static final String invalidResourceType = "invalidResourceType";
    public static final String illegalNullValue = "illegalNullValue";
    public static final String invalidEntryPointName = "invalidEntryPointName";
    public static final String invalidRolesEntry = "invalidRolesEntry";
    public static final String invalidEnvVarsEntry = "invalidEnvVarsEntry";
    public final static String invalidEntryPoint = "invalidEntryPoint";
    public final static String invalidConnectionsMapEntry = "invalidConnectionsMapEntry";
    public final static String invalidMenu = "invalidMenu";
    /**
     * volatile makes a thread that sees a non-null value outside the lock also see a fully built
     * bundle. Once set, it is never replaced.
     */
    private static volatile MultiLocaleMessageResourceBundle resourceBundle = null;


    public static String getMessage(Locale locale, String token)
    {
	// The unlocked check skips locking on every call after the first. The second check inside the
	// lock stops two threads that both saw null from each building a bundle.
	if (resourceBundle == null)
	{
	    synchronized (pubMsg.class)
	    {
		if (resourceBundle == null)
		{

		    resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.controlcenter.pub.pub", pubMsg.class.getClassLoader());
		}
	    }
	}

	return resourceBundle.getMessage(locale, token);
    }

    /**
     * args are handed to the bundle unchanged along with the token.
     */
    public static String getMessage(Locale locale, String token, Object[] args)
    {
	if (resourceBundle == null)
	{
	    synchronized (pubMsg.class)
	    {
		if (resourceBundle == null)
		{

		    resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.controlcenter.pub.pub", pubMsg.class.getClassLoader());
		}
	    }
	}

	return resourceBundle.getMessage(locale, token, args);
    }

    public static MnemonicMessage getMnemonicMessage(Locale locale, String token)
    {
	if (resourceBundle == null)
	{
	    synchronized (pubMsg.class)
	    {
		if (resourceBundle == null)
		{

		    resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.controlcenter.pub.pub", pubMsg.class.getClassLoader());
		}
	    }
	}

	// Looks up the text the same way as the two-argument getMessage, then wraps it in a
	// MnemonicMessage.
	return new MnemonicMessage(resourceBundle.getMessage(locale, token));
    }
}
