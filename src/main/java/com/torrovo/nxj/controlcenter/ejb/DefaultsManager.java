package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterDefaults;
import com.torrovo.util.Trace;

import java.io.File;
import java.util.Locale;

/**
 * This "static call" class is used to manage the defaults. This is done so that there is one
 * place in the code where the defaults file(s) are physically dealt with instead of spreading
 * out all over the place.
 */
public class DefaultsManager {

	// ---------------------------------------------------------------------------------------------
	// Data members

	/** "defaults" */
	public static final String DEFAULTS_FILENAME = "defaults";

	/** extension of the defaults file */
	public static final String DEFAULTS_FILE_EXT  = ".dat";

	// ---------------------------------------------------------------------------------------------
	// Methods
	/**
	 * Get the filename for the defaults file.
	 * 
	 * @return the filename (with relative path) for the data file
	 */
	public static String getDefaultsFilename() {
		// Relative path built with the platform separator: "system/defaults.dat" on Unix,
		// "system\defaults.dat" on Windows.
		return "system" + File.separator + DEFAULTS_FILENAME + DEFAULTS_FILE_EXT;
	} // getDefaultsFilename()

	/**
	 * Create defaults. This can only be done if there are no defaults in the file system.
	 * 
	 * @param imp
	 *           implementation
	 * @param defaults
	 *           initial settings for defaults
	 * @throws ControlCenterResourceAlreadyExistsException
	 * @throws ControlCenterLockTimeoutException
	 * @throws ControlCenterConfigurationException
	 * @throws ControlCenterValidationException
	 * @throws IllegalArgumentException
	 */
	public static void createControlCenterDefaults(
		ControlCenterEJBImp imp,
		ControlCenterDefaults defaults)
		throws
			ControlCenterResourceAlreadyExistsException,
			ControlCenterLockTimeoutException,
			ControlCenterConfigurationException,
			ControlCenterValidationException,
			IllegalArgumentException {
		// The defaults are validated in the thread's locale before any file access, so invalid
		// defaults never reach the file system. An existing file is reported by the create call as
		// ControlCenterResourceAlreadyExistsException.
		Trace.trace((short) 27, 16, "DefaultsAdmin::createControlCenterDefaults()");
		// better be valid
		defaults.validate(ThreadContext.get().getLocale());
		// this guy does all the work for us
		imp.createControlCenterDataFile(getDefaultsFilename(), defaults);
		// Reached only on success; nothing is traced here if validation or creation throws.
		Trace.trace((short) 27, 32, "DefaultsManager::createControlCenterDefaults()");
	} // createControlCenterDefaults()

	/**
	 * Get the defaults from the file system. This can only be done if there are defaults in the
	 * file system.
	 * 
	 * @return the defaults
	 * @throws ControlCenterLockTimeoutException
	 *            could be rethrown by imp.getControlCenterDataFile()
	 * @throws ControlCenterConfigurationException
	 * @throws IllegalArgumentException
	 */
	public static ControlCenterDefaults getControlCenterDefaults(ControlCenterEJBImp imp)
		throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, IllegalArgumentException {
		Trace.trace((short) 27, 16, "DefaultsAdmin::getControlCenterDefaults()");
		ControlCenterDefaults result = null;
		// Read once and reused for the wrapped exception.
		Locale locale = ThreadContext.get().getLocale();
		String filename = getDefaultsFilename();
		try {
			// The cast expects the file to hold a ControlCenterDefaults; any other stored type
			// throws ClassCastException.
			result = (ControlCenterDefaults) imp.getControlCenterDataFile(filename, locale);
		} catch (ControlCenterResourceNotFoundException e) {
			// content is not found, defaults have not been created
			Trace.trace((short) 27, 64, "DefaultsManager::getControlCenterDefaults()");
			// A missing file means the defaults were never created, so it is reported as a
			// configuration problem with the original exception kept as the cause.
			throw new ControlCenterConfigurationException("DefaultsManager::getControlCenterDefaults()", e, locale);
		}
		Trace.trace((short) 27, 32, "DefaultsManager::getControlCenterDefaults()");
		return result;
	} // getControlCenterDefaults()

	/**
	 * Update defaults.
	 * 
	 * @param imp
	 *           implementation
	 * @param current
	 *           version currently in the file system
	 * @param updated
	 *           version to be written
	 * @throws ControlCenterResourceNotFoundException
	 * @throws ControlCenterLockTimeoutException
	 * @throws ControlCenterConfigurationException
	 * @throws ControlCenterRereadAndVerifyException
	 * @throws ControlCenterValidationException
	 * @throws IllegalArgumentException
	 */
	public static void updateControlCenterDefaults(
		ControlCenterEJBImp imp,
		ControlCenterDefaults current,
		ControlCenterDefaults updated)
		throws
			ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterConfigurationException,
			ControlCenterRereadAndVerifyException,
			ControlCenterValidationException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "DefaultsAdmin::updateControlCenterDefaults()");
		// Only the updated copy is validated; current is passed on unchecked.
		updated.validate(ThreadContext.get().getLocale());
		String filename = getDefaultsFilename();
		try {
			// Only a missing file is converted; lock timeouts and reread-and-verify failures
			// propagate unchanged.
			imp.updateControlCenterDataFile(filename, current, updated);
		} catch (ControlCenterResourceNotFoundException e) {
			Trace.trace((short) 27, 64, "DefaultsManager::updateControlCenterDefaults()", e);
			// A missing file means there are no defaults to update, so this is reported as a
			// configuration problem with the cause kept.
			throw new ControlCenterConfigurationException(
				"DefaultsManager::updateControlCenterDefaults()",
				e,
				ThreadContext.get().getLocale());
		}
		Trace.trace((short) 27, 32, "DefaultsManager::updateControlCenterDefaults()");
	} // updateControlCenterDefaults()
    
} // DefaultsManager
