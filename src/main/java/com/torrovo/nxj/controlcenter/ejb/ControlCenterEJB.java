package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties;
import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;

import java.io.IOException;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.Locale;

import javax.ejb.EJBObject;

/**
 * Remote interface of the Control Center EJB.
 */
public interface ControlCenterEJB  extends EJBObject {

/**
 * Each *_LEN constant holds the character count of the prefix string above it ("/menu" is 5
 * characters). The length is not derived from the string, so change both together.
 */
static final String  PREFIX_MENU = "/menu";
static final int PREFIX_MENU_LEN = 5;
/**
 * "/admin" has 6 characters, which is PREFIX_ADMIN_LEN.
 */
static final String  PREFIX_ADMIN = "/admin";
static final int PREFIX_ADMIN_LEN = 6;
static final String  PREFIX_LOCAL = "/local";
static final int PREFIX_LOCAL_LEN = 6;
/**
 * "/external" has 9 characters, which is PREFIX_EXTERNAL_LEN. "/packages" below also has 9.
 */
static final String  PREFIX_EXTERNAL = "/external";
static final int PREFIX_EXTERNAL_LEN = 9;
static final String  PREFIX_PACKAGES = "/packages";
static final int PREFIX_PACKAGES_LEN = 9;
static final String  PREFIX_ENTRY = "/entry";
static final int PREFIX_ENTRY_LEN = 6;
/**
 * The login, logout and report prefixes have no length constants.
 */
static final String  PREFIX_LOGIN = "/login";
static final String  PREFIX_LOGOUT = "/logout";
/**
 * PREFIX_PRIVATE starts with PREFIX_REPORTS, so a startsWith test against PREFIX_REPORTS also
 * matches private report paths. Test the longer prefix first where the two must be told apart.
 */
static final String  PREFIX_PRIVATE = "/reports/Private";
static final String  PREFIX_REPORTS = "/reports";

/**
 * "/components" has 11 characters, which is PREFIX_COMPONENTS_LEN.
 */
static final String PREFIX_COMPONENTS  =  "/components";
static final int PREFIX_COMPONENTS_LEN = 11;


/**
 * The context in JNDI under which the published
 * instances of the ControlCenterEJB are stored.
 */
static final String CONTROL_CENTER_JNDI_PREFIX = "unify/nxj/controlCenters";

/** The environment name of the Unify Home resource
 */
static final String ENV_UNIFY_HOME = "unify/home";
/** The environment name of the control center context path resource
 */
static final String ENV_UNIFY_CC_CONTEXT_PATH = "unify/ccContextPath";
static final String ENV_UNIFY_APP_PACKAGE_NAME = "unify/appPackageName";

/**
 * All jdbc datasources begin with this prefix.
 */
static final String NXJ_JDBC_PREFIX = "jdbc";

/**
 * When we deploy the application EJB component we link it into the system
 * with the following reference name.
 */
static final String PACKAGE_MGR_REF = "nxjFieldMgr";

/**
 * The name that we must assign to the deployed application manager EJB
 * component so that it can be linked to using the PACKAGE_MGR_REF reference
 * or, by the bound system component, by PACKAGE_MGR_EJB
 */
static final String PACKAGE_MGR_EJB = "nxjFieldManager";


/**
 * When we deploy the application Crud Component we link it into the system
 * with the following reference name.
 */
static final String PACKAGE_C3PO_REF = "nxjC3PORef";

/**
 * The name that we must assign to the deployed c3po Crud Component
 * so that it can be linked to using the PACKAGE_C3PO_REF reference
 * or, by the bound system component, by PACKAGE_C3PO_EJB
 */
static final String PACKAGE_C3PO_EJB = "nxjC3PO";

/**
 * The name of the jar file that we create when we codegenerate the EJB component
 * packaged with an application.
 */
static final String PACKAGE_EJB_JAR_NAME = "NxjEjb.jar";


/**
 * The name of the war file that we create when we codegenerate the WAR component
 * packaged with an application.
 */
static final String PACKAGE_WAR_NAME = "NxjWebApp.war";


/**
 * The name of the optional deployment options XML file.
 */
static final String DEPLOY_OPTIONS_XML_NAME = "nxjControlCenterDeployOptions.xml";

/**
 * The name of the directory holding the control centers.
 */
static final String DIRNAME_CONTROL_CENTERS = "controlCenters";

/**
 * Every method in this remote interface declares RemoteException. Arguments and results are passed
 * by value and so must be serializable, and the caller does not see changes the server makes to an
 * argument object.
 */
String getPackageUrlPrefix(Locale locale) throws RemoteException, ControlCenterConfigurationException;
String[] getPackageEntryPointList(String testName, Locale locale) throws RemoteException, ControlCenterConfigurationException;
/**
 * These methods declare no checked application exception, so a failure can reach the caller only
 * as a result value or as a RemoteException.
 */
boolean isServerFileAccessible(String fileName) throws RemoteException;
String getRemoteUser() throws RemoteException;
/**
 * This method has no result; the caller learns the outcome only from whether it returns or throws.
 */
void callerCanManageDeployments(java.lang.String contextPath) throws RemoteException, ControlCenterAuthorizationException, ControlCenterInvalidJASCredentialsException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterLicenseException, ControlCenterException;

void callerCanManageDeployments(java.lang.String contextPath, Locale locale) throws RemoteException, ControlCenterAuthorizationException, ControlCenterInvalidJASCredentialsException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterLicenseException, ControlCenterException;

boolean callerIsJASAdministrator(Locale locale) throws RemoteException, ControlCenterConfigurationException;

void createDataSource(com.torrovo.nxj.datasource.DataSourceDescriptor descriptor,Locale locale) throws RemoteException, ControlCenterAuthorizationException, ControlCenterResourceAlreadyExistsException, ControlCenterRestartException, ControlCenterException;

com.torrovo.nxj.datasource.DataSourceDescriptor getDataSource(java.lang.String resourceName,Locale locale) throws RemoteException, ControlCenterAuthorizationException, ControlCenterResourceNotFoundException, ControlCenterException;

void updateDataSource(com.torrovo.nxj.datasource.DataSourceDescriptor descriptor,Locale locale) throws RemoteException, ControlCenterAuthorizationException, ControlCenterResourceNotFoundException, ControlCenterRestartException, ControlCenterException;

InetAddress [] getServerHostAddressList() throws RemoteException;

String getCodeSourceLocation(String classPath) throws RemoteException, java.lang.ClassNotFoundException;

String [] getDataSourceNames(Locale locale)  throws RemoteException, ControlCenterException;

String [] getGroups(Locale locale)  throws RemoteException, ControlCenterException;

String getEntryPointResourcePath(java.lang.String contextPath,java.lang.String entryPoint) throws RemoteException, ControlCenterException, ControlCenterInvalidSessionException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException, ControlCenterAuthorizationException;

String getIProfEntry(java.lang.String contextPath,java.lang.String entrySpec) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException;

com.torrovo.pub.NameValuePair [] getIProfList(java.lang.String contextPath) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException;

/**
 * Default, user and group profiles each have create, get and update methods. Only user and group
 * profiles have a remove method.
 */
void createDefaultControlCenterProfile(java.lang.String contextPath,com.torrovo.nxj.controlcenter.data.ControlCenterProfile profile) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException;

void createUserControlCenterProfile(java.lang.String contextPath,java.lang.String userName,com.torrovo.nxj.controlcenter.data.ControlCenterProfile profile) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException;

void createUserControlCenterProfile(java.lang.String contextPath,com.torrovo.nxj.controlcenter.data.ControlCenterProfile profile) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException;

void createGroupControlCenterProfile(java.lang.String contextPath,java.lang.String groupName,com.torrovo.nxj.controlcenter.data.ControlCenterProfile profile) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException;

/**
 * Unlike the user and group getters, this getter does not declare
 * ControlCenterResourceNotFoundException.
 */
com.torrovo.nxj.controlcenter.data.ControlCenterProfile getDefaultControlCenterProfile(java.lang.String contextPath) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException;

com.torrovo.nxj.controlcenter.data.ControlCenterProfile getUserControlCenterProfile(java.lang.String contextPath,java.lang.String userName) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException;

com.torrovo.nxj.controlcenter.data.ControlCenterProfile getUserControlCenterProfile(java.lang.String contextPath) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException;

com.torrovo.nxj.controlcenter.data.ControlCenterProfile getGroupControlCenterProfile(java.lang.String contextPath,java.lang.String groupName) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException;

/**
 * The old and new values are passed together here. Every such old/new update in this interface
 * declares ControlCenterRereadAndVerifyException: profiles, locale map, menus, defaults and JAS
 * credentials.
 */
void updateDefaultControlCenterProfile(java.lang.String contextPath,com.torrovo.nxj.controlcenter.data.ControlCenterProfile oldProfile,com.torrovo.nxj.controlcenter.data.ControlCenterProfile newProfile) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException;

void updateUserControlCenterProfile(java.lang.String contextPath,java.lang.String userName,com.torrovo.nxj.controlcenter.data.ControlCenterProfile oldProfile,com.torrovo.nxj.controlcenter.data.ControlCenterProfile newProfile) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException;

void updateUserControlCenterProfile(java.lang.String contextPath,com.torrovo.nxj.controlcenter.data.ControlCenterProfile oldProfile,com.torrovo.nxj.controlcenter.data.ControlCenterProfile newProfile) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException;

void updateGroupControlCenterProfile(java.lang.String contextPath,java.lang.String groupName,com.torrovo.nxj.controlcenter.data.ControlCenterProfile oldProfile,com.torrovo.nxj.controlcenter.data.ControlCenterProfile newProfile) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException;

void removeUserControlCenterProfile(java.lang.String contextPath,java.lang.String userName) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException;

void removeUserControlCenterProfile(java.lang.String contextPath) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException;

void removeGroupControlCenterProfile(java.lang.String contextPath,java.lang.String groupName) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException;

com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap getControlCenterLocaleMap(java.lang.String contextPath,Locale locale) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException;

void updateControlCenterLocaleMap(java.lang.String contextPath,Locale pageLocale,com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap oldMap,com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap newMap) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException;

com.torrovo.pub.NameValuePair [] getProductLicenseInfo(String contextPath,Locale locale)  throws RemoteException, ControlCenterException;

/**
 * IOException is declared, so a server-side I/O failure reaches the client as that checked
 * exception rather than wrapped.
 */
public void updateProductLicense(
	String contextPath,
	Locale locale,
	String licenseKey,
	String licenseText
)  throws RemoteException, ControlCenterException, ControlCenterValidationException, ControlCenterInvalidLicenseException, IOException;

com.torrovo.pub.NameValuePair [] getControlCenterPackageList(java.lang.String contextPath,Locale locale) throws RemoteException, ControlCenterException, ControlCenterLicenseException, ControlCenterLockTimeoutException;

/**
 * Of the two overloads, only the one taking archiveId declares ControlCenterValidationException.
 */
String createPackageDeploymentResource(java.lang.String contextPath,Locale locale) throws RemoteException, ControlCenterException, ControlCenterLicenseException, ControlCenterLockTimeoutException;

String createPackageDeploymentResource(java.lang.String contextPath,Locale locale,java.lang.String archiveId) throws RemoteException, ControlCenterException, ControlCenterValidationException, ControlCenterLicenseException, ControlCenterLockTimeoutException;

void initiateDeploymentFileTransfer(java.lang.String contextPath,Locale locale,java.lang.String sessionId) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException;

/**
 * The whole buffer array is serialized on every call, even when startIndex and endIndex select
 * only part of it. Size the array to the bytes being sent.
 */
void deploymentFileWriteBytes(java.lang.String contextPath,Locale locale,java.lang.String sessionId,byte [] buffer,int startIndex,int endIndex) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, IOException;

void closeDeploymentFileTransfer(java.lang.String contextPath,Locale locale,java.lang.String sessionId) throws RemoteException, ControlCenterException, ControlCenterValidationException, ControlCenterLockTimeoutException;

void abortDeploymentSession(java.lang.String contextPath,Locale locale,java.lang.String sessionId) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException;

com.torrovo.nxj.controlcenter.data.ControlCenterPackage createPackageDeploymentOptions(java.lang.String contextPath,Locale locale,java.lang.String sessionId,java.lang.String packagePath) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException;

com.torrovo.nxj.controlcenter.data.ControlCenterPackage createPackageRedeploymentOptions(java.lang.String contextPath,Locale locale,java.lang.String sessionId,java.lang.String packagePath) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException;
/**
 * IDE build interface method
 * @param contextPath Name of user's control center context
 * @param locale
 * @param data The deployment data
 */
void ideDeploy(String contextPath,Locale locale,IDEDeployData data)throws
  RemoteException,
  ControlCenterException;

void deployApplicationPackage(java.lang.String contextPath,Locale locale,java.lang.String hostName,com.torrovo.nxj.controlcenter.data.ControlCenterPackage installedPackage) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException;

void redeployApplicationPackage(java.lang.String contextPath,Locale locale,java.lang.String hostName,com.torrovo.nxj.controlcenter.data.ControlCenterPackage installedPackage,boolean preserveData) throws RemoteException, ControlCenterException, ControlCenterIgnorableException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException;

void removeApplicationPackage(java.lang.String contextPath,Locale locale,java.lang.String hostName,boolean removeDataTables) throws RemoteException, ControlCenterException, ControlCenterIgnorableException, ControlCenterAuthorizationException, ControlCenterResourceNotFoundException, ControlCenterLicenseException, ControlCenterLockTimeoutException;

com.torrovo.pub.NameValuePair [] getControlCenterMenuList(java.lang.String contextPath,Locale locale) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException;

/**
 * The overload with a TargetControlDescriptor takes no parent menu. The overload below takes
 * parentMenuName and has no target.
 */
void createControlCenterMenu(java.lang.String contextPath,Locale locale,java.lang.String hostName,com.torrovo.nxj.controlcenter.data.ControlCenterMenu menu,com.torrovo.nxj.controlcenter.data.TargetControlDescriptor target) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException;

void createControlCenterMenu(java.lang.String contextPath,Locale locale,java.lang.String hostName,java.lang.String parentMenuName,com.torrovo.nxj.controlcenter.data.ControlCenterMenu submenu) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException;

com.torrovo.nxj.controlcenter.data.ControlCenterMenu getControlCenterMenu(java.lang.String contextPath,Locale locale,java.lang.String hostName) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException;

/**
 * The parentMenuName overload below additionally declares
 * ControlCenterResourceAlreadyExistsException.
 */
void updateControlCenterMenu(java.lang.String contextPath,Locale locale,java.lang.String hostName,com.torrovo.nxj.controlcenter.data.ControlCenterMenu oldMenu,com.torrovo.nxj.controlcenter.data.ControlCenterMenu newMenu,com.torrovo.nxj.controlcenter.data.TargetControlDescriptor oldTarget,com.torrovo.nxj.controlcenter.data.TargetControlDescriptor newTarget) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterResourceInUseException, ControlCenterRereadAndVerifyException;

void updateControlCenterMenu(java.lang.String contextPath,Locale locale,java.lang.String hostName,java.lang.String parentMenuName,com.torrovo.nxj.controlcenter.data.ControlCenterMenu oldMenu,com.torrovo.nxj.controlcenter.data.ControlCenterMenu newMenu,com.torrovo.nxj.controlcenter.data.TargetControlDescriptor oldTarget,com.torrovo.nxj.controlcenter.data.TargetControlDescriptor newTarget) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException, ControlCenterResourceInUseException, ControlCenterRereadAndVerifyException;

void removeControlCenterMenu(java.lang.String contextPath,Locale locale,java.lang.String hostName) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterResourceInUseException, ControlCenterLockTimeoutException;

void createControlCenterDefaults(java.lang.String contextPath,Locale locale,com.torrovo.nxj.controlcenter.data.ControlCenterDefaults defaults) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException;

com.torrovo.nxj.controlcenter.data.ControlCenterDefaults getControlCenterDefaults(java.lang.String contextPath,Locale locale) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException;

void updateControlCenterDefaults(java.lang.String contextPath,Locale locale,com.torrovo.nxj.controlcenter.data.ControlCenterDefaults oldDefaults,com.torrovo.nxj.controlcenter.data.ControlCenterDefaults newDefaults) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException;

/**
 * Only RemoteException is declared, so a rejected login cannot arrive as a ControlCenterException.
 * screenWidth is passed as a String.
 */
String registerControlCenterHttpSession(String contextPath,Locale locale,String domainUid,String password,String screenWidth)throws RemoteException;

void unregisterControlCenterHttpSession(java.lang.String contextPath) throws RemoteException, ControlCenterInvalidSessionException;

DisplayResponse getDisplayState(java.lang.String contextPath,java.lang.String pathInfo) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException;

DisplayResponse getDisplayState(java.lang.String contextPath) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException;

DisplayResponse getDisplayEntryPointResourcePath(java.lang.String contextPath,java.lang.String entrySpec) throws RemoteException, ControlCenterException, ControlCenterInvalidSessionException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException, ControlCenterAuthorizationException;

/**
 * This method is keyed by session id, not by context path like the other display methods.
 * getDisplayRole and logout are keyed the same way.
 */
DisplayResponse getDisplayLicenseInfo(String sessionId) throws RemoteException, ControlCenterException, ControlCenterInvalidSessionException;

DisplayResponse getDisplayPackageList(java.lang.String contextPath) throws RemoteException, ControlCenterException, ControlCenterLicenseException, ControlCenterLockTimeoutException;

DisplayResponse getDisplayPackageDeploymentOptions(java.lang.String contextPath,java.lang.String sessionId,java.lang.String archivePath) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterValidationException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException;

public DisplayResponse getDisplayPackageRedeploymentOptions(java.lang.String contextPath,java.lang.String sessionId,java.lang.String hostName) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterValidationException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException;

DisplayResponse getDisplayMenuList(java.lang.String contextPath) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException;

DisplayResponse getDisplayMenu(java.lang.String contextPath,java.lang.String hostName) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException;

DisplayResponse getDisplayMenu(java.lang.String contextPath,java.lang.String hostName,int groupSecuritySpecial) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException;

DisplayResponse getDisplayAdminMenu(java.lang.String contextPath,java.lang.String hostName) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException;

DisplayResponse getDisplayControlCenterDefaults(java.lang.String contextPath) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException;

DisplayResponse getDisplayControlCenterLocaleMap(java.lang.String contextPath) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException;
/**
 * Update the nxj JAS credentials
 * @param contextPath Name of user's control center context
 * @param old old
 * @param newCredentials newCredentials
 * @param locale user's current locale
 * @exception ControlCenterLockTimeoutException failed to get resource lock
 * @exception ControlCenterRereadAndVerifyException failed to verify that
 * any fields that were changed in the new credentials have an old value
 * that preserves identity.
 */
void updateControlCenterJASCredentials(
	String contextPath,
	Locale locale,
	ControlCenterJASCredentials old,
	ControlCenterJASCredentials newCredentials
)throws
	RemoteException,
	ControlCenterException, 
	ControlCenterLockTimeoutException, 
	ControlCenterValidationException, 
	ControlCenterRereadAndVerifyException;

/**
 * Get the nxj JAS credentials
 * @param contextPath Name of user's control center context
 * @exception ControlCenterLockTimeoutException failed to get resource lock
 */
ControlCenterJASCredentials getControlCenterJASCredentials(
	String contextPath,
	Locale locale
)
throws
	RemoteException,
	ControlCenterException, 
	ControlCenterLockTimeoutException;
/**
 * Get the dynamic content for the JAS credentials page
 * @param contextPath Name of user's control center context
 * @exception ControlCenterLockTimeoutException failed to get resource lock
 */
DisplayResponse getDisplayControlCenterJASCredentials(String contextPath) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException;

/**
 * @return the version reported from the ControlCenter.
 */
public String getVersion(Locale locale) throws RemoteException, ControlCenterConfigurationException;

/**
 * Gets the dynamic role for managing roles in NXJ.
 * @param pathInfo Contains role name and other selection bits needed
 * @param sessionId unique session id for client
 */
DisplayResponse getDisplayRole(
	String pathInfo,
	String sessionId
) throws RemoteException, ControlCenterException;

/**
 * Retrieves the named role for a ControlCenter context.
 * @param contextPath Identifies this user's custom data context.
 *  Typically the user host name.
 * @param name The name of the Role we wish to read in.
 * @param locale The user's locale
 * @exception ControlCenterException for all "anticipated" problems
 * @exception RemoteException for other unexpected situations.
 *
 */
public NXJRole getControlCenterRole(
	String contextPath,
	String name, 
	Locale locale
)throws RemoteException,ControlCenterException;

/**
 * Persists the contents of a role.
 * @param contextPath Identifies this user's custom data context.
 *  Typically the user host name.
 * @param locale the user's locale
 * @exception ControlCenterException for all "anticipated documented" exceptions
 * @exception RemoteException for other unexpected situations.
 */
public void updateControlCenterRole(
	String contextPath,
	NXJRole role, 
	Locale locale
)throws RemoteException,ControlCenterException;

/**
 * Gets the list of field defs based on the rule name.  The rule name
 * represents the rule used in this contect.
 * @param contextPath Identifies this user's custom data context.
 *  Typically the user host name.
 * @param ruleName The rule name used for this rule field def
 * @exception ControlCenterException for all "anticipated documented" exceptions
 * @exception RemoteException for other unexpected situations.
 */
public NXJRuleFieldDef[] getRuleFieldDefs(
	String contextPath,
	String ruleName
)throws RemoteException,ControlCenterException;

/**
 * Gets the list of field defs.
 * @param contextPath Identifies this user's custom data context.
 *  Typically the user host name.
 * @param locale the locale of the user
 * @exception ControlCenterException for all "anticipated documented" exceptions
 * @exception RemoteException for other unexpected situations.
 */
public NXJRuleFieldDef[] getRuleFieldDefs(
	String contextPath,
	Locale locale
)throws RemoteException,ControlCenterException;

/**
 * Gets the list of valid field values based on valid range values.
 * @param contextPath Identifies this user's custom data context.
 *  Typically the user host name.
 * @param ruleName The name given to this rule we are validating
 * @param fieldName The name of the field we are validating
 * @param fieldValue The value we are validating here.
 * @exception ControlCenterException for all "anticipated documented" exceptions
 * @exception RemoteException for other unexpected situations.
 */
public String[] validateRuleFieldValues(
	String contextPath,
	String ruleName,
	String fieldName,
	String fieldValue
)throws RemoteException,ControlCenterException;

/**
 * Gets the list of valid field values based on valid range values.
 * @param contextPath Identifies this user's custom data context.
 *  Typically the user host name.
 * @param ruleName The name given to this rule we are validating
 * @param fieldName The name of the field we are validating
 * @param locale the locale of the user
 * @exception ControlCenterException for all "anticipated documented" exceptions
 * @exception RemoteException for other unexpected situations.
 */
public String[] validateRuleFieldValues(
	String contextPath,
	String ruleName,
	String fieldName,
	Locale locale
)throws RemoteException,ControlCenterException;

/***
 * Set the SSO cookie so we can get the data during requests
 * @param contextPath the username of the user
 * @param cookie the value of the cookie
 * @exception ControlCenterException for all "anticipated documented" exceptions
 * @exception RemoteException for other unexpected situations.
 */
public void setSSOCookie(
	String contextPath,
	String cookie
)throws RemoteException,ControlCenterException;

/**
 * Authenticate a user from the supplied login credentials.
 * @param userName The user's login name
 * @param password The user's login password
 * @param screenWidth The browser window width
 * @param locale The user's login screen locale
 * @exception ControlCenterException for all "anticipated documented" exceptions
 * @exception RemoteException for other unexpected situations.
 */
public String authenticate(
	String userName,
	String password,
	String screenWidth,
	Locale locale
)throws RemoteException,ControlCenterException;

/**
 * Log out a user with the supplied session
 * @param sessionId the sessionId to single log out
 * @exception RemoteException for other unexpected situations.
 */
public void logout(
	String sessionId
)throws RemoteException;

/**
 * Validates a user's login cookie
 * @param sessionId the session id to check
 * @return true if the user has been logged in
 * @exception RemoteException for other unexpected situations.
 */
public boolean isCookieValid(
	String sessionId
)throws RemoteException;

/**
 * Get the default organization from the property list
 * @exception ControlCenterException for all "anticipated documented" exceptions
 * @exception RemoteException for other unexpected situations.
 */
public String getDefaultOrganization()
	throws ControlCenterException,RemoteException;

/**
 * Get the current values in the general properties
 * @param contextPath Identifies this user's custom data context.
 * @exception ControlCenterException for all "anticipated documented" exceptions
 * @exception RemoteException for other unexpected situations.
 */
public DisplayResponse getDisplayGeneralProperties(
	String contextPath
)throws ControlCenterException,RemoteException;

/**
 * Get the current values in the general properties
 * @exception ControlCenterException for all "anticipated documented" exceptions
 * @exception RemoteException for other unexpected situations.
 */
public ControlCenterGeneralProperties getGeneralProperties()
	throws ControlCenterException,RemoteException;

/**
 * Update the list of default properties for administration
 * @param contextPath Identifies this user's custom data context.
 * @param oldProperties All original properties to authenticate against
 * @param newProperties The new values that the administrator wishes to set
 * @exception ControlCenterException for all "anticipated documented" exceptions
 * @exception RemoteException for other unexpected situations.
 */
public void updateGeneralProperties(
	String contextPath,
	ControlCenterGeneralProperties oldProperties,
	ControlCenterGeneralProperties newProperties
)throws ControlCenterException,RemoteException;

/**
 * Get the list of application roles associated with a product.
 * @param contextPath Identifies this user's custom data context.
 * @param product The product we are getting Roles on
 * @exception ControlCenterException for all "anticipated documented" exceptions
 * @exception RemoteException for other unexpected situations.
 */
public String[] getApplicationRoleList(
	String contextPath,
	String product
)throws ControlCenterException,RemoteException;

/**
 * Save the application security map for a product
 * @param contextPath Identifies this user's custom data context.
 * @param product The product we are saving the map for
 * @param locale the locale of the user
 * @exception ControlCenterException for all "anticipated documented" exceptions
 * @exception RemoteException for other unexpected situations.
 */
public void saveApplicationSecurityMap(
	String contextPath,
	String product,
	Locale locale
)throws ControlCenterException,RemoteException;

/**
 * Get the location of the directory that holds Security xml files
 * @param contextPath Identifies this user's custom data context.
 * @param product The product we are getting the location for
 * @param locale the locale of the user
 * @exception ControlCenterException for all "anticipated documented" exceptions
 * @exception RemoteException for other unexpected situations.
 */
public String getSecurityXmlLocation(
	String contextPath,
	String product,
	Locale locale
)throws ControlCenterException,RemoteException;

/**
 * Repair the ControlCenter entries that refer to packages which are
 * no longer deployed.
 * @exception ControlCenterException for all "anticipated documented" exceptions
 * @exception RemoteException for other unexpected situations.
 */
public void cleanupStrandedPackages()
	throws ControlCenterException,RemoteException;

/**
 * Set the administrator password
 * @param locale Locale to return error messages in.
 * @exception ControlCenterException for all "anticipated documented" exceptions
 * @exception RemoteException for other unexpected situations.
 */
public void setAdminPW(
	String oldPassword,
	String newPassword,
	Locale locale
)
	throws ControlCenterException, RemoteException;

/**
 * Determine if the current application server is running.
 * @exception ControlCenterException for all "anticipated documented" exceptions
 * @exception RemoteException for other unexpected situations.
 */
public boolean isServerRunning()
	throws ControlCenterException,RemoteException;

}
