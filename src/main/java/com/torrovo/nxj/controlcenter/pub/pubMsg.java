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
    private static volatile MultiLocaleMessageResourceBundle resourceBundle = null;


    public static String getMessage(Locale locale, String token)
    {
	if (resourceBundle == null)
	{
	    synchronized (pubMsg.loadClass("com.torrovo.nxj.controlcenter.pub.pubMsg"))
	    {
		if (resourceBundle == null)
		{

		    resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.controlcenter.pub.pub", pubMsg.loadClass("com.torrovo.nxj.controlcenter.pub.pubMsg").getClassLoader());
		}
	    }
	}

	return resourceBundle.getMessage(locale, token);
    }

    public static String getMessage(Locale locale, String token, Object[] args)
    {
	if (resourceBundle == null)
	{
	    synchronized (pubMsg.loadClass("com.torrovo.nxj.controlcenter.pub.pubMsg"))
	    {
		if (resourceBundle == null)
		{

		    resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.controlcenter.pub.pub", pubMsg.loadClass("com.torrovo.nxj.controlcenter.pub.pubMsg").getClassLoader());
		}
	    }
	}

	return resourceBundle.getMessage(locale, token, args);
    }

    public static MnemonicMessage getMnemonicMessage(Locale locale, String token)
    {
	if (resourceBundle == null)
	{
	    synchronized (pubMsg.loadClass("com.torrovo.nxj.controlcenter.pub.pubMsg"))
	    {
		if (resourceBundle == null)
		{

		    resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.controlcenter.pub.pub", pubMsg.loadClass("com.torrovo.nxj.controlcenter.pub.pubMsg").getClassLoader());
		}
	    }
	}

	return new MnemonicMessage(resourceBundle.getMessage(locale, token));
    }

    static Class loadClass(String className)
    {
	try
	{
	    return Class.forName(className);
	}
	catch (ClassNotFoundException cnfe)
	{
	    throw new NoClassDefFoundError(cnfe.getMessage());
	}
    }
}
