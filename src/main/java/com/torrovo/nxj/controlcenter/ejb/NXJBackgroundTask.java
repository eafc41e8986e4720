/*
 * Quartz job that runs one background service method of an NXJ application package, reading what
 * to run from the job data map that ScheduleManager.scheduleBackgroundJob fills in. If the map
 * holds a JNDI init context, its encrypted credential is first replaced with the decrypted
 * password. A service wrapper EJB is then created, a security cookie is obtained for the run-as
 * user, the run-as role is checked, and the named method is invoked with that cookie. Failures
 * during these steps are caught and printed to standard error rather than passed to the scheduler,
 * and the wrapper is removed after each run.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.security.NXJSecurityContextFactory;
import com.torrovo.nxj.security.NXJSecurityException;
import com.torrovo.nxj.security.ejb.SecurityProxy;
import com.torrovo.util.EJBHomeFinder;
import com.torrovo.util.EncryptedPassword;
import com.torrovo.util.ServiceWrapperEJB;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Locale;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;

/**
 * Quartz job that invokes NXJ application background tasks.
 *
 */
public class NXJBackgroundTask implements Job {

    // quartz group name for all nxj background task jobs.
    static final String GROUP_NAME_PREFIX = "NXJBackgroundTask_";

    // names of keys in JobDataMap
    static final String APP_PACKAGE_KEY = "app_package_name";
    /**
     * Present only when the scheduler was given a non-null context; without it the EJB home lookup
     * runs with a null context.
     */
    static final String INIT_CONTEXT_KEY = "init_context";
    static final String SERVICE_NAME_KEY = "service_name";
    static final String SERVICE_METHOD_KEY = "service_method";
    /**
     * An empty string here means no role check; ScheduleManager stores empty role and user for
     * tasks marked with SYSTEM_USER.
     */
    static final String RUN_AS_ROLE_KEY = "run_as_role";
    static final String RUN_AS_USER_KEY = "run_as_user";

    // <system user> marker
    public static final String SYSTEM_USER = "<System User>";

    // error message
    private static final String AUTH_FAILED = "Authentication for background task user failed";

    public void execute(JobExecutionContext cxt) {
	JobDataMap params = cxt.getJobDetail().getJobDataMap();
	String appPackageName = (String) params.get(APP_PACKAGE_KEY);
	String serviceName = (String) params.get(SERVICE_NAME_KEY);
	String serviceMethod = (String) params.get(SERVICE_METHOD_KEY);
	String role = (String) params.get(RUN_AS_ROLE_KEY);
	String user = (String) params.get(RUN_AS_USER_KEY);
	Hashtable initContext = (Hashtable) params.get(INIT_CONTEXT_KEY);
	if (initContext != null) {
	    // Runs before the try block below, so a failure while decrypting is not caught by this
	    // method's error handling.
	    decryptPassword(initContext);
	}

	// execute the background task.
	String errorMessage = null;
	ServiceWrapperEJB wrapper = null;
	try {
	    // The wrapper is created before the role check, so the finally block must remove it even
	    // when authorization fails.
	    wrapper = findEJB(appPackageName, serviceName, initContext);

	    String cookie = getCookieForUser(user);
	    if (!isUserInRole(appPackageName, role, cookie))
		throw new NXJSecurityException(AUTH_FAILED);
	    wrapper.invokeBackgroundTaskMethod(serviceMethod, cookie);
	} catch (Throwable t) {
	    // Some exceptions carry no message; for example, a NullPointerException without one is
	    // logged as its toString(), which is its class name.
	    errorMessage = (t.getMessage() == null) ? t.toString() : t.getMessage();
	} finally {
	    if (wrapper != null) {
		try {
		    // Errors from remove are ignored, so the error from the task itself, if any, is still
		    // the one that gets logged.
		    wrapper.remove();
		} catch (Exception e) {
		}
	    }
	}

	if (errorMessage != null) {
	    logError(errorMessage);
	}
    }

    private ServiceWrapperEJB findEJB(String appPackageName,
	    String serviceName, Hashtable initContext) throws CreateException,
	    NamingException, RemoteException {
	return EJBHomeFinder.findServiceWrapperHome(appPackageName,
		initContext).create(serviceName);
    }

    /**
     * A null or empty user selects the system cookie; otherwise a cookie is created for the named
     * user with a null first argument and the JVM default locale.
     */
    private String getCookieForUser(String user) throws NXJSecurityException {
	String cookie = null;
	if (user == null || user.length() == 0)
	    // user isn't designated in the job, use the system user.
	    cookie = SecurityProxy.getSystemCookie();
	else
	    cookie = SecurityProxy.createCookie(null, user, Locale.getDefault());
	return cookie;
    }

    /**
     * Returns true without consulting security when no role is given, so such jobs run with
     * whatever rights the cookie carries.
     */
    private boolean isUserInRole(String appPackageName, String role, String cookie)
	    throws NXJSecurityException {
	// no role required for invocation, so user operates under
	// "default role"
	if (role == null || role.length() == 0)
	    return true;

	Locale locale = Locale.getDefault();
	return NXJSecurityContextFactory.findOrCreate(
		cookie, appPackageName, locale).isUserInRole(role);
    }

    private void decryptPassword(Hashtable ht) {
	EncryptedPassword encryptedPassword = (EncryptedPassword) ht
		.get(Context.SECURITY_CREDENTIALS);
	String principal = (String) ht.get(Context.SECURITY_PRINCIPAL);
	// Overwrites the credential entry of this same Hashtable in place with the decrypted password
	// for the principal.
	ht.put(Context.SECURITY_CREDENTIALS, new String(encryptedPassword
		.getPassword(principal)));
    }

    private void logError(String errorMessage) {
	Object[] params = { errorMessage };
	// The text is looked up under the key "backgroundTaskError", with the error message as its
	// only parameter.
	String msg = ejbMsg.getMessage(Locale.getDefault(), "backgroundTaskError", params);
	System.err.println(msg);
    }
}
