/*
 * Static helper for the group order list data file at a fixed path under "system". Create and
 * update require the administrator role and validate the list with the thread's locale before
 * calling the matching ControlCenterEJBImp data-file method. Reading skips the role check and
 * turns a missing file into a configuration exception.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.GroupOrderList;
import com.torrovo.nxj.security.CCSecurityConstants;
import com.torrovo.util.Trace;

import java.io.File;

public class GroupOrderListManager
{
	public static final String GROUP_ORDER_FILENAME = "groupOrderList";
	public static final String GROUP_ORDER_FILE_EXT = ".dat";

	public static String getGroupOrderListFilename()
	{
		// Yields "system" plus the platform separator plus "groupOrderList.dat".
		return "system" + File.separator + GROUP_ORDER_FILENAME + GROUP_ORDER_FILE_EXT;
	}

	public static void createGroupOrderList(ControlCenterEJBImp cc, GroupOrderList groupOrderList)
		throws ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException,
			ControlCenterConfigurationException, ControlCenterAuthorizationException, ControlCenterValidationException,
			IllegalArgumentException
	{
		Trace.trace((short) 27, 16, "GroupOrderListManager::createGroupOrderList()");
		// Authorization Check
		if (!ThreadContext.get().getSecurityContext().securityCheck(CCSecurityConstants.ADMINISTRATOR))
		{
			Trace.trace((short) 27, 64, "GroupOrderListManager::createGroupOrderList()");
			throw new ControlCenterAuthorizationException("GroupOrderListManager::createGroupOrderList()");
		}

		// Validation
		groupOrderList.validate(ThreadContext.get().getLocale());

		// Runs only once the role check and validation have passed, so a rejected list is never
		// written.
		cc.createControlCenterDataFile(getGroupOrderListFilename(), groupOrderList);
		Trace.trace((short) 27, 32, "GroupOrderListManager::createGroupOrderList()");
	}

	public static GroupOrderList getGroupOrderList(ControlCenterEJBImp cc)
		throws ControlCenterLockTimeoutException, ControlCenterConfigurationException, IllegalArgumentException
	{
		Trace.trace((short) 27, 16, "GroupOrderListManager::getGroupOrderList()");
		GroupOrderList groupOrderList = null;

		String filename = getGroupOrderListFilename();
		try
		{
			// Reads through the overload without a locale, unlike the general properties read; the
			// locale is fetched only if the file is missing.
			groupOrderList = (GroupOrderList) cc.getControlCenterDataFile(filename);
		}
		catch (ControlCenterResourceNotFoundException e)
		{
			Trace.trace((short) 27, 64, "GroupOrderListManager::getGroupOrderList()", e);
			// Converts a missing file into a configuration exception, so the not-found exception
			// never reaches the caller.
			throw new ControlCenterConfigurationException("GroupOrderList::getGroupOrderList()", e, ThreadContext.get().getLocale());
		}
		Trace.trace((short) 27, 32, "GroupOrderListManager::getGroupOrderList()");
		return groupOrderList;
	}

	public static void updateGroupOrderList(ControlCenterEJBImp cc,
		GroupOrderList oldGroupOrderList, GroupOrderList newGroupOrderList)
		throws ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException,
			ControlCenterConfigurationException, ControlCenterRereadAndVerifyException, ControlCenterAuthorizationException,
			ControlCenterValidationException, IllegalArgumentException
	{
		Trace.trace((short) 27, 16, "GroupOrderListManager::updateGroupOrderList()");
		// Authorization Check
		if (!ThreadContext.get().getSecurityContext().securityCheck(CCSecurityConstants.ADMINISTRATOR))
		{
			Trace.trace((short) 27, 64, "GroupOrderListManager::updateGroupOrderList()");
			throw new ControlCenterAuthorizationException("GroupOrderListManager::updateGroupOrderList()");
		}

		// Validation
		newGroupOrderList.validate(ThreadContext.get().getLocale());

		// Only the new list is validated, and the old one goes straight to
		// updateControlCenterDataFile; a not-found error is not converted here, unlike in
		// getGroupOrderList, so it reaches the caller as declared.
		cc.updateControlCenterDataFile(getGroupOrderListFilename(), oldGroupOrderList, newGroupOrderList);
		Trace.trace((short) 27, 32, "GroupOrderListManager::updateGroupOrderList()");
	}
}
