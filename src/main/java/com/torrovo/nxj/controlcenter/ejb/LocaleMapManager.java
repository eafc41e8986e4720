package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap;
import com.torrovo.nxj.security.CCSecurityConstants;
import com.torrovo.util.Trace;

import java.io.File;
import java.util.Locale;

/**  Helper class for the interface to the control center ejb.
 *   This class is used internally by ControlCenterEJB and it's implementation class
 *   ControlCenterEJBImp to manage the LocaleMap data.
 */
public class LocaleMapManager {
	/** Name of system datafile that stores the LocaleMap */
	public static final String LOCALEMAP_FILENAME = "localeMap";

	/** extension for LocaleMap data file */
	public static final String LOCALEMAP_FILE_EXT = ".dat";

	/** @return localeMap filename and path, relative the cc root */
	public static String getLocaleMapFilename() {
		// Builds the path relative to the control center root, e.g. "system/localeMap.dat" where
		// the separator is "/". The same string is also the lock name.
		StringBuffer buf = new StringBuffer();
		buf.append("system").append(File.separator)
		   .append(LOCALEMAP_FILENAME).append(LOCALEMAP_FILE_EXT);
		return buf.toString();
	}

	/** Add the locales to the localeMap data file.  If the LocaleMap exists, the specified
	 *  locales are merged in.
	 *
	 *  @throws ControlCenterLockTimeoutException - couldn't get the lock for LocaleMap
	 *  @throws ControlCenterConfigurationException for any other exceptions.
	 *  @throws IllegalArgumentException
	 */
	static void addLocales(ControlCenterEJBImp imp, Locale[] locales)
			throws ControlCenterLockTimeoutException, ControlCenterConfigurationException,
			IllegalArgumentException {
		// Every method here traces with the same first argument, 27. The second argument is 16 on
		// entry, 32 on normal exit and 64 just before an exception is thrown.
		Trace.trace((short) 27, 16, "LocaleMapManager::addLocales()");

		String fileName = LocaleMapManager.getLocaleMapFilename();
		Locale locale = ThreadContext.get().getLocale();

		// The lock is held across the whole read, merge and write, so two concurrent calls cannot
		// overwrite each other's additions.
		imp.lockResource(fileName, locale);
		try {
			// The read passes false for locking because the lock is already held here. A missing
			// file starts from an empty map.
			ControlCenterLocaleMap localeMap = imp.doesControlCenterDataFileExist(fileName, false, locale)
				? LocaleMapManager.getControlCenterLocaleMap(imp, false) : new ControlCenterLocaleMap();
			// The existing list is read once, before the loop. Matching uses Locale.equals, so
			// language, country and variant must all match.
			Locale[] list = localeMap.getList();
			// locales and its entries must not be null. An empty array rewrites the map with its
			// existing contents.
			for (int i = 0; i < locales.length; i++) {
				int j = 0;
				while (j < list.length && !locales[i].equals(list[j])) {
					j++;
				}
				if (j >= list.length) {
					// don't have this locale, so add it.
					localeMap.put(locales[i]);
				}
			}
			try {
				// Passes true for doLockUnlock. Per the contract above, an already-exists error is
				// expected only with false, so it is reported here as a configuration error.
				LocaleMapManager.createControlCenterLocaleMap(imp, localeMap, true);
			} catch (ControlCenterResourceAlreadyExistsException e) {
				Trace.trace((short) 27, 64,
						"LocaleMapManager::addLocales()");
				throw new ControlCenterConfigurationException(
						"LocaleMapManager::createControlCenterLocaleMap()", e,
						locale);
			}
		} finally {
			// Released in finally so a failed read or write never leaves the map locked.
			imp.unlockResource(fileName);
		}
		Trace.trace((short) 27, 32,
				"LocaleMapManager::addLocales()");
	}

	/** Creates the ControlCenterLocaleMap datafile
	 *
	 * @param localeMap - ControlCenterLocaleMap object to be written to the ControlCenterLocaleMap
	 * @param doLockUnlock - if false, doesn't lock any files.
	 * @throws ControlCenterResourceAlreadyExistsException - a ControlCenterLocaleMap exists
	 *                                                       and doLockUnlock was false
	 * @throws ControlCenterConfigurationException - failed trying to lock ControlCenterLocaleMap
	 */
	static void createControlCenterLocaleMap(ControlCenterEJBImp imp,
			ControlCenterLocaleMap localeMap, boolean doLockUnlock)
			throws ControlCenterResourceAlreadyExistsException, ControlCenterConfigurationException {

		Trace.trace((short) 27, 16,
				"LocaleMapManager::createControlCenterLocaleMap()");

		String fileName = LocaleMapManager.getLocaleMapFilename();
		try {
			// A lock timeout is traced with its cause, then rethrown as a configuration exception
			// without that cause attached.
			imp.createControlCenterDataFile(fileName, localeMap, false, doLockUnlock);
		} catch (ControlCenterLockTimeoutException e) {
			Trace.trace((short) 27, 64,
					"LocaleMapManager::createControlCenterLocaleMap()", e);
			throw new ControlCenterConfigurationException(
					"LocaleMapManager::createControlCenterLocaleMap()");
		}

		Trace.trace((short) 27, 32, "LocaleMapManager::createControlCenterLocaleMap()");
	}

	/** Creates a new ControlCenterLocaleMap.
	 *  Throws an exception if the ControlCenterLocaleMap exits.
	 *
	 *  @param localeMap - new ControlCenterLocaleMap to create
	 *  @throws ControlCenterResourceAlreadyExistsException if ControlCenterLocaleMap exists.  Use
	 *          the updateControlCenterLocaleMap method if you want to modify an existing ControlCenterLocaleMap.
	 *  @throws ControlCenterLockTimeoutException for locking errors
	 *  @throws ControlCenterConfigurationException for other errors
	 *  @throws ControlCenterAuthorizationException if not authorized as an administrator user.
	 *  @throws ControlCenterValidationException
	 *  @throws IllegalArgumentException is controlCenterLocaleMap is null
	 */
	public static void createControlCenterLocaleMap(ControlCenterEJBImp imp,
			ControlCenterLocaleMap localeMap)
			throws ControlCenterResourceAlreadyExistsException,
			ControlCenterLockTimeoutException, ControlCenterConfigurationException,
			ControlCenterAuthorizationException, ControlCenterValidationException,
			IllegalArgumentException {

		Trace.trace((short) 27, 16,
				"LocaleMapManager::createControlCenterLocaleMap()");

		// get out quick if user isn't an administrator
		ThreadContext context = ThreadContext.get();
		Locale locale = context.getLocale();
		// The administrator check comes before the null check. An unauthorized caller gets an
		// authorization error even when localeMap is null.
		if (context.getSecurityContext().securityCheck(
				CCSecurityConstants.ADMINISTRATOR) == false) {
			Trace.trace((short) 27, 64,
					"LocaleMapManager::createControlCenterLocaleMap()");
			throw new ControlCenterAuthorizationException(
					"LocaleMapManager::createControlCenterLocaleMap()");
		}

		if (localeMap == null) {
			Trace.trace((short) 27, 64,
					"LocaleMapManager::createControlCenterLocaleMap()");
			throw new IllegalArgumentException(
					"LocaleMapManager::createControlCenterLocaleMap()");
		}

		// The map is validated before anything is written. Passing false means an existing map
		// raises ControlCenterResourceAlreadyExistsException instead of being replaced.
		localeMap.validate(locale);
		LocaleMapManager.createControlCenterLocaleMap(imp, localeMap, false);
		Trace.trace((short) 27, 32,
				"LocaleMapManager::createControlCenterLocaleMap()");
	}

	/** Return the system datafile containing the Locale map
	 * specified path and filename.
	 * @param imp
	 * @param lockUnlock
	 *
	 * @return the ControlCenterLocaleMap
	 * @throws ControlCenterConfigurationException
	 * @throws ControlCenterLockTimeoutException
	 */
	public static ControlCenterLocaleMap getControlCenterLocaleMap(ControlCenterEJBImp imp, boolean lockUnlock)
			throws ControlCenterConfigurationException,
			ControlCenterLockTimeoutException {
		Trace.trace((short) 27, 16,
				"LocaleMapManager::getControlCenterLocaleMap()");

		ControlCenterLocaleMap result = null;
		String fileName = LocaleMapManager.getLocaleMapFilename();
		Locale locale = ThreadContext.get().getLocale();

		try {
			// A missing data file surfaces as a configuration exception, not as not-found.
			result = (ControlCenterLocaleMap) imp.getControlCenterDataFile(fileName, locale, lockUnlock);
		} catch (ControlCenterResourceNotFoundException e) {
			Trace.trace((short) 27, 64, "LocaleMapManager::getControlCenterLocaleMap()", e);
			throw new ControlCenterConfigurationException(
					"getControlCenterLocaleMap", e, locale);
		} catch (IllegalArgumentException e) {
			// shouldn't happen
		}

		Trace.trace((short) 27, 32,
				"LocaleMapManager::getControlCenterLocaleMap()");

		return result;
	}

	/** Return the system datafile containing the Locale map
	 * specified path and filename.
	 * @param imp
	 *
	 * @return the ControlCenterLocaleMap
	 * @throws ControlCenterConfigurationException
	 * @throws ControlCenterLockTimeoutException
	 */
	public static ControlCenterLocaleMap getControlCenterLocaleMap(ControlCenterEJBImp imp)
			throws ControlCenterConfigurationException,
			ControlCenterLockTimeoutException {
		Trace.trace((short) 27, 16,
				"LocaleMapManager::getControlCenterLocaleMap()");
		// This form always asks the data file read to lock and unlock.
		ControlCenterLocaleMap result = LocaleMapManager.getControlCenterLocaleMap(imp, true);
		Trace.trace((short) 27, 32,
				"LocaleMapManager::getControlCenterLocaleMap()");
		return result;
	}

	/** Updates the ControlCenterLocaleMap data file
	 * @param imp
	 *
	 * @param oldControlCenterLocaleMap - pointer to old ControlCenterLocaleMap
	 * @param newControlCenterLocaleMap - the updated control center locale map.
	 */
	public static void updateControlCenterLocaleMap(ControlCenterEJBImp imp,
			ControlCenterLocaleMap oldControlCenterLocaleMap, ControlCenterLocaleMap newControlCenterLocaleMap)
			throws ControlCenterLockTimeoutException,
			ControlCenterConfigurationException,
			ControlCenterRereadAndVerifyException, ControlCenterAuthorizationException,
			ControlCenterValidationException, IllegalArgumentException {
		Trace.trace((short) 27, 16, "LocaleMapManager::updateControlCenterLocaleMap()");

		// get out quick if user isn't an administrator
		ThreadContext context = ThreadContext.get();
		Locale locale = context.getLocale();
		// The administrator check runs before validation, so unauthorized callers never reach the
		// data file. A null new map fails in validate.
		if (context.getSecurityContext().securityCheck(
				CCSecurityConstants.ADMINISTRATOR) == false) {
			Trace.trace((short) 27, 64, "LocaleMapManager::updateControlCenterLocaleMap()");
			throw new ControlCenterAuthorizationException("LocaleMapManager::updateControlCenterLocaleMap()");
		}

		// validate the new data
		newControlCenterLocaleMap.validate(locale);
		String fileName = LocaleMapManager.getLocaleMapFilename();
		try {
			imp.updateControlCenterDataFile(fileName, oldControlCenterLocaleMap, newControlCenterLocaleMap);
		} catch (ControlCenterResourceNotFoundException e) {
			Trace.trace((short) 27, 64,
					"LocaleMapManager::updateControlCenterLocaleMap()", e);
			throw new ControlCenterConfigurationException(
					"ControlCenterLocaleMap::updateControlCenterLocaleMap()", e,
					locale);
		}
		Trace.trace((short) 27, 32,
				"LocaleMapManager::updateControlCenterLocaleMap()");
	}

}
