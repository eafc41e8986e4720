package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.security.CCSecurityConstants;
import com.torrovo.util.Trace;

import java.io.File;
import java.util.Locale;

/**
 * Manages the JAS credentials data file. Every public method requires the administrator role.
 * getControlCenterJASCredentialsInternal skips that check for callers in this package.
 */
public class JASCredentialsManager
{
	private static final String JAS_CREDENTIALS_FILENAME = "jasCredentials";
	private static final String JAS_CREDENTIALS_FILE_EXT = ".dat";

	/**
	 * A relative path, e.g. system/jasCredentials.dat where the file separator is a slash.
	 */
	public static String getFilename()
	{
		return "system" + File.separator + JAS_CREDENTIALS_FILENAME + JAS_CREDENTIALS_FILE_EXT;
	}

	public static void createControlCenterJASCredentials(ControlCenterEJBImp cc, ControlCenterJASCredentials ccJASCredentials)
		throws ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException,
			ControlCenterConfigurationException, ControlCenterAuthorizationException, ControlCenterValidationException,
			IllegalArgumentException
	{
		Trace.trace((short) 27, 16, "JASCredentialsManager::createControlCenterJASCredentials()");
		ThreadContext tc = ThreadContext.get();
		Locale locale = tc.getLocale();

		// Authorization Check
		if (!tc.getSecurityContext().securityCheck(CCSecurityConstants.ADMINISTRATOR))
		{
			Trace.trace((short) 27, 64, "JASCredentialsManager::createControlCenterJASCredentials()");
			throw new ControlCenterAuthorizationException("JASCredentialsManager::createControlCenterJASCredentials()");
		}

		// Validation
		ccJASCredentials.validate(locale, null);

		// The file is created only after the role check and validate() have passed, so credentials
		// that fail validation are not stored.
		cc.createControlCenterDataFile(getFilename(), ccJASCredentials);
		Trace.trace((short) 27, 32, "JASCredentialsManager::createControlCenterJASCredentials()");
	}

	/**
	 * Return an entry that represents the management credentials for the
	 * JAS/WAS connection.
	 *
	 * @param cc an instance of the ControlCenterEJBImp
	 * @param locale the users locale
	 * @exception ControlCenterConfigurationException when an instance of the
	 *            configuration file cannot be obtained from the entry
	 * @exception ControlCenterLockTimeoutException when the timeliness of the
	 *            operation is not met, due to an excessive amount of time
	 *            waiting for a database lock or the database connection
	 * @exception IllegalArgumentException when an impossible state or condition
	 *            is encountered
	 */
	static ControlCenterJASCredentials getControlCenterJASCredentialsInternal(ControlCenterEJBImp cc, Locale locale)
		throws ControlCenterConfigurationException, ControlCenterLockTimeoutException,
			IllegalArgumentException
	{
		Trace.trace((short) 27, 16, "JASCredentialsManager::getControlCenterJASCredentialsInternal()");
		ControlCenterJASCredentials ccJASCredentials = null;

		String filename = getFilename();
		try
		{
			// This read makes no role check and uses the locale passed in rather than the thread
			// context. Being package-private, it is reachable only from this package.
			ccJASCredentials = (ControlCenterJASCredentials) cc.getControlCenterDataFile(filename, locale);
		}
		catch (ControlCenterResourceNotFoundException e)
		{
			Trace.trace((short) 27, 64, "JASCredentialsManager::getControlCenterJASCredentialsInternal()", e);
			// A missing credentials file is reported as a configuration error, not as not-found.
			throw new ControlCenterConfigurationException("JASCredentialsManager::getControlCenterJASCredentialsInternal()", e, locale);
		}
		Trace.trace((short) 27, 32, "JASCredentialsManager::getControlCenterJASCredentialsInternal()");
		return ccJASCredentials;
	}

	/**
	 * Return an entry that represents the management credentials for the
	 * JAS/WAS connection.
	 *
	 * @param cc an instance of the ControlCenterEJBImp
	 * @exception ControlCenterConfigurationException when an instance of the
	 *            configuration file cannot be obtained from the entry
	 * @exception ControlCenterAuthorizationException when the user role is
	 *            not permitted to perform the requested action
	 * @exception ControlCenterLockTimeoutException when the timeliness of the
	 *            operation is not met, due to an excessive amount of time
	 *            waiting for a database lock or the database connection
	 * @exception IllegalArgumentException when an impossible state or condition
	 *            is encountered
	 */
	public static ControlCenterJASCredentials getControlCenterJASCredentials(ControlCenterEJBImp cc)
		throws ControlCenterConfigurationException, ControlCenterLockTimeoutException,
			ControlCenterAuthorizationException, IllegalArgumentException
	{
		Trace.trace((short) 27, 16, "JASCredentialsManager::getControlCenterJASCredentials()");
		ControlCenterJASCredentials ccJASCredentials;
		
		ThreadContext tc = ThreadContext.get();
		Locale locale = tc.getLocale();

		// Authorization Check
		if (!tc.getSecurityContext().securityCheck(CCSecurityConstants.ADMINISTRATOR))
		{
			Trace.trace((short) 27, 64, "JASCredentialsManager::getControlCenterJASCredentials()");
			throw new ControlCenterAuthorizationException("JASCredentialsManager::getControlCenterJASCredentials()");
		}

		// The role check above runs first, so on this path the unchecked internal read serves
		// administrators only.
		ccJASCredentials = getControlCenterJASCredentialsInternal(cc, locale);

		Trace.trace((short) 27, 32, "JASCredentialsManager::getControlCenterJASCredentials()");
		return ccJASCredentials;
	}

	/**
	 * The steps run in order: role check, validation, file write, then the JAS manager update. Any
	 * failure stops the later steps.
	 */
	public static void updateControlCenterJASCredentials(ControlCenterEJBImp cc,
		ControlCenterJASCredentials oldCCJASCredentials, ControlCenterJASCredentials newCCJASCredentials, boolean verifyDataFile)
		throws ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterRereadAndVerifyException,
			ControlCenterAuthorizationException, ControlCenterValidationException, IllegalArgumentException
	{
		Trace.trace((short) 27, 16, "JASCredentialsManager::updateControlCenterJASCredentials()");
		ThreadContext tc = ThreadContext.get();
		Locale locale = tc.getLocale();

		// Authorization Check
		if (!tc.getSecurityContext().securityCheck(CCSecurityConstants.ADMINISTRATOR))
		{
			Trace.trace((short) 27, 64, "JASCredentialsManager::updateControlCenterJASCredentials()");
			throw new ControlCenterAuthorizationException("JASCredentialsManager::updateControlCenterJASCredentials()");
		}

		// Validation
		newCCJASCredentials.validate(locale, null);

		String filename = getFilename();
		try
		{
			// The file update runs first. If it throws, setManagementCredentials is skipped and
			// the JAS manager is not given the new credentials.
			cc.updateControlCenterDataFile(filename, oldCCJASCredentials, newCCJASCredentials, verifyDataFile);
			cc.getJASManager().setManagementCredentials(newCCJASCredentials);
		}
		catch (ControlCenterResourceNotFoundException e)
		{
			Trace.trace((short) 27, 64, "JASCredentialsManager::updateControlCenterJASCredentials()", e);
			throw new ControlCenterConfigurationException("JASCredentialsManager::updateControlCenterJASCredentials()", e, locale);
		}
		Trace.trace((short) 27, 32, "JASCredentialsManager::updateControlCenterJASCredentials()");
	}

	/**
	 * Delegates with verifyDataFile set to true. Entry and exit are traced both here and in the
	 * overload it calls.
	 */
	public static void updateControlCenterJASCredentials(ControlCenterEJBImp cc,
		ControlCenterJASCredentials oldCCJASCredentials, ControlCenterJASCredentials newCCJASCredentials)
		throws ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterRereadAndVerifyException,
			ControlCenterAuthorizationException, ControlCenterValidationException, IllegalArgumentException
	{
		Trace.trace((short) 27, 16, "JASCredentialsManager::updateControlCenterJASCredentials()");
		updateControlCenterJASCredentials(cc, oldCCJASCredentials, newCCJASCredentials, true);
		Trace.trace((short) 27, 32, "JASCredentialsManager::updateControlCenterJASCredentials()");
	}
}
