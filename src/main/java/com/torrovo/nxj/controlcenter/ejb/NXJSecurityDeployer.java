package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.pub.NXJEnvVar;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.security.NXJSecurityException;
import com.torrovo.nxj.security.SecurityTask;
import com.torrovo.nxj.security.ejb.SecurityProxy;

/**
 * Package security deployment.
 */
public class NXJSecurityDeployer {

    // cookie for performing package edits
    private final String ssoCookie;

    /**
     * Create a new NXJSecurityDeployer
     * 
     * @param ssoCookie
     */
    public NXJSecurityDeployer(String ssoCookie) {
        this.ssoCookie = ssoCookie;
    }

    /**
     * Remove the specified package's security schema.
     * 
     * @throws NXJSecurityException the task to delete the package didn't
     *         complete successfully
     */
    public void removePackage(String packageName) throws NXJSecurityException {
        // A null task means there is nothing to run. NXJSecurityException passes through
        // unchanged; any other exception is wrapped.
        SecurityTask removePkgTask = SecurityProxy.removePackage(ssoCookie,
                packageName);
        try {
            if (removePkgTask != null)
                removePkgTask.run();
        } catch (NXJSecurityException e) {
            throw e;
        } catch (Exception e) {
            throw new NXJSecurityException(e);
        }
    }

    /**
     * Create (or overwrite) a security schema for a package.
     * 
     * @param packageName
     * @param paths
     * @param roles
     * @param envVars
     * @throws NXJSecurityException the task to add the package didn't
     *         complete successfully
     */
    public void addPackage(String packageName, String[] paths, NXJRole[] roles,
            NXJEnvVar[] envVars) throws NXJSecurityException {
        // Removal comes first so the add always overwrites. If removal throws, nothing is added;
        // if the add fails afterwards, the package is left with no schema.
        removePackage(packageName);
        SecurityTask addTask = SecurityProxy.addPackage(ssoCookie, packageName,
                paths, roles, envVars);
        try {
            if (addTask != null)
                addTask.run();
        } catch (NXJSecurityException e) {
            throw e;
        } catch (Exception e) {
            throw new NXJSecurityException(e);
        }
    }
}
