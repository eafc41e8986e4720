/*
 * Static helper that reads and updates the control center's general properties through
 * ControlCenterEJBImp's data-file calls at a fixed path under "system". A read needs no role
 * check, while an update must pass the administrator check and then the organization and user
 * validation before anything is written. Both paths take the locale from the current ThreadContext
 * and report a missing file as a configuration exception.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties;
import com.torrovo.nxj.security.CCSecurityConstants;
import com.torrovo.nxj.security.ejb.SecurityProxy;
import com.torrovo.util.Trace;

import java.io.File;
import java.util.Locale;

public class GeneralPropertiesManager
{
	private static final String FILENAME = "general";
	private static final String FILE_EXT = ".dat";

	public GeneralPropertiesManager()
	{
		super();
		// Every call throws, so the class is used only through its static methods.
		throw new UnsupportedOperationException();
	}

	public static String getFilename()
	{
		// Yields "system" plus the platform separator plus "general.dat", for example
		// system/general.dat on Unix-like platforms.
		return "system" + File.separator + FILENAME + FILE_EXT;
	}

	static ControlCenterGeneralProperties getControlCenterGeneralProperties(ControlCenterEJBImp cc)
		throws ControlCenterException
	{
		Trace.trace((short) 27, 16, "GeneralPropertiesManager::getControlCenterGeneralProperties()");
		ControlCenterGeneralProperties ccgp = null;
		// The locale from the thread's context is used for both the file read and any exception
		// message.
		Locale locale = ThreadContext.get().getLocale();

		String filename = getFilename();
		try
		{
			ccgp = (ControlCenterGeneralProperties) cc.getControlCenterDataFile(filename, locale);
		}
		catch (ControlCenterResourceNotFoundException e)
		{
			Trace.trace((short) 27, 64, "GeneralPropertiesManager::getControlCenterGeneralProperties()", e);
			// A missing file is treated as broken configuration and raised as an exception, not
			// returned as null.
			throw new ControlCenterConfigurationException("GeneralPropertiesManager::getControlCenterGeneralProperties()", e, locale);
		}
		Trace.trace((short) 27, 32, "GeneralPropertiesManager::getControlCenterGeneralProperties()");
		return ccgp;
	}

	static void updateControlCenterGeneralProperties(ControlCenterEJBImp cc,
		ControlCenterGeneralProperties oldGeneralProperties,
		ControlCenterGeneralProperties newGeneralProperties)
		throws ControlCenterException
	{
		Trace.trace((short) 27, 16, "GeneralPropertiesManager::updateControlCenterGeneralProperties()");
		ThreadContext tc = ThreadContext.get();

		// Authorization Check
		if (!tc.getSecurityContext().securityCheck(CCSecurityConstants.ADMINISTRATOR))
		{
			Trace.trace((short) 27, 64, "GeneralPropertiesManager::updateControlCenterGeneralProperties()");
			throw new ControlCenterAuthorizationException("GeneralPropertiesManager::updateControlCenterGeneralProperties()");
		}

		// Business Rules Validation - Orgs and Users exist
		try
		{
			// Fetches the organization list once and reuses it for all three organization checks.
			String[] orgNames = SecurityProxy.getOrgNames();
			validateOrg(orgNames, newGeneralProperties.getDefaultOrganization(), "defaultOrganization");
			validateOrg(orgNames, newGeneralProperties.getAnonymousOrganization(), "anonymousOrganization");
			validateOrg(orgNames, newGeneralProperties.getSystemOrganization(), "systemOrganization");
			validateUser(newGeneralProperties.getAnonymousOrganization(), newGeneralProperties.getAnonymousUsername(), "anonymousUsername");
			validateUser(newGeneralProperties.getSystemOrganization(), newGeneralProperties.getSystemUsername(), "systemUsername");
		}
		catch (ControlCenterException e)
		{
			// Control center exceptions raised during validation pass through unchanged; any other
			// exception, such as one from the security lookups, is wrapped with an empty message.
			throw e;
		}
		catch (Exception e)
		{
			throw new ControlCenterException("", e, tc.getLocale());
		}

		String filename = getFilename();
		try
		{
			// Reached only after authorization and every validation have passed, so nothing is
			// written for a rejected update.
			cc.updateControlCenterDataFile(filename, oldGeneralProperties, newGeneralProperties);
		}
		catch (ControlCenterResourceNotFoundException e)
		{
			Trace.trace((short) 27, 64, "GeneralPropertiesManager::updateControlCenterGeneralProperties()", e);
			throw new ControlCenterConfigurationException("GeneralPropertiesManager::updateControlCenterGeneralProperties()", e, tc.getLocale());
		}
		Trace.trace((short) 27, 32, "GeneralPropertiesManager::updateControlCenterGeneralProperties()");
	}

	private static void validateOrg(String[] orgNames, String org, String fieldName)
		throws Exception
	{
		int i = 0;
		// Case-insensitive search; if the loop runs off the end, i equals the array length and the
		// value is rejected, so "Sales" matches "sales", but an empty organization list rejects
		// every value.
		for (; i < orgNames.length; i++)
		{
			if (org.equalsIgnoreCase(orgNames[i]))
				break;
		}
		if (i == orgNames.length)
		{
			throw new ControlCenterValidationException(
				ejbMsg.getMessage(ThreadContext.get().getLocale(), "IllegalValue", new Object[] { org }),
				fieldName);
		}
	}

	private static void validateUser(String org, String username, String fieldName)
		throws Exception
	{
		// The message names the user as username@org, for example "guest@public".
		if (!SecurityProxy.userExists(org, username))
		{
			throw new ControlCenterValidationException(
				ejbMsg.getMessage(ThreadContext.get().getLocale(), "userNotFound",
					new Object[] { new StringBuffer().append(username).append("@").append(org).toString() }),
				fieldName);
		}
	}


}
