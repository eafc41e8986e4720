/*
 * Stores and reads profile data files of four kinds (default, user, group and package), each kept
 * as a ".dat" file under a "profile" directory tree relative to the data directory of the
 * ControlCenterEJBImp passed in. Public create, get, update and remove methods check the caller
 * through the per-thread ThreadContext, then hand off to private helpers that map a type and name
 * to a relative filename and leave file I/O to that ControlCenterEJBImp. Lookups layer the
 * profiles: the user profile, then the caller's groups in GroupOrderList order, then default, then
 * package, and the first value found wins. The default profile is kept holding every
 * FactoryProfile entry: reads add and write back missing ones under a resource lock, and updates
 * that drop one are refused. The reference-maintenance methods rewrite the home resource and quick
 * menu entries in every user and group profile, locking one file at a time.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;
import com.torrovo.nxj.controlcenter.data.GroupOrderList;
import com.torrovo.nxj.security.CCSecurityConstants;
import com.torrovo.nxj.security.NXJSecurityContext;
import com.torrovo.pub.NameValuePair;
import com.torrovo.util.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Every member is static and the class keeps no fields. All shared state lives in the data files
 * reached through the cc argument and in the calling thread's ThreadContext, which supplies the
 * locale, username, groups and security context.
 */
public class ProfileManager {
	/**
	 * Maps a profile type to a directory relative to the data directory. The default type sits
	 * directly in "profile", and the other three each get a subdirectory. For example
	 * PROFILE_TYPE_GROUP yields "profile" + File.separator + "group", which is "profile/group" on
	 * a system whose separator is "/". Any other type throws IllegalArgumentException.
	 */
	public static String getProfileDirname(int profileType)
		throws IllegalArgumentException {
		String	returnValue;

		switch (profileType) {
			case ControlCenterProfile.PROFILE_TYPE_DEFAULT:
				returnValue="profile";
				break;

			case ControlCenterProfile.PROFILE_TYPE_USER:
				returnValue="profile"+File.separator+"user";
				break;

			case ControlCenterProfile.PROFILE_TYPE_GROUP:
				returnValue="profile"+File.separator+"group";
				break;

			case ControlCenterProfile.PROFILE_TYPE_PACKAGE:
				returnValue="profile"+File.separator+"package";
				break;

			default:
				throw new IllegalArgumentException("ProfileManager::getProfileDirname()");
		}

		return(returnValue);
	}

	/**
	 * Builds the relative data file path as directory + separator + base name + ".dat". The
	 * default type ignores name and always yields the "default.dat" file in "profile". The other
	 * types need a non-null, non-empty name: group "sales" gives "profile/group/sales.dat". The
	 * name is not trimmed here, so callers that want trimming must do it first, as
	 * getControlCenterProfile does.
	 */
	public static String getProfileFilename(int profileType, String name)
		throws IllegalArgumentException {
		String	returnValue=null;

		Trace.trace((short) 27, 16, "ProfileManager::getProfileFilename()");

		switch (profileType) {
			case ControlCenterProfile.PROFILE_TYPE_DEFAULT:
				returnValue=getProfileDirname(profileType)+File.separator+"default"+".dat";
				break;

			case ControlCenterProfile.PROFILE_TYPE_USER:
				// The break is inside the if branch and the else branch throws, so no case falls
				// through into the next one. The same pattern repeats for the group and package
				// cases.
				if ((name != null) && (name.length() != 0)) {
					returnValue=getProfileDirname(profileType)+File.separator+name+".dat";
					break;
				} else {
					Trace.trace((short) 27, 64, "ProfileManager::getProfileFilename()");
					throw new IllegalArgumentException("ProfileManager::getProfileFilename()");
				}

			case ControlCenterProfile.PROFILE_TYPE_GROUP:
				if ((name != null) && (name.length() != 0)) {
					returnValue=getProfileDirname(profileType)+File.separator+name+".dat";
					break;
				} else {
					Trace.trace((short) 27, 64, "ProfileManager::getProfileFilename()");
					throw new IllegalArgumentException("ProfileManager::getProfileFilename()");
				}

			case ControlCenterProfile.PROFILE_TYPE_PACKAGE:
				if ((name != null) && (name.length() != 0)) {
					returnValue=getProfileDirname(profileType)+File.separator+name+".dat";
					break;
				} else {
					Trace.trace((short) 27, 64, "ProfileManager::getProfileFilename()");
					throw new IllegalArgumentException("ProfileManager::getProfileFilename()");
				}

			default:
				Trace.trace((short) 27, 64, "ProfileManager::getProfileFilename()");
				throw new IllegalArgumentException("ProfileManager::getProfileFilename()");
		}

		Trace.trace((short) 27, 32, "ProfileManager::getProfileFilename()");
		return(returnValue);
	}

	/**
	 * Consults only the default profile, never user or group profiles. Reading it through
	 * getDefaultControlCenterProfile can write the default file back if factory entries are
	 * missing. The comparison is an exact, case-sensitive equals against the stored entry.
	 */
	static boolean isHomeResourceReferenced(ControlCenterEJBImp cc,String resourceName)
		throws	ControlCenterConfigurationException,
			ControlCenterLockTimeoutException {
		Trace.trace((short) 27, 16, "ProfileManager::isHomeReosurceReferenced()");

		if (getDefaultControlCenterProfile(cc).getProfEntry(FactoryProfile.CONTROL_CENTER_HOME_RESOURCE).equals(resourceName)) {
			Trace.trace((short) 27, 32, "ProfileManager::isHomeReosurceReferenced()");
			return(true);
		} else {
			Trace.trace((short) 27, 32, "ProfileManager::isHomeReosurceReferenced()");
			return(false);
		}
	}

	/**
	 * Compares resourceName directly with the stored quick menu entry, without the "/menu/" prefix
	 * that updateProfile adds before comparing. Callers must therefore pass the name in its stored
	 * form. Like the home resource check, it reads only the default profile.
	 */
	static boolean isQuickMenuReferenced(ControlCenterEJBImp cc,String resourceName)
		throws	ControlCenterConfigurationException,
			ControlCenterLockTimeoutException {
		Trace.trace((short) 27, 16, "ProfileManager::isQuickMenuReferenced()");

		if (getDefaultControlCenterProfile(cc).getProfEntry(FactoryProfile.CONTROL_CENTER_QUICK_MENU).equals(resourceName)) {
			Trace.trace((short) 27, 32, "ProfileManager::isQuickMenuReferenced()");
			return(true);
		} else {
			Trace.trace((short) 27, 32, "ProfileManager::isQuickMenuReferenced()");
			return(false);
		}
	}

	/**
	 * Removes references from one profile. Under a lock on the profile's file, it reads the
	 * profile and drops the home resource entry if it equals removeReference. It drops the quick
	 * menu entry if "/menu/" plus its stored value equals removeReference, so a stored "main"
	 * matches "/menu/main". It writes back only when something was dropped. A missing profile
	 * returns quietly, and the finally block still unlocks. Write failures of any of the three
	 * caught kinds are rethrown as ControlCenterConfigurationException.
	 */
	private static void updateProfile(ControlCenterEJBImp cc,int profileType,String profileName,String removeReference)
		throws	ControlCenterConfigurationException,
			ControlCenterLockTimeoutException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::updateProfile()");

		ControlCenterProfile	backup,current;
		boolean			updated=false;
		String			dataFilename=getProfileFilename(profileType,profileName);
		Locale			loc=ThreadContext.get().getLocale();

		// The lock is taken before the try, so a lock timeout propagates without reaching the
		// finally block that would unlock a lock never held.
		cc.lockResource(dataFilename,loc);
		try {
			try {
				current=getControlCenterProfile(cc,profileType,profileName);
			} catch (ControlCenterResourceNotFoundException e) {
				Trace.trace((short) 27, 32, "ProfileManager::updateProfile()");
				return;
			}
			// The copy must be taken before any removeProfEntry call so it holds the content as
			// read. It is passed as the old version when writing the new one.
			backup=new ControlCenterProfile(current);

			String	homeResource=current.getProfEntry(FactoryProfile.CONTROL_CENTER_HOME_RESOURCE);
			String	quickMenu=current.getProfEntry(FactoryProfile.CONTROL_CENTER_QUICK_MENU);

			// removeReference is the receiver, so a profile without a home resource entry (null)
			// simply fails the match. A null removeReference, however, would throw
			// NullPointerException here.
			if (removeReference.equals(homeResource)) {
				updated=true;
				current.removeProfEntry(FactoryProfile.CONTROL_CENTER_HOME_RESOURCE);
			}

			// the quick menu entry is stored without the "/menu/" prefix
			if (removeReference.equals("/menu/"+quickMenu)) {
				updated=true;
				current.removeProfEntry(FactoryProfile.CONTROL_CENTER_QUICK_MENU);
			}

			// Profiles that do not reference the resource are never rewritten, so a sweep over
			// many profiles only writes the ones that changed.
			if (updated) {
				try {
					updateControlCenterProfile(cc,profileType,profileName,backup,current);
				} catch (ControlCenterValidationException e) {
					Trace.trace((short) 27, 64, "ProfileManager::updateProfile()",e);
					throw new ControlCenterConfigurationException("ProfileManager::updateProfile()",e,loc);
				} catch (ControlCenterRereadAndVerifyException e) {
					Trace.trace((short) 27, 64, "ProfileManager::updateProfile()",e);
					throw new ControlCenterConfigurationException("ProfileManager::updateProfile()",e,loc);
				} catch (ControlCenterResourceNotFoundException e) {
					Trace.trace((short) 27, 64, "ProfileManager::updateProfile()",e);
					throw new ControlCenterConfigurationException("ProfileManager::updateProfile()",e,loc);
				}
			}

		} finally {
			cc.unlockResource(dataFilename);
		}

		Trace.trace((short) 27, 32, "ProfileManager::updateProfile()");
	}

	/**
	 * Renames references in one profile, with the same locking, read, backup and conditional write
	 * as the removal variant. Matching entries are replaced instead of dropped. The home resource
	 * receives withReference unchanged. The quick menu receives withReference.substring(6), which
	 * drops the six characters of "/menu/": "/menu/tools" is stored as "tools". When the quick
	 * menu matches, withReference must be at least six characters long or substring throws
	 * StringIndexOutOfBoundsException.
	 */
	private static void updateProfile(ControlCenterEJBImp cc,int profileType,String profileName,String replaceReference,String withReference)
		throws	ControlCenterConfigurationException,
			ControlCenterLockTimeoutException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::updateProfile()");

		ControlCenterProfile	backup,current;
		boolean			updated=false;
		String			dataFilename=getProfileFilename(profileType,profileName);
		Locale			loc=ThreadContext.get().getLocale();

		cc.lockResource(dataFilename,loc);
		try {
			try {
				current=getControlCenterProfile(cc,profileType,profileName);
			} catch (ControlCenterResourceNotFoundException e) {
				Trace.trace((short) 27, 32, "ProfileManager::updateProfile()");
				return;
			}
			backup=new ControlCenterProfile(current);

			String	homeResource=current.getProfEntry(FactoryProfile.CONTROL_CENTER_HOME_RESOURCE);
			String	quickMenu=current.getProfEntry(FactoryProfile.CONTROL_CENTER_QUICK_MENU);

			// Both entries are checked independently, so one call can rewrite the home resource
			// and the quick menu together if both referenced the old name.
			if (replaceReference.equals(homeResource)) {
				updated=true;
				current.setProfEntry(FactoryProfile.CONTROL_CENTER_HOME_RESOURCE,withReference);
			}

			// the quick menu entry is stored without the "/menu/" prefix
			if (replaceReference.equals("/menu/"+quickMenu)) {
				updated=true;
				current.setProfEntry(FactoryProfile.CONTROL_CENTER_QUICK_MENU,withReference.substring(6));
			}

			if (updated) {
				try {
					updateControlCenterProfile(cc,profileType,profileName,backup,current);
				} catch (ControlCenterValidationException e) {
					Trace.trace((short) 27, 64, "ProfileManager::updateProfile()",e);
					throw new ControlCenterConfigurationException("ProfileManager::updateProfile()",e,loc);
				} catch (ControlCenterRereadAndVerifyException e) {
					Trace.trace((short) 27, 64, "ProfileManager::updateProfile()",e);
					throw new ControlCenterConfigurationException("ProfileManager::updateProfile()",e,loc);
				} catch (ControlCenterResourceNotFoundException e) {
					Trace.trace((short) 27, 64, "ProfileManager::updateProfile()",e);
					throw new ControlCenterConfigurationException("ProfileManager::updateProfile()",e,loc);
				}
			}

		} finally {
			cc.unlockResource(dataFilename);
		}

		Trace.trace((short) 27, 32, "ProfileManager::updateProfile()");
	}

	/**
	 * Sweeps every user profile, then every group profile, removing references to the given tag.
	 * Default and package profiles are left untouched. Each profile is locked and written on its
	 * own, so an exception partway through leaves the earlier profiles already rewritten.
	 */
	static void removeReferencesToResource(ControlCenterEJBImp cc,String controlCenterResourceTag)
		throws	ControlCenterConfigurationException,
			ControlCenterLockTimeoutException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::removeReferencesToResources()");

		Locale	loc=ThreadContext.get().getLocale();

		// Both name lists are built before any profile is touched. A missing or non-directory user
		// or group directory therefore throws ControlCenterConfigurationException before anything
		// changes.
		String	userProfileNames[]=getControlCenterProfileList(cc,ControlCenterProfile.PROFILE_TYPE_USER,loc);
		String	groupProfileNames[]=getControlCenterProfileList(cc,ControlCenterProfile.PROFILE_TYPE_GROUP,loc);

		for (int i=0;i<userProfileNames.length;i++) {
			updateProfile(cc,ControlCenterProfile.PROFILE_TYPE_USER,userProfileNames[i],controlCenterResourceTag);
		}

		for (int i=0;i<groupProfileNames.length;i++) {
			updateProfile(cc,ControlCenterProfile.PROFILE_TYPE_GROUP,groupProfileNames[i],controlCenterResourceTag);
		}

		Trace.trace((short) 27, 32, "ProfileManager::removeReferencesToResources()");
	}

	/**
	 * Rename counterpart of removeReferencesToResource. It covers the same user-then-group sweep
	 * with the same per-profile locking, and it passes oldName and newName to the five-argument
	 * updateProfile.
	 */
	static void renameReferencesToResource(ControlCenterEJBImp cc,String oldName,String newName)
		throws	ControlCenterConfigurationException,
			ControlCenterLockTimeoutException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::renameReferencesToResource()");

		Locale	loc=ThreadContext.get().getLocale();

		String	userProfileNames[]=getControlCenterProfileList(cc,ControlCenterProfile.PROFILE_TYPE_USER,loc);
		String	groupProfileNames[]=getControlCenterProfileList(cc,ControlCenterProfile.PROFILE_TYPE_GROUP,loc);

		for (int i=0;i<userProfileNames.length;i++) {
			updateProfile(cc,ControlCenterProfile.PROFILE_TYPE_USER,userProfileNames[i],oldName,newName);
		}

		for (int i=0;i<groupProfileNames.length;i++) {
			updateProfile(cc,ControlCenterProfile.PROFILE_TYPE_GROUP,groupProfileNames[i],oldName,newName);
		}

		Trace.trace((short) 27, 32, "ProfileManager::renameReferencesToResource()");
	}

	/**
	 * Lists the profile names of one type by scanning the data directory plus the type's
	 * subdirectory with the TYPE_DAT filter. Each name is cut by ".dat".length(), which is four
	 * characters, so "alice.dat" becomes "alice". This assumes every accepted name ends in those
	 * four characters. A path that is absent or is not a directory throws
	 * ControlCenterConfigurationException. No matching files gives an empty array.
	 */
	private static String[] getControlCenterProfileList(ControlCenterEJBImp cc,int profileType, Locale loc)
				throws ControlCenterConfigurationException,
					IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::getControlCenterProfileList()");
		ControlCenterFilenameFilter	ccff=new ControlCenterFilenameFilter(ControlCenterFilenameFilter.TYPE_DAT);
		String				dirPath=cc.getDataDirectory(loc)+File.separator+getProfileDirname(profileType);
		File				file=new File(dirPath);

		if (!file.exists()) {
			Trace.trace((short) 27, 64, "ProfileManager::getControlCenterProfileList()");
			throw new ControlCenterConfigurationException("ProfileManager::getControlCenterProfileList()");
		}

		if (!file.isDirectory()) {
			Trace.trace((short) 27, 64, "ProfileManager::getControlCenterProfileList()");
			throw new ControlCenterConfigurationException("ProfileManager::getControlCenterProfileList()");
		}

		// File.list returns null when the directory cannot be read, and the check below treats
		// that the same as an empty directory.
		String	fileNames[]=file.list(ccff);

		if ((fileNames==null) || (fileNames.length == 0)) {
			Trace.trace((short) 27, 32, "ProfileManager::getControlCenterProfileList()");
			return(new String[0]);
		} else {
			String	returnValue[]=new String[fileNames.length];
			for (int i=0;i<fileNames.length;i++) {
				returnValue[i]=fileNames[i].substring(0,fileNames[i].length()-".dat".length());
			}
			Trace.trace((short) 27, 32, "ProfileManager::getControlCenterProfileList()");
			return(returnValue);
		}
	}

	/**
	 * Validates the profile under the thread's locale before creating anything, so an invalid
	 * profile throws ControlCenterValidationException and no file is created. Unlike
	 * updateControlCenterProfile, it does not check factory entries for the default type. Any that
	 * are missing get filled in on a later read by getControlCenterProfile.
	 */
	private static void createControlCenterProfile(ControlCenterEJBImp cc,int profileType,String profileName,ControlCenterProfile ccp)
		throws	ControlCenterResourceAlreadyExistsException,
			ControlCenterLockTimeoutException,
			ControlCenterConfigurationException,
			ControlCenterValidationException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::createControlCenterProfile()");
		String	profileFilename=getProfileFilename(profileType,profileName);

		ccp.validate(ThreadContext.get().getLocale());
		cc.createControlCenterDataFile(profileFilename,ccp);
		Trace.trace((short) 27, 32, "ProfileManager::createControlCenterProfile()");
	}

	/**
	 * Only callers passing the ADMINISTRATOR security check may create the default profile. The
	 * null name is fine because getProfileFilename ignores the name for the default type.
	 */
	public static void createDefaultControlCenterProfile(ControlCenterEJBImp cc,ControlCenterProfile ccp)
		throws	ControlCenterResourceAlreadyExistsException,
			ControlCenterLockTimeoutException,
			ControlCenterConfigurationException,
			ControlCenterAuthorizationException,
			ControlCenterValidationException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::createDefaultControlCenterProfile()");

		if (!ThreadContext.get().getSecurityContext().securityCheck(CCSecurityConstants.ADMINISTRATOR)) {
			Trace.trace((short) 27, 64, "ProfileManager::createDefaultControlCenterProfile()");
			throw new ControlCenterAuthorizationException("ProfileManager::createDefaultControlCenterProfile()");
		}

		createControlCenterProfile(cc,ControlCenterProfile.PROFILE_TYPE_DEFAULT,null,ccp);

		Trace.trace((short) 27, 32, "ProfileManager::createDefaultControlCenterProfile()");
	}

	/**
	 * The null check comes first so the username.equals call below cannot throw. Two checks must
	 * both pass. First, the caller must be an administrator or the named user. Second,
	 * isAuthorizedForProfiles must accept the caller, and this applies to administrators as well.
	 */
	public static void createUserControlCenterProfile(ControlCenterEJBImp cc,String username,ControlCenterProfile ccp)
		throws	ControlCenterResourceAlreadyExistsException,
			ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterConfigurationException,
			ControlCenterValidationException,
			ControlCenterAuthorizationException {
		Trace.trace((short) 27, 16, "ProfileManager::createUserControlCenterProfile()");

		if (username == null) {
			Trace.trace((short) 27, 64, "ProfileManager::createUserControlCenterProfile()");
			throw new ControlCenterResourceNotFoundException("ProfileManager::createUserControlCenterProfile()","Anonymous User does not have a user-based profile.");
		}

		NXJSecurityContext nxjsc=ThreadContext.get().getSecurityContext();

		if (!nxjsc.securityCheck(CCSecurityConstants.ADMINISTRATOR) && !username.equals(nxjsc.getUsername())) {
			Trace.trace((short) 27, 64, "ProfileManager::createUserControlCenterProfile()");
			throw new ControlCenterAuthorizationException("ProfileManager::createUserControlCenterProfile()");
		}

		if (!ActionManager.isAuthorizedForProfiles(nxjsc)) {
			Trace.trace((short) 27, 64, "ProfileManager::createUserControlCenterProfile()");
			throw new ControlCenterAuthorizationException("ProfileManager::createUserControlCenterProfile()");
		}

		createControlCenterProfile(cc,ControlCenterProfile.PROFILE_TYPE_USER,username,ccp);
		Trace.trace((short) 27, 32, "ProfileManager::createUserControlCenterProfile()");
	}

	/**
	 * Creates the calling user's own profile. An anonymous caller (null username) would make the
	 * overload throw ControlCenterResourceNotFoundException. That exception is turned into an
	 * unchecked IllegalStateException, so this signature need not declare it.
	 */
	public static void createUserControlCenterProfile(ControlCenterEJBImp cc,ControlCenterProfile ccp)
		throws	ControlCenterResourceAlreadyExistsException,
			ControlCenterLockTimeoutException,
			ControlCenterConfigurationException,
			ControlCenterValidationException,
			ControlCenterAuthorizationException {
		Trace.trace((short) 27, 16, "ProfileManager::createUserControlCenterProfile()");

		try {
			createUserControlCenterProfile(cc,ThreadContext.get().getUsername(),ccp);
		} catch (ControlCenterResourceNotFoundException e) {
			Trace.trace((short) 27, 64, "ProfileManager::createUserControlCenterProfile()",e);
			throw new IllegalStateException("ProfileManager::createUserControlCenterProfile()");
		}

		Trace.trace((short) 27, 32, "ProfileManager::createUserControlCenterProfile()");
	}

	/**
	 * Administrator only. groupName is not checked here, so a null or empty name surfaces as
	 * IllegalArgumentException from getProfileFilename.
	 */
	public static void createGroupControlCenterProfile(ControlCenterEJBImp cc,String groupName,ControlCenterProfile ccp)
		throws	ControlCenterResourceAlreadyExistsException,
			ControlCenterLockTimeoutException,
			ControlCenterConfigurationException,
			ControlCenterAuthorizationException,
			ControlCenterValidationException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::createGroupControlCenterProfile()");

		if (!ThreadContext.get().getSecurityContext().securityCheck(CCSecurityConstants.ADMINISTRATOR)) {
			Trace.trace((short) 27, 64, "ProfileManager::createGroupControlCenterProfile()");
			throw new ControlCenterAuthorizationException("ProfileManager::createGroupControlCenterProfile()");
		}

		createControlCenterProfile(cc,ControlCenterProfile.PROFILE_TYPE_GROUP,groupName,ccp);
		Trace.trace((short) 27, 32, "ProfileManager::createGroupControlCenterProfile()");
	}

	/**
	 * Performs no security check of its own. A null or empty packageName surfaces as
	 * IllegalArgumentException from getProfileFilename.
	 */
	public static void createPackageControlCenterProfile(ControlCenterEJBImp cc,String packageName,ControlCenterProfile ccp)
		throws	ControlCenterResourceAlreadyExistsException,
			ControlCenterLockTimeoutException,
			ControlCenterConfigurationException,
			ControlCenterValidationException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::createPackageControlCenterProfile()");
		createControlCenterProfile(cc,ControlCenterProfile.PROFILE_TYPE_PACKAGE,packageName,ccp);
		Trace.trace((short) 27, 32, "ProfileManager::createPackageControlCenterProfile()");
	}

	/**
	 * Reads one profile, trimming the name first. Non-default profiles are returned exactly as
	 * read. For the default type it checks that every FactoryProfile entry is present. If one is
	 * missing, it locks the file, rereads it, adds each missing entry with its factory value, and
	 * writes it back. For example, with three factory entries of which the file has two, the first
	 * loop stops before the end, one entry is added, and the file is rewritten.
	 */
	private static ControlCenterProfile getControlCenterProfile(ControlCenterEJBImp cc,int profileType,String profileName)
		throws	ControlCenterConfigurationException,
			ControlCenterLockTimeoutException,
			ControlCenterResourceNotFoundException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::getControlCenterProfile()");

		// Trimming keeps surrounding whitespace in a name from selecting a different file, so "
		// bob " reads "bob.dat".
		String				profileFilename=getProfileFilename(profileType,(profileName==null ? null : profileName.trim()));
		Locale				loc=ThreadContext.get().getLocale();
		ControlCenterProfile		returnValue=(ControlCenterProfile) cc.getControlCenterDataFile(profileFilename);

		if (profileType != ControlCenterProfile.PROFILE_TYPE_DEFAULT) {
			Trace.trace((short) 27, 32, "ProfileManager::getControlCenterProfile()");
			return(returnValue);
		}

		NameValuePair			nameValuePairs[]=FactoryProfile.getEntries();
		int				i=0;

		// The loop has an empty body and stops at the first factory name with no entry. i reaches
		// nameValuePairs.length only when all are present, which includes the case of an empty
		// factory list.
		for (;(i<nameValuePairs.length) && (returnValue.getProfEntry(nameValuePairs[i].getName()) != null);i++);

		if (i == nameValuePairs.length) {
			Trace.trace((short) 27, 32, "ProfileManager::getControlCenterProfile()");
			return(returnValue);
		}

		// the default profile lacks factory entries: add them and write it back
		cc.lockResource(profileFilename,loc);
		try {
			// The file is reread after the lock is taken, so the missing entries are worked out
			// from the file's current content rather than from the unlocked read above.
			returnValue=(ControlCenterProfile) cc.getControlCenterDataFile(profileFilename,false);
			ControlCenterProfile		backup=new ControlCenterProfile(returnValue);
			int				j=0;

			for (i=0;i<nameValuePairs.length;i++) {
				if (returnValue.getProfEntry(nameValuePairs[i].getName())==null) {
					returnValue.setProfEntry(nameValuePairs[i].getName(),nameValuePairs[i].getValue());
					j++;
				}
			}

			// j counts the entries added. If the file became complete between the unlocked read
			// and the locked reread, j stays 0 and nothing is written.
			if (j>0) {
				try {
					cc.updateControlCenterDataFile(profileFilename,backup,returnValue,false);
				} catch (ControlCenterRereadAndVerifyException e) {
					Trace.trace((short) 27, 64, "ProfileManager::getControlCenterProfile()",e);
					throw new ControlCenterConfigurationException("ProfileManager::getControlCenterProfile",e,loc);
				}
			}
		} finally {
			cc.unlockResource(profileFilename);
		}

		Trace.trace((short) 27, 32, "ProfileManager::getControlCenterProfile()");
		return(returnValue);
	}

	/**
	 * Any caller may read the default profile. A missing default file is reported as
	 * ControlCenterConfigurationException rather than not-found, so callers never need to handle
	 * its absence separately.
	 */
	public static ControlCenterProfile getDefaultControlCenterProfile(ControlCenterEJBImp cc)
		throws	ControlCenterConfigurationException,
			ControlCenterLockTimeoutException {
		Trace.trace((short) 27, 16, "ProfileManager::getDefaultControlCenterProfile()");

		Locale	loc=ThreadContext.get().getLocale();

		try {
			ControlCenterProfile	returnValue=getControlCenterProfile(cc,ControlCenterProfile.PROFILE_TYPE_DEFAULT,null);
			Trace.trace((short) 27, 32, "ProfileManager::getDefaultControlCenterProfile()");
			return(returnValue);
		} catch (ControlCenterResourceNotFoundException e) {
			Trace.trace((short) 27, 64, "ProfileManager::getDefaultControlCenterProfile()",e);
			throw new ControlCenterConfigurationException("ProfileManager::getDefaultControlCenterProfile()",e,loc);
		}
	}

	/**
	 * Same null and self-or-administrator rules as creation, but the administrator test here is
	 * callerIsAdministrator. Reading does not require isAuthorizedForProfiles.
	 */
	public static ControlCenterProfile getUserControlCenterProfile(ControlCenterEJBImp cc,String username)
		throws	ControlCenterConfigurationException,
			ControlCenterLockTimeoutException,
			ControlCenterResourceNotFoundException,
			ControlCenterAuthorizationException {
		Trace.trace((short) 27, 16, "ProfileManager::getUserControlCenterProfile()");

		if (username == null) {
			Trace.trace((short) 27, 64, "ProfileManager::getUserControlCenterProfile()");
			throw new ControlCenterResourceNotFoundException("ProfileManager::getUserControlCenterProfile()","Anonymous User does not have a user-based profile.");
		}

		ThreadContext			tc=ThreadContext.get();

		if (!tc.callerIsAdministrator() && !username.equals(tc.getUsername())) {
			Trace.trace((short) 27, 64, "ProfileManager::getUserControlCenterProfile()");
			throw new ControlCenterAuthorizationException("ProfileManager::getUserControlCenterProfile()");
		}

		ControlCenterProfile		returnValue=getControlCenterProfile(cc,ControlCenterProfile.PROFILE_TYPE_USER,username);

		Trace.trace((short) 27, 32, "ProfileManager::getUserControlCenterProfile()");
		return(returnValue);
	}

	/**
	 * Reads the calling user's own profile. An authorization failure is rethrown as
	 * ControlCenterConfigurationException. A null username still surfaces as
	 * ControlCenterResourceNotFoundException from the overload.
	 */
	public static ControlCenterProfile getUserControlCenterProfile(ControlCenterEJBImp cc)
		throws	ControlCenterConfigurationException,
			ControlCenterLockTimeoutException,
			ControlCenterResourceNotFoundException {
		Trace.trace((short) 27, 16, "ProfileManager::getUserControlCenterProfile()");

		ThreadContext	tc=ThreadContext.get();

		try {
			ControlCenterProfile	returnValue=getUserControlCenterProfile(cc,tc.getUsername());
			Trace.trace((short) 27, 32, "ProfileManager::getUserControlCenterProfile()");
			return(returnValue);
		} catch (ControlCenterAuthorizationException e) {
			Trace.trace((short) 27, 64, "ProfileManager::getUserControlCenterProfile()",e);
			throw new ControlCenterConfigurationException("ProfileManager:getUserControlCenterProfile()",e,tc.getLocale());
		}
	}

	/**
	 * Performs no security check. The name is trimmed inside getControlCenterProfile, and a
	 * missing file surfaces as ControlCenterResourceNotFoundException.
	 */
	public static ControlCenterProfile getGroupControlCenterProfile(ControlCenterEJBImp cc,String groupName)
		throws	ControlCenterConfigurationException,
			ControlCenterLockTimeoutException,
			ControlCenterResourceNotFoundException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::getGroupControlCenterProfile()");

		ControlCenterProfile		returnValue=getControlCenterProfile(cc,ControlCenterProfile.PROFILE_TYPE_GROUP,groupName);

		Trace.trace((short) 27, 32, "ProfileManager::getGroupControlCenterProfile()");
		return(returnValue);
	}

	/**
	 * Performs no security check. It reads like the group variant, with the same trimming and
	 * not-found behaviour.
	 */
	public static ControlCenterProfile getPackageControlCenterProfile(ControlCenterEJBImp cc,String packageName)
		throws	ControlCenterConfigurationException,
			ControlCenterLockTimeoutException,
			ControlCenterResourceNotFoundException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::getPackageControlCenterProfile()");

		ControlCenterProfile		returnValue=getControlCenterProfile(cc,ControlCenterProfile.PROFILE_TYPE_PACKAGE,packageName);

		Trace.trace((short) 27, 32, "ProfileManager::getPackageControlCenterProfile()");
		return(returnValue);
	}

	/**
	 * Validates newVersion first. For the default type it also refuses, with
	 * IllegalArgumentException, any new version lacking a FactoryProfile entry, which keeps the
	 * rule that reads depend on. It then hands both versions to updateControlCenterDataFile. It
	 * takes no lock itself. The reference-maintenance path calls it while holding the file lock.
	 */
	private static void updateControlCenterProfile(ControlCenterEJBImp cc,int profileType,String profileName,ControlCenterProfile oldVersion,ControlCenterProfile newVersion)
		throws	ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterConfigurationException,
			ControlCenterRereadAndVerifyException,
			ControlCenterValidationException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::updateControlCenterProfile()");

		newVersion.validate(ThreadContext.get().getLocale());

		String	profileFilename=getProfileFilename(profileType,profileName);

		// the default profile must keep every factory entry
		if (profileType==ControlCenterProfile.PROFILE_TYPE_DEFAULT) {
			NameValuePair	nameValuePairs[]=FactoryProfile.getEntries();
			int		j=0;

			// The loop has an empty body and ends at the first factory name missing from
			// newVersion. j below the length means at least one is absent.
			for (j=0;(j<nameValuePairs.length) && (newVersion.getProfEntry(nameValuePairs[j].getName())!=null);j++);
			if (j<nameValuePairs.length) {
				Trace.trace((short) 27, 64, "ProfileManager::updateControlCenterProfile()");
				throw new IllegalArgumentException("ProfileManager::updateControlCenterProfile");
			}
		}

		cc.updateControlCenterDataFile(profileFilename,oldVersion,newVersion);

		Trace.trace((short) 27, 32, "ProfileManager::updateControlCenterProfile()");
	}

	/**
	 * Administrator only. A missing default file is reported as
	 * ControlCenterConfigurationException, in the same way as in getDefaultControlCenterProfile.
	 */
	public static void updateDefaultControlCenterProfile(ControlCenterEJBImp cc,ControlCenterProfile origCcp,ControlCenterProfile modCcp)
		throws	ControlCenterLockTimeoutException,
			ControlCenterConfigurationException,
			ControlCenterRereadAndVerifyException,
			ControlCenterAuthorizationException,
			ControlCenterValidationException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::updateDefaultControlCenterProfile()");

		ThreadContext			tc=ThreadContext.get();

		if (!tc.getSecurityContext().securityCheck(CCSecurityConstants.ADMINISTRATOR)) {
			Trace.trace((short) 27, 64, "ProfileManager::updateDefaultControlCenterProfile()");
			throw new ControlCenterAuthorizationException("ProfileManager::updateDefaultControlCenterProfile()");
		}

		try {
			updateControlCenterProfile(cc,ControlCenterProfile.PROFILE_TYPE_DEFAULT,null,origCcp,modCcp);
		} catch (ControlCenterResourceNotFoundException e) {
			Trace.trace((short) 27, 64, "ProfileManager::updateDefaultControlCenterProfile()",e);
			throw new ControlCenterConfigurationException("ProfileManager::updateDefaultControlCenterProfile()",e,tc.getLocale());
		}

		Trace.trace((short) 27, 32, "ProfileManager::updateDefaultControlCenterProfile()");
	}

	/**
	 * Same three checks as createUserControlCenterProfile: a null username gives not-found, the
	 * caller must be an administrator or the named user, and isAuthorizedForProfiles must accept
	 * the caller.
	 */
	public static void updateUserControlCenterProfile(ControlCenterEJBImp cc,String username,ControlCenterProfile origCcp,ControlCenterProfile modCcp)
		throws	ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterConfigurationException,
			ControlCenterAuthorizationException,
			ControlCenterValidationException,
			ControlCenterRereadAndVerifyException {
		Trace.trace((short) 27, 16, "ProfileManager::updateUserControlCenterProfile()");

		if (username == null) {
			Trace.trace((short) 27, 64, "ProfileManager::updateUserControlCenterProfile()");
			throw new ControlCenterResourceNotFoundException("ProfileManager::updateUserControlCenterProfile()","Anonymous User does not have a user-based profile.");
		}

		NXJSecurityContext	nxjsc=ThreadContext.get().getSecurityContext();

		if (!nxjsc.securityCheck(CCSecurityConstants.ADMINISTRATOR) && !username.equals(nxjsc.getUsername())) {
			Trace.trace((short) 27, 64, "ProfileManager::updateUserControlCenterProfile()");
			throw new ControlCenterAuthorizationException("ProfileManager::updateUserControlCenterProfile()");
		}

		if (!ActionManager.isAuthorizedForProfiles(nxjsc)) {
			Trace.trace((short) 27, 64, "ProfileManager::updateUserControlCenterProfile()");
			throw new ControlCenterAuthorizationException("ProfileManager::updateUserControlCenterProfile()");
		}

		updateControlCenterProfile(cc,ControlCenterProfile.PROFILE_TYPE_USER,username,origCcp,modCcp);
		Trace.trace((short) 27, 32, "ProfileManager::updateUserControlCenterProfile()");
	}

	/**
	 * Updates the calling user's own profile. A null username is passed straight through, so
	 * anonymous callers get ControlCenterResourceNotFoundException.
	 */
	public static void updateUserControlCenterProfile(ControlCenterEJBImp cc,ControlCenterProfile origCcp,ControlCenterProfile modCcp)
		throws	ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterConfigurationException,
			ControlCenterAuthorizationException,
			ControlCenterValidationException,
			ControlCenterRereadAndVerifyException {
		Trace.trace((short) 27, 16, "ProfileManager::updateUserControlCenterProfile()");

		String		profileName=ThreadContext.get().getUsername();

		updateUserControlCenterProfile(cc,profileName,origCcp,modCcp);
		Trace.trace((short) 27, 32, "ProfileManager::updateUserControlCenterProfile()");
	}

	/**
	 * Administrator only. The factory-entry check in updateControlCenterProfile does not apply to
	 * group profiles.
	 */
	public static void updateGroupControlCenterProfile(ControlCenterEJBImp cc,String groupName,ControlCenterProfile origCcp,ControlCenterProfile modCcp)
		throws	ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterConfigurationException,
			ControlCenterRereadAndVerifyException,
			ControlCenterAuthorizationException,
			ControlCenterValidationException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::updateGroupControlCenterProfile()");

		if (!ThreadContext.get().getSecurityContext().securityCheck(CCSecurityConstants.ADMINISTRATOR)) {
			Trace.trace((short) 27, 64, "ProfileManager::updateGroupControlCenterProfile()");
			throw new ControlCenterAuthorizationException("ProfileManager::updateGroupControlCenterProfile()");
		}

		updateControlCenterProfile(cc,ControlCenterProfile.PROFILE_TYPE_GROUP,groupName,origCcp,modCcp);
		Trace.trace((short) 27, 32, "ProfileManager::updateGroupControlCenterProfile()");
	}

	/**
	 * The filename is computed first, so an unknown type fails inside getProfileFilename. The
	 * default type gets a valid filename and is then refused, so the default profile can never be
	 * removed this way.
	 */
	private static void removeControlCenterProfile(ControlCenterEJBImp cc,int profileType,String profileName)
		throws	ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterConfigurationException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::removeControlCenterProfile()");

		String				profileFilename=getProfileFilename(profileType,profileName);

		if (profileType==ControlCenterProfile.PROFILE_TYPE_DEFAULT) {
			Trace.trace((short) 27, 64, "ProfileManager::removeControlCenterProfile()");
			throw new IllegalArgumentException("ProfileManager::removeControlCenterProfile()");
		}

		cc.removeControlCenterDataFile(profileFilename);
		Trace.trace((short) 27, 32, "ProfileManager::removeControlCenterProfile()");
	}

	/**
	 * Applies the same null, self-or-administrator and isAuthorizedForProfiles checks as creating
	 * or updating a user profile.
	 */
	public static void removeUserControlCenterProfile(ControlCenterEJBImp cc,String username)
		throws	ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterConfigurationException,
			ControlCenterAuthorizationException {
		Trace.trace((short) 27, 16, "ProfileManager::removeUserControlCenterProfile()");

		if (username == null) {
			Trace.trace((short) 27, 64, "ProfileManager::removeUserControlCenterProfile()");
			throw new ControlCenterResourceNotFoundException("ProfileManager::removeUserControlCenterProfile()","Anonymous User does not have a user-based profile.");
		}

		NXJSecurityContext	nxjsc=ThreadContext.get().getSecurityContext();

		if (!nxjsc.securityCheck(CCSecurityConstants.ADMINISTRATOR) && !username.equals(nxjsc.getUsername())) {
			Trace.trace((short) 27, 64, "ProfileManager::removeUserControlCenterProfile()");
			throw new ControlCenterAuthorizationException("ProfileManager::removeUserControlCenterProfile()");
		}

		if (!ActionManager.isAuthorizedForProfiles(nxjsc)) {
			Trace.trace((short) 27, 64, "ProfileManager::removeUserControlCenterProfile()");
			throw new ControlCenterAuthorizationException("ProfileManager::removeUserControlCenterProfile()");
		}

		removeControlCenterProfile(cc,ControlCenterProfile.PROFILE_TYPE_USER,username);
		Trace.trace((short) 27, 32, "ProfileManager::removeUserControlCenterProfile()");
	}

	/**
	 * Removes the calling user's own profile. Anonymous callers get
	 * ControlCenterResourceNotFoundException from the overload.
	 */
	public static void removeUserControlCenterProfile(ControlCenterEJBImp cc)
		throws	ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterConfigurationException,
			ControlCenterAuthorizationException {
		Trace.trace((short) 27, 16, "ProfileManager::removeUserControlCenterProfile()");

		removeUserControlCenterProfile(cc,ThreadContext.get().getUsername());
		Trace.trace((short) 27, 32, "ProfileManager::removeUserControlCenterProfile()");
	}

	/**
	 * Administrator only. A null or empty groupName surfaces as IllegalArgumentException from
	 * getProfileFilename.
	 */
	public static void removeGroupControlCenterProfile(ControlCenterEJBImp cc,String groupName)
		throws	ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterConfigurationException,
			ControlCenterAuthorizationException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::removeGroupControlCenterProfile()");

		if (!ThreadContext.get().getSecurityContext().securityCheck(CCSecurityConstants.ADMINISTRATOR)) {
			Trace.trace((short) 27, 64, "ProfileManager::removeGroupControlCenterProfile()");
			throw new ControlCenterAuthorizationException("ProfileManager::removeGroupControlCenterProfile()");
		}

		removeControlCenterProfile(cc,ControlCenterProfile.PROFILE_TYPE_GROUP,groupName);
		Trace.trace((short) 27, 32, "ProfileManager::removeGroupControlCenterProfile()");
	}

	/**
	 * Performs no security check of its own before deleting the package profile file.
	 */
	public static void removePackageControlCenterProfile(ControlCenterEJBImp cc,String packageName)
		throws	ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterConfigurationException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::removePackageControlCenterProfile()");
		removeControlCenterProfile(cc,ControlCenterProfile.PROFILE_TYPE_PACKAGE,packageName);
		Trace.trace((short) 27, 32, "ProfileManager::removePackageControlCenterProfile()");
	}

	/**
	 * Resolves one key through the layers, returning the first non-null value. The order is the
	 * user profile, then the caller's groups as ordered by orderGroups, then default, then
	 * package. User and group layers are consulted only when the thread has a username. A missing
	 * user, group or package profile is skipped, but a missing default throws. If no layer holds
	 * the key, the method returns null. For example, if the user lacks "theme", group "ops" has
	 * "dark" and default has "light", it returns "dark".
	 */
	private static String _getIProfEntry(ControlCenterEJBImp cc,String packageName,GroupOrderList gol,String key)
		throws	ControlCenterConfigurationException,
			ControlCenterLockTimeoutException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::_getIProfEntry()");

		String	trimmedKey=(key == null ? null : key.trim());

		if ((trimmedKey==null) || (trimmedKey.length()==0)) {
			Trace.trace((short) 27, 64, "ProfileManager::_getIProfEntry()");
			throw new IllegalArgumentException("ProfileManager::getIProfEntry()");
		}

		ThreadContext		tc=ThreadContext.get();
		String			username=tc.getUsername(),returnValue=null;

		// lookup order: user, groups, default, package
		if (username != null) {
			try {
				// Goes through the public own-profile reader, so an authorization failure there
				// would surface as ControlCenterConfigurationException rather than being skipped.
				returnValue=getUserControlCenterProfile(cc).getProfEntry(key);
				if (returnValue != null) {
					Trace.trace((short) 27, 32, "ProfileManager::_getIProfEntry()");
					return(returnValue);
				}
			} catch (ControlCenterResourceNotFoundException e) {}

			ArrayList	orderedList=orderGroups(tc.getGroupList(),gol);

			for (int i=0;i<orderedList.size();i++) {
				try {
					returnValue=getGroupControlCenterProfile(cc,(String) orderedList.get(i)).getProfEntry(key);
					if (returnValue != null) {
						Trace.trace((short) 27, 32, "ProfileManager::_getIProfEntry()");
						return(returnValue);
					}
				} catch (ControlCenterResourceNotFoundException e) {}
			}
		}

		// The default profile is consulted before the package profile, so a package value is
		// returned only for keys the default profile lacks.
		returnValue=getDefaultControlCenterProfile(cc).getProfEntry(key);
		if (returnValue != null) {
			Trace.trace((short) 27, 32, "ProfileManager::_getIProfEntry()");
			return(returnValue);
		}

		if (packageName != null) {
			try {
				returnValue=getPackageControlCenterProfile(cc,packageName).getProfEntry(key);
				if (returnValue != null) {
					Trace.trace((short) 27, 32, "ProfileManager::_getIProfEntry()");
					return(returnValue);
				}
			} catch (ControlCenterResourceNotFoundException e) {}
		}

		Trace.trace((short) 27, 32, "ProfileManager::_getIProfEntry()");
		return(returnValue);
	}

	/**
	 * Rejects a blank key or a null group order, then resolves the trimmed key, so "  theme "
	 * looks up "theme". The package layer is never consulted because packageName is null.
	 */
	public static String getIProfEntry(ControlCenterEJBImp cc,GroupOrderList gol,String key)
		throws	ControlCenterConfigurationException,
			ControlCenterLockTimeoutException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::getIProfEntry()");

		String	trimmedKey=(key == null ? null : key.trim());

		if ((trimmedKey==null) || (trimmedKey.length()==0)) {
			Trace.trace((short) 27, 64, "ProfileManager::getIProfEntry()");
			throw new IllegalArgumentException("ProfileManager::getIProfEntry()");
		}

		if (gol==null) {
			Trace.trace((short) 27, 64, "ProfileManager::getIProfEntry()");
			throw new IllegalArgumentException("ProfileManager::getIProfEntry()");
		}

		String	returnValue=_getIProfEntry(cc,null,gol,trimmedKey);

		Trace.trace((short) 27, 32, "ProfileManager::getIProfEntry()");
		return(returnValue);
	}

	/**
	 * Takes the group order from GroupOrderListManager. If that yields null, the overload throws
	 * IllegalArgumentException.
	 */
	public static String getIProfEntry(ControlCenterEJBImp cc,String key)
		throws	ControlCenterConfigurationException,
			ControlCenterLockTimeoutException,
			ControlCenterResourceNotFoundException,
			IllegalArgumentException {
		Trace.trace((short) 27, 16, "ProfileManager::getIProfEntry()");

		String	returnValue=getIProfEntry(cc,GroupOrderListManager.getGroupOrderList(cc),key);
		Trace.trace((short) 27, 32, "ProfileManager::getIProfEntry()");
		return(returnValue);
	}

	/**
	 * Merges one profile into the map without overwriting. Callers include the layers from highest
	 * to lowest precedence, so the first layer to supply a key keeps it. This gives the same
	 * precedence as _getIProfEntry.
	 */
	private static void includeProfileInMap(ControlCenterProfile ccp,HashMap map) {
		Trace.trace((short) 27, 16, "ProfileManager::includeProfileInMap()");

		Set	keySet=ccp.keySet();

		// entries already in the map take precedence
		for (Iterator i=keySet.iterator();i.hasNext();) {
			String	key=(String) i.next(),value=ccp.getProfEntry(key);

			if (!map.containsKey(key)) {
				map.put(key,value);
			}
		}

		Trace.trace((short) 27, 32, "ProfileManager::includeProfileInMap()");
	}

	/**
	 * Orders the caller's groups. First come the groups listed in the group order, in that order;
	 * then the caller's remaining groups, in their original order. For example, groups [c,a,b]
	 * with order [b,x,a] give [b,a,c]. The break stops a group order name from matching more than
	 * once. A name listed twice in the group order is added twice, while the second loop appends a
	 * leftover name only once.
	 */
	private static ArrayList orderGroups(String groupNames[],GroupOrderList gol) {
		Trace.trace((short) 27, 16, "ProfileManager::orderGroups()");

		String		groupOrder[]=gol.getList();
		ArrayList	orderedList=new ArrayList();

		// caller's groups in group order first, then the remaining ones
		for (int i=0;i<groupOrder.length;i++) {
			for (int j=0;j<groupNames.length;j++) {
				if (groupNames[j].equals(groupOrder[i])) {
					orderedList.add(groupNames[j]);
					break;
				}
			}
		}

		for (int i=0;i<groupNames.length;i++) {
			if (!orderedList.contains(groupNames[i])) {
				orderedList.add(groupNames[i]);
			}
		}

		Trace.trace((short) 27, 32, "ProfileManager::orderGroups()");
		return(orderedList);
	}

	/**
	 * Builds the merged view of every key by including the user profile, the ordered groups,
	 * default and package in that precedence. Unlike _getIProfEntry, it includes group profiles
	 * even when the thread has no username. The result follows HashMap iteration order, which is
	 * unspecified.
	 */
	private static NameValuePair[] _getIProfList(ControlCenterEJBImp cc,String packageName,GroupOrderList gol)
		throws	ControlCenterConfigurationException,
			ControlCenterLockTimeoutException {
		Trace.trace((short) 27, 16, "ProfileManager::_getIProfList()");

		ThreadContext		tc=ThreadContext.get();
		String			username=tc.getUsername();
		String			groupNames[]=tc.getGroupList();
		HashMap			map=new HashMap();

		if (username != null) {
			try {
				includeProfileInMap(getUserControlCenterProfile(cc),map);
			} catch (ControlCenterResourceNotFoundException e) {}
		}

		ArrayList		orderedList=orderGroups(groupNames,gol);

		for (int i=0;i<orderedList.size();i++) {
			ControlCenterProfile	ccp=null;

			try {
				ccp=getGroupControlCenterProfile(cc,(String) orderedList.get(i));
			} catch (ControlCenterResourceNotFoundException e) {
				continue;
			}

			includeProfileInMap(ccp,map);
		}

		includeProfileInMap(getDefaultControlCenterProfile(cc),map);

		if (packageName != null) {
			try {
				includeProfileInMap(getPackageControlCenterProfile(cc,packageName),map);
			} catch (ControlCenterResourceNotFoundException e) {}
		}

		String		key,value;
		int		j=0;
		// The array is sized to the map, and the loop fills exactly one slot per key, so j ends
		// equal to its length.
		NameValuePair	returnValue[]=new NameValuePair[map.size()];

		for (Iterator k=map.keySet().iterator();k.hasNext();) {
			key=(String) k.next();
			value=(String) map.get(key);

			returnValue[j++]=new NameValuePair(key,value);
		}

		Trace.trace((short) 27, 32, "ProfileManager::_getIProfList()");
		return(returnValue);
	}

	/**
	 * Requires a non-blank package name and a non-null group order, throwing
	 * IllegalArgumentException otherwise. The trimmed package name is used for the package layer.
	 */
	public static NameValuePair[] getIProfList(ControlCenterEJBImp cc,String packageName,GroupOrderList gol)
		throws	ControlCenterConfigurationException,
			ControlCenterLockTimeoutException {
		Trace.trace((short) 27, 16, "ProfileManager::getIProfList()");

		String	trimmedPackageName=(packageName == null ? null : packageName.trim());

		if ((trimmedPackageName==null) || (trimmedPackageName.length()==0)) {
			Trace.trace((short) 27, 64, "ProfileManager::getIProfList()");
			throw new IllegalArgumentException("ProfileManager::getIProfList()");
		}

		if (gol==null) {
			Trace.trace((short) 27, 64, "ProfileManager::getIProfList()");
			throw new IllegalArgumentException("ProfileManager::getIProfList()");
		}

		NameValuePair	returnValue[]=_getIProfList(cc,trimmedPackageName,gol);

		Trace.trace((short) 27, 32, "ProfileManager::getIProfList()");
		return(returnValue);
	}

	/**
	 * Merges the user, group and default layers only; the package layer is left out because
	 * packageName is null.
	 */
	public static NameValuePair[] getIProfList(ControlCenterEJBImp cc,GroupOrderList gol)
		throws	ControlCenterConfigurationException,
			ControlCenterLockTimeoutException {
		Trace.trace((short) 27, 16, "ProfileManager::getIProfList()");

		if (gol==null) {
			Trace.trace((short) 27, 64, "ProfileManager::getIProfList()");
			throw new IllegalArgumentException("ProfileManager::getIProfList()");
		}

		NameValuePair	returnValue[]=_getIProfList(cc,null,gol);

		Trace.trace((short) 27, 32, "ProfileManager::getIProfList()");
		return(returnValue);
	}

	/**
	 * Uses the group order from GroupOrderListManager. If that yields null, the two-argument
	 * overload throws IllegalArgumentException.
	 */
	public static NameValuePair[] getIProfList(ControlCenterEJBImp cc)
		throws	ControlCenterConfigurationException,
			ControlCenterLockTimeoutException {
		Trace.trace((short) 27, 16, "ProfileManager::getIProfList()");

		NameValuePair	returnValue[]=getIProfList(cc,GroupOrderListManager.getGroupOrderList(cc));
		Trace.trace((short) 27, 32, "ProfileManager::getIProfList()");
		return(returnValue);
	}

	/**
	 * Requires a non-blank package name and uses the group order from GroupOrderListManager,
	 * passing it on without a null check of its own.
	 */
	public static NameValuePair[] getIProfList(ControlCenterEJBImp cc,String packageName)
		throws	ControlCenterConfigurationException,
			ControlCenterLockTimeoutException {
		Trace.trace((short) 27, 16, "ProfileManager::getIProfList()");

		String	trimmedPackageName=(packageName == null ? null : packageName.trim());

		if ((trimmedPackageName==null) || (trimmedPackageName.length()==0)) {
			Trace.trace((short) 27, 64, "ProfileManager::getIProfList()");
			throw new IllegalArgumentException("ProfileManager::getIProfList()");
		}

		NameValuePair	returnValue[]=_getIProfList(cc,trimmedPackageName,GroupOrderListManager.getGroupOrderList(cc));
		Trace.trace((short) 27, 32, "ProfileManager::getIProfList()");
		return(returnValue);
	}
}
