/*
 * Holds the deployment description of one application for the control center: its target control
 * descriptor, entry points, menus, locales, connection mappings, roles, environment variables,
 * background tasks, catalog options, catalog-to-connection pairs and EJB environment entries, plus
 * flags and messages. A package is filled through setters or the deep-copying constructor, checked
 * with validate, and on a targeted redeploy updated in place by mergeNewDeploymentOptions. That
 * merge takes the set and order of entries from the newer package but keeps the settings of
 * entries already present. mergeConnectionDataIntoCatalogOptions then copies driver, URL and
 * credentials from the data source behind each alias's connection into its catalog options, so the
 * connection list, catalog options and alias map must already be set. On deserialization,
 * readObject fills the catalog arrays for packages whose version is below 1.
 */
package com.torrovo.nxj.controlcenter.data;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;
import com.torrovo.nxj.controlcenter.pub.BackgroundTaskDescriptor;
import com.torrovo.nxj.controlcenter.pub.ConnectionMapping;
import com.torrovo.nxj.controlcenter.pub.EntryPoint;
import com.torrovo.nxj.controlcenter.pub.MenuDeployDescriptor;
import com.torrovo.nxj.controlcenter.pub.NXJEnvVar;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.pub.NameValuePair;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Description of the package that describes an application deployed with the control center
 */
public class ControlCenterPackage implements Serializable
{
    static final long serialVersionUID = -8368973419108229416L;

    /**
     * Compared with 1 in readObject, where a lower value marks a stream without catalog fields.
     * mergeNewDeploymentOptions takes it from the newer package, and equals and hashCode ignore
     * it.
     */
    private int packageVersion;

    /**
     * Must be non-null for validate to pass. mergeNewDeploymentOptions merges into this same
     * object rather than replacing it, and hashCode combines it with localeList.
     */
    private TargetControlDescriptor packageTCD;

    /**
     * On merge, entry points and menus are matched by name and locales by their toString form.
     * validate rejects a null array for each of the three.
     */
    private EntryPoint[]     entryPointList;
    private MenuDeployDescriptor[] menuList;
    private java.util.Locale[]          localeList;

    /**
     * mergeConnectionDataIntoCatalogOptions looks entries up here by connection name to find the
     * data source name behind each catalog alias.
     */
    private ConnectionMapping[] connectionList;

    /**
     * Per-alias catalog settings. mergeConnectionDataIntoCatalogOptions writes driver, URL, user
     * and password into the entry it finds for each alias.
     */
    private CatalogOptions[] catalogOptionsList;

    /**
     * Mapping from catalog alias name to NXJ connection name.
     */
    private NameValuePair[] catalogToConnectionMap;

    /**
     * EJB environment entries, as name/value pairs.
     */

    private NameValuePair[] ejbEnvEntries;

    /**
     * Whether the user is allowed to define role mapping in the control center
     */
    private boolean allowUserRoleMapping;
    
    /**
     * Name of the client zip file, if any, to be deployed
     */
    private String clientZipFilename;

    /**
     * To be returned to user.
     */
    private String[] warningMessages;

    /**
     * On merge, orgNames is replaced from the newer package while selectedOrgNames keeps its
     * value. equals compares neither.
     */
    private String[] orgNames;
    private String[] selectedOrgNames;
    
    /**
     * Roles, environment variables and background tasks are deep-copied and merged like the other
     * lists, but validate does not check them.
     */
    private NXJRole[] roles;
    
    private NXJEnvVar[] envVars;
    
    /**
     * On merge, background tasks are matched by service name and service method together, not by a
     * single name.
     */
    private BackgroundTaskDescriptor[] backgroundTasks;
    
    public ControlCenterPackage()
    {
        super();
    }

    /**
     * Copy constructor.
     */
    public ControlCenterPackage(ControlCenterPackage ccp)
    {
        // Each non-null array gets a new array whose elements come from that type's copy
        // constructor, so editing an entry in one package does not reach the other. Arrays that
        // are null in the source stay null here. Locales are shared, since Locale is immutable,
        // and the string arrays are copied element for element. warningMessages is not carried
        // over, so the copy starts with none.
        packageVersion = ccp.packageVersion;
        setPackageTCD(new TargetControlDescriptor(ccp.packageTCD));

        if (ccp.entryPointList != null)
        {
            entryPointList = new EntryPoint[ccp.entryPointList.length];
            for (int i = 0; i < ccp.entryPointList.length; i++)
                entryPointList[i] = new EntryPoint(ccp.entryPointList[i]);
        }

        if (ccp.menuList != null)
        {
            menuList = new MenuDeployDescriptor[ccp.menuList.length];
            for (int i = 0; i < ccp.menuList.length; i++)
                menuList[i] = new MenuDeployDescriptor(ccp.menuList[i]);
        }

        if (ccp.localeList != null)
        {
            localeList = new java.util.Locale[ccp.localeList.length];
            for (int i = 0; i < ccp.localeList.length; i++)
                localeList[i] = ccp.localeList[i];
        }

        if (ccp.connectionList != null)
        {
            connectionList = new ConnectionMapping[ccp.connectionList.length];
            for (int i = 0; i < ccp.connectionList.length; i++)
                connectionList[i] = new ConnectionMapping(ccp.connectionList[i]);
        }

        if (ccp.roles != null)
        {
            roles = new NXJRole[ccp.roles.length];
            for (int i = 0; i < ccp.roles.length; i++)
                roles[i] = new NXJRole(ccp.roles[i]);
        }

        if (ccp.envVars != null)
        {
            envVars = new NXJEnvVar[ccp.envVars.length];
            for (int i = 0; i < ccp.envVars.length; i++)
                envVars[i] = new NXJEnvVar(ccp.envVars[i]);
        }
        
        if (ccp.backgroundTasks != null)
        {
            backgroundTasks = new BackgroundTaskDescriptor[ccp.backgroundTasks.length];
            for (int i = 0; i < ccp.backgroundTasks.length; i++)
                backgroundTasks[i] = new BackgroundTaskDescriptor(ccp.backgroundTasks[i]);
        }

        if (ccp.orgNames != null)
        {
            orgNames = new String[ccp.orgNames.length];
            System.arraycopy(ccp.orgNames, 0, orgNames, 0, ccp.orgNames.length);
        }

        if (ccp.selectedOrgNames != null)
        {
            selectedOrgNames = new String[ccp.selectedOrgNames.length];
            System.arraycopy(ccp.selectedOrgNames, 0, selectedOrgNames, 0,
                ccp.selectedOrgNames.length);
        }

        if (ccp.catalogOptionsList != null)
        {
            catalogOptionsList = new CatalogOptions[ccp.catalogOptionsList.length];
            for (int i = 0; i < ccp.catalogOptionsList.length; i++)
                catalogOptionsList[i] = new CatalogOptions(ccp.catalogOptionsList[i]);
        }

        if (ccp.catalogToConnectionMap != null)
        {
            catalogToConnectionMap = new NameValuePair[ccp.catalogToConnectionMap.length];
            // Each pair is rebuilt from its name and value, so the copy holds its own
            // NameValuePair objects.
            for (int i = 0; i < ccp.catalogToConnectionMap.length; i++)
                catalogToConnectionMap[i] = new NameValuePair(ccp.catalogToConnectionMap[i]
                    .getName(), ccp.catalogToConnectionMap[i].getValue());
        }

        if (ccp.ejbEnvEntries != null)
        {
            ejbEnvEntries = new NameValuePair[ccp.ejbEnvEntries.length];
            for (int i = 0; i < ccp.ejbEnvEntries.length; i++)
                ejbEnvEntries[i] = new NameValuePair(ccp.ejbEnvEntries[i].getName(),
                    ccp.ejbEnvEntries[i].getValue());
        }

        setAllowUserRoleMapping(ccp.allowUserRoleMapping);
        
        setClientZipFilename(ccp.clientZipFilename);
    }
    
    public final int getPackageVersion()
    {
        return packageVersion;
    }

    public final void setPackageVersion(int pv)
    {
        packageVersion = pv;
    }
    
    public TargetControlDescriptor getPackageTCD()
    {
        return packageTCD;
    }

    /**
     *@param newValue  TargetControlDescriptor
     */
    public void setPackageTCD(TargetControlDescriptor newValue)
    {
        packageTCD = newValue;
    }

    /**
     * Getters return the stored array itself and setters keep the caller's array, so later changes
     * to that array on either side show up in this package.
     */
    public EntryPoint[] getEntryPointList()
    {
        return entryPointList;
    }

    public void setEntryPointList(EntryPoint[] newVal)
    {
        entryPointList = newVal;
    }

    public MenuDeployDescriptor[] getMenuList()
    {
        return menuList;
    }

    /**
     * @param menuList The menuList to set
     */
    public void setMenuList(MenuDeployDescriptor[] menuList)
    {
        this.menuList = menuList;
    }

    public java.util.Locale[] getLocaleList()
    {
        return localeList;
    }

    public void setLocaleList(java.util.Locale[] newVal)
    {
        localeList = newVal;
    }

    public ConnectionMapping[] getConnectionList()
    {
        return connectionList;
    }

    public void setConnectionList(ConnectionMapping[] newVal)
    {
        connectionList = newVal;
    }

    public String[] getOrgNames()
    {
        return orgNames;
    }

    public void setOrgNames(String[] newVal)
    {
        orgNames = newVal;
    }

    public String[] getSelectedOrgNames()
    {
        return selectedOrgNames;
    }

    public void setSelectedOrgNames(String[] newVal)
    {
        selectedOrgNames = newVal;
    }

    public NXJRole[] getRoles()
    {
        return roles;
    }

    public void setRoles(NXJRole[] roles)
    {
        this.roles = roles;
    }

    public NXJEnvVar[] getEnvVars()
    {
        return envVars;
    }

    public void setEnvVars(NXJEnvVar[] envVars)
    {
        this.envVars = envVars;
    }

    public BackgroundTaskDescriptor[] getBackgroundTasks()
	{
		return backgroundTasks;
	}

	public void setBackgroundTasks(BackgroundTaskDescriptor[] backgroundTasks)
	{
		this.backgroundTasks = backgroundTasks;
	}

	public CatalogOptions[] getCatalogOptionsList()
    {
        return catalogOptionsList;
    }

    public void setCatalogOptionsList(CatalogOptions[] newVal)
    {
        catalogOptionsList = newVal;
    }

    public NameValuePair[] getCatalogToConnectionMap()
    {
        return catalogToConnectionMap;
    }

    public void setCatalogToConnectionMap(NameValuePair[] newVal)
    {
        catalogToConnectionMap = newVal;
    }

    public NameValuePair[] getEjbEnvEntries()
    {
        return ejbEnvEntries;
    }

    public void setEjbEnvEntries(NameValuePair[] newVal)
    {
        ejbEnvEntries = newVal;
    }

    /**
     * Turns a map of entry names to values into one pair per key. A null map gives an empty array
     * rather than null, so validate and mergeNewDeploymentOptions can still read its length. Keys
     * and values must be Strings or the casts throw ClassCastException. Pair order follows the
     * map's iteration order, so {a=1, b=2} may come out as b, a.
     */
    public void setEjbEnvEntries(HashMap newVal)
    {
        if (newVal == null)
        {
            ejbEnvEntries = new NameValuePair[0];
            return;
        }
        // The array is sized to the map, and j fills it slot by slot, once per key.
        ejbEnvEntries = new NameValuePair[newVal.size()];
        int j = 0;
        for (Iterator it = newVal.keySet().iterator(); it.hasNext();)
        {
            String env = (String) it.next();
            String value = (String) newVal.get(env);
            ejbEnvEntries[j++] = new NameValuePair(env, value);
        }
    }

    public String[] getWarningMessages()
    {
        return warningMessages;
    }

    public void setWarningMessages(String[] warningMessages)
    {
        this.warningMessages = warningMessages;
    }

    /**
     * @return the allowUserRoleMapping
     */
    public boolean getAllowUserRoleMapping()
    {
        return allowUserRoleMapping;
    }

    /**
     * @param allowUserMapping the allowUserRoleMapping to set
     */
    public void setAllowUserRoleMapping(boolean allowUserMapping)
    {
        this.allowUserRoleMapping = allowUserMapping;
    }

    /**
     * @return the clientZipFilename.  Can be null if client not deployed.
     */
    public String getClientZipFilename()
    {
        return clientZipFilename;
    }

    /**
     * @param clientZipFilename the clientZipFilename to set
     */
    public void setClientZipFilename(String clientZipFilename)
    {
        this.clientZipFilename = clientZipFilename;
    }

    /**
     * Merges a newly supplied package detailing new deployment options with this package.
     * This method supports the notion of doing a targeted redeploys.
     */
    public void mergeNewDeploymentOptions(ControlCenterPackage newPKG)
        throws ControlCenterValidationException, IllegalArgumentException
    {
        // Every array field read below, in both packages, must be non-null, because each section
        // reads .length directly. A null one throws NullPointerException part way through, leaving
        // the fields handled before it already changed. catalogToConnectionMap and warningMessages
        // end up as the same array objects held by newPKG.
        packageVersion = newPKG.packageVersion;
        allowUserRoleMapping = newPKG.allowUserRoleMapping;

        // The newPKG will contain the latest org names.
        orgNames = new String[newPKG.orgNames.length];
        // The org names are copied into a fresh array, so later edits to newPKG's array do not
        // reach this package.
        System.arraycopy(newPKG.orgNames, 0, orgNames, 0, newPKG.orgNames.length);

//      The following field works just fine as taken from newPKG.
        catalogToConnectionMap = newPKG.catalogToConnectionMap;

        // The following field can be taken from newPKG as-is.
        warningMessages = newPKG.warningMessages;

        // Merges into the existing descriptor object in place, so any other holder of that object
        // sees the change.
        packageTCD.mergeNewDeploymentOptions(newPKG.packageTCD);

        // The following need non-trivial combination of updates to get the latest
        // deployment info from newPKG.
        List li = new ArrayList();

        // (1) entryPointList
        for (int i = 0; i < newPKG.entryPointList.length; i++)
        {
            // Every list section follows the same pattern. The result keeps exactly the membership
            // and order of newPKG. A new entry whose key matches one here becomes a copy of the
            // existing entry with the new options merged in, an unmatched new entry is copied as
            // is, and entries found only here are dropped. For example, existing [A, B] merged
            // with new [B, C] gives [B merged, C copied]. If keys repeat here, only the first
            // match is used.
            String epName = newPKG.entryPointList[i].getName();

            // j is declared outside the loop so it survives it: it ends equal to the array length
            // when no name matched, which the test below reads as "not found".
            int j = 0;
            for (; j < entryPointList.length; j++)
                if (epName.equals(entryPointList[j].getName()))
                    break;

            if (j < entryPointList.length)
            {
                // The existing entry is copied before merging, so objects still held through the
                // old array are left unchanged.
                EntryPoint ep = new EntryPoint(entryPointList[j]);
                ep.mergeNewDeploymentOptions(newPKG.entryPointList[i]);
                li.add(ep);
            }
            else
                li.add(new EntryPoint(newPKG.entryPointList[i]));
        }
        entryPointList = (EntryPoint[]) li.toArray(new EntryPoint[li.size()]);

        // (2) menuList
        li.clear();
        // li still holds the entry points until the clear just before this loop; the one list is
        // reused by every section.
        for (int i = 0; i < newPKG.menuList.length; i++)
        {
            String mnName = newPKG.menuList[i].getMenuName();

            int j = 0;
            for (; j < menuList.length; j++)
                if (mnName.equals(menuList[j].getMenuName()))
                    break;

            if (j < menuList.length)
            {
                MenuDeployDescriptor mn = new MenuDeployDescriptor(menuList[j]);
                mn.mergeNewDeploymentOptions(newPKG.menuList[i]);
                li.add(mn);
            }
            else
                li.add(new MenuDeployDescriptor(newPKG.menuList[i]));
        }
        menuList = (MenuDeployDescriptor[]) li.toArray(new MenuDeployDescriptor[li.size()]);

        // (3) localeList
        li.clear();
        for (int i = 0; i < newPKG.localeList.length; i++)
        {
            // Locales are compared through toString, for example "en_US". A match keeps the
            // existing Locale instance rather than the new one.
            String lcStr = newPKG.localeList[i].toString();

            int j = 0;
            for (; j < localeList.length; j++)
                if (lcStr.equals(localeList[j].toString()))
                    break;

            if (j < localeList.length)
                li.add(localeList[j]);
            else
                li.add(newPKG.localeList[i]);
        }
        localeList = (java.util.Locale[]) li.toArray(new java.util.Locale[li.size()]);

        // (4) connections
        li.clear();
        for (int i = 0; i < newPKG.connectionList.length; i++)
        {
            String connName = newPKG.connectionList[i].getName();

            int j = 0;
            for (; j < connectionList.length; j++)
                if (connName.equals(connectionList[j].getName()))
                    break;

            if (j < connectionList.length)
            {
                ConnectionMapping conn = new ConnectionMapping(connectionList[j]);
                conn.mergeNewDeploymentOptions(newPKG.connectionList[i]);
                li.add(conn);
            }
            else
                li.add(new ConnectionMapping(newPKG.connectionList[i]));
        }
        connectionList = (ConnectionMapping[]) li
            .toArray(new ConnectionMapping[li.size()]);

        // (5) roles
        li.clear();
        for (int i = 0; i < newPKG.roles.length; i++)
        {
            String roleName = newPKG.roles[i].getName();

            int j = 0;
            for (; j < roles.length; j++)
                if (roleName.equals(roles[j].getName()))
                    break;

            if (j < roles.length)
            {
                NXJRole role = new NXJRole(roles[j]);
                role.mergeNewDeploymentOptions(newPKG.roles[i]);
                li.add(role);
            }
            else
                li.add(new NXJRole(newPKG.roles[i]));
        }
        roles = (NXJRole[]) li.toArray(new NXJRole[li.size()]);

        // (6) envVars
        li.clear();
        for (int i = 0; i < newPKG.envVars.length; i++)
        {
            String envName = newPKG.envVars[i].getName();

            int j = 0;
            for (; j < envVars.length; j++)
                if (envName.equals(envVars[j].getName()))
                    break;

            if (j < envVars.length)
            {
                NXJEnvVar envVar = new NXJEnvVar(envVars[j]);
                envVar.mergeNewDeploymentOptions(newPKG.envVars[i]);
                li.add(envVar);
            }
            else
                li.add(new NXJEnvVar(newPKG.envVars[i]));
        }
        envVars = (NXJEnvVar[]) li.toArray(new NXJEnvVar[li.size()]);
        
        // (7) backgroundTasks
        li.clear();
        for (int i = 0; i < newPKG.backgroundTasks.length; i++)
        {
        	// A task with the same service name but a different method counts as new and is copied
        	// from newPKG as is.
        	String sName = newPKG.backgroundTasks[i].serviceName;
        	String sMethod = newPKG.backgroundTasks[i].serviceMethod;

            int j = 0;
            for (; j < backgroundTasks.length; j++)
                if (sName.equals(backgroundTasks[j].serviceName) && sMethod.equals(backgroundTasks[j].serviceMethod))
                    break;

            if (j < backgroundTasks.length)
            {
                // If the run-as role is unchanged, keep the existing run-as user;
                // otherwise take the new one.

            	String newUsr = newPKG.backgroundTasks[i].runAsRole.equals(backgroundTasks[j].runAsRole) ?
            			backgroundTasks[j].runAsUser : newPKG.backgroundTasks[i].runAsUser;

            	// Interval, cron expression and role always come from the new task; only the
            	// run-as user may be kept. Example: an existing task with role "admin" and user
            	// "u1", merged with a new task with role "admin" and user "u2", keeps "u1". If the
            	// new role is "ops", it takes "u2" instead.
            	BackgroundTaskDescriptor bt = new BackgroundTaskDescriptor(
                		sName,
                		sMethod,
                		newPKG.backgroundTasks[i].displayInterval,
                		newPKG.backgroundTasks[i].cronExpression,
                		newPKG.backgroundTasks[i].runAsRole,
                		newUsr);
                
                li.add(bt);
            }
            else
                li.add(new BackgroundTaskDescriptor(newPKG.backgroundTasks[i]));
        }
        backgroundTasks = (BackgroundTaskDescriptor[]) li.toArray(new BackgroundTaskDescriptor[li.size()]);

        // (8) catalogOptions
        li.clear();
        for (int i = 0; i < newPKG.catalogOptionsList.length; i++)
        {
            String aliasName = newPKG.catalogOptionsList[i].getName();

            int j = 0;
            for (; j < catalogOptionsList.length; j++)
                if (aliasName.equals(catalogOptionsList[j].getName()))
                    break;

            if (j < catalogOptionsList.length)
            {
                CatalogOptions aliasInfo = new CatalogOptions(catalogOptionsList[j]);
                aliasInfo.mergeNewDeploymentOptions(newPKG.catalogOptionsList[i]);
                li.add(aliasInfo);
            }
            else
                li.add(new CatalogOptions(newPKG.catalogOptionsList[i]));
        }
        catalogOptionsList = (CatalogOptions[]) li
            .toArray(new CatalogOptions[li.size()]);

        // (9) ejbEnvEntries
        li.clear();
        // Unlike the lists above, entries found only here survive. Existing pairs go into the map
        // first and new pairs overwrite any with the same name. Example: {a=1, b=2} merged with
        // {b=3, c=4} gives a=1, b=3, c=4, in HashMap iteration order.
        HashMap hm = new HashMap();
        for (int i = 0; i < ejbEnvEntries.length; i++)
            hm.put(ejbEnvEntries[i].getName(), ejbEnvEntries[i].getValue());
        for (int i = 0; i < newPKG.ejbEnvEntries.length; i++)
            hm.put(newPKG.ejbEnvEntries[i].getName(), newPKG.ejbEnvEntries[i].getValue());
        // The array is sized to the map's key count, and i fills it once per key.
        ejbEnvEntries = new NameValuePair[hm.size()];
        int i = 0;
        for (Iterator it=hm.keySet().iterator(); it.hasNext(); )
        {
            String key = (String) it.next();
            String value = (String) hm.get(key);
            ejbEnvEntries[i++] = new NameValuePair(key,value);
        }
    }

    /**
     * Compares the descriptor, nine arrays, the role-mapping flag and the client zip name.
     * packageVersion, both org name arrays, catalogToConnectionMap and warningMessages play no
     * part.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || !(obj instanceof ControlCenterPackage))
            return false;
        ControlCenterPackage p = (ControlCenterPackage) obj;
        // The empty else branch means both descriptors are null; that counts as equal, and the
        // checks go on to the arrays.
        if (p.packageTCD == null)
            if (packageTCD != null)
                return false;
            else
                ;
        else if (packageTCD == null || !p.packageTCD.equals(packageTCD))
            return false;

        // Arrays.equals treats two null arrays as equal and compares elements pairwise with their
        // own equals, so the order of elements matters.
        if (!Arrays.equals(entryPointList, p.entryPointList))
            return false;
        if (!Arrays.equals(menuList, p.menuList))
            return false;
        if (!Arrays.equals(localeList, p.localeList))
            return false;
        if (!Arrays.equals(connectionList, p.connectionList))
            return false;
        if (!Arrays.equals(roles, p.roles))
            return false;
        if (!Arrays.equals(envVars, p.envVars))
            return false;
        if (!Arrays.equals(backgroundTasks, p.backgroundTasks))
            return false;
        if (!Arrays.equals(catalogOptionsList, p.catalogOptionsList))
            return false;
        if (!Arrays.equals(ejbEnvEntries, p.ejbEnvEntries))
            return false;
        if (p.allowUserRoleMapping != allowUserRoleMapping)
            return false;

        if (p.clientZipFilename == null)
            if (clientZipFilename != null)
                return false;
            else
                ;
        else if (clientZipFilename == null || !p.clientZipFilename.equals(clientZipFilename))
            return false;

        return true;
    }

    public int hashCode()
    {
        // Uses only the descriptor and the locales, both of which equals compares, so equal
        // packages get equal hashes. A null descriptor adds 0 to the XOR.
        return ((packageTCD == null) ? 0 : packageTCD.hashCode()) ^ Arrays.hashCode(localeList);
    }
    
    /**
     * Validate this object
     *
     * @param      locale        The user's locale, for locale sensitive messages
     * @param      offendingItem String denoting what is being validated
     *             to facilitate informational messages
     *
     * @exception  ControlCenterValidationException   Exception denoting the problems
     *             encountered
     */
    public void validate(Locale locale, String offendingItem)
            throws ControlCenterValidationException
    {
        // Builds a prefix for the field labels in error messages. Null or blank input gives "",
        // and " pkg " gives "pkg:".
        String item = (offendingItem == null) ? "" : offendingItem.trim();

        if (item.length() > 0)
            item += ":";

        /*
         * packageTCD
         */

        if (packageTCD == null)
            throw new ControlCenterValidationException(DataMsg.
                	getMessage(locale,
                        "IllegalNullValue"),
                         item + "packageTCD");
        
        // Only reached once the descriptor is known to be non-null. The checks run in a fixed
        // order — descriptor, entry points, menus, locales, connections, EJB entries — and the
        // first failure ends validation with an exception.
        packageTCD.validate(locale, item + ":" + "packageTCD");


        /*
         * entryPointList
         */
        if (entryPointList == null)
        {
            throw new ControlCenterValidationException(DataMsg.
            		getMessage
                        (locale, "IllegalNullValue"),
                         item + "entryPointList");
        }
        // i lives outside the try, so the catch can report which element failed. If the third
        // entry point fails, the wrapping exception carries index 2 and the original exception as
        // its cause.
        int i = 0;
        try
        {
	        for (; i < entryPointList.length; i++)
	        {
	        	entryPointList[i].validate(locale, item + ":" + "entryPointList");
	        }
        }
        catch (ControlCenterValidationException e)
        {
            throw new ControlCenterValidationException(
                DataMsg.getMessage(locale,"invalidEntryPointList"),
                e,
                locale, item + "entryPointList", null, i);
        }
        /*
         * menuList
         */
        if (menuList == null)
        {
            throw new ControlCenterValidationException(DataMsg.
            		getMessage
                        (locale, "IllegalNullValue"),
                         item + "menuList");
        }
        i = 0;
        try
        {
	        for (; i < menuList.length; i++)
	        {
	        	menuList[i].validate(locale, item + ":" + "menuList");
	        }
        }
        catch (ControlCenterValidationException e)
        {
            throw new ControlCenterValidationException(
                DataMsg.getMessage(locale,"invalidMenuList"),
                e,
                locale, item + "menuList", null, i);
        }

        /*
         * localeList
         */

        if (localeList == null)
        {
            throw new ControlCenterValidationException(DataMsg.
            		getMessage
                        (locale, "IllegalNullValue"),
                         item + "localeList");
        }

        // The array must exist, and no slot may be null; a null slot is reported with its index.
        for (i = 0; i < localeList.length; i++)
        {
            if (localeList[i] == null)
            {
                throw new ControlCenterValidationException(
                    DataMsg.getMessage(locale,
                        "IllegalNullValue"),
                     item + "localeListEntry",null,i);
            }
        }

        /*
         * connectionList
         */


        if (connectionList == null)
        {
            throw new ControlCenterValidationException(DataMsg.
            		getMessage
                        (locale, "IllegalNullValue"),
                         item + "connectionList");
        }

        i=0;
        try
        {
            for (; i < connectionList.length; i++)
                connectionList[i].validate(locale, item + ":" + "connectionList");
        }
        catch (ControlCenterValidationException e)
        {
            throw new ControlCenterValidationException(
                DataMsg.getMessage(locale,"invalidConnectionList"),
                e,
                locale, item + "connectionList", null, i);
        }

        /*
         * ejbEnvEntries
         */

        if (ejbEnvEntries == null)
        {
            throw new ControlCenterValidationException(DataMsg.
            		getMessage
                        (locale, "IllegalNullValue"),
                         item + "ejbEnvEntries");
        }

        // Each entry name must be non-null and not blank after trimming. Values are not checked.
        for (i = 0; i < ejbEnvEntries.length; i++)
        {
            String name = ejbEnvEntries[i].getName();

            if (name == null || name.trim().length() == 0)
            {
                throw new ControlCenterValidationException(
                    DataMsg.getMessage(locale,"IllegalNullValue"),
                     item + "ejbEnvEnties:entry name",null,i);
            }
        }
    }

    /**
     * Validate this object
     *
     * @param      locale        The user's locale, for locale sensitive messages
     *
     * @exception  ControlCenterValidationException   Exception denoting the problems
     *             encountered
     */
    public void validate(Locale locale)
            throws ControlCenterValidationException
    {
         // Passes no prefix, so messages name the fields without a leading item label.
         validate(locale, null);
    }


    /**
     * Validate the read-only fields of this object
     *
     * @param      locale        The user's locale, for locale sensitive messages
     * @param      offendingItem String denoting what is being validated
     *             to facilitate informational messages
     * @param      orgCCPackage The corresponding Org's ControlCenterPackage
     *
     * @exception  ControlCenterValidationException   Exception denoting the problems
     *             encountered
     */
    public void validateReadOnlyFields(Locale locale, String offendingItem,
        ControlCenterPackage orgCCPackage)
            throws ControlCenterValidationException
    {
        String item = (offendingItem == null) ? "" : offendingItem.trim();

        if (item.length() > 0)
            item += ":";
    }

    /**
     * Validate the read-only fields of this object
     *
     * @param      locale        The user's locale, for locale sensitive messages
     * @param      orgCCPackage The corresponding Org's ControlCenterPackage
     *
     * @exception  ControlCenterValidationException   Exception denoting the problems
     *             encountered
     */
    public void validateReadOnlyFields(Locale locale,
        ControlCenterPackage orgCCPackage)
            throws ControlCenterValidationException
    {
        // Delegates with no item prefix.
        validateReadOnlyFields(locale, null, orgCCPackage);
    }
    
    /**
     * Packages serialized before version 1 lack the catalog fields; fill them with empty arrays.
     */
    private void readObject(java.io.ObjectInputStream in)
    	throws java.io.IOException, java.lang.ClassNotFoundException
    {
//      always perform the default de-serialization first
    	in.defaultReadObject();

		// defaultReadObject has already restored the stored fields. For versions below 1 the
		// catalog arrays become empty rather than null, so code that loops over them sees length
		// 0.
		if (packageVersion < 1)
		{
            catalogToConnectionMap = new NameValuePair[0];
            catalogOptionsList = new CatalogOptions[0];			
		}
    }
    
    /**
     * Contract for the callback object we need to drive the logic in the method mentioned next.
     */
    public interface Callback
    {
        /**
         * Returns a datasource descriptor for the given datasource name.
         *
         * @param dataSourceName the datasource name
         *
         * @return the datasource descriptor
         *
		 * @exception com.torrovo.nxj.controlcenter.ejb.ControlCenterException
         */
        DataSourceDescriptor getDataSource(String dataSourceName, Locale locale)
        	throws ControlCenterException, RemoteException;
    }
    
    /**
     * Walks every alias in catalogToConnectionMap, which must be non-null. It resolves the alias's
     * connection to a data source name, fetches that data source's descriptor through the
     * callback, and copies driver class, URL, user and password into the alias's CatalogOptions.
     * The entries are changed in place inside catalogOptionsList.
     */
    public void mergeConnectionDataIntoCatalogOptions(Callback callback, Locale locale)
        throws ControlCenterException, RemoteException
    {
    	// The initial capacity for the cache of data source descriptors, keyed by data source
    	// name.
    	final int largishPrimeNumber = 89;
    	HashMap cache = new HashMap(largishPrimeNumber);
    	
        NameValuePair[] aliasToConns = getCatalogToConnectionMap();
        for (int i=0; i<aliasToConns.length; i++)
        {
        	String alias = aliasToConns[i].getName();
        	String connName = aliasToConns[i].getValue();
        	
        	// The pair's value is an NXJ connection name, looked up in connectionList to get the
        	// data source name it maps to.
        	String resRef = ConnectionMapping.getEntry(connectionList,
        			connName).getMappedResourceName();
			
			// A missing or empty data source name stops the whole pass with IllegalStateException.
			// Aliases handled earlier in the loop keep the values already written to them.
			if (resRef == null || resRef.length() == 0)
			{
				throw new IllegalStateException("DataSource name for NXJ connection " +
						connName + " is not specified");
			}

			DataSourceDescriptor dsInfo;
			// Aliases that share a data source call the callback only once. If aliases X and Y
			// both resolve to "jdbc/sales", X's call fills the cache and Y reads from it. A null
			// result is not told apart from a cache miss, so it would be fetched again.
			Object obj = cache.get(resRef);
			if (obj != null)
				dsInfo = (DataSourceDescriptor) obj;
			else
			{
				dsInfo = callback.getDataSource(resRef, locale);
				cache.put(resRef, dsInfo);
			}
			
	        // The entry is found by alias name, and the setters below change that object where it
	        // sits in catalogOptionsList.
	        CatalogOptions aliasInfo = CatalogOptions.getEntry(catalogOptionsList,
						alias);
			
			aliasInfo.setDriverClassName(dsInfo.getDriverClassName());
			aliasInfo.setUrl(dsInfo.getUrl());
			aliasInfo.setUsername(dsInfo.getUser());
			aliasInfo.setPw(dsInfo.getPassword());
        }
    }
}
