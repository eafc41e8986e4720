/*
 * Serves the ControlCenterEJB calls from one class. The first ejbCreate in a JVM builds the data
 * directory's folders and factory files, reads the licence and starts the Quartz scheduler with
 * the background tasks of the deployed packages. The data files are Java-serialized objects under
 * <work>/<control centers folder>/<context name>. They are read and written through helpers that
 * take a per-file lock, held for the whole JVM and re-entrant for its thread, and updates compare
 * the caller's old copy with the stored one. The manager-backed remote methods set ThreadContext,
 * delegate, and clear it in finally. The display methods resolve a resource's TCD, check read
 * rights, and wrap the label, menus and data in a DisplayResponse.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterDefaults;
import com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties;
import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.ControlCenterPackage;
import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;
import com.torrovo.nxj.controlcenter.data.ControlCenterVersion;
import com.torrovo.nxj.controlcenter.data.DisplayRole;
import com.torrovo.nxj.controlcenter.data.GroupOrderList;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.nxj.controlcenter.pub.BackgroundTaskDescriptor;
import com.torrovo.nxj.controlcenter.pub.NXJFieldDef;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.controlcenter.pub.NXJRoleRules;
import com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.security.NXJSecurityException;
import com.torrovo.nxj.security.ejb.SecurityProxy;
import com.torrovo.nxj.security.xml.NxjAppSecurityDocument;
import com.torrovo.pub.NameValuePair;
import com.torrovo.util.CacheBuffer;
import com.torrovo.util.EncryptedPassword;
import com.torrovo.util.FileHandler;
import com.torrovo.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

/**
 * The stateless session bean behind ControlCenterEJB. What lasts between calls (the HTTP and sign-on
 * sessions, the resource locks, the JAS manager, the licence flags and the environment) is static.
 * The managers hold the logic; each remote method brackets its manager call with ThreadContext.
 */
public class ControlCenterEJBImp implements SessionBean
{
	/** The version of the data configuration structure that the first start writes; getVersion reports the stored one. */
	static final int VERSION = 1;
	/**
	 * A path relative to the data directory. The system folder it sits in exists before the file
	 * is written, because initialize creates system/deployment and with it its parent.
	 */
	private static final String VERSION_FILE = "system" + File.separator + ControlCenterVersion.DATA_FILE_NAME;

	/** Licensed features: true only where the licence grants them. */
	static boolean p_bpmAvail = false;
	/**
	 * Like p_bpmAvail, it is written only by initializeLicense, which runs once per JVM from
	 * initialize; until then, and after any licence failure, it stays false.
	 */
	static boolean p_reportAvail = false;
	static boolean p_webServicesAvail = false;
	/** The default organization of the general properties. */
	static String p_defaultOrganization = "default";
	/** The administrator password for the workflow and report servers when security is absent. */
	static String adminPW = null;

	/**
	 * Resolved under java:comp/env/ by getJASManager to find the JASManagerHome used to create the
	 * shared manager.
	 */
	private static final String ENV_JAS_MANAGER = "ejb/JASManager";

	/**
	 * Cached after the first lookup that names an existing directory; later calls return it
	 * without consulting the environment again.
	 */
	private static String productHome;
	/**
	 * Cached context name with its leading slash removed; it forms the last folder of the data
	 * directory path.
	 */
	private static String controlCenterName;
	/**
	 * One manager for every bean instance. It is created lazily and assigned only after creation
	 * and credential setup both succeed, so a failed attempt is retried on the next call.
	 */
	private static JASManagerLocal jasManager;
	/**
	 * Set only at the very end of initialize, so an exception part way through leaves it false and
	 * the next ejbCreate runs the whole first-start sequence again; files already written are then
	 * skipped.
	 */
	private static boolean initialized = false;

	/** HTTP session id to ControlCenterHttpSession */
	private static final HashMap httpSessions = new HashMap();
	/** relative data file name to the ResourceLock held on it */
	private static final HashMap resourceLocks = new HashMap();

	/**
	 * Read only by getRemoteUser, which needs the container's caller principal.
	 */
	private SessionContext sessionContext;

	/**
	 * A per-file entry in resourceLocks that exists only while some thread holds the file at least
	 * once.
	 */
	private static final class ResourceLock
	{
		/**
		 * Compared by identity with Thread.currentThread(); only this thread may take the lock
		 * again or release it.
		 */
		Thread owner;
		/**
		 * Re-entrance count. Each lockResource by the owner adds one and each unlockResource takes
		 * one away; at zero the entry leaves the map and other threads can claim the file.
		 */
		int holds;
	}

	// ---------------------------------------------------------------------------------------
	// Bean life cycle

	public void ejbCreate() throws CreateException
	{
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::ejbCreate()");
		try
		{
			// Every new instance calls this, but after the first success the static flag makes it
			// return at once, so the folders and factory files are built once per JVM.
			initialize(Locale.getDefault());
		}
		catch (ControlCenterException e)
		{
			Trace.trace((short) 27, 64, "ControlCenterEJBImp::ejbCreate()", e);
			// The container only sees a CreateException, so the cause is carried as text: the
			// localized prefix followed by the ControlCenterException's message.
			throw new CreateException(ejbMsg.getMessage(Locale.getDefault(), "unableToInitializeControlCenter") + " " + e.getMessage());
		}
		Trace.trace((short) 27, 32, "ControlCenterEJBImp::ejbCreate()");
	}

	/**
	 * Kept for getRemoteUser; the container calls this before ejbCreate.
	 */
	public void setSessionContext(SessionContext context)
	{
		sessionContext = context;
	}

	/**
	 * The remove, activate and passivate callbacks have nothing to do, because the bean keeps no
	 * per-instance state besides the session context.
	 */
	public void ejbRemove()
	{
	}

	public void ejbActivate()
	{
	}

	public void ejbPassivate()
	{
	}

	/**
	 * First start: the data directory's folders and the factory data that the managers read;
	 * what exists is never overwritten. Then the licence flags and the default organization.
	 */
	private synchronized static void initialize(Locale locale) throws ControlCenterException
	{
		// The method is synchronized on the class, so concurrent ejbCreate calls wait here and
		// then see the flag set by the first one.
		if (initialized)
			return;
		// A throwaway instance gives access to the instance helpers for paths, locks and files; it
		// has no session context, and nothing here calls getRemoteUser.
		ControlCenterEJBImp imp = new ControlCenterEJBImp();
		// Folders relative to the data directory, written with '/' and converted to the platform
		// separator below. Adding a manager that stores files in a new folder means adding the
		// folder here or writing with makeParents.
		String[] dirs = { "menu", "entry", "packages", "profile/user", "profile/group", "profile/package",
			"system/deployment", "tcds/menu", "tcds/admin", "tcds/system", "tcds/packages", "tcds/components" };
		// mkdirs creates missing parents and does nothing to folders that already exist, so this
		// is harmless on every later start. getDataDirectory is evaluated once per entry and also
		// creates the data directory itself.
		for (int i = 0; i < dirs.length; i++)
			new File(imp.getDataDirectory(locale), dirs[i].replace('/', File.separatorChar)).mkdirs();

		// The default profile is filled with the factory name/value pairs, so a fresh installation
		// already answers getIProfEntry for keys such as the home resource and quick menu.
		ControlCenterProfile profile = new ControlCenterProfile(ControlCenterProfile.PROFILE_TYPE_DEFAULT);
		// Only the entries known at first start are written. Entries added to FactoryProfile later
		// do not reach an existing default profile file, because createFactoryFile skips files
		// that exist.
		NameValuePair[] entries = FactoryProfile.getEntries();
		for (int i = 0; i < entries.length; i++)
			profile.setProfEntry(entries[i].getName(), entries[i].getValue());
		// createFactoryFile writes only when the file is missing, so edits made through the
		// console survive restarts; each factory object is the starting state that the managers
		// later read and update.
		imp.createFactoryFile(ProfileManager.getProfileFilename(ControlCenterProfile.PROFILE_TYPE_DEFAULT, null), profile, locale);
		imp.createFactoryFile(DefaultsManager.getDefaultsFilename(), new ControlCenterDefaults(), locale);
		imp.createFactoryFile(LocaleMapManager.getLocaleMapFilename(), new ControlCenterLocaleMap(), locale);
		imp.createFactoryFile(GroupOrderListManager.getGroupOrderListFilename(), new GroupOrderList(), locale);
		// The version number is stored only by the first start. Later starts keep whatever number
		// is on disk, which is what getVersion reports, even if VERSION has changed since.
		imp.createFactoryFile(VERSION_FILE, new ControlCenterVersion(VERSION), locale);
		imp.createFactoryFile(GeneralPropertiesManager.getFilename(), new ControlCenterGeneralProperties(), locale);
		imp.createFactoryFile(JASCredentialsManager.getFilename(), new ControlCenterJASCredentials(), locale);
		imp.createFactoryFile(MenuManager.getMenuFilename("main"), new ControlCenterMenu(), locale);
		// The main menu gets its TCD under tcds/menu with a label, so the menu/main resource
		// resolves and displays on a fresh installation.
		imp.createFactoryFile("tcds" + File.separator + "menu" + File.separator + "main.dat",
			new TargetControlDescriptor("main", "Main Menu", "Main"), locale);
		// One default TCD per admin page, using the constructor that takes only the page name.
		// ADMIN_PAGES is a static field initialised when the class loads, so its position further
		// down the file does not matter here.
		for (int i = 0; i < ADMIN_PAGES.length; i++)
			imp.createFactoryFile("tcds" + File.separator + "admin" + File.separator + ADMIN_PAGES[i] + ".dat",
				new TargetControlDescriptor(ADMIN_PAGES[i]), locale);

		// The general properties file exists by now, because it was created a few lines up if
		// missing. This read takes the file lock and seeds the cached default organization used by
		// the rule field methods.
		p_defaultOrganization = ((ControlCenterGeneralProperties) imp.getControlCenterDataFile(GeneralPropertiesManager.getFilename(), locale)).getDefaultOrganization();
		// The password file exists only after a first setAdminPW. Without it adminPW stays null,
		// which setAdminPW treats as an empty current password.
		if (imp.doesControlCenterDataFileExist(ADMIN_PW_FILE, false, locale))
			adminPW = new String(((EncryptedPassword) imp.getControlCenterDataFile(ADMIN_PW_FILE, locale)).getPassword(ADMIN_PW_KEY));
		// The licence comes before the scheduler. initializeLicense swallows its own failures, but
		// a scheduler failure propagates and leaves initialized false.
		initializeLicense(imp, locale);
		startScheduler(imp, locale);
		// Reached only when every step above succeeded.
		initialized = true;
	}

	/**
	 * Writes obj only when the file is absent; an existing file is left untouched whatever it
	 * holds.
	 */
	private void createFactoryFile(String filename, Object obj, Locale locale) throws ControlCenterException
	{
		// The existence test takes no lock, so a file created between the test and the write makes
		// createControlCenterDataFile throw ControlCenterResourceAlreadyExistsException instead of
		// overwriting it.
		if (!doesControlCenterDataFileExist(filename, false, locale))
			createControlCenterDataFile(filename, obj);
	}

	/** Starts the Quartz scheduler that ScheduleManager schedules on, with the deployed packages' background tasks. */
	private static void startScheduler(ControlCenterEJBImp imp, Locale locale) throws ControlCenterException
	{
		// The package managers read this bean and the locale from ThreadContext, so a context
		// without a session is put for the duration of the scan.
		ThreadContext.put(imp, null, locale);
		try
		{
			// Names of every package the control center has recorded as deployed.
			String[] packages = PackageManager.getControlCenterPackageListInternal(imp, locale);
			for (int i = 0; i < packages.length; i++)
			{
				// A package without background tasks returns null here and is skipped. Tasks are
				// registered before the scheduler starts, so none fire before all are in place.
				BackgroundTaskDescriptor[] tasks = PackageManager.getControlCenterPackageInternal(imp, packages[i]).getBackgroundTasks();
				if (tasks != null)
					ScheduleManager.registerBackgroundTasks(packages[i], tasks, null);
			}
			// Quartz's default scheduler is a singleton per scheduler factory configuration, so
			// ScheduleManager's later calls reach the same scheduler started here.
			StdSchedulerFactory.getDefaultScheduler().start();
		}
		catch (SchedulerException e)
		{
			Trace.trace((short) 27, 64, "ControlCenterEJBImp::startScheduler()", e);
			throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "scheduler"), e, locale);
		}
		finally
		{
			// Always cleared, even when a package read or scheduler start throws, so the startup
			// context does not stay attached to the thread.
			ThreadContext.remove();
		}
	}

	/** The licensed features, from the key file where LicenseManager keeps it; none unless the key passes LicenseManager's checks. */
	private static void initializeLicense(ControlCenterEJBImp imp, Locale locale)
	{
		// Any failure in the block, from a missing key file to a failed check, ends in the catch
		// below and leaves all licensed features off; startup continues either way.
		try
		{
			// The key file's location comes from LicenseManager; FileReader uses the platform's
			// default charset.
			BufferedReader reader = new BufferedReader(new FileReader(LicenseManager.getFilename(imp, locale)));
			try
			{
				// The first two lines of the key file are handed to CacheBuffer.initialize. A file
				// with fewer lines passes null for the missing ones, since readLine returns null
				// at end of file.
				CacheBuffer.initialize(reader.readLine(), reader.readLine(), false);
			}
			finally
			{
				reader.close();
			}
			// A null check error means the licence passed LicenseManager's checks; any message
			// means it did not.
			boolean licensed = LicenseManager.getLicenseCheckError(locale) == null;
			// Each feature needs both a passing licence and its own CacheBuffer flag, so an
			// expired licence turns every feature off even if its flag is set.
			p_reportAvail = licensed && CacheBuffer.enumGlobalBuffer(18);
			p_bpmAvail = licensed && CacheBuffer.enumGlobalBuffer(19);
			p_webServicesAvail = licensed && CacheBuffer.enumGlobalBuffer(21);
		}
		catch (Exception e)
		{
			// Only traced, not rethrown: an unlicensed installation still starts.
			Trace.trace((short) 27, 4, "ControlCenterEJBImp::initializeLicense() - no licensed features", e);
			// Reset explicitly, since an exception between the flag assignments above could
			// otherwise leave some flags true and others false.
			p_reportAvail = p_bpmAvail = p_webServicesAvail = false;
		}
	}

	// ---------------------------------------------------------------------------------------
	// Environment

	private static String getEnvEntry(String name, Locale locale) throws ControlCenterConfigurationException
	{
		// Stays null when the lookup fails, so a missing entry and a blank entry give the same
		// error below.
		Object value = null;
		try
		{
			// The java:comp/env namespace is the calling bean's environment, so this resolves the
			// env entries declared for ControlCenterEJB.
			value = new InitialContext().lookup("java:comp/env/" + name);
		}
		catch (NamingException e)
		{
			Trace.trace((short) 27, 64, "ControlCenterEJBImp::getEnvEntry()", e);
		}
		// Rejects a missing entry, a non-String value, and a value that is empty or all spaces,
		// naming the entry in the localized message.
		if (!(value instanceof String) || ((String) value).trim().length() == 0)
			throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unsetEnvEntry", new Object[] { name }));
		// Surrounding spaces are removed, so "  /opt/home " yields "/opt/home".
		return ((String) value).trim();
	}

	String getProductHomeDirectory(Locale locale) throws ControlCenterConfigurationException
	{
		// No lock guards the cache; concurrent first calls may both look the entry up, and both
		// store the same validated value.
		if (productHome == null)
		{
			String home = getEnvEntry(ControlCenterEJB.ENV_UNIFY_HOME, locale);
			// The path must be an existing directory, otherwise configuration fails and nothing is
			// cached, so the next call checks again.
			if (!new File(home).isDirectory())
				throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "invalidEnvEntry", new Object[] { ControlCenterEJB.ENV_UNIFY_HOME }));
			// Stored only after validation, so the cache never holds an invalid path.
			productHome = home;
		}
		return productHome;
	}

	String getProductWorkDirectory(Locale locale) throws ControlCenterConfigurationException
	{
		// The unify.work system property wins when set. The default <home>/work is still built
		// first, because Java evaluates arguments eagerly, so an unset or invalid home throws even
		// when unify.work is set.
		return System.getProperty("unify.work", getProductHomeDirectory(locale) + File.separator + "work");
	}

	String getControlCenterName(Locale locale) throws ControlCenterConfigurationException
	{
		if (controlCenterName == null)
		{
			// The context path from the environment, trimmed by getEnvEntry.
			String name = getEnvEntry(ControlCenterEJB.ENV_UNIFY_CC_CONTEXT_PATH, locale);
			// Only one leading slash is removed: "/cc" becomes "cc", while "//cc" becomes "/cc"
			// and is rejected below.
			if (name.startsWith("/"))
				name = name.substring(1);
			// A name of "" (from "/"), or one still holding a forward or back slash, would not be
			// a single folder under the control centers folder, so it is refused; "a/b" fails
			// here.
			if (name.length() == 0 || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0)
				throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "invalidControlCenterName"));
			controlCenterName = name;
		}
		return controlCenterName;
	}

	String getDataDirectory(Locale locale) throws ControlCenterConfigurationException
	{
		// The path is <work>/<DIRNAME_CONTROL_CENTERS>/<name>, rebuilt on each call from the
		// cached home and name and the current unify.work property.
		File dir = new File(getProductWorkDirectory(locale) + File.separator + ControlCenterEJB.DIRNAME_CONTROL_CENTERS
			+ File.separator + getControlCenterName(locale));
		// Creates the directory and its parents on first use. mkdirs fails if, for example, a
		// plain file already has that name, and that is reported as a configuration error naming
		// the path.
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "dataDirectoryCannotCreate", new Object[] { dir }));
		return dir.getPath();
	}

	// ---------------------------------------------------------------------------------------
	// The application server's management layer

	JASManagerLocal getJASManager() throws ControlCenterConfigurationException
	{
		// the manager is shared by every instance of the bean
		synchronized (ControlCenterEJBImp.class)
		{
			// Checked and assigned inside the class lock, so only one manager is ever created even
			// under concurrent first calls.
			if (jasManager == null)
			{
				// Taken from the current call's ThreadContext when one is set, else the JVM
				// default, for the error message and credential lookup.
				Locale locale = currentLocale();
				try
				{
					JASManagerHome home = (JASManagerHome) new InitialContext().lookup("java:comp/env/" + ENV_JAS_MANAGER);
					JASManagerLocal manager = home.create();
					// Only layers that accept separate management credentials get the stored ones;
					// this reads the credentials file under its lock, while the class lock is
					// held.
					if (manager.supportsManagementCredentials())
						manager.setManagementCredentials(JASCredentialsManager.getControlCenterJASCredentialsInternal(this, locale));
					// Published only after create and credential setup both succeeded; a failure
					// leaves jasManager null so the next call tries again.
					jasManager = manager;
				}
				catch (Exception e)
				{
					Trace.trace((short) 27, 64, "ControlCenterEJBImp::getJASManager()", e);
					// Every failure, from a JNDI miss to a credential read error, becomes the same
					// localized configuration error with its cause attached.
					throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeJASLayer"), e, locale);
				}
			}
			return jasManager;
		}
	}

	String getJASLayerImplID() throws ControlCenterException
	{
		// Returns the layer's own ID string; the first call creates the shared manager.
		return getJASManager().getJASLayerImplementationID();
	}

	boolean canCallerManageDeployments(Locale locale) throws ControlCenterConfigurationException
	{
		try
		{
			// Asks the application server whether the current caller may deploy; layer failures
			// are wrapped below with the method name as message.
			return getJASManager().callerCanManageDeployments(locale);
		}
		catch (JASLayerException e)
		{
			// The message is the method name, not a localized text, with the JASLayerException as
			// cause.
			throw new ControlCenterConfigurationException("ControlCenterEJBImp::canCallerManageDeployments()", e, locale);
		}
	}

	boolean areAlternateManagementCredentialsInUse(Locale locale) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException
	{
		// Reads the stored credentials under the file lock, which may time out with
		// ControlCenterLockTimeoutException.
		return JASCredentialsManager.getControlCenterJASCredentialsInternal(this, locale).credentialsAreInUse();
	}

	// ---------------------------------------------------------------------------------------
	// Sessions

	ControlCenterHttpSession getHttpSession(String sessionId) throws ControlCenterInvalidSessionException
	{
		ControlCenterHttpSession session;
		// Only the lookup runs under the map's lock; the returned session object is used without
		// it.
		synchronized (httpSessions)
		{
			session = (ControlCenterHttpSession) httpSessions.get(sessionId);
		}
		// An id that was never registered, or was unregistered or logged out, ends here.
		if (session == null)
		{
			Trace.trace((short) 27, 64, "ControlCenterEJBImp::getHttpSession()");
			throw new ControlCenterInvalidSessionException("ControlCenterEJBImp::getHttpSession()");
		}
		return session;
	}

	private static Locale currentLocale()
	{
		try
		{
			// ThreadContext.get throws IllegalStateException when no context is usable, as during
			// startup outside any remote call.
			return ThreadContext.get().getLocale();
		}
		catch (IllegalStateException e)
		{
			// Falls back to the JVM locale so file helpers work even without a ThreadContext.
			return Locale.getDefault();
		}
	}

	// ---------------------------------------------------------------------------------------
	// Resource locks: one lock a data file for the whole JVM, re-entrant for its thread

	void lockResource(String filename, Locale locale) throws ControlCenterLockTimeoutException
	{
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::lockResource()");
		// Locks are keyed by the relative filename string, so the same file reached by two
		// different spellings, such as with different separators, gets two separate locks.
		Thread self = Thread.currentThread();
		// 100 attempts with a 100 ms sleep after each miss: a lock held by another thread for more
		// than about 10 seconds ends in a timeout.
		for (int tries = 0; tries < 100; ++tries)
		{
			synchronized (resourceLocks)
			{
				// Looked up and, if absent, claimed in the same synchronized block, so two threads
				// cannot both create an entry for the same file.
				ResourceLock lock = (ResourceLock) resourceLocks.get(filename);
				// A fresh entry starts with holds 0 and is owned by this thread, so the owner test
				// below takes it at once.
				if (lock == null)
				{
					lock = new ResourceLock();
					lock.owner = self;
					resourceLocks.put(filename, lock);
				}
				// Also true on re-entry: a thread that already holds the file gets it again
				// without waiting, as setAdminPW relies on when it calls
				// createControlCenterDataFileOverwrite.
				if (lock.owner == self)
				{
					// Each successful call must be matched by exactly one unlockResource; for
					// example two locks and one unlock leave holds at 1 and the file still taken.
					lock.holds++;
					Trace.trace((short) 27, 32, "ControlCenterEJBImp::lockResource()");
					return;
				}
			}
			try
			{
				// The sleep is outside the synchronized block, so the waiting thread does not stop
				// the owner from unlocking. An interrupt only ends the current sleep early and the
				// attempt loop continues.
				Thread.sleep(100);
			}
			catch (InterruptedException ie) {}
		}
		// Reached after the hundredth failed attempt; the localized message names the file.
		Trace.trace((short) 27, 64, "ControlCenterEJBImp::lockResource()");
		throw new ControlCenterLockTimeoutException(ejbMsg.getMessage(locale, "unableToLockResource", new Object[] { filename }));
	}

	void unlockResource(String filename)
	{
		// Shares the monitor with lockResource, so releasing and claiming cannot interleave.
		synchronized (resourceLocks)
		{
			ResourceLock lock = (ResourceLock) resourceLocks.get(filename);
			// Unlocking a file nobody holds, or one held by another thread, is a programming error
			// and throws an unchecked IllegalStateException rather than silently releasing another
			// thread's lock.
			if (lock == null || lock.owner != Thread.currentThread())
			{
				Trace.trace((short) 27, 64, "ControlCenterEJBImp::unlockResource()");
				throw new IllegalStateException("ControlCenterEJBImp::unlockResource()");
			}
			// Only the last matching unlock removes the entry; waiting threads claim the file on
			// their next retry.
			if (--lock.holds == 0)
				resourceLocks.remove(filename);
		}
	}

	// ---------------------------------------------------------------------------------------
	// The data-file store: one Java-serialized object a file under the data directory

	private Object readDataFile(String filename, Locale locale) throws ControlCenterResourceNotFoundException, ControlCenterConfigurationException
	{
		// Takes no lock of its own; callers either hold the file's lock or accept an unlocked
		// read.
		File f = new File(getDataDirectory(locale), filename);
		// Missing files, and paths naming a directory, are reported as not found along with the
		// File.
		if (!f.isFile())
		{
			Trace.trace((short) 27, 64, "ControlCenterEJBImp::readDataFile()");
			throw new ControlCenterResourceNotFoundException("ControlCenterEJBImp::readDataFile()", f);
		}
		try
		{
			// Any failure while deserializing, such as a class that no longer matches the stored
			// object, is turned into a configuration error below.
			return FileHandler.readObjectFromFile(f);
		}
		catch (Exception e)
		{
			Trace.trace((short) 27, 64, "ControlCenterEJBImp::readDataFile()", e);
			// The localized message names the file and the cause is attached.
			throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToReadFile", new Object[] { f }), e, locale);
		}
	}

	private void writeDataFile(String filename, Object obj, boolean makeParents, Locale locale) throws ControlCenterConfigurationException
	{
		// filename is relative to the data directory, which is created here if it does not yet
		// exist.
		File f = new File(getDataDirectory(locale), filename);
		// With makeParents, missing folders such as a new profile/user subfolder are created;
		// mkdirs leaves existing ones as they are.
		if (makeParents)
			f.getParentFile().mkdirs();
		try
		{
			FileHandler.writeObjectToFile(f, obj);
		}
		catch (IOException e)
		{
			Trace.trace((short) 27, 64, "ControlCenterEJBImp::writeDataFile()", e);
			throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToCreateFile", new Object[] { f }), e, locale);
		}
	}

	Object getControlCenterDataFile(String filename) throws ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterConfigurationException
	{
		// Locks by default and uses the ThreadContext locale or the JVM default.
		return getControlCenterDataFile(filename, currentLocale(), true);
	}

	Object getControlCenterDataFile(String filename, boolean lockUnlock) throws ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterConfigurationException
	{
		return getControlCenterDataFile(filename, currentLocale(), lockUnlock);
	}

	Object getControlCenterDataFile(String filename, Locale locale) throws ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterConfigurationException
	{
		return getControlCenterDataFile(filename, locale, true);
	}

	Object getControlCenterDataFile(String filename, Locale locale, boolean lockUnlock) throws ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterConfigurationException
	{
		// false skips locking, for callers that already hold the file's lock or that tolerate a
		// read racing a write.
		if (!lockUnlock)
			return readDataFile(filename, locale);
		// The lock is held only for the read; the object returned is the caller's own deserialized
		// copy, so later changes to it need an update call.
		lockResource(filename, locale);
		try
		{
			return readDataFile(filename, locale);
		}
		finally
		{
			// Released in finally, so a not-found or read error still frees the file.
			unlockResource(filename);
		}
	}

	boolean doesControlCenterDataFileExist(String filename, boolean readLockRequested, Locale locale) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException
	{
		// Without a read lock the answer may be stale by the time the caller acts on it.
		if (!readLockRequested)
			return new File(getDataDirectory(locale), filename).isFile();
		// With the lock, the test waits for any writer currently holding the file to finish.
		lockResource(filename, locale);
		try
		{
			return new File(getDataDirectory(locale), filename).isFile();
		}
		finally
		{
			unlockResource(filename);
		}
	}

	/** Creates a new data file; one that exists is a ControlCenterResourceAlreadyExistsException. */
	void createControlCenterDataFile(String filename, Object obj) throws ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException, ControlCenterConfigurationException
	{
		// This public form locks, creates missing parent folders, and refuses an existing file.
		Locale locale = currentLocale();
		lockResource(filename, locale);
		try
		{
			// Passes doLockUnlock false, which selects the refuse-if-present branch; the lock
			// taken above already covers it, and the inner branch takes none.
			createControlCenterDataFile(filename, obj, true, false);
		}
		finally
		{
			unlockResource(filename);
		}
	}

	/**
	 * @param makeParents	create the missing parent directories
	 * @param doLockUnlock	if false, locks nothing and refuses a file that exists; if true, locks the file and replaces it
	 */
	void createControlCenterDataFile(String filename, Object obj, boolean makeParents, boolean doLockUnlock) throws ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException, ControlCenterConfigurationException
	{
		Locale locale = currentLocale();
		// Locking here means replacing: a locked write goes ahead whether or not the file exists.
		if (doLockUnlock)
		{
			lockResource(filename, locale);
			try
			{
				writeDataFile(filename, obj, makeParents, locale);
			}
			finally
			{
				unlockResource(filename);
			}
			return;
		}
		// Unlocked existence test; for a check and write that cannot race, call the two-argument
		// form, which holds the lock around both.
		if (doesControlCenterDataFileExist(filename, false, locale))
		{
			Trace.trace((short) 27, 64, "ControlCenterEJBImp::createControlCenterDataFile()");
			throw new ControlCenterResourceAlreadyExistsException("ControlCenterEJBImp::createControlCenterDataFile()", filename);
		}
		// Reached only when the file was absent at the check.
		writeDataFile(filename, obj, makeParents, locale);
	}

	void createControlCenterDataFileOverwrite(String filename, Object obj) throws ControlCenterLockTimeoutException, ControlCenterConfigurationException
	{
		Locale locale = currentLocale();
		// Unconditional replace: no existence or old-value check, and parent folders are created
		// as needed.
		lockResource(filename, locale);
		try
		{
			// makeParents is true, so the first write into a new folder works too.
			writeDataFile(filename, obj, true, locale);
		}
		finally
		{
			unlockResource(filename);
		}
	}

	void updateControlCenterDataFile(String filename, Object oldObj, Object newObj) throws ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterRereadAndVerifyException
	{
		// Verification on by default: the stored object must still equal oldObj.
		updateControlCenterDataFile(filename, oldObj, newObj, true);
	}

	/**
	 * @param verifyDataFile	if true, the stored object must still equal oldObj, else a
	 *							ControlCenterRereadAndVerifyException carries the stored object
	 */
	void updateControlCenterDataFile(String filename, Object oldObj, Object newObj, boolean verifyDataFile) throws ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterRereadAndVerifyException
	{
		Locale locale = currentLocale();
		// Read, compare and write happen under one lock, so no other locked writer can slip in
		// between.
		lockResource(filename, locale);
		try
		{
			// A missing file throws ControlCenterResourceNotFoundException, so update never
			// creates a file.
			Object current = readDataFile(filename, locale);
			// Optimistic check using the data class's equals; oldObj must not be null when
			// verifying. Example: two editors both read version A; the first writes B; the second
			// passes oldObj A, A does not equal B, and its exception carries B for it to reread.
			if (verifyDataFile && !oldObj.equals(current))
			{
				Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterDataFile()");
				throw new ControlCenterRereadAndVerifyException("ControlCenterEJBImp::updateControlCenterDataFile()", current);
			}
			// No parent creation is needed, because the read above proved the file exists.
			writeDataFile(filename, newObj, false, locale);
		}
		finally
		{
			unlockResource(filename);
		}
	}

	void removeControlCenterDataFile(String filename) throws ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterConfigurationException
	{
		// Takes the file's lock by default.
		removeControlCenterDataFile(filename, true);
	}

	/** @param lock	false when the caller holds the lock already */
	void removeControlCenterDataFile(String filename, boolean lock) throws ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterConfigurationException
	{
		Locale locale = currentLocale();
		// Pass false only while already holding this file's lock; a thread holding none would
		// still delete, but without exclusion.
		if (lock)
			lockResource(filename, locale);
		try
		{
			File f = new File(getDataDirectory(locale), filename);
			// Deleting a missing file is not silent: it raises
			// ControlCenterResourceNotFoundException.
			if (!f.isFile())
				throw new ControlCenterResourceNotFoundException("ControlCenterEJBImp::removeControlCenterDataFile()", f);
			// File.delete reports failure only as false, which is turned into a localized
			// configuration error naming the file.
			if (!f.delete())
				throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToDeleteFile", new Object[] { f }));
		}
		finally
		{
			// Unlocks only what this call locked, so a caller that passed false keeps its hold.
			if (lock)
				unlockResource(filename);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Remote methods that delegate to a manager

	public String getEntryPointResourcePath(String contextPath, String entryPoint) throws ControlCenterException
	{
		// The two-argument put takes no locale; the locale-taking methods below use the
		// three-argument form. Every delegating method removes the context in finally, so it never
		// outlives the call on this thread.
		ThreadContext.put(this, contextPath);
		try
		{
			return PackageManager.getEntryPointResourcePath(this, entryPoint);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public String getIProfEntry(String contextPath, String entrySpec) throws ControlCenterException
	{
		// Here put receives a null locale; the same pattern repeats for all the profile methods
		// below.
		ThreadContext.put(this, contextPath, null);
		try
		{
			// ProfileManager resolves the entry for the session's user through ThreadContext, as
			// in ControlCenterHost where the sign-on cookie is passed in contextPath.
			return ProfileManager.getIProfEntry(this, entrySpec);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public NameValuePair[] getIProfList(String contextPath) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, null);
		try
		{
			// Returns the profile entries as name/value pairs, read by ProfileManager through this
			// bean's file helpers.
			return ProfileManager.getIProfList(this);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void createDefaultControlCenterProfile(String contextPath, ControlCenterProfile profile) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, null);
		try
		{
			// The profile methods without a userName argument act on the user of the session in
			// ThreadContext; those with one name the user explicitly.
			ProfileManager.createDefaultControlCenterProfile(this, profile);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void createUserControlCenterProfile(String contextPath, String userName, ControlCenterProfile profile) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, null);
		try
		{
			ProfileManager.createUserControlCenterProfile(this, userName, profile);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void createUserControlCenterProfile(String contextPath, ControlCenterProfile profile) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, null);
		try
		{
			// No user name is passed: ProfileManager takes the user from the session in
			// ThreadContext.
			ProfileManager.createUserControlCenterProfile(this, profile);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void createGroupControlCenterProfile(String contextPath, String groupName, ControlCenterProfile profile) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, null);
		try
		{
			ProfileManager.createGroupControlCenterProfile(this, groupName, profile);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public ControlCenterProfile getDefaultControlCenterProfile(String contextPath) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, null);
		try
		{
			// The default profile is the one seeded from FactoryProfile at first start.
			return ProfileManager.getDefaultControlCenterProfile(this);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public ControlCenterProfile getUserControlCenterProfile(String contextPath, String userName) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, null);
		try
		{
			return ProfileManager.getUserControlCenterProfile(this, userName);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public ControlCenterProfile getUserControlCenterProfile(String contextPath) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, null);
		try
		{
			return ProfileManager.getUserControlCenterProfile(this);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public ControlCenterProfile getGroupControlCenterProfile(String contextPath, String groupName) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, null);
		try
		{
			return ProfileManager.getGroupControlCenterProfile(this, groupName);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void updateDefaultControlCenterProfile(String contextPath, ControlCenterProfile oldProfile, ControlCenterProfile newProfile) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, null);
		try
		{
			// Update methods take the caller's old copy as well as the new one, so the manager can
			// apply the reread-and-verify check of updateControlCenterDataFile.
			ProfileManager.updateDefaultControlCenterProfile(this, oldProfile, newProfile);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void updateUserControlCenterProfile(String contextPath, String userName, ControlCenterProfile oldProfile, ControlCenterProfile newProfile) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, null);
		try
		{
			ProfileManager.updateUserControlCenterProfile(this, userName, oldProfile, newProfile);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void updateUserControlCenterProfile(String contextPath, ControlCenterProfile oldProfile, ControlCenterProfile newProfile) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, null);
		try
		{
			ProfileManager.updateUserControlCenterProfile(this, oldProfile, newProfile);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void updateGroupControlCenterProfile(String contextPath, String groupName, ControlCenterProfile oldProfile, ControlCenterProfile newProfile) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, null);
		try
		{
			ProfileManager.updateGroupControlCenterProfile(this, groupName, oldProfile, newProfile);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void removeUserControlCenterProfile(String contextPath, String userName) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, null);
		try
		{
			ProfileManager.removeUserControlCenterProfile(this, userName);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void removeUserControlCenterProfile(String contextPath) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, null);
		try
		{
			ProfileManager.removeUserControlCenterProfile(this);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void removeGroupControlCenterProfile(String contextPath, String groupName) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, null);
		try
		{
			ProfileManager.removeGroupControlCenterProfile(this, groupName);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public ControlCenterLocaleMap getControlCenterLocaleMap(String contextPath, Locale locale) throws ControlCenterException
	{
		// The caller's locale is put into ThreadContext, so messages from LocaleMapManager use it.
		ThreadContext.put(this, contextPath, locale);
		try
		{
			return LocaleMapManager.getControlCenterLocaleMap(this);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void updateControlCenterLocaleMap(String contextPath, Locale locale, ControlCenterLocaleMap oldMap, ControlCenterLocaleMap newMap) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// Old and new maps follow the same stored-copy comparison as the other updates.
			LocaleMapManager.updateControlCenterLocaleMap(this, oldMap, newMap);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public NameValuePair[] getProductLicenseInfo(String contextPath, Locale locale) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// Licence details come from LicenseManager, which reads the licence state itself.
			return LicenseManager.getProductLicenseInfo(this);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void updateProductLicense(String contextPath, Locale locale, String licenseKey, String licenseText) throws ControlCenterException, IOException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// A new key is stored by LicenseManager; the flags set in initializeLicense are
			// computed only at startup and are not recomputed here.
			LicenseManager.updateProductLicense(this, licenseKey, licenseText);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public NameValuePair[] getControlCenterPackageList(String contextPath, Locale locale) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// The package list as name/value pairs for the remote client.
			return PackageManager.getControlCenterPackageList(this);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public String createPackageDeploymentResource(String contextPath, Locale locale) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// Starts a deployment resource and returns its identifier string from PackageManager.
			return PackageManager.createPackageDeploymentResource(this);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public String createPackageDeploymentResource(String contextPath, Locale locale, String archiveId) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// The same, for an archive identified by archiveId.
			return PackageManager.createPackageDeploymentResource(this, archiveId);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void initiateDeploymentFileTransfer(String contextPath, Locale locale, String sessionId) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// The transfer methods below form a sequence keyed by sessionId: initiate, write bytes
			// repeatedly, then close, or abort at any point.
			PackageManager.initiateDeploymentFileTransfer(this, sessionId);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void deploymentFileWriteBytes(String contextPath, Locale locale, String sessionId, byte[] buffer, int startIndex, int endIndex) throws ControlCenterException, IOException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// The remote call passes an end index but PackageManager takes a length: start 10 and
			// end 25 become offset 10, length 15.
			PackageManager.deploymentFileWriteBytes(this, sessionId, buffer, startIndex, endIndex - startIndex);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void closeDeploymentFileTransfer(String contextPath, Locale locale, String sessionId) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// Ends the byte transfer for sessionId.
			PackageManager.closeDeploymentFileTransfer(this, sessionId);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void abortDeploymentSession(String contextPath, Locale locale, String sessionId) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// Discards the deployment session's state in PackageManager.
			PackageManager.abortDeploymentSession(this, sessionId);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public ControlCenterPackage createPackageDeploymentOptions(String contextPath, Locale locale, String sessionId, String packagePath) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// Builds the deployment options for a package file already transferred for sessionId.
			return PackageManager.createPackageDeploymentOptions(this, sessionId, packagePath);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public ControlCenterPackage createPackageRedeploymentOptions(String contextPath, Locale locale, String sessionId, String packagePath) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			return PackageManager.createPackageRedeploymentOptions(this, sessionId, packagePath);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void ideDeploy(String contextPath, Locale locale, IDEDeployData data) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// The deployment data comes whole in one IDEDeployData object rather than through the
			// byte transfer sequence.
			PackageManager.ideDeploy(this, data);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void deployApplicationPackage(String contextPath, Locale locale, String hostName, ControlCenterPackage installedPackage) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// hostName names the package; installedPackage carries the options the client
			// prepared.
			PackageManager.deployApplicationPackage(this, hostName, installedPackage);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void redeployApplicationPackage(String contextPath, Locale locale, String hostName, ControlCenterPackage installedPackage, boolean preserveData) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// The flag is inverted for the manager: preserveData true passes false, preserveData
			// false passes true.
			PackageManager.redeployApplicationPackage(this, hostName, installedPackage, !preserveData);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void removeApplicationPackage(String contextPath, Locale locale, String hostName, boolean removeDataTables) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// removeDataTables decides whether the package's data tables go too.
			PackageManager.removeApplicationPackage(this, hostName, removeDataTables);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public NameValuePair[] getControlCenterMenuList(String contextPath, Locale locale) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// The locale map is read first so MenuManager can produce localized labels for the
			// list.
			return MenuManager.getControlCenterMenuList(this, LocaleMapManager.getControlCenterLocaleMap(this));
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void createControlCenterMenu(String contextPath, Locale locale, String hostName, ControlCenterMenu menu, TargetControlDescriptor target) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// Creates a top-level menu together with its TCD.
			MenuManager.createControlCenterMenu(this, hostName, menu, target);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void createControlCenterMenu(String contextPath, Locale locale, String hostName, String parentMenuName, ControlCenterMenu submenu) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// Creates a submenu under parentMenuName; no TCD is passed with this form.
			MenuManager.createControlCenterMenu(this, hostName, parentMenuName, submenu);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public ControlCenterMenu getControlCenterMenu(String contextPath, Locale locale, String hostName) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			return MenuManager.getControlCenterMenu(this, hostName);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void updateControlCenterMenu(String contextPath, Locale locale, String hostName, ControlCenterMenu oldMenu, ControlCenterMenu newMenu, TargetControlDescriptor oldTarget, TargetControlDescriptor newTarget) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// Menu and TCD are updated together, each with its old copy for the stored-copy
			// comparison.
			MenuManager.updateControlCenterMenu(this, hostName, oldMenu, newMenu, oldTarget, newTarget);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void updateControlCenterMenu(String contextPath, Locale locale, String hostName, String parentMenuName, ControlCenterMenu oldMenu, ControlCenterMenu newMenu, TargetControlDescriptor oldTarget, TargetControlDescriptor newTarget) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			MenuManager.updateControlCenterMenu(this, hostName, parentMenuName, oldMenu, newMenu, oldTarget, newTarget);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void removeControlCenterMenu(String contextPath, Locale locale, String hostName) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// MenuManager.removeControlCenterMenu applies the deletion rules that displayMenuList
			// mirrors for canDelete.
			MenuManager.removeControlCenterMenu(this, hostName);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void createControlCenterDefaults(String contextPath, Locale locale, ControlCenterDefaults defaults) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// Creating defaults where the factory file already exists is decided by
			// DefaultsManager.
			DefaultsManager.createControlCenterDefaults(this, defaults);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public ControlCenterDefaults getControlCenterDefaults(String contextPath, Locale locale) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			return DefaultsManager.getControlCenterDefaults(this);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void updateControlCenterDefaults(String contextPath, Locale locale, ControlCenterDefaults oldDefaults, ControlCenterDefaults newDefaults) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// Old and new defaults follow the stored-copy comparison.
			DefaultsManager.updateControlCenterDefaults(this, oldDefaults, newDefaults);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public void updateControlCenterJASCredentials(String contextPath, Locale locale, ControlCenterJASCredentials old, ControlCenterJASCredentials newCredentials) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// The shared JAS manager keeps the credentials it was created with; this updates only
			// the stored copy.
			JASCredentialsManager.updateControlCenterJASCredentials(this, old, newCredentials);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public ControlCenterJASCredentials getControlCenterJASCredentials(String contextPath, Locale locale) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// Returns the stored management credentials from JASCredentialsManager.
			return JASCredentialsManager.getControlCenterJASCredentials(this);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public DisplayResponse getDisplayLicenseInfo(String sessionId) throws ControlCenterException
	{
		// The display methods use the two-argument put, with a session id and no explicit locale.
		ThreadContext.put(this, sessionId);
		try
		{
			// Each getDisplay method wraps its manager result in a DisplayResponse whose object is
			// the data and whose other fields are left unset.
			return display(LicenseManager.getDisplayLicenseInfo(this));
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public DisplayResponse getDisplayPackageList(String contextPath) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath);
		try
		{
			// The same package list as getControlCenterPackageList, but wrapped for display.
			return display(PackageManager.getControlCenterPackageList(this));
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public DisplayResponse getDisplayPackageDeploymentOptions(String contextPath, String sessionId, String archivePath) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath);
		try
		{
			// archivePath is passed where the non-display variant passes packagePath.
			return display(PackageManager.createPackageDeploymentOptions(this, sessionId, archivePath));
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public DisplayResponse getDisplayPackageRedeploymentOptions(String contextPath, String sessionId, String hostName) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath);
		try
		{
			// hostName is passed where the non-display variant passes packagePath.
			return display(PackageManager.createPackageRedeploymentOptions(this, sessionId, hostName));
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public DisplayResponse getDisplayControlCenterDefaults(String contextPath) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath);
		try
		{
			return display(DefaultsManager.getControlCenterDefaults(this));
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public DisplayResponse getDisplayControlCenterLocaleMap(String contextPath) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath);
		try
		{
			return display(LocaleMapManager.getControlCenterLocaleMap(this));
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public DisplayResponse getDisplayControlCenterJASCredentials(String contextPath) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath);
		try
		{
			return display(JASCredentialsManager.getControlCenterJASCredentials(this));
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public DisplayResponse getDisplayGeneralProperties(String contextPath) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath);
		try
		{
			// The properties travel with the organization names from SecurityProxy, so the page
			// can offer them for the default organization.
			return display(new DisplayGeneralProperties(GeneralPropertiesManager.getControlCenterGeneralProperties(this), getOrgNames()));
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public ControlCenterGeneralProperties getGeneralProperties() throws ControlCenterException
	{
		// No session and no locale: the read runs in a context without a user.
		ThreadContext.put(this, null, null);
		try
		{
			return GeneralPropertiesManager.getControlCenterGeneralProperties(this);
		}
		finally
		{
			ThreadContext.remove();
		}
	}
	/**
	 * Fills only the object field; label, menus and id stay at DisplayResponse's defaults.
	 */
	private static DisplayResponse display(Object object)
	{
		DisplayResponse response = new DisplayResponse();
		response.setObject(object);
		return response;
	}

	private static String[] getOrgNames() throws ControlCenterException
	{
		try
		{
			// Security failures become ControlCenterException, with the ThreadContext or default
			// locale.
			return SecurityProxy.getOrgNames();
		}
		catch (NXJSecurityException e)
		{
			// currentLocale falls back to the JVM default when no context is set.
			throw new ControlCenterException("ControlCenterEJBImp::getOrgNames()", e, currentLocale());
		}
	}

	public String getDefaultOrganization() throws ControlCenterException
	{
		// Rereads the file through getGeneralProperties, which manages ThreadContext itself, and
		// refreshes the cached default organization that the rule field methods use.
		p_defaultOrganization = getGeneralProperties().getDefaultOrganization();
		return p_defaultOrganization;
	}

	public void updateGeneralProperties(String contextPath, ControlCenterGeneralProperties oldProperties, ControlCenterGeneralProperties newProperties) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, null);
		try
		{
			GeneralPropertiesManager.updateControlCenterGeneralProperties(this, oldProperties, newProperties);
			// Updated only after the manager accepted the change, so a rejected update leaves the
			// cached organization as it was.
			p_defaultOrganization = newProperties.getDefaultOrganization();
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	// ---------------------------------------------------------------------------------------
	// Sign-on and sessions

	public String authenticate(String userName, String password, String screenWidth, Locale locale) throws ControlCenterException
	{
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::authenticate()");
		try
		{
			// The returned SSO cookie identifies the sign-on in later calls.
			String cookie = SecurityProxy.login(userName, password);
			Trace.trace((short) 27, 32, "ControlCenterEJBImp::authenticate()");
			return cookie;
		}
		catch (NXJSecurityException e)
		{
			Trace.trace((short) 27, 64, "ControlCenterEJBImp::authenticate()", e);
			// Refusals and errors alike become one localized ejbAuthenticateException message with
			// the cause attached.
			throw new ControlCenterException(ejbMsg.getMessage(locale, "ejbAuthenticateException"), e, locale);
		}
	}

	/**
	 * Signs the user on and registers the HTTP session.
	 * @return the SSO cookie, or null when the sign-on is refused
	 */
	public String registerControlCenterHttpSession(String contextPath, Locale locale, String domainUid, String password, String screenWidth)
	{
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::registerControlCenterHttpSession()");
		String cookie;
		try
		{
			// The same check as authenticate, with its exception swallowed below.
			cookie = authenticate(domainUid, password, screenWidth, locale);
		}
		catch (ControlCenterException e)
		{
			Trace.trace((short) 27, 32, "ControlCenterEJBImp::registerControlCenterHttpSession()");
			// A refused sign-on is reported as null rather than an exception, so callers must test
			// the result.
			return null;
		}
		// Each registration starts its own sign-on session; logout later groups HTTP sessions by
		// this object's identity.
		ControlCenterSignonSession signon = new ControlCenterSignonSession(cookie);
		signon.addHttpSessionContextID(locale, contextPath);
		synchronized (httpSessions)
		{
			// Keyed by contextPath; registering the same key again replaces the earlier session
			// without removing it from its sign-on session.
			httpSessions.put(contextPath, new ControlCenterHttpSession(contextPath, signon, cookie, locale));
		}
		Trace.trace((short) 27, 32, "ControlCenterEJBImp::registerControlCenterHttpSession()");
		return cookie;
	}

	public void unregisterControlCenterHttpSession(String contextPath) throws ControlCenterInvalidSessionException
	{
		// Throws ControlCenterInvalidSessionException for an unknown id before anything is
		// removed.
		ControlCenterHttpSession session = getHttpSession(contextPath);
		synchronized (httpSessions)
		{
			httpSessions.remove(contextPath);
		}
		// The sign-on session drops this context id, using the locale it was registered with.
		session.getSignonSession().removeHttpSessionContextID(session.getLocale(), contextPath);
	}

	public void setSSOCookie(String contextPath, String cookie) throws ControlCenterException
	{
		// Replaces the cookie kept for the HTTP session; an unknown id throws.
		getHttpSession(contextPath).setSSOCookie(cookie);
	}

	/** Ends the sign-on of the session and all of its HTTP sessions. */
	public void logout(String sessionId)
	{
		ControlCenterHttpSession session;
		synchronized (httpSessions)
		{
			// An unknown id is ignored: logout of a session that is already gone does nothing.
			session = (ControlCenterHttpSession) httpSessions.get(sessionId);
			if (session == null)
				return;
			// Every HTTP session sharing the same sign-on session object goes, not only the one
			// named; the map lock is held throughout.
			for (Iterator it = httpSessions.values().iterator(); it.hasNext(); )
			{
				ControlCenterHttpSession s = (ControlCenterHttpSession) it.next();
				// Identity comparison: two sign-ons by the same user are separate objects and are
				// not logged out together.
				if (s.getSignonSession() == session.getSignonSession())
				{
					s.getSignonSession().removeHttpSessionContextID(s.getLocale(), s.getHttpSessionContextID());
					// Removal through the iterator is required here; removing from the map
					// directly during iteration would throw ConcurrentModificationException.
					it.remove();
				}
			}
		}
		// Called after the map lock is released, so a slow security call does not block other
		// session lookups.
		SecurityProxy.logout(session.getSSOCookie());
	}

	public boolean isCookieValid(String sessionId)
	{
		try
		{
			// Only the absence of an exception matters; the user returned is discarded.
			SecurityProxy.getCookieUser(getHttpSession(sessionId).getSSOCookie());
			return true;
		}
		catch (Exception e)
		{
			// Any failure, including an unknown session id or an expired cookie, counts as
			// invalid.
			return false;
		}
	}

	// ---------------------------------------------------------------------------------------
	// Server facts, data sources and groups

	/** The version stored in the data directory; the file is written once, at the first start, and read unlocked. */
	public String getVersion(Locale locale) throws ControlCenterConfigurationException
	{
		try
		{
			// Unlocked read, since the version file is never rewritten after first start.
			return String.valueOf(((ControlCenterVersion) readDataFile(VERSION_FILE, locale)).getVersion());
		}
		catch (ControlCenterResourceNotFoundException e)
		{
			Trace.trace((short) 27, 64, "ControlCenterEJBImp::getVersion()", e);
			// A missing version file is a configuration error naming the missing resource; a read
			// failure already arrives as ControlCenterConfigurationException.
			throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "requiredFileNotFound", new Object[] { e.getResource() }));
		}
	}

	public InetAddress[] getServerHostAddressList() throws RemoteException
	{
		try
		{
			// Resolves every address registered for the local host name, so a multi-homed server
			// returns several.
			return InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
		}
		catch (IOException e)
		{
			// UnknownHostException is an IOException, so a host name that cannot be resolved ends
			// up here.
			throw new RemoteException("ControlCenterEJBImp::getServerHostAddressList()", e);
		}
	}

	public String getCodeSourceLocation(String classPath) throws ClassNotFoundException
	{
		// Class.forName loads and initialises the named class in the server;
		// ClassNotFoundException goes to the caller.
		CodeSource source = Class.forName(classPath).getProtectionDomain().getCodeSource();
		// Classes from the bootstrap loader have no CodeSource, and a source may have no location;
		// both yield null.
		return (source == null || source.getLocation() == null) ? null : source.getLocation().toString();
	}

	public boolean isServerFileAccessible(String fileName)
	{
		// Any path on the server's file system, relative ones resolved against the server's
		// working directory.
		File f = new File(fileName);
		return f.isFile() && f.canRead();
	}

	public String getRemoteUser() throws RemoteException
	{
		try
		{
			// The container's caller principal is translated by the JAS layer into a user name.
			return getJASManager().getRemoteUser(sessionContext.getCallerPrincipal());
		}
		catch (ControlCenterConfigurationException e)
		{
			// A configuration failure is reported to remote clients as a RemoteException with the
			// cause.
			throw new RemoteException("ControlCenterEJBImp::getRemoteUser()", e);
		}
	}

	public boolean isServerRunning() throws ControlCenterException
	{
		Locale locale = Locale.getDefault();
		try
		{
			// The package name to test comes from the bean environment; an unset entry throws
			// before the JAS layer is asked.
			return getJASManager().isServerRunning(getEnvEntry(ControlCenterEJB.ENV_UNIFY_APP_PACKAGE_NAME, locale), locale);
		}
		catch (JASLayerException e)
		{
			throw new ControlCenterException("ControlCenterEJBImp::isServerRunning()", e, locale);
		}
	}

	public void callerCanManageDeployments(String contextPath) throws ControlCenterException
	{
		// A null locale goes into ThreadContext, and the locale is then read back from it below.
		callerCanManageDeployments(contextPath, null);
	}

	public void callerCanManageDeployments(String contextPath, Locale locale) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// The locale is read back from the context rather than trusting the argument, which
			// may be null.
			ThreadContext tc = ThreadContext.get();
			locale = tc.getLocale();
			// The control center's own package right is checked before asking the application
			// server.
			if (!ActionManager.isAuthorizedForAppPackages(tc.getSecurityContext()))
				throw new ControlCenterAuthorizationException(ejbMsg.getMessage(locale, "noCCPackageAuthorization"));
			// Only callers with the control center's package right reach the application server's
			// check.
			if (!canCallerManageDeployments(locale))
			{
				// report bad credentials when alternate management credentials are in use
				if (areAlternateManagementCredentialsInUse(locale))
					throw new ControlCenterInvalidJASCredentialsException("invalidJASCredentials");
				throw new ControlCenterAuthorizationException(ejbMsg.getMessage(locale, "noJASPackageAuthorization"));
			}
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public boolean callerIsJASAdministrator(Locale locale) throws ControlCenterConfigurationException
	{
		try
		{
			// Wraps layer failures with the method name as message.
			return getJASManager().callerIsJASAdministrator(locale);
		}
		catch (JASLayerException e)
		{
			throw new ControlCenterConfigurationException("ControlCenterEJBImp::callerIsJASAdministrator()", e, locale);
		}
	}

	public String getPackageUrlPrefix(Locale locale) throws ControlCenterConfigurationException
	{
		// The prefix comes from the JAS layer and does not depend on the locale.
		return getJASManager().getPackageContextPathPrefix();
	}

	public String[] getPackageEntryPointList(String testName, Locale locale) throws ControlCenterConfigurationException
	{
		// No ThreadContext is set; the locale is passed straight to PackageManager.
		return PackageManager.getEntryPointListInternal(this, testName, locale);
	}

	public void createDataSource(DataSourceDescriptor descriptor, Locale locale) throws ControlCenterException
	{
		try
		{
			getJASManager().createDataSource(descriptor, locale);
		}
		catch (JASLayerException e)
		{
			// Every JASLayerException from creation is reported as
			// ControlCenterResourceAlreadyExistsException.
			throw new ControlCenterResourceAlreadyExistsException("ControlCenterEJBImp::createDataSource()", e, locale);
		}
	}

	public DataSourceDescriptor getDataSource(String resourceName, Locale locale) throws ControlCenterException
	{
		try
		{
			return getJASManager().getDataSource(resourceName, locale);
		}
		catch (JASLayerException e)
		{
			// Every layer failure on lookup is reported as not found.
			throw new ControlCenterResourceNotFoundException("ControlCenterEJBImp::getDataSource()", e, locale);
		}
	}

	public void updateDataSource(DataSourceDescriptor descriptor, Locale locale) throws ControlCenterException
	{
		try
		{
			getJASManager().updateDataSource(descriptor, locale);
		}
		catch (JASLayerException e)
		{
			// Every layer failure on update is reported as not found too.
			throw new ControlCenterResourceNotFoundException("ControlCenterEJBImp::updateDataSource()", e, locale);
		}
	}

	public String[] getDataSourceNames(Locale locale) throws ControlCenterException
	{
		try
		{
			// Layer failures become a generic ControlCenterException.
			return getJASManager().getDataSourceNames(locale);
		}
		catch (JASLayerException e)
		{
			throw new ControlCenterException("ControlCenterEJBImp::getDataSourceNames()", e, locale);
		}
	}

	public String[] getGroups(Locale locale) throws ControlCenterException
	{
		try
		{
			// The groups as the JAS layer reports them.
			return getJASManager().getGroups(locale);
		}
		catch (JASLayerException e)
		{
			throw new ControlCenterException("ControlCenterEJBImp::getGroups()", e, locale);
		}
	}

	// ---------------------------------------------------------------------------------------
	// The display state that the console draws

	/** The admin pages that have data of their own, each with its TCD in tcds/admin. */
	private static final String[] ADMIN_PAGES = { "locales", "license", "general", "defaults", "jasCredentials", "menus",
		"administrators", "deployers", "menuEditProperties", "menuEditMenuItems", "menuEditLocalization" };

	public DisplayResponse getDisplayState(String contextPath, String pathInfo) throws ControlCenterException
	{
		// pathInfo is a resource path such as "<PREFIX_MENU>/main"; displayState normalises and
		// dispatches it.
		ThreadContext.put(this, contextPath);
		try
		{
			return displayState(pathInfo);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	/** The display state of the user's home resource. */
	public DisplayResponse getDisplayState(String contextPath) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath);
		try
		{
			// The home resource is read from the user's profile entries; the default profile
			// seeded at first start supplies it.
			return displayState(ProfileManager.getIProfEntry(this, FactoryProfile.CONTROL_CENTER_HOME_RESOURCE));
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	public DisplayResponse getDisplayEntryPointResourcePath(String contextPath, String entrySpec) throws ControlCenterException
	{
		// Builds "<PREFIX_ENTRY>/<entrySpec>", so the entry point goes through the same read check
		// as any other resource.
		return getDisplayState(contextPath, ControlCenterEJB.PREFIX_ENTRY + "/" + entrySpec);
	}

	public DisplayResponse getDisplayMenuList(String contextPath) throws ControlCenterException
	{
		// The admin menus page, whose data is displayMenuList's summaries.
		return getDisplayState(contextPath, ControlCenterEJB.PREFIX_ADMIN + "/menus");
	}

	public DisplayResponse getDisplayMenu(String contextPath, String hostName) throws ControlCenterException
	{
		// A menu by name, displayed with only the items the user may read.
		return getDisplayState(contextPath, ControlCenterEJB.PREFIX_MENU + "/" + hostName);
	}

	/** groupSecuritySpecial is read by nothing: the same as getDisplayMenu(contextPath, hostName). */
	public DisplayResponse getDisplayMenu(String contextPath, String hostName, int groupSecuritySpecial) throws ControlCenterException
	{
		// Delegates directly to the two-argument form.
		return getDisplayMenu(contextPath, hostName);
	}

	/** The menu for editing: its items' labels, read-only unless the user may write its TCD. */
	public DisplayResponse getDisplayAdminMenu(String contextPath, String hostName) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath);
		try
		{
			// The locale from the two-argument put, read back from ThreadContext.
			Locale locale = ThreadContext.get().getLocale();
			String resource = ControlCenterEJB.PREFIX_MENU + "/" + hostName;
			// The menu must exist; a missing menu propagates as not found.
			ControlCenterMenu menu = MenuManager.getControlCenterMenu(this, hostName);
			// Unlike displayState, no read check is made on the TCD here; read-only is decided
			// below from the write check.
			TargetControlDescriptor tcd = TCDManager.getTargetControlDescriptor(this, resource, locale);
			ControlCenterLocaleMap localeMap = LocaleMapManager.getControlCenterLocaleMap(this);
			ControlCenterDefaults defaults = DefaultsManager.getControlCenterDefaults(this);
			// The editor lists every item, including those the user may not read.
			String[] items = menu.getItems();
			NameValuePair[] labels = new NameValuePair[items.length];
			for (int i = 0; i < items.length; i++)
			{
				String label = items[i];
				try
				{
					// An item without a TCD keeps its raw name as label instead of being dropped,
					// so the editor still shows it.
					label = TCDManager.getTargetControlDescriptor(this, items[i], locale).getDisplayLabel(locale, localeMap);
				}
				catch (ControlCenterResourceNotFoundException e) {}
				labels[i] = new NameValuePair(items[i], label);
			}
			// Label, quick menu and context menu are built as for any other resource, then the
			// object is replaced.
			DisplayResponse response = displayResponse(resource, tcd, localeMap);
			// Read-only is true unless the user may write the menu's TCD; the defaults are sent
			// alongside the menu, whose own overrides travel inside it.
			response.setObject(new DisplayAdminMenu(menu, tcd, labels, !TCDManager.isAuthorizedForWrite(this, tcd), localeMap,
				defaults.getMenuItemColumns(), defaults.getMenuRegionColumns(), defaults.getMenuItemMaxDisplay(), defaults.getMenuItemBulletImage()));
			return response;
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	/**
	 * The resource's label, quick menu and context menu, and its data: a menu's DisplayMenu, an entry
	 * point's resource path, a package, or an admin page's data.
	 */
	private DisplayResponse displayState(String pathInfo) throws ControlCenterException
	{
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::displayState()");
		// Requires a ThreadContext, which every caller of this method puts first.
		Locale locale = ThreadContext.get().getLocale();
		// A null path means the empty resource, whose TCD lookup decides what happens.
		String resource = pathInfo == null ? "" : pathInfo.trim();
		// One trailing slash is removed: "menu/main/" becomes "menu/main", while "menu/main//"
		// keeps one slash.
		if (resource.endsWith("/"))
			resource = resource.substring(0, resource.length() - 1);
		// A resource without a TCD ends here with ControlCenterResourceNotFoundException.
		TargetControlDescriptor tcd = TCDManager.getTargetControlDescriptor(this, resource, locale);
		// Read rights are checked before any data is loaded, so an unauthorised caller learns
		// nothing but the refusal.
		if (!TCDManager.isAuthorizedForRead(this, tcd))
		{
			Trace.trace((short) 27, 64, "ControlCenterEJBImp::displayState()");
			throw new ControlCenterAuthorizationException("ControlCenterEJBImp::displayState()");
		}
		ControlCenterLocaleMap localeMap = LocaleMapManager.getControlCenterLocaleMap(this);
		// Label and menus are filled for every readable resource, even one whose prefix matches
		// none below.
		DisplayResponse response = displayResponse(resource, tcd, localeMap);
		// Dispatch on the prefix followed by a slash; the name passed on is what follows the first
		// PREFIX_*_LEN + 1 characters. An unmatched prefix leaves the object unset.
		if (resource.startsWith(ControlCenterEJB.PREFIX_MENU + "/"))
			response.setObject(displayMenu(resource.substring(ControlCenterEJB.PREFIX_MENU_LEN + 1), localeMap));
		else if (resource.startsWith(ControlCenterEJB.PREFIX_ENTRY + "/"))
			response.setObject(PackageManager.getEntryPointResourcePath(this, resource.substring(ControlCenterEJB.PREFIX_ENTRY_LEN + 1)));
		else if (resource.startsWith(ControlCenterEJB.PREFIX_PACKAGES + "/"))
			response.setObject(PackageManager.getControlCenterPackageInternal(this, resource.substring(ControlCenterEJB.PREFIX_PACKAGES_LEN + 1)));
		else if (resource.startsWith(ControlCenterEJB.PREFIX_ADMIN + "/"))
			response.setObject(adminPageData(resource.substring(ControlCenterEJB.PREFIX_ADMIN_LEN + 1), localeMap));
		Trace.trace((short) 27, 32, "ControlCenterEJBImp::displayState()");
		return response;
	}

	private Object adminPageData(String page, ControlCenterLocaleMap localeMap) throws ControlCenterException
	{
		// Pages are matched by exact name, case included.
		if (page.equals("locales"))
			return localeMap;
		if (page.equals("license"))
			return LicenseManager.getDisplayLicenseInfo(this);
		if (page.equals("general"))
			return new DisplayGeneralProperties(GeneralPropertiesManager.getControlCenterGeneralProperties(this), getOrgNames());
		if (page.equals("defaults"))
			return DefaultsManager.getControlCenterDefaults(this);
		if (page.equals("jasCredentials"))
			return JASCredentialsManager.getControlCenterJASCredentials(this);
		if (page.equals("menus"))
			return displayMenuList(localeMap);
		// Admin pages without a branch here, such as "administrators", "deployers" or the menu
		// edit pages, get null data; the client fetches their data by other calls.
		return null;
	}

	/** Each menu with canDelete by the rules that MenuManager.removeControlCenterMenu enforces. */
	private DisplayAdminMenuSummary[] displayMenuList(ControlCenterLocaleMap localeMap) throws ControlCenterException
	{
		Locale locale = ThreadContext.get().getLocale();
		// The menu right is read once, since it is the same for every row.
		boolean menuRights = ActionManager.isAuthorizedForMenus(ThreadContext.get().getSecurityContext());
		NameValuePair[] menus = MenuManager.getControlCenterMenuList(this, localeMap);
		DisplayAdminMenuSummary[] summaries = new DisplayAdminMenuSummary[menus.length];
		for (int i = 0; i < menus.length; i++)
		{
			String resource = ControlCenterEJB.PREFIX_MENU + "/" + menus[i].getName();
			// A menu without a TCD stops the whole list with not found, unlike displayMenu, which
			// skips such items.
			TargetControlDescriptor tcd = TCDManager.getTargetControlDescriptor(this, resource, locale);
			// All four must hold: menu rights, remove rights on the TCD, and no profile naming the
			// menu as home resource or quick menu.
			boolean canDelete = menuRights && TCDManager.isAuthorizedForRemove(this, tcd)
				&& !ProfileManager.isHomeResourceReferenced(this, resource) && !ProfileManager.isQuickMenuReferenced(this, menus[i].getName());
			summaries[i] = new DisplayAdminMenuSummary(menus[i].getName(), menus[i].getValue(), canDelete);
		}
		return summaries;
	}

	/** The label, the quick menu (when the profile shows it) and the context menu of a resource. */
	private DisplayResponse displayResponse(String resource, TargetControlDescriptor tcd, ControlCenterLocaleMap localeMap) throws ControlCenterException
	{
		// Requires a ThreadContext to supply the locale.
		Locale locale = ThreadContext.get().getLocale();
		DisplayMenu quickMenu = null;
		// The quick menu is shown only when the profile entry is exactly "true"; any other value,
		// or null, leaves it out.
		if ("true".equals(ProfileManager.getIProfEntry(this, FactoryProfile.CONTROL_CENTER_DISPLAY_QUICK_MENU)))
			quickMenu = findDisplayMenu(ProfileManager.getIProfEntry(this, FactoryProfile.CONTROL_CENTER_QUICK_MENU), localeMap);
		// A resource without a context menu gets null; the map is keyed by the resource path.
		String contextMenu = ContextResourceMap.getContextMenuMoniker(resource);
		// An unreadable or missing context menu also becomes null through findDisplayMenu.
		DisplayResponse response = new DisplayResponse(tcd.getDisplayLabel(locale, localeMap), quickMenu,
			contextMenu == null ? null : findDisplayMenu(contextMenu, localeMap));
		// The normalised resource path is the response id, for example "menu/main" without its
		// trailing slash.
		response.setId(resource);
		response.setOpenNewWindow(tcd.getOpenNewWindow());
		return response;
	}

	/** The DisplayMenu of a menu the user may read, or null. */
	private DisplayMenu findDisplayMenu(String name, ControlCenterLocaleMap localeMap) throws ControlCenterException
	{
		try
		{
			// A null name short-circuits before any file is read.
			return name == null ? null : displayMenu(name, localeMap);
		}
		catch (ControlCenterResourceNotFoundException e)
		{
			// A missing or forbidden menu yields null; other errors still propagate.
			return null;
		}
		catch (ControlCenterAuthorizationException e)
		{
			return null;
		}
	}

	/** The menu's items that the user may read; its settings where it overrides the defaults. */
	private DisplayMenu displayMenu(String name, ControlCenterLocaleMap localeMap) throws ControlCenterException
	{
		Locale locale = ThreadContext.get().getLocale();
		String resource = ControlCenterEJB.PREFIX_MENU + "/" + name;
		ControlCenterMenu menu = MenuManager.getControlCenterMenu(this, name);
		TargetControlDescriptor tcd = TCDManager.getTargetControlDescriptor(this, resource, locale);
		ControlCenterDefaults defaults = DefaultsManager.getControlCenterDefaults(this);
		// Item order is kept; filtering only drops items.
		String[] items = menu.getItems();
		ArrayList displayItems = new ArrayList();
		for (int i = 0; i < items.length; i++)
		{
			TargetControlDescriptor itemTCD;
			try
			{
				// Items without a TCD are skipped silently.
				itemTCD = TCDManager.getTargetControlDescriptor(this, items[i], locale);
			}
			catch (ControlCenterResourceNotFoundException e)
			{
				continue;
			}
			// Items the user may not read are left out, so two users can see different item counts
			// for the same menu.
			if (TCDManager.isAuthorizedForRead(this, itemTCD))
				displayItems.add(new DisplayMenuItem(items[i], itemTCD.getOpenNewWindow(),
					itemTCD.getDisplayLabel(locale, localeMap), itemTCD.getDisplayShortLabel(locale, localeMap)));
		}
		// Each of the four settings is chosen separately: with overrideItemColumns true and
		// itemColumns 3 the menu shows 3 columns whatever the defaults say, while its other
		// settings may still come from the defaults.
		return new DisplayMenu(resource, tcd.getDisplayLabel(locale, localeMap), tcd.getDisplayShortLabel(locale, localeMap),
			menu.getOverrideItemColumns() ? menu.getItemColumns() : defaults.getMenuItemColumns(),
			menu.getOverrideRegionColumns() ? menu.getRegionColumns() : defaults.getMenuRegionColumns(),
			menu.getOverrideItemMaxDisplay() ? menu.getItemMaxDisplay() : defaults.getMenuItemMaxDisplay(),
			menu.getOverrideItemBulletImage() ? menu.getItemBulletImage() : defaults.getMenuItemBulletImage(),
			(DisplayMenuItem[]) displayItems.toArray(new DisplayMenuItem[displayItems.size()]));
	}

	// ---------------------------------------------------------------------------------------
	// Stranded packages

	/**
	 * Repairs the entries that refer to packages which are no longer deployed: for each package that
	 * the application server no longer holds, PackageManager's removal steps for the control center's side.
	 */
	public void cleanupStrandedPackages() throws ControlCenterException
	{
		// There is no caller's locale here, so the JVM default is used throughout.
		Locale locale = Locale.getDefault();
		String cookie;
		try
		{
			// The work runs under the security system's own sign-on rather than a user's, logged
			// out in the outer finally.
			cookie = SecurityProxy.getSystemCookie();
		}
		catch (NXJSecurityException e)
		{
			throw new ControlCenterException("ControlCenterEJBImp::cleanupStrandedPackages()", e, locale);
		}
		// The system cookie stands in the session slot of ThreadContext, so managers and the
		// security deployer act with its rights.
		ThreadContext.put(this, cookie, locale);
		try
		{
			// Package manager first, then menu manager, released in reverse order in the finally
			// blocks, so menu changes made during cleanup are not disturbed by a concurrent
			// deploy.
			PackageManager.lockPackageManager();
			try
			{
				// Taken only once the package lock is held; a failure here still releases the
				// package lock.
				MenuManager.lockMenuManager();
				try
				{
					// The packages the control center still has on record.
					String[] packages = PackageManager.getControlCenterPackageListInternal(this, locale);
					for (int i = 0; i < packages.length; i++)
					{
						// A package continues only when isPackageNameAvail is true for it, meaning
						// its name is free on the application server; the rest are skipped.
						if (!getJASManager().isPackageNameAvail(packages[i], locale))
							continue;
						// Read before any removal, since the cleanup step below needs the recorded
						// package.
						ControlCenterPackage ccp = PackageManager.getControlCenterPackageInternal(this, packages[i]);
						// Scheduled jobs go first, so none fire for a package being removed.
						ScheduleManager.removeJobsInPackage(packages[i]);
						// Then its security deployment and stored security map.
						ThreadContext.get().getSecurityDeployer().removePackage(packages[i]);
						SecurityProxy.deleteSecurityMap(packages[i]);
						// Last, PackageManager removes the control center's own records for the
						// package.
						PackageManager.cleanupApplicationPackageDeployment(this, packages[i], ccp, locale);
					}
				}
				finally
				{
					// Runs before the package lock is released.
					MenuManager.unlockMenuManager();
				}
			}
			finally
			{
				PackageManager.unlockPackageManager();
			}
		}
		catch (JASLayerException e)
		{
			// Each checked failure is wrapped with the default locale; the loop stops at the first
			// failing package.
			throw new ControlCenterException("ControlCenterEJBImp::cleanupStrandedPackages()", e, locale);
		}
		catch (SchedulerException e)
		{
			throw new ControlCenterException("ControlCenterEJBImp::cleanupStrandedPackages()", e, locale);
		}
		catch (NXJSecurityException e)
		{
			throw new ControlCenterException("ControlCenterEJBImp::cleanupStrandedPackages()", e, locale);
		}
		finally
		{
			// Cleared before logout, so the context does not outlive the call.
			ThreadContext.remove();
			// Always logs the system cookie out, even after a failure.
			SecurityProxy.logout(cookie);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Roles, rule fields, application security maps and the administrator password

	/** The control center's role: for each organization all users, no users, or the users who hold it. */
	private NXJRole controlCenterRole(String name) throws ControlCenterException
	{
		// Requires a ThreadContext, which each caller puts first.
		ThreadContext tc = ThreadContext.get();
		// Only administrators may read or change the control center's roles.
		if (!tc.callerIsAdministrator())
			throw new ControlCenterAuthorizationException("ControlCenterEJBImp::getControlCenterRole()");
		// Only "Administrator" and "Deployer" are known; any other name is not found.
		if (!CONTROL_CENTER_ROLES.contains(name))
			throw new ControlCenterResourceNotFoundException("ControlCenterEJBImp::getControlCenterRole()", name);
		NXJRole role = new NXJRole();
		role.setName(name);
		HashMap orgToRules = new HashMap();
		// Each organization gets its own rules entry in the role.
		String[] orgs = getOrgNames();
		for (int i = 0; i < orgs.length; i++)
		{
			// Every user of the organization is asked for their roles: one security call per user.
			String[] users = SecurityProxy.getUsers(orgs[i]);
			ArrayList holders = new ArrayList();
			for (int j = 0; j < users.length; j++)
			{
				// Role names are compared exactly, case included.
				if (Arrays.asList(SecurityProxy.getUserRoles(users[j])).contains(name))
					holders.add(users[j]);
			}
			NXJRoleRules rules = new NXJRoleRules();
			// Example: users a, b, c all holding the role give ALL_USERS; a and c give USE_RULES
			// with their names joined; none leaves the rules as newly created. An organization
			// with no users has 0 holders of 0 users, so it gets ALL_USERS.
			if (holders.size() == users.length)
				rules.setMappingType(NXJRoleRules.ALL_USERS);
			else if (holders.size() > 0)
			{
				rules.setMappingType(NXJRoleRules.USE_RULES);
				// The holders are joined into one value of the user rule field, the format that
				// updateControlCenterRole parses back.
				rules.getRuleMap().put(SecurityProxy.USER_RULE_FIELD, NXJFieldDef.joinValues(holders.toArray()));
			}
			// Rules are stored even for organizations without holders.
			orgToRules.put(orgs[i], rules);
		}
		role.setOrgToRulesMap(orgToRules);
		return role;
	}

	/**
	 * A fixed-size list; contains matches names exactly.
	 */
	private static final List CONTROL_CENTER_ROLES = Arrays.asList(new String[] { "Administrator", "Deployer" });

	public NXJRole getControlCenterRole(String contextPath, String name, Locale locale) throws ControlCenterException
	{
		// The locale argument is put into ThreadContext.
		ThreadContext.put(this, contextPath, locale);
		try
		{
			return controlCenterRole(name);
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	/** Stores who holds the role; an update that would leave the caller no administrator is refused. */
	public void updateControlCenterRole(String contextPath, NXJRole role, Locale locale) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			ThreadContext tc = ThreadContext.get();
			// Called for its checks, that the caller is an administrator and the role name is
			// known; the role it builds is not used.
			controlCenterRole(role.getName());
			// Holds the new holders per organization, built fully before anything is written.
			HashMap holders = new HashMap();
			for (Iterator it = role.getOrgToRulesMap().entrySet().iterator(); it.hasNext(); )
			{
				Map.Entry entry = (Map.Entry) it.next();
				String org = (String) entry.getKey();
				NXJRoleRules rules = (NXJRoleRules) entry.getValue();
				ArrayList users = new ArrayList();
				// ALL_USERS expands to the organization's current users, so users added later do
				// not gain the role.
				if (rules.getMappingType() == NXJRoleRules.ALL_USERS)
					users.addAll(Arrays.asList(SecurityProxy.getUsers(org)));
				else if (rules.getMappingType() == NXJRoleRules.USE_RULES && rules.getRuleMap().get(SecurityProxy.USER_RULE_FIELD) != null)
					users.addAll(validRuleValues(org, SecurityProxy.USER_RULE_FIELD, (String) rules.getRuleMap().get(SecurityProxy.USER_RULE_FIELD)));
				// Any other mapping type, or USE_RULES without a user field, stores an empty
				// array, removing every holder in that organization.
				holders.put(org, users.toArray(new String[users.size()]));
			}
			// The caller's own user name is checked against the new holders.
			String user = tc.getUsername();
			for (Iterator it = holders.entrySet().iterator(); it.hasNext(); )
			{
				Map.Entry entry = (Map.Entry) it.next();
				// For the Administrator role, in each organization of the update where the caller
				// exists, the caller must remain a holder; otherwise the whole update is refused.
				if ("Administrator".equals(role.getName()) && SecurityProxy.userExists((String) entry.getKey(), user)
					&& !Arrays.asList((String[]) entry.getValue()).contains(user))
					throw new ControlCenterValidationException(ejbMsg.getMessage(tc.getLocale(), "invalidRoleUpdateUserWouldNotBeAdmin"), "role");
			}
			// Writes start only after every check passed, so a refusal stores nothing.
			for (Iterator it = holders.entrySet().iterator(); it.hasNext(); )
			{
				Map.Entry entry = (Map.Entry) it.next();
				SecurityProxy.setRoleHolders(role.getName(), (String) entry.getKey(), (String[]) entry.getValue());
			}
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	/** The role named by the last part of pathInfo, with the rule fields of the default organization. */
	public DisplayResponse getDisplayRole(String pathInfo, String sessionId) throws ControlCenterException
	{
		ThreadContext.put(this, sessionId);
		try
		{
			// The last path segment: "roles/Administrator" gives "Administrator"; a path without a
			// slash is used whole, since lastIndexOf gives -1.
			String name = pathInfo.substring(pathInfo.lastIndexOf('/') + 1);
			// The role is checked and built before the rule fields are read, so an unauthorised
			// caller fails first.
			DisplayResponse response = display(new DisplayRole(controlCenterRole(name), ruleFieldDefs()));
			response.setLabel(name);
			return response;
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	private static NXJRuleFieldDef[] ruleFieldDefs() throws ControlCenterException
	{
		try
		{
			// Uses the cached default organization set at startup or by the general property
			// methods.
			return SecurityProxy.getRuleFieldDefs(p_defaultOrganization);
		}
		catch (NXJSecurityException e)
		{
			throw new ControlCenterException("ControlCenterEJBImp::getRuleFieldDefs()", e, currentLocale());
		}
	}

	private static NXJRuleFieldDef ruleFieldDef(String fieldName) throws ControlCenterException
	{
		NXJRuleFieldDef[] defs = ruleFieldDefs();
		// Linear search by exact name.
		for (int i = 0; i < defs.length; i++)
		{
			if (defs[i].getName().equals(fieldName))
				return defs[i];
		}
		// An unknown field name is not found.
		throw new ControlCenterResourceNotFoundException("ControlCenterEJBImp::ruleFieldDef()", fieldName);
	}

	/** The valid values among those in value, as PackageManager.fixupRoleRules checks them. */
	private static ArrayList validRuleValues(String org, String fieldName, String value) throws ControlCenterException
	{
		// The field must exist in the default organization's definitions even when org is another
		// organization.
		NXJRuleFieldDef def = ruleFieldDef(fieldName);
		ArrayList values = NXJFieldDef.parseValuesToList(value);
		// Some fields must be checked by the security system itself; the rest are checked locally
		// by the field definition.
		if (def.mustDoRemoteValueChecks())
		{
			try
			{
				SecurityProxy.filterInvalidRuleValues(org, fieldName, values);
			}
			catch (NXJSecurityException e)
			{
				throw new ControlCenterException("ControlCenterEJBImp::validRuleValues()", e, currentLocale());
			}
		}
		else
		{
			// Invalid values are removed in place through the iterator; order of the rest is kept.
			for (Iterator it = values.iterator(); it.hasNext(); )
			{
				if (!def.isValidValue((String) it.next()))
					it.remove();
			}
		}
		return values;
	}

	public NXJRuleFieldDef[] getRuleFieldDefs(String contextPath, String ruleName) throws ControlCenterException
	{
		return ruleFieldDefs();
	}

	public NXJRuleFieldDef[] getRuleFieldDefs(String contextPath, Locale locale) throws ControlCenterException
	{
		return ruleFieldDefs();
	}

	public String[] validateRuleFieldValues(String contextPath, String ruleName, String fieldName, String fieldValue) throws ControlCenterException
	{
		// Validated against the default organization; the rule name is not consulted.
		ArrayList values = validRuleValues(p_defaultOrganization, fieldName, fieldValue);
		return (String[]) values.toArray(new String[values.size()]);
	}

	/** The field's allowed values. */
	public String[] validateRuleFieldValues(String contextPath, String ruleName, String fieldName, Locale locale) throws ControlCenterException
	{
		// Returns the allowed values of the default organization's field; an unknown field throws.
		return ruleFieldDef(fieldName).getAllowedValuesArray();
	}

	public String[] getApplicationRoleList(String contextPath, String product) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, null);
		try
		{
			// The package must exist, else not found.
			NXJRole[] roles = PackageManager.getControlCenterPackageInternal(this, product).getRoles();
			// A package without roles gives an empty array.
			String[] names = new String[roles == null ? 0 : roles.length];
			for (int i = 0; i < names.length; i++)
				names[i] = roles[i].getName();
			return names;
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	/** Stores the package's security map from its <data>/packages/<product>-security.xml, as a deployment does. */
	public void saveApplicationSecurityMap(String contextPath, String product, Locale locale) throws ControlCenterException
	{
		// The file is <data>/packages/<product>-security.xml; the location call also checks that
		// the package exists.
		File file = new File(getSecurityXmlLocation(contextPath, product, locale), product + "-security.xml");
		// A missing map file is not found, before the security system is touched.
		if (!file.isFile())
			throw new ControlCenterResourceNotFoundException("ControlCenterEJBImp::saveApplicationSecurityMap()", file);
		try
		{
			// The stream is closed in finally whether parsing or storing fails.
			FileInputStream in = new FileInputStream(file);
			try
			{
				// The parsed map's entries for this product are stored under the product name.
				SecurityProxy.storeSecurityMap(product, NxjAppSecurityDocument.getNxjAppSecurityMapFactory(in).getSecurityMapEntries(product));
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			// Any failure, from parsing to storing, is wrapped with the caller's locale.
			throw new ControlCenterException("ControlCenterEJBImp::saveApplicationSecurityMap()", e, locale);
		}
	}

	/** The folder that holds the package's security map file. */
	public String getSecurityXmlLocation(String contextPath, String product, Locale locale) throws ControlCenterException
	{
		ThreadContext.put(this, contextPath, locale);
		try
		{
			// Called only to raise not found for an unknown package; the result is discarded.
			PackageManager.getControlCenterPackageInternal(this, product);
			// The same folder for every package.
			return getDataDirectory(locale) + File.separator + "packages";
		}
		finally
		{
			ThreadContext.remove();
		}
	}

	/**
	 * Relative to the data directory, next to the version file in the system folder.
	 */
	private static final String ADMIN_PW_FILE = "system" + File.separator + "adminPW.dat";
	/**
	 * The key under which the password is stored and recovered; initialize and setAdminPW use the
	 * same constant.
	 */
	private static final String ADMIN_PW_KEY = "admin";

	/** The old password must match; the new one is kept encrypted in the data directory. */
	public void setAdminPW(String oldPassword, String newPassword, Locale locale) throws ControlCenterException
	{
		// Held across check and write; the overwrite below locks the same file again, which the
		// re-entrant lock allows: holds goes 1, 2, back to 1, then 0 at the final unlock.
		lockResource(ADMIN_PW_FILE, locale);
		try
		{
			// Null current and null old password both count as empty, so the first setAdminPW
			// succeeds with an empty or null old password.
			String current = adminPW == null ? "" : adminPW;
			if (!current.equals(oldPassword == null ? "" : oldPassword))
				throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "invalidAdminPassword"), "oldPassword");
			// newPassword must not be null, since toCharArray is called on it.
			createControlCenterDataFileOverwrite(ADMIN_PW_FILE, new EncryptedPassword(ADMIN_PW_KEY, newPassword.toCharArray()));
			// Memory changes only after the file write succeeded, so a failed write keeps the old
			// password in force.
			adminPW = newPassword;
		}
		finally
		{
			unlockResource(ADMIN_PW_FILE);
		}
	}
}
