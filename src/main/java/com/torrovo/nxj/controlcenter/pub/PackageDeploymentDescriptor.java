/*
 * Holds a deployment's settings (entry points, an admin target control descriptor, menus, locales,
 * connection mappings, roles, environment variables and entries, and catalog-to-connection pairs)
 * and checks that they are complete. Setters store the given array or map reference as is, and
 * getters return that same reference, so later changes by a caller show through. validate walks
 * the properties in a fixed order and throws on the first problem, naming the failing property by
 * a path built from an optional prefix. readObject fills four properties with empty values when a
 * stream lacks them, so such descriptors can still pass validate's null checks.
 */
package com.torrovo.nxj.controlcenter.pub;

import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;
import com.torrovo.pub.NameValuePair;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public final class PackageDeploymentDescriptor implements java.io.Serializable
{
    static final long serialVersionUID = 1L;
    public static final int VERSION_PRE_NXJ_11 = 0;
    public static final int VERSION_NXJ_11 = 1;
    public static final int CURRENT_VERSION = VERSION_NXJ_11;

    /**
     * Deserialization does not run this initializer, so a stream with no version value leaves the
     * field at 0, which is VERSION_PRE_NXJ_11. There is no setter, so a newly built instance
     * always reports CURRENT_VERSION.
     */
    private int version = CURRENT_VERSION;
    private EntryPoint[] entryPoints;
    private TargetControlDescriptor packageAdminTCD;
    private MenuDeployDescriptor menus[];
    private java.util.Locale[] locales;
    private ConnectionMapping connections[];
    private NameValuePair[] catalogToConnectionMap;
    private NXJRole[] nxjRoles;
    private NXJEnvVar[] envVars;
    /**
     * Raw map with no element types; validate requires it to be non-null, and readObject replaces
     * a missing one with an empty HashMap.
     */
    private HashMap environmentEntries;

    public void setEntryPoints(EntryPoint[] ep)
    {
	entryPoints = ep;
    }

    public EntryPoint[] getEntryPoints()
    {
	return entryPoints;
    }

    public void setPackageTCD(TargetControlDescriptor tcd)
    {
	packageAdminTCD = tcd;
    }

    public TargetControlDescriptor getPackageTCD()
    {
	return packageAdminTCD;
    }

    public void setMenuList(MenuDeployDescriptor[] md)
    {
	menus = md;
    }

    public MenuDeployDescriptor[] getMenusList()
    {
	return menus;
    }

    public void setLocaleList(java.util.Locale[] locales)
    {
	this.locales = locales;
    }

    public java.util.Locale[] getLocaleList()
    {
	return locales;
    }

    public void setConnections(ConnectionMapping cmap[])
    {
	connections = cmap;
    }

    public ConnectionMapping[] getConnections()
    {
	return connections;
    }

    public void setRoles(NXJRole[] roles)
    {
	nxjRoles = roles;
    }

    public NXJRole[] getRoles()
    {
	return nxjRoles;
    }

    public void setEnvVars(NXJEnvVar[] e)
    {
	envVars = e;
    }

    public NXJEnvVar[] getEnvVars()
    {
	return envVars;
    }

    public void setEnvironmentEntries(HashMap rmap)
    {
	environmentEntries = rmap;
    }
    
    public HashMap getEnvironmentEntries()
    {
	return environmentEntries;
    }

    public NameValuePair[] getCatalogToConnectionMap()
    {
	return catalogToConnectionMap;
    }

    public void setCatalogToConnectionMap(NameValuePair[] c2cMap)
    {
	catalogToConnectionMap = c2cMap;
    }

    public int getVersion()
    {
	return version;
    }

    public boolean equals(Object o)
    {
	// obvious case
	if (o == this)
	{
	    return true;
	}

	// NULL or not proper object
	if (o == null || !(o instanceof PackageDeploymentDescriptor))
	{
	    return false;
	}

	// everything else is false
	final PackageDeploymentDescriptor pdd = (PackageDeploymentDescriptor)o;
	// Arrays.equals treats two null arrays as equal and otherwise compares element by element with
	// equals. The TCD and the map get the same null-safe handling written out by hand. version is
	// not compared.
	return (Arrays.equals(getEntryPoints(), pdd.getEntryPoints())
		&& (getPackageTCD() == null ? pdd.getPackageTCD() == null : getPackageTCD().equals(pdd.getPackageTCD()))
		&& Arrays.equals(getMenusList(), pdd.getMenusList())
		&& Arrays.equals(getLocaleList(), pdd.getLocaleList())
		&& Arrays.equals(getConnections(), pdd.getConnections())
		&& Arrays.equals(getRoles(), pdd.getRoles())
		&& Arrays.equals(getEnvVars(), pdd.getEnvVars())
		&& Arrays.equals(getCatalogToConnectionMap(), pdd.getCatalogToConnectionMap())
		&& (getEnvironmentEntries() == null ? pdd.getEnvironmentEntries() == null : getEnvironmentEntries().equals(pdd.getEnvironmentEntries())));
    }

    public int hashCode()
    {
	// Uses only the locales and the TCD, both of which equals also compares, so equal descriptors
	// give the same hash as long as the TCD's hashCode agrees with its equals. With both null the
	// result is Arrays.hashCode(null), which is 0, XOR 0, giving 0.
	return Arrays.hashCode(getLocaleList()) ^ (getPackageTCD() == null ? 0 : getPackageTCD().hashCode());
    }

    /**
     * Stops at the first failure. A null prefix, or one made only of whitespace, gives paths such
     * as "entryPoints", while a prefix of " pkg " gives "pkg:entryPoints". Empty arrays pass,
     * since their loops do nothing.
     */
    public void validate(Locale locale, String prefix) throws ControlCenterValidationException
    {
	String name = prefix == null? "" : prefix.trim();
	if (name.length() > 0)
	{
	    // Canonicallize this.  If it is > 0 length add the ":" to the end.
	    name = name + ":";
	}
	if (entryPoints == null)
	{
	    throw new ControlCenterValidationException(pubMsg.getMessage(locale, pubMsg.illegalNullValue), name + "entryPoints");
	}
	for (int i = 0; i < entryPoints.length; i++)
	{
	    try
	    {
		// Each element gets the bare property path. On failure the exception is rethrown wrapped,
		// with the message for this property and the index i, so callers can see which element
		// failed.
		entryPoints[i].validate(locale, name + "entryPoints");
	    }
	    catch (ControlCenterValidationException cce)
	    {
		throw new ControlCenterValidationException(pubMsg.getMessage(locale, pubMsg.invalidEntryPoint), cce, locale, name + "entryPoints", null, i);
	    }
	}
	if (packageAdminTCD == null)
	{
	    throw new ControlCenterValidationException(pubMsg.getMessage(locale, pubMsg.illegalNullValue), name + "packageAdminTCD");
	}
	// Reached only after the null check above, so this call never has a null receiver.
	packageAdminTCD.validate(locale, name + "packageAdminTCD");
	if (menus == null)
	{
	    throw new ControlCenterValidationException(pubMsg.getMessage(locale, pubMsg.illegalNullValue), name + "menus");
	}
	for (int i = 0; i < menus.length; i++)
	{
	    try
	    {
		menus[i].validate(locale, name + "menus");
	    }
	    catch (ControlCenterValidationException cce)
	    {
		throw new ControlCenterValidationException(pubMsg.getMessage(locale, pubMsg.invalidMenu), cce, locale, name + "menus", null, i);
	    }
	}
	if (locales == null)
	{
	    throw new ControlCenterValidationException(pubMsg.getMessage(locale, pubMsg.illegalNullValue), name + "locales");
	}
	// Locales have no validate method to call here, so elements are only checked for null.
	for (int i = 0; i < locales.length; i++)
	{
	    if (locales[i] == null)
	    {
		throw new ControlCenterValidationException(pubMsg.getMessage(locale, pubMsg.illegalNullValue), name + "locales:locale entry", null, i);
	    }
	}
	if (connections == null)
	{
	    throw new ControlCenterValidationException(pubMsg.getMessage(locale, pubMsg.illegalNullValue), name + "connections");
	}
	for (int i = 0; i < connections.length; i++)
	{
	    try
	    {
		connections[i].validate(locale, name + "connections");
	    }
	    catch (ControlCenterValidationException cce)
	    {
		throw new ControlCenterValidationException(pubMsg.getMessage(locale, pubMsg.invalidConnectionsMapEntry), cce, locale, name + "connections", null, i);
	    }
	}
	// From here on only the containers are checked; individual roles, variables, map entries and
	// pairs are not examined.
	if (nxjRoles == null)
	{
	    throw new ControlCenterValidationException(pubMsg.getMessage(locale, pubMsg.illegalNullValue), name + "nxjRoles");
	}
	if (envVars == null)
	{
	    throw new ControlCenterValidationException(pubMsg.getMessage(locale, pubMsg.illegalNullValue), name + "envVars");
	}
	if (environmentEntries == null)
	{
	    throw new ControlCenterValidationException(pubMsg.getMessage(locale, pubMsg.illegalNullValue), name + "environmentEntries");
	}
	if (catalogToConnectionMap == null)
	{
	    throw new ControlCenterValidationException(pubMsg.getMessage(locale, pubMsg.illegalNullValue), name + "catalogToConnectionMap");
	}
    }

    /**
     * Same as validate with no prefix, so paths carry no leading "prefix:" part.
     */
    public void validate(Locale locale) throws ControlCenterValidationException
    {
	validate(locale, null);
    }

    /**
     * Runs during deserialization. entryPoints, packageAdminTCD, menus, locales and connections
     * get no default here, so a stream lacking them still fails validate.
     */
    private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException
    {
	s.defaultReadObject();
	// Serialized forms that lack these properties leave them null.
	// Replace them with 0-length arrays.
	if (this.catalogToConnectionMap == null)
	{
	    this.catalogToConnectionMap = new NameValuePair[0];
	}
	if (this.nxjRoles == null)
	{
	    this.nxjRoles = new NXJRole[0];
	}
	if (this.envVars == null)
	{
	    this.envVars = new NXJEnvVar[0];
	}
	if (this.environmentEntries == null)
	{
	    this.environmentEntries = new HashMap();
	}
    }
}
