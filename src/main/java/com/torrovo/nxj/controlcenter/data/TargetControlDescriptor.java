package com.torrovo.nxj.controlcenter.data;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;
import com.torrovo.nxj.security.NXJRoleList;
import com.torrovo.nxj.security.NXJSecurityContext;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 *
 *	TargetControlDescriptor is a class containing information about a single control center target. The descriptor
 *	contains a variety of related information, including the target descriptor's state within the package (online,
 *	deleted, offline), whether it should be opened in a new window or not, the last time a state change occurred, the
 *	the text description and menu item labels, and authorization roles for read/write access to the resource.
 *
 */
public class TargetControlDescriptor implements Serializable {

	static final long serialVersionUID = -3371598910868412662L;

	/**
	 *	The states of a TargetControlDescriptor in a package.
	 */
	public static final int STATE_UNKNOWN = 0;
	public static final int STATE_ONLINE = 1;
	public static final int STATE_OFFLINE = 2;
	public static final int STATE_DELETED = 3;

	/**
	 *	The target control's state in the package. The target is either online or offline, or deleted
	 */
	private int state;

	/**
	 *	A flag indicating whether the target should be displayed in a new browser window or not
	 */
	private boolean openNewWindow;

	/**
	 *	The last time the state was changed.
	 */
	private Date lastStateChange = null;

	/**
	 * The control's repurposable description.
	 */
	private String description = null;

	/**
	 *	A flag indicating whether the target is implicitly visible in this package or is explicitly a part
	 *	of this package. Indicates whether the target may be made offline, made explicit, or deleted from
	 *	the package.
	 */
	private boolean implicit;

	/**
	 *	Contains a roles association string used to authorize read access to the resource.
	 */
	private String readRoles;

	/**
	 *	Contains a local parsed roleList used to authorize read access to the resource.
	 */
	private transient NXJRoleList readRoleList;

	/**
	 *	Contains a roles association string used to authorize write access to the resource.
	 */
	private String writeRoles;

	/**
	 *	Contains a local parsed roleList used to authorize write access to the resource.
	 */
	private transient NXJRoleList writeRoleList;

	/**
	 *	Contains a set of packages referencing this target descriptor.
	 */
	private HashSet packageSet = new HashSet();

	/**
	 *	Contains the per-locale item text and image labeling.
	 */
	private MenuItemLabel menuItemLabel;

	/**
	 *	The default constructor.
	 */
	public TargetControlDescriptor() {

		/*
		**	Initialize simple data:
		*/
		state = STATE_ONLINE;
		openNewWindow = false;
		lastStateChange = null;
		description = null;
		implicit = true;
		// A null label is rejected by validate; the other constructors supply one.
		menuItemLabel = null;

		/*
		**	Authorization roles are empty as a default.
		*/
		readRoleList = NXJRoleList.findOrCreate(null);
		// Role lists are built for null role strings so the authorization checks have a list even
		// when no roles are set. readRoles and writeRoles stay null.
		writeRoleList = NXJRoleList.findOrCreate(null);
	}

	/**
	 *	Constructor with the default constructor followed by a set of calls to assign the description
	 *	and the menuItemLabel values.
	 *
	 *	@param description	the descriptionvalue
	 *	@param menuItemLabel	the MenuItemLabel value
	 */
	public TargetControlDescriptor(String description, MenuItemLabel menuItemLabel) {

		this();

		this.description = (description == null) ? null : description.trim();

		this.menuItemLabel = menuItemLabel;
	}

	/**
	 *	Constructs using the string constructor, adding a MenuItemLabel constructor
	 *
	 *	@param description			the descriptionvalue
	 *	@param defaultText			the menuItemLabel default text value
	 *	@param defaultTextShort			the menuItemLabel default shortText value
	 */
	public TargetControlDescriptor(String description, String defaultText, String defaultTextShort) {
		// MenuItemLabel applies the default-label rules, so a null or blank defaultText throws
		// IllegalArgumentException from here.
		this(description, new MenuItemLabel(defaultText, defaultTextShort));
	}

	/**
	 *	Constructs using the string constructor, adding a MenuItemLabel constructor default text value only
	 *
	 *	@param description			the descriptionvalue
	 *	@param defaultText			the menuItemLabel default text value
	 */
	public TargetControlDescriptor(String description, String defaultText) {
		this(description, defaultText, null);
	}

	/**
	 *	Constructs using the string constructor, adding a MenuItemLabel constructor
	 *
	 *	@param description	the identical descriptionand default label text
	 */
	public TargetControlDescriptor(String description) {
		// The description doubles as the default label, so a null or blank description throws,
		// while the description itself is stored trimmed.
		this(description, description);
	}

	/**
	 *	The copy constructor. Uses a deep copy, except for Strings, which are shallow copied.
	 */
	public TargetControlDescriptor(TargetControlDescriptor toCopy) {

		/*
		**	Copy the simple assignments:
		*/
		state = toCopy.state;
		openNewWindow = toCopy.openNewWindow;
		// The Date and the role lists are shared with the source, not cloned. The package set is
		// cloned, but its elements are shared.
		lastStateChange = toCopy.lastStateChange;
		description = toCopy.description;
		implicit = toCopy.implicit;
		readRoles = toCopy.readRoles;
		readRoleList = toCopy.readRoleList;
		writeRoles = toCopy.writeRoles;
		writeRoleList = toCopy.writeRoleList;

		/*
		**	Copy the packageSet:
		*/
		packageSet = (HashSet) toCopy.packageSet.clone();

		/*
		**	The menuitem label is deep-copied:
		*/
		if (toCopy.menuItemLabel == null) menuItemLabel = null;
		else menuItemLabel = new MenuItemLabel(toCopy.menuItemLabel);
	}

	/**
	 *	Resets the package set so that it contains only the given package name.
	 *
	 *	@param packageName	the single package name
	 */
	public void initPackageSet(String packageName) {
		// Clearing first leaves exactly one member, whatever the set held before.
		packageSet.clear();
		packageSet.add(packageName);
	}

	/**
	 *	Returns the DELETED evaluated flag
	 */
	public boolean isDeleted() {
		return (state == STATE_DELETED);
	}

	/**
	 *	Returns the value of state.
	 */
	public int getState() {
		return state;
	}

	/**
	 *	Sets the state.
	 *
	 *	@param newValue	the new value
	 *
	 *	@throws IllegalArgumentException when the value is not one of the valid enumerations
	 */
	public void setState(int newValue) {
		// STATE_UNKNOWN is refused. Only online, offline and deleted pass.
		validateState(newValue);
		// The timestamp is set only on a real change, so setting the current state again keeps the
		// old time. Validation runs first, so a rejected value changes nothing.
		if (newValue != state) setLastStateChange(new Date());
		state = newValue;
	}

	/**
	 *	Returns the value of openNewWindow.
	 */
	public boolean getOpenNewWindow() {
		return openNewWindow;
	}

	/**
	 *	Sets the openNewWindow flag.
	 *
	 *	@param newValue	the new value
	 */
	public void setOpenNewWindow(boolean newValue) {
		openNewWindow = newValue;
	}

	/**
	 *	Returns the value of lastStateChange.
	 */
	public Date getLastStateChange() {
		return lastStateChange;
	}

	/**
	 *	Sets the lastStateChange.
	 *
	 *	@param newValue	the new Date
	 *
	 *	@throws IllegalArgumentException when the new value is null
	 */
	private void setLastStateChange(Date newValue) {
		if (newValue == null) throw new IllegalArgumentException("TargetControlDescriptor::setLastStateChange()");
		lastStateChange = newValue;
	}

	/**
	 *	Retrieves the description.
	 *
	 *	@return the value of the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 *	Sets the description.
	 */
	public void setDescription(String newValue) {
		// Unlike the constructor, this does not trim, and null is accepted.
		description = newValue;
	}

	/**
	 *	Returns the value of implicit.
	 */
	public boolean getImplicit() {
		return implicit;
	}

	/**
	 *	Sets the implicit flag.
	 *
	 *	@param newValue	the new value
	 */
	public void setImplicit(boolean newValue) {
		implicit = newValue;
	}

	/**
	 *	Retrieves the readRoles.
	 *
	 *	@return the value of the readRoles
	 */
	public String getReadRoles() {
		return readRoles;
	}

	/**
	 *	Sets the readRoles.
	 */
	public void setReadRoles(String newValue) {
		readRoles = newValue;
		// The parsed list is rebuilt on every change so that it stays in step with the role
		// string, which is what readObject rebuilds from.
		readRoleList = NXJRoleList.findOrCreate(newValue);
	}

	/**
	 *	Retrieves the writeRoles.
	 *
	 *	@return the value of the writeRoles
	 */
	public String getWriteRoles() {
		return writeRoles;
	}

	/**
	 *	Sets the writeRoles.
	 */
	public void setWriteRoles(String newValue) {
		writeRoles = newValue;
		writeRoleList = NXJRoleList.findOrCreate(newValue);
	}

	/**
	 *	Returns the value of packageSet.
	 */
	public HashSet getPackageSet() {
		return packageSet;
	}

	/**
	 *	Sets the packageSet.
	 *
	 *	@param newValue	the new value
	 */
	public void setPackageSet(HashSet newValue) {
		// The caller's set is stored as is, not copied. Null is accepted here, and validate
		// rejects it.
		packageSet = newValue;
	}

	/**
	 *	Retrieves the menuItemLabel.
	 *
	 *	@return the value of the menuItemLabel
	 */
	public MenuItemLabel getMenuItemLabel() {
		return menuItemLabel;
	}

	/**
	 *	Sets the menuItemLabel.
	 *
	 *	@param newValue	the new value
	 *
	 *	@throws IllegalArgumentException when the new value is null
	 */
	public void setMenuItemLabel(MenuItemLabel newValue) {
		// Null is refused here even though the default constructor leaves the label null.
		if (newValue == null) throw new IllegalArgumentException("TargetControlDescriptor::setMenuItemLabel()");
		menuItemLabel = newValue;
	}

	/**
	 * <p>
	 * Checks if the user can read the target defined by the descriptor.
	 * </p>
	 * 
	 * @param securityContext
	 *            the security context of the user.
	 * @return true if the user can read, false if he cannot.
	 */
	public boolean isAuthorizedForRead(NXJSecurityContext securityContext) {
		// securityContext must be non-null. The check uses the parsed list, not the readRoles
		// string.
		return securityContext.securityCheck(readRoleList);
	}

	/**
	 * <p>
	 * Checks if the user can modify the target defined by the descriptor.
	 * </p>
	 * 
	 * @param securityContext
	 *            the security context of the user.
	 * @return true if the user can modify them, false if he cannot.
	 */
	public boolean isAuthorizedForWrite(NXJSecurityContext securityContext) {
		return securityContext.securityCheck(writeRoleList);
	}

	/**
	 * <p>
	 * Checks if the user can read and write the target defined by the descriptor.
	 * </p>
	 * 
	 * @param securityContext
	 *            the security context of the user.
	 * @return true if the user can read and write them, false if he cannot.
	 */
	public boolean isAuthorizedForReadWrite(NXJSecurityContext securityContext) {
		// Read is checked first, and write only if read passes.
		return isAuthorizedForRead(securityContext) && isAuthorizedForWrite(securityContext);
	}

	/**
	 *	Merges the description, package set and menu item label of a new descriptor into this one
	 *
	 *	@param other	the new targetControlDescriptor
	 */
	public void mergeNewDeploymentOptions(TargetControlDescriptor other) {

		description = other.description;

		/*
		**	Merges the package set:
		*/
		packageSet.addAll(other.packageSet);

		// Both this and other must hold a menuItemLabel, or a NullPointerException follows.
		// Packages are unioned, while the description is replaced, including by null.
		menuItemLabel.mergeNewDeploymentOptions(other.menuItemLabel);
	}

	/**
	 *	Applies the values returned by a descriptor from the Admin UI
	 *	during redeployment.
	 *
	 *	@param packageName	the name of the package being deployed
	 *	@param other	the descriptor
	 */
	public void applyRedeployOptions(String packageName, TargetControlDescriptor other) {

		/*
		**	New description and labels, and
		**	modification to the set of packages referencing the target.
		*/
		description = other.description;

		/*
		**	Merges the package set:
		*/
		packageSet.add(packageName);

		// Only packageName is added to the set, not other's packages. other.menuItemLabel must be
		// non-null, as for the merge.
		menuItemLabel.applyRedeployOptions(packageName, other.menuItemLabel);
	}

	/**
	 *	Defines class equivalency: it is not a pointer-compare
	 */
	public boolean equals(Object toCompare) {
		if ((toCompare == null) || !(toCompare instanceof TargetControlDescriptor)) return false;
		TargetControlDescriptor otherObject = (TargetControlDescriptor) toCompare;

		/*
		**	state
		*/
		if (otherObject.state != state) return false;

		/*
		**	openNewWindow
		*/
		if (otherObject.openNewWindow != openNewWindow) return false;

		/*
		**	lastStateChange
		*/
		if (otherObject.lastStateChange == null) {
			if (lastStateChange != null) return false;
		} else if (lastStateChange == null) {
			return false;
		} else if (!otherObject.lastStateChange.equals(lastStateChange)) return false;

		/*
		**	description
		*/
		if (otherObject.description == null) {
			if (description != null) return false;
		} else if (description == null) {
			return false;
		} else if (!otherObject.description.equals(description)) return false;

		/*
		**	implicit
		*/
		if (otherObject.implicit != implicit) return false;

		/*
		**	readRoleList
		*/
		if (otherObject.readRoleList != readRoleList) return false;

		/*
		**	writeRoleList
		*/
		if (otherObject.writeRoleList != writeRoleList) return false;

		/*
		**	packageSet
		*/
		if (!otherObject.packageSet.equals(packageSet)) return false;

		/*
		**	menuItemLabel
		*/
		if (otherObject.menuItemLabel == null) {
			if (menuItemLabel != null) return false;
		} else if (menuItemLabel == null) {
			return false;
		} else if (!otherObject.menuItemLabel.equals(menuItemLabel)) return false;

		/*
		**	If we made it through all the above, we are equal.
		*/
		return true;
	}

	public int hashCode() {
		// Combines fields that equals also compares, so equal descriptors hash alike. Changing the
		// state, description or package set changes the hash.
		return state ^ packageSet.hashCode() ^ ((description == null) ? 0 : description.hashCode());
	}

	/**
	 *	Returns the locale-derived display label appropriate for use by the Locale
	 *
	 *	@param locale		the desired locale. A wildcard is permitted.
	 *	@param localeMap	the locale map containing the locales used for comparisons
	 */
	public String getDisplayLabel(Locale locale, ControlCenterLocaleMap localeMap) throws IllegalArgumentException {
		// Without a label the description is shown, or a fixed placeholder when that is null too.
		if (menuItemLabel == null) return ((description == null) ? "null item label" : description);
		return menuItemLabel.getDisplayLabel(locale, localeMap);
	}

	/**
	 *	Returns the locale-derived short label appropriate for use by the Locale
	 *
	 *	@param locale		the desired locale. A wildcard is permitted.
	 *	@param localeMap	the locale map containing the locales used for comparisons
	 */
	public String getDisplayShortLabel(Locale locale, ControlCenterLocaleMap localeMap) throws IllegalArgumentException {
		if (menuItemLabel == null) return getDisplayLabel(locale, localeMap);
		String shortLabel = menuItemLabel.getDisplayShortLabel(locale, localeMap);
		// An empty short label falls back to the long display label, just as a null one does.
		if ((shortLabel == null) || (shortLabel.length() == 0)) return getDisplayLabel(locale, localeMap);
		return shortLabel;
	}

	/**
	 *	Validates a state, throwing on an invalid value
	 *
	 *	@exception IllegalArgumentException when invalid
	 */
	private static void validateState(int toCheck) {
		switch (toCheck) {
			case STATE_ONLINE:
			case STATE_OFFLINE:
			case STATE_DELETED:
				return;

			default:
				throw new IllegalArgumentException("TargetControlDescriptor::validateState()");
		}
	}

	/**
	 *	Validates the target control descriptor's non-security identifiers. The descriptor must have valid
	 *	state, packageSet & menuItemLabel, and the menuItemLabel must exist.
	 *
	 *	@param locale		the locale used for messages
	 *	@param parentName	name of the parent hierarchy
	 */
	public void validate(Locale locale, String parentName) throws ControlCenterValidationException {

		/*
		**	Format the parent name:
		*/
		String qualifier = (parentName == null) ? "" : parentName.trim();
		if (qualifier.length() > 0) qualifier = qualifier + ":";

		/*
		**	Validate a legal state:
		*/
		try {
			// State is rechecked because deserialization and the copy constructor set the field
			// directly. A stored STATE_UNKNOWN fails here.
			validateState(state);
		} catch (IllegalArgumentException e) {
			throw new ControlCenterValidationException(
			    DataMsg.getMessage(locale, "IllegalValue", new Object[] { new Integer(state) }),
			    qualifier + "state");
		}

		/*
		**	The package set may not be null:
		*/
		if (packageSet == null) {
			throw new ControlCenterValidationException(
			    DataMsg.getMessage(locale, "IllegalNullValue"),
			    qualifier + "packageSet");
		}

		/*
		**	The menuItemLabel may not be null:
		*/
		if (menuItemLabel == null) {
			throw new ControlCenterValidationException(
			    DataMsg.getMessage(locale, "IllegalNullValue"),
			    qualifier + "menuItemLabel");
		}
		// The nested label reports with an extended prefix. With parentName "target", a bad style
		// shows as "target:menuItemLabel:style".
		menuItemLabel.validate(locale, qualifier + "menuItemLabel");
	}

	/**
	 *	Validates the target control descriptor's non-security identifiers. The descriptor must have valid
	 *	state, packageSet & menuItemLabel, and the menuItemLabel must exist.
	 *
	 *	@param locale		the locale used for messages
	 */
	public void validate(Locale locale) throws ControlCenterValidationException {
		validate(locale, null);
	}

	/**
	 *	Checks that the read-only fields match those of the compare object.
	 *
	 *	@param locale		the locale used for messages
	 *	@param parentName	name of the parent hierarchy
	 *	@param readOnlyValue the object to compare, which is the existing value in the model
	 */
	public void validateReadOnlyFields(Locale locale, String parentName, TargetControlDescriptor readOnlyValue) throws ControlCenterValidationException {

		/*
		**	Format the parent name:
		*/
		String qualifier = (parentName == null) ? "" : parentName.trim();
		if (qualifier.length() > 0) qualifier = qualifier + ":";

		/*
		**	The role lists may not change:
		*/
		if (readOnlyValue.readRoleList != readRoleList) {
			// Role lists are compared by reference, so a change counts only when the NXJRoleList
			// instance differs. readOnlyValue must be non-null.
			throw new ControlCenterValidationException(
			    DataMsg.getMessage(locale, "readOnlyField"),
			    qualifier + "readRoleList");
		}

		if (readOnlyValue.writeRoleList != writeRoleList) {
			throw new ControlCenterValidationException(
			    DataMsg.getMessage(locale, "readOnlyField"),
			    qualifier + "writeRoleList");
		}
	}

	/**
	 *	Checks that the read-only fields match those of the compare object.
	 *
	 *	@param locale		the locale used for messages
	 *	@param readOnlyValue the object to compare, which is the existing value in the model
	 */
	public void validateReadOnlyFields(Locale locale, TargetControlDescriptor readOnlyValue) throws ControlCenterValidationException {
		validateReadOnlyFields(locale, null, readOnlyValue);
	}

	/**
	 *	Reconstructs the internal parsed roleList objects from transient after a read operation
	 */
	private void readObject(ObjectInputStream in)
	    throws IOException, ClassNotFoundException {
		// Default fields are read first so that readRoles and writeRoles exist before the
		// transient lists are rebuilt from them.
		in.defaultReadObject();

		/*
		**	Set the transient read and write role list entries.
		*/
		readRoleList = NXJRoleList.findOrCreate(readRoles);
		// A stream without a package set still yields an empty set, as set just below.
		writeRoleList = NXJRoleList.findOrCreate(writeRoles);

		/*
		**	Force an empty package set when none was persisted:
		*/
		if (packageSet == null) packageSet = new HashSet();
	}
}
