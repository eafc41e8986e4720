/*
 * Runs the lifecycle of control center application packages: an uploaded archive is unpacked into
 * validated deployment options, deployed or redeployed to the JAS layer, security, process, report
 * and web services targets, and later removed. A deployment session moves through fixed steps:
 * createPackageDeploymentResource makes system/deployment/<id>, the three transfer methods fill
 * <id>.dat and mark it closed with <id>.sem, the options methods unpack it and write <id>.pnm plus
 * a deploy or redeploy flag, and the deploy methods consume them through doDeploy. Marker files in
 * the session directory carry its state between calls. Deploying and removing hold the package
 * manager lock, then the menu manager lock.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.client.EJBBPMProxy;
import com.torrovo.nxj.controlcenter.data.CatalogOptions;
import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.controlcenter.data.ControlCenterPackage;
import com.torrovo.nxj.controlcenter.data.PackageEntryPoint;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.nxj.controlcenter.pub.BackgroundTaskDescriptor;
import com.torrovo.nxj.controlcenter.pub.ConnectionMapping;
import com.torrovo.nxj.controlcenter.pub.EntryPoint;
import com.torrovo.nxj.controlcenter.pub.MenuDeployDescriptor;
import com.torrovo.nxj.controlcenter.pub.NXJEnvVar;
import com.torrovo.nxj.controlcenter.pub.NXJFieldDef;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.controlcenter.pub.NXJRoleRules;
import com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;
import com.torrovo.nxj.controlcenter.pub.PackageDeploymentDescriptor;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.JASLayerDeploymentOptions;
import com.torrovo.nxj.jaslayer.JASLayerEjbBeanOptions;
import com.torrovo.nxj.jaslayer.JASLayerEjbJarOptions;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerIgnorableException;
import com.torrovo.nxj.jaslayer.JASLayerRoleMapEntry;
import com.torrovo.nxj.jaslayer.JASLayerUtil;
import com.torrovo.nxj.jaslayer.JASLayerWarOptions;
import com.torrovo.nxj.jaslayer.NameTypeValueTuple;
import com.torrovo.nxj.security.NXJSecurityException;
import com.torrovo.nxj.security.ejb.SecurityProxy;
import com.torrovo.nxj.security.xml.NxjAppSecurityDocument;
import com.torrovo.pub.NameValuePair;
import com.torrovo.util.CacheBuffer;
import com.torrovo.util.EncryptedPassword;
import com.torrovo.util.FileHandler;
import com.torrovo.util.Trace;
import com.torrovo.util.jar.JarTransformer;
import com.torrovo.util.jar.LiteralTransformer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jet.api.CatalogAPI;
import jet.api.Designer;
import jet.api.DesignerUserInfo;
import jet.client.api.JRClient;
import jet.cs.util.APIConst;
import jet.universe.JetUUniverse;

/**
 * Every member is static, so the lock set, the resource ID state and the report credentials are
 * shared by all callers that load this class; the class itself declares no instance fields.
 */
public class PackageManager
{
  /**
   * Token placed in resourceLockSet while the package manager lock is held; its presence in the
   * set is the lock.
   */
  private static final String PACKAGE_MANAGER = "PackageManager";
  /**
   * Guarded by its own monitor. lockPackageManager adds the token and unlockPackageManager removes
   * it, so the lock is not bound to the thread that took it and is not reentrant: a second lock
   * call before an unlock waits and then times out.
   */
  private static HashSet resourceLockSet = new HashSet();
  /**
   * Base-36 millisecond timestamp used by the last generated resource ID, or null before the first
   * one; read and written only under resourceIDLock.
   */
  private static String packageDeploymentResourceID = null;
  /**
   * Suffix for IDs generated within the same millisecond; reset to zero whenever the timestamp
   * string changes.
   */
  private static int uniquenessCounter;
  /**
   * Guards packageDeploymentResourceID and uniquenessCounter together, so two calls in the same
   * millisecond get different counter values.
   */
  private static Object resourceIDLock = new Object();  // used for monitor

  /**
   * Rejects a package name containing a forward or back slash, because the name becomes a path
   * segment under packages, entry and tcds. For example "shop/v2" throws a validation exception
   * for the Package Name field, while "shop" passes. No other characters are checked, and the name
   * must be non-null.
   */
  private static void validatePackageName(Locale locale, String packageName)
  throws ControlCenterValidationException
  {
    Trace.trace((short) 27, 16, "PackageManager::validatePackageName()");

    if (packageName.indexOf('/') >= 0 || packageName.indexOf('\\') >= 0)
    {
      Trace.trace((short) 27, 64, "PackageManager::validatePackageName()");
      throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "containsInvalidCharacters"), "Package Name", packageName, -1);
    }
    Trace.trace((short) 27, 32, "PackageManager::validatePackageName()");
  }  // validatePackageName


  /**
   * Builds a session ID from the current time in base 36 followed by a per-millisecond counter in
   * base 36. At time 1000 ms the timestamp part is "rs", so the first call gives "rs0" and a
   * second call within the same millisecond gives "rs1"; once the clock moves on, the counter
   * restarts at 0.
   */
  private static String generateResourceID()
  {
    Trace.trace((short) 27, 16, "PackageManager::generateResourceID()");
    String rc = null;
    // The timestamp check, the update and the counter increment must happen under one monitor;
    // otherwise two threads could read the same counter value and build the same ID.
    synchronized(resourceIDLock)
    {
      if (packageDeploymentResourceID == null)
      {
        packageDeploymentResourceID =
            Long.toString(new Date().getTime(), 36);
        uniquenessCounter = 0;
      }
      else
      {
        // A changed timestamp string starts a fresh counter; an unchanged one keeps counting,
        // which is what tells apart IDs made in the same millisecond.
        String candidate = Long.toString(new Date().getTime(), 36);
        if ( !candidate.equals(packageDeploymentResourceID) )
        {
          packageDeploymentResourceID = candidate;
          uniquenessCounter = 0;
        }
      }
      StringBuffer sb = new StringBuffer();
      sb.append(packageDeploymentResourceID);
      sb.append(Long.toString(uniquenessCounter++, 36));
      rc = sb.toString();
    }
    Trace.trace((short) 27, 32, "PackageManager::generateResourceID()");
    return rc;
  }  // generateResourceID


  /**
   * Relative path of the deployment session root below the control center data directory, built
   * with the platform separator, e.g. system/deployment on Unix-like systems. Every session method
   * prefixes it with the data directory and appends the resource ID.
   */
  public static final String getDeploymentDirname()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("system");
    sb.append(File.separator);
    sb.append("deployment");

    return sb.toString();
  }  // getDeploymentDirname


  /**
   * Maps a package name to its data file path relative to the data directory: " shop " is trimmed
   * and becomes packages/shop.dat. Null or blank names raise IllegalArgumentException, and names
   * with slashes raise the validation exception from validatePackageName, which
   * getControlCenterPackageInternal turns into resource-not-found.
   */
  private static String getPackageFilename(String packageName)
  throws IllegalArgumentException, ControlCenterConfigurationException, ControlCenterValidationException
  {
    Trace.trace((short) 27, 16, "PackageManager::getPackageFilename()");
    ThreadContext tc = ThreadContext.get();
    Locale locale = tc.getLocale();
    // Null and whitespace-only names are treated alike and rejected before validation.
    String PN = packageName == null ? null : packageName.trim();
    if ((PN == null) || (PN.length() == 0))
    {
      Trace.trace((short) 27, 64, "PackageManager::getPackageFilename()");
      throw new IllegalArgumentException("PackageManager::getPackageFilename()");
    }
    validatePackageName(locale, PN);
    StringBuffer sb = new StringBuffer();
    sb.append("packages");
    sb.append(File.separator);
    sb.append(PN);
    sb.append(".dat");
    Trace.trace((short) 27, 32, "PackageManager::getPackageFilename()");
    return sb.toString();
  }  // getPackageFilename


  /**
   * Loads the PackageEntryPoint stored for an entry point given as package/name: "shop/order" is
   * split at the first slash and read from entry/shop/order.dat through the bean. Null, blank or
   * slash-less input, or an empty part on either side, raises IllegalArgumentException; a leading
   * slash is not stripped here, so "/shop/order" yields an empty package name and fails.
   */
  public static PackageEntryPoint getPackageEntryPoint(ControlCenterEJBImp bean, String entryPoint)
  throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException
  {
    Trace.trace((short) 27, 16, "PackageManager::getPackageEntryPoint()");
    PackageEntryPoint rc = null;
    String EP = entryPoint == null ? null : entryPoint.trim();
    if ((EP == null) || (EP.length() == 0))
    {
      Trace.trace((short) 27, 64, "PackageManager::getPackageEntryPoint()");
      throw new IllegalArgumentException("PackageManager::getPackageEntryPoint()");
    }
    // Only the first slash separates the package from the entry name.
    int offset = EP.indexOf('/');
    if (offset == -1)
    {
      Trace.trace((short) 27, 64, "PackageManager::getPackageEntryPoint()");
      throw new IllegalArgumentException("PackageManager::getPackageEntryPoint()");
    }
    String packageName = EP.substring(0, offset);
    // Everything after the first slash, including further slashes, becomes the entry name, so
    // "shop/a/b" reads entry/shop/a/b.dat.
    EP = EP.substring(offset + 1);
    if ((packageName.length() == 0) || (EP.length() == 0))
    {
      Trace.trace((short) 27, 64, "PackageManager::getPackageEntryPoint()");
      throw new IllegalArgumentException("PackageManager::getPackageEntryPoint()");
    }
    StringBuffer sb = new StringBuffer();
    sb.append("entry");
    sb.append(File.separator);
    sb.append(packageName);
    sb.append(File.separator);
    sb.append(EP);
    sb.append(".dat");
    rc = (PackageEntryPoint) bean.getControlCenterDataFile(sb.toString());
    Trace.trace((short) 27, 32, "PackageManager::getPackageEntryPoint()");
    return rc;
  }  // getPackageEntryPoint


  /**
   * Resolves the TargetControlDescriptor of an entry point path such as "/shop/order" or
   * "shop/order": one leading slash is removed, the rest must contain a slash with a non-empty
   * package part, and the descriptor is fetched from TCDManager under "/entry/shop/order" in the
   * caller's locale. Unlike getPackageEntryPoint, an empty entry name after the slash is not
   * rejected here.
   */
  static TargetControlDescriptor getEntryPointTCD(ControlCenterEJBImp bean, String entryPoint)
  throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException
  {
    TargetControlDescriptor rc = null;
    Trace.trace((short) 27, 16, "PackageManager::getEntryPointTCD()");
    ThreadContext tc = ThreadContext.get();
    Locale locale = tc.getLocale();
    String EP = entryPoint == null ? null : entryPoint.trim();
    if (EP.charAt(0) == '/') EP = EP.substring(1);
    int offset = EP.indexOf('/');
    if (offset == -1)
    {
      Trace.trace((short) 27, 64, "PackageManager::getEntryPointTCD()");
      throw new IllegalArgumentException("PackageManager::getEntryPointResourcePath()");
    }
    String packageName = EP.substring(0, offset);
    if (packageName.length() == 0)
    {
      Trace.trace((short) 27, 64, "PackageManager::getEntryPointTCD()");
      throw new IllegalArgumentException("PackageManager::getEntryPointResourcePath()");
    }
    StringBuffer sb = new StringBuffer();
    sb.append("/entry/");
    sb.append(EP);
    String entryPointPath = sb.toString();
    rc = TCDManager.getTargetControlDescriptor(bean, entryPointPath, locale);
    Trace.trace((short) 27, 32, "PackageManager::getEntryPointTCD()");
    return rc;
  }  // getEntryPointTCD


  /**
   * Returns the resource path behind an entry point after checking that the caller may read its
   * descriptor. For "/shop/order" whose stored entry URL is "/order", the result is
   * "/packages/shop/order". The authorization check runs before the entry point data file is read,
   * so an unauthorized caller gets an authorization exception rather than the entry's data.
   */
  public static String getEntryPointResourcePath(ControlCenterEJBImp bean, String entryPoint)
  throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException,
         ControlCenterAuthorizationException
  {
    Trace.trace((short) 27, 16, "PackageManager::getEntryPointResourcePath()");
    String rc = null;
    String EP = entryPoint == null ? null : entryPoint.trim();
    if (EP.charAt(0) == '/') EP = EP.substring(1);
    int offset = EP.indexOf('/');
    if (offset == -1)
    {
      Trace.trace((short) 27, 64, "PackageManager::getEntryPointResourcePath()");
      throw new IllegalArgumentException("PackageManager::getEntryPointResourcePath()");
    }

    // The original argument, not the stripped EP, is passed on, because getEntryPointTCD does its
    // own leading-slash handling.
    TargetControlDescriptor TCD = getEntryPointTCD(bean, entryPoint);
    if (!TCDManager.isAuthorizedForRead(bean, TCD))
    {
      Trace.trace((short) 27, 64, "PackageManager::getEntryPointResourcePath()");
      throw new ControlCenterAuthorizationException("PackageManager::getEntryPointResourcePath()");
    }
    // EP has its leading slash removed at this point, which getPackageEntryPoint needs, since it
    // rejects an empty package part.
    PackageEntryPoint PEP = getPackageEntryPoint(bean, EP);
    String packageName = EP.substring(0, offset);
    if (packageName.length() == 0)
    {
      Trace.trace((short) 27, 64, "PackageManager::getEntryPointResourcePath()");
      throw new IllegalArgumentException("PackageManager::getEntryPointResourcePath()");
    }
    StringBuffer sb = new StringBuffer();
    sb.append("/packages/");
    sb.append(packageName);
    sb.append(PEP.getEntryURL());
    rc = sb.toString();
    Trace.trace((short) 27, 32, "PackageManager::getEntryPointResourcePath()");
    return rc;
  }  // getEntryPointResourcePath


  /**
   * Builds the JAS layer options for one package: one EJB jar holding four beans and one web
   * application, all bound under the JNDI prefix unify/nxj/controlCenters/<control
   * center>/packages/<package>. Resource references, EJB environment entries and remote references
   * come from the package's connections and environment, while the web application also gets the
   * package name and its context path as environment entries. doDeploy hands the result to the JAS
   * manager's deployPackage.
   */
  private static JASLayerDeploymentOptions createJASLayerDeploymentOptions(
                                                                 ControlCenterEJBImp bean,
                                                                 String packageName,
                                                                 ControlCenterPackage ccPackage,
                                                                 Locale locale)
  throws ControlCenterConfigurationException
  {
    Trace.trace((short) 27, 16, "PackageManager::createJASLayerDeploymentOptions()");
    StringBuffer sbTemp;
    String ejbName;
    String ejbJar;
    String CC3PO;
    String FM;
    String SR;
    String WPN;
    String jdbcName;
    String appJdbcName;
    String cntJdbcName;
    String jndiBase;
    int counter;

    sbTemp = new StringBuffer();
    sbTemp.append("createJASLayerDeploymentOptions() - creating deployment options for package: \"");
    sbTemp.append(packageName);
    sbTemp.append("\"");
    Trace.trace((short) 27, 8, sbTemp.toString());
    String controlCenterName = bean.getControlCenterName(locale);
    ejbName = "nxjFieldManager";

    // With control center "Main" and package "shop" the prefix is
    // unify/nxj/controlCenters/Main/packages/shop, and the field manager and C3PO beans are bound
    // directly beneath it.
    String objectPrefix = "unify/nxj/controlCenters/"
                               .concat(controlCenterName)
                               .concat("/")
                               .concat("packages")
                               .concat("/")
                               .concat(packageName);

    FM = objectPrefix.concat("/").concat(ejbName);

    CC3PO = objectPrefix.concat("/").concat("nxjC3PO");

    sbTemp = new StringBuffer();
    sbTemp.append("createJASLayerDeploymentOptions() -   ejbName: \"");
    sbTemp.append(ejbName);
    sbTemp.append("\"");
    Trace.trace((short) 27, 8, sbTemp.toString());

    // configure the data source references...  ///////////////////////

    ConnectionMapping[] connections = ccPackage.getConnectionList();
    // Three data source references per connection plus one for NXJCCDS, so two connections give an
    // array of seven; the counter below fills exactly that many slots.
    NameTypeValueTuple[] resourceRefs = new NameTypeValueTuple[(3 * connections.length) + 1];
    counter = 0;
    for (int loop = 0; loop < connections.length; loop++)
    {
      // Each connection is published under jdbc/, jdbc/application/ and jdbc/container/ followed
      // by its name, all three pointing at the same mapped resource; a connection named orders
      // mapped to OrdersDS gives jdbc/orders, jdbc/application/orders and jdbc/container/orders,
      // each bound to OrdersDS.
      jdbcName = "jdbc/" + connections[loop].getName();
      appJdbcName = "jdbc/application/" + connections[loop].getName();
      cntJdbcName = "jdbc/container/" + connections[loop].getName();
      jndiBase = connections[loop].getMappedResourceName();  // the mapped resource name is used as the jndi value
      resourceRefs[counter++] = new NameTypeValueTuple(jdbcName, "javax.sql.DataSource", jndiBase);
      resourceRefs[counter++] = new NameTypeValueTuple(appJdbcName, "javax.sql.DataSource", jndiBase);
      resourceRefs[counter++] = new NameTypeValueTuple(cntJdbcName, "javax.sql.DataSource", jndiBase);
    }
    String ccdsJndiName = "NXJCCDS";
    resourceRefs[counter++] = new NameTypeValueTuple("jdbc/".concat(ccdsJndiName), "javax.sql.DataSource", "NXJCCDS");

    // These environment entries come from the package as prepared by deploymentOptionsFactory,
    // where the product home, context path, package name and work-directory entries were rewritten
    // for this control center.
    NameValuePair[] envVars = ccPackage.getEjbEnvEntries();
    NameValuePair[] ejbRemoteRefs = null;
    String BPMEJB = "BPMEJBFrontDesk";
    String bpmEJB = "unify/nxj/controlCenters/".concat(controlCenterName).concat("/bpm/").concat(BPMEJB);
    String ccRemoteName = JASLayerUtil.getControlCenterJndiName(controlCenterName);
    SR = "SecurityRemoteRef";
    String secRemote = "unify/nxj/controlCenters/".concat(controlCenterName).concat("/SecurityEJB");
    // All beans share these remote references: the control center EJB, the security EJB under the
    // name SecurityRemoteRef, and the BPM front desk EJB, each under this control center's JNDI
    // names.
    ejbRemoteRefs = new NameValuePair[] { new NameValuePair("ControlCenterEJB", ccRemoteName),
                       new NameValuePair(SR, secRemote),
                       new NameValuePair(BPMEJB, bpmEJB)
                     };

    // only the field manager gets local EJB refs
    NameValuePair[] ejbLocalRefs = new NameValuePair[] { new NameValuePair("nxjC3PORef", CC3PO.concat("_local")) };

    // The web application reaches the control center and security EJBs remotely and also the
    // package's own field manager and C3PO beans, which it additionally gets through the _local
    // names below.
    NameValuePair[] webEJBRemote = new NameValuePair[] { new NameValuePair("ControlCenterEJB", ccRemoteName),
                       new NameValuePair(SR, secRemote),
                       new NameValuePair("nxjFieldMgr", FM),
                       new NameValuePair("nxjC3PORef", CC3PO)};

    NameValuePair[] webEJBLocal = new NameValuePair[] { new NameValuePair("nxjFieldMgr", FM.concat("_local")),
                       new NameValuePair("nxjC3PORef", CC3PO.concat("_local"))};

    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    WPN = bean.getJASManager().getPackageContextPathPrefix() + packageName;
    ccPackage.getEntryPointList();

    // The web application learns its package name and URL, for example appPackageName shop and
    // appPackageUrl made of the JAS manager's context path prefix followed by shop.
    NameValuePair[] wpEnvEntries = new NameValuePair[2];
    wpEnvEntries[0] = new NameValuePair("appPackageName", packageName);
    wpEnvEntries[1] = new NameValuePair("appPackageUrl", WPN);

    // mk the deployment options for the various EJB Beans...  //////////////////

    JASLayerEjbBeanOptions[] ejbBeans = new JASLayerEjbBeanOptions[4];
    // The field manager and the two wrappers get the data source references and environment
    // entries; the C3PO bean gets none, while all four share the remote references.
    ejbBeans[0] = new JASLayerEjbBeanOptions(ejbName, resourceRefs, envVars, ejbRemoteRefs);
    ejbBeans[1] = new JASLayerEjbBeanOptions("nxjC3PO", new NameTypeValueTuple[0], new NameValuePair[0], ejbRemoteRefs);
    ejbBeans[2] = new JASLayerEjbBeanOptions(CCMakeConstants.NXJ_SERVICE_WRAPPER, resourceRefs, envVars, ejbRemoteRefs);
    ejbBeans[3] = new JASLayerEjbBeanOptions(CCMakeConstants.NXJ_POLICY_WRAPPER, resourceRefs, envVars, ejbRemoteRefs);

    // The field manager is the only bean given the local reference to the C3PO bean.
    ejbBeans[0].setEjbLocalRefMap(ejbLocalRefs);

    ejbJar = "NxjEjb.jar";
    // The jar options bind the four beans under objectPrefix with no role mappings.
    JASLayerEjbJarOptions ejbJarOptions = new JASLayerEjbJarOptions(ejbJar, objectPrefix, ejbBeans, new JASLayerRoleMapEntry[0]);

    // mk the deployment options for the web application...  ////////////////////

    String webApp = "NxjWebApp.war";

    JASLayerWarOptions webAppOptions = new JASLayerWarOptions(webApp, new JASLayerRoleMapEntry[0], resourceRefs, envVars, webEJBRemote, wpEnvEntries, WPN);
    webAppOptions.setEjbLocalRefMap(webEJBLocal);

    // The package deployment carries exactly one EJB jar and one web application entry.
    JASLayerDeploymentOptions djdo = new JASLayerDeploymentOptions("", new JASLayerEjbJarOptions[]{ejbJarOptions}, "", new JASLayerWarOptions[] {webAppOptions}, new String[0]);

    Trace.trace((short) 27, 32, "PackageManager::createJASLayerDeploymentOptions()");
    return djdo;
  }  // createJASLayerDeploymentOptions


  /**
   * Opens a deployment session and returns its resource ID. The caller must be authorized for
   * application packages and able to manage JAS deployments; when alternate management credentials
   * are in use, a failure of the second check is reported as invalid credentials instead. The
   * session is an empty directory <data dir>/system/deployment/<id> that the transfer methods then
   * fill.
   */
  public static String createPackageDeploymentResource(ControlCenterEJBImp bean)
  throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterAuthorizationException, ControlCenterInvalidJASCredentialsException
  {
    String resourceID = null;
    Trace.trace((short) 27, 16, "PackageManager::createPackageDeploymentResource()");
    ThreadContext tc = ThreadContext.get();
    Locale locale = tc.getLocale();

    // see if anyone is home...  ///////////////////////////////////////////////
    if (!ActionManager.isAuthorizedForAppPackages(tc.getSecurityContext()))
    {
      Trace.trace((short) 27, 64, "PackageManager::createPackageDeploymentResource()");
      throw new ControlCenterAuthorizationException(ejbMsg.getMessage(locale, "noCCPackageAuthorization"));
    }

    if (!bean.canCallerManageDeployments(locale))
    {
      Trace.trace((short) 27, 64, "PackageManager::createPackageDeploymentResource()");
      // report bad credentials when alternate management credentials are in use
      if (bean.areAlternateManagementCredentialsInUse(locale))
        throw new ControlCenterInvalidJASCredentialsException("invalidJASCredentials");
      throw new ControlCenterAuthorizationException(ejbMsg.getMessage(locale, "noJASPackageAuthorization"));
    }

    resourceID = generateResourceID();

    // we've got a unique resource ID, so let's make use of it...  ////////////
    String rootPath = bean.getDataDirectory(locale);
    StringBuffer sb = new StringBuffer();
    sb.append(rootPath);
    sb.append(File.separator);
    sb.append(getDeploymentDirname());
    sb.append(File.separator);
    sb.append(resourceID);

    File exerciseFile = new File(sb.toString());
    // A directory that already exists means the ID is in use, so the session is refused rather
    // than sharing another session's files.
    if ( exerciseFile.exists() )
    {
      Object[] args = new Object[1];
      args[0] = exerciseFile.getPath();
      Trace.trace((short) 27, 64, "PackageManager::createPackageDeploymentResource()");
      sb = new StringBuffer();
      sb.append("PackageManager::createPackageDeployemntResource() - ");
      sb.append(ejbMsg.getMessage(locale, "depDirAlreadyExists", args));
      throw new ControlCenterConfigurationException(sb.toString());
    }
    // The boolean result of mkdir is ignored; the exists check after it is what detects a failed
    // creation.
    exerciseFile.mkdir();
    if ( !exerciseFile.exists() )
    {
      Object[] args = new Object[1];
      args[0] = exerciseFile.getPath();
      Trace.trace((short) 27, 64, "PackageManager::createPackageDeploymentResource()");
      sb = new StringBuffer();
      sb.append("PackageManager::createPackageDeployemntResource() - ");
      sb.append(ejbMsg.getMessage(locale, "unableToCreateDepDir", args));
      throw new ControlCenterConfigurationException(sb.toString());
    }
    Trace.trace((short) 27, 32, "PackageManager::createPackageDeploymentResource()");
    return resourceID;
  }  // createPackageDeploymentResource


  /**
   * Opens a session and fills it from an archive file already on the server's file system, for
   * callers that do not stream bytes. It runs the same authorization checks, rejects a blank or
   * missing path, then goes through the public initiate, write and close calls, so the resulting
   * session is the same as one filled remotely, and returns its ID.
   */
  public static String createPackageDeploymentResource(ControlCenterEJBImp bean, String packageArchive)
  throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterValidationException, ControlCenterAuthorizationException, ControlCenterInvalidJASCredentialsException
  {
    String resourceID = null;
    Trace.trace((short) 27, 16, "PackageManager::createPackageDeploymentResource()");
    ThreadContext tc = ThreadContext.get();
    Locale locale = tc.getLocale();

    // see if anyone is home...  ///////////////////////////////////////////////
    if (!ActionManager.isAuthorizedForAppPackages(tc.getSecurityContext()))
    {
      Trace.trace((short) 27, 64, "PackageManager::createPackageDeploymentResource()");
      throw new ControlCenterAuthorizationException(ejbMsg.getMessage(locale, "noCCPackageAuthorization"));
    }

    if (!bean.canCallerManageDeployments(locale))
    {
      Trace.trace((short) 27, 64, "PackageManager::createPackageDeploymentResource()");
      // report bad credentials when alternate management credentials are in use
      if (bean.areAlternateManagementCredentialsInUse(locale))
        throw new ControlCenterInvalidJASCredentialsException("invalidJASCredentials");
      throw new ControlCenterAuthorizationException(ejbMsg.getMessage(locale, "noJASPackageAuthorization"));
    }

    // A blank path is rejected before the file system is touched.
    String PA = packageArchive == null ? null : packageArchive.trim();
    if ((PA == null) || (PA.length() == 0))
    {
      Trace.trace((short) 27, 64, "PackageManager::createPackageDeploymentResource()");
      throw new IllegalArgumentException("PackageManager::createPackageDeploymentResource()");
    }
    // A relative path is resolved against the server process's working directory, as java.io.File
    // does.
    File check = new File(PA);
    if ( !check.exists() )
    {
      Object[] args = new Object[1];
      args[0] = PA;
      Trace.trace((short) 27, 64, "PackageManager::createPackageDeploymentResource()");
      throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "depFileNotFound", args), "filename", PA, -1);
    }
    // This call repeats the authorization checks, which have already passed above.
    resourceID = createPackageDeploymentResource(bean);
    initiateDeploymentFileTransfer(bean, resourceID);
    BufferedInputStream reader = null;
    byte[] chunk = new byte[4096];
    int count;
    try
    {
      reader = new BufferedInputStream(new FileInputStream(check), 4096);
      // The archive is copied in 4096-byte chunks; each chunk reopens the session's .dat file in
      // append mode through deploymentFileWriteBytes.
      while ( (count = reader.read(chunk)) > 0 )
        deploymentFileWriteBytes(bean, resourceID, chunk, 0, count);
    }
    catch (IOException ioe)
    {
      Trace.trace((short) 27, 64, "PackageManager::createPackageDeploymentResource()", ioe);
      throw new ControlCenterConfigurationException("PackageManager::createPackageDeploymentResource()", ioe, locale);
    }
    finally
    {
      if (reader != null)
        try { reader.close();
        } catch (IOException ignored) {}
    }
    // Closing writes the .sem marker, without which explodePackageArchive refuses to unpack the
    // archive.
    closeDeploymentFileTransfer(bean, resourceID);
    Trace.trace((short) 27, 32, "PackageManager::createPackageDeploymentResource()");
    return resourceID;
  }  // createPackageDeploymentResource


  /**
   * Starts the upload of a session's archive by creating the empty <id>.dat file inside the
   * session directory. The ID must be non-empty, the session directory must exist and no .sem
   * marker may be present; a .dat that already exists makes createNewFile return false and raises
   * a configuration exception, so a transfer can be initiated only once per session.
   */
  public static void initiateDeploymentFileTransfer(ControlCenterEJBImp bean, String resourceID)
  throws ControlCenterConfigurationException, IllegalArgumentException, IllegalStateException
  {
    Trace.trace((short) 27, 16, "PackageManager::initiateDeploymentFileTransfer()");
    ThreadContext tc = ThreadContext.get();
    Locale locale = tc.getLocale();
    String rootPath = bean.getDataDirectory(locale);
    StringBuffer sb = new StringBuffer();
    sb.append(rootPath);
    sb.append(File.separator);
    sb.append(getDeploymentDirname());

    if (resourceID == null || resourceID.length() == 0)
    {
      Trace.trace((short) 27, 64, "PackageManager::initiateDeploymentFileTransfer()");
      throw new IllegalArgumentException("PackageManager::initiateDeploymentFileTransfer()");
    }
    // make sure the resource ID is valid...  ///////////////////////////////////
    sb = new StringBuffer();
    sb.append(rootPath);
    sb.append(File.separator);
    sb.append(getDeploymentDirname());
    sb.append(File.separator);
    sb.append(resourceID);

    File exerciseFile = new File(sb.toString());
    if ( !exerciseFile.exists() )
    {
      Trace.trace((short) 27, 64, "PackageManager::initiateDeploymentFileTransfer()");
      sb = new StringBuffer();
      sb.append("PackageManager::initiateDeploymentFileTransfer() - ");
      sb.append(ejbMsg.getMessage(locale, "invalidDepResourceID"));
      throw new IllegalStateException(sb.toString());
    }

    // check to see if the transfer has already been marked as closed...  ///////
    File checkForClose = new File(exerciseFile, resourceID.concat(".sem"));
    // A closed transfer cannot be reopened; the .sem marker stays for the life of the session.
    if (checkForClose.exists())
    {
      Trace.trace((short) 27, 64, "PackageManager::initiateDeploymentFileTransfer()");
      sb = new StringBuffer();
      sb.append("PackageManager::initiateDeploymentFileTransfer() - ");
      sb.append(ejbMsg.getMessage(locale, "fileTransferAlreadyClosed"));
      throw new IllegalStateException(sb.toString());
    }

    // createNewFile checks and creates in one step, so two initiate calls for the same session
    // cannot both succeed.
    exerciseFile = new File(exerciseFile, resourceID.concat(".dat"));
    try
    {
      if ( !exerciseFile.createNewFile() )
      {
        Object[] args = new Object[1];
        args[0] = exerciseFile.getPath();
        Trace.trace((short) 27, 64, "PackageManager::initiateDeploymentFileTransfer()");
        sb = new StringBuffer();
        sb.append("PackageManager::initiateDeploymentFileTransfer() - ");
        sb.append(ejbMsg.getMessage(locale, "unableToCreateDepFile", args));
        throw new ControlCenterConfigurationException(sb.toString());
      }
    }
    catch(IOException ioe)
    {
      Object[] args = new Object[1];
      args[0] = exerciseFile.getPath();
      Trace.trace((short) 27, 64, "PackageManager::initiateDeploymentFileTransfer()", ioe);
      sb = new StringBuffer();
      sb.append("PackageManager::initiateDeploymentFileTransfer() - ");
      sb.append(ejbMsg.getMessage(locale, "unableToCreateDepFile", args));
      throw new ControlCenterConfigurationException(sb.toString(), ioe, locale);
    }
    Trace.trace((short) 27, 32, "PackageManager::initiateDeploymentFileTransfer()");
  }  // initiateDeploymentFileTransfer


  /**
   * Appends length bytes of buffer, starting at offset, to the session's <id>.dat. The session
   * directory and .dat file must exist and the .sem marker must be absent, so bytes can be written
   * only between initiateDeploymentFileTransfer and closeDeploymentFileTransfer. Each call opens
   * and closes the file, so chunks land in the order the calls are made.
   */
  public static void deploymentFileWriteBytes(ControlCenterEJBImp bean, String resourceID, byte[] buffer, int offset, int length)
  throws ControlCenterConfigurationException, IOException, IllegalArgumentException, IllegalStateException
  {
    Trace.trace((short) 27, 16, "PackageManager::deploymentFileWriteBytes()");
    ThreadContext tc = ThreadContext.get();
    Locale locale = tc.getLocale();
    String rootPath = bean.getDataDirectory(locale);
    StringBuffer sb = new StringBuffer();
    sb.append(rootPath);
    sb.append(File.separator);
    sb.append(getDeploymentDirname());

    if (resourceID == null || resourceID.length() == 0)
    {
      Trace.trace((short) 27, 64, "PackageManager::deploymentFileWriteBytes()");
      throw new IllegalArgumentException("PackageManager::deploymentFileWriteBytes()");
    }
    // make sure the resource ID is valid...  ///////////////////////////////////
    sb = new StringBuffer();
    sb.append(rootPath);
    sb.append(File.separator);
    sb.append(getDeploymentDirname());
    sb.append(File.separator);
    sb.append(resourceID);

    File exerciseFile = new File(sb.toString());
    if ( !exerciseFile.exists() )
    {
      Trace.trace((short) 27, 64, "PackageManager::deploymentFileWriteBytes()");
      sb = new StringBuffer();
      sb.append("PackageManager::deploymentFileWriteBytes() - ");
      sb.append(ejbMsg.getMessage(locale, "invalidDepResourceID"));
      throw new IllegalStateException(sb.toString());
    }

    // check to see if the transfer has already been marked as closed...  ///////
    File checkForClose = new File(exerciseFile, resourceID.concat(".sem"));
    if (checkForClose.exists())
    {
      Trace.trace((short) 27, 64, "PackageManager::deploymentFileWriteBytes()");
      sb = new StringBuffer();
      sb.append("PackageManager::deploymentFileWriteBytes() - ");
      sb.append(ejbMsg.getMessage(locale, "fileTransferAlreadyClosed"));
      throw new IllegalStateException(sb.toString());
    }

    // check to see if the resource is a real one as well...  ////////////////////
    File toWrite = new File(exerciseFile, resourceID.concat(".dat"));
    // Writing before initiateDeploymentFileTransfer fails here, because only that call creates the
    // .dat file.
    if ( !toWrite.exists() )
    {
      Trace.trace((short) 27, 64, "PackageManager::deploymentFileWriteBytes()");
      sb = new StringBuffer();
      sb.append("PackageManager::deploymentFileWriteBytes() - ");
      sb.append(ejbMsg.getMessage(locale, "invalidDepResourceID"));
      throw new IllegalStateException(sb.toString());
    }

    FileOutputStream file = null;
    // The stream is opened in append mode outside the try, so a failure to open it reaches the
    // caller as the declared IOException, while a write failure is wrapped as a configuration
    // exception naming the file.
    file = new FileOutputStream(toWrite.getAbsolutePath(), true);
    try
    {
      file.write(buffer, offset, length);
    }
    catch (IOException ioe)
    {
      Object[] args = new Object[1];
      args[0] = toWrite.getPath();
      Trace.trace((short) 27, 64, "PackageManager::deploymentFileWriteBytes()", ioe);
      sb = new StringBuffer();
      sb.append("PackageManager::deploymentFileWriteBytes() - ");
      sb.append(ejbMsg.getMessage(locale, "unableToWriteDepFile", args));
      throw new ControlCenterConfigurationException(sb.toString(), ioe, locale);
    }
    finally
    {
      if (file != null)
        try { file.close();
        } catch (IOException ignored) {}
    }
    Trace.trace((short) 27, 32, "PackageManager::deploymentFileWriteBytes()");
  }  // deploymentFileWriteBytes


  /**
   * Ends the upload by creating the empty <id>.sem marker next to <id>.dat. The same checks as for
   * writing apply, so a session can be closed once, and only after its .dat was created; from then
   * on writes and a second initiate are refused and the archive may be unpacked.
   */
  public static void closeDeploymentFileTransfer(ControlCenterEJBImp bean, String resourceID)
  throws ControlCenterConfigurationException, ControlCenterValidationException, IllegalArgumentException, IllegalStateException
  {
    Trace.trace((short) 27, 16, "PackageManager::closeDeploymentFileTransfer()");
    ThreadContext tc = ThreadContext.get();
    Locale locale = tc.getLocale();
    String rootPath = bean.getDataDirectory(locale);
    StringBuffer sb = new StringBuffer();
    sb.append(rootPath);
    sb.append(File.separator);
    sb.append(getDeploymentDirname());

    if (resourceID == null || resourceID.length() == 0)
    {
      Trace.trace((short) 27, 64, "PackageManager::closeDeploymentFileTransfer()");
      throw new IllegalArgumentException("PackageManager::closeDeploymentFileTransfer()");
    }
    // make sure the resource ID is valid...  ///////////////////////////////////
    sb = new StringBuffer();
    sb.append(rootPath);
    sb.append(File.separator);
    sb.append(getDeploymentDirname());
    sb.append(File.separator);
    sb.append(resourceID);

    File exerciseFile = new File(sb.toString());
    if ( !exerciseFile.exists() )
    {
      Trace.trace((short) 27, 64, "PackageManager::closeDeploymentFileTransfer()");
      sb = new StringBuffer();
      sb.append("PackageManager::closeDeploymentFileTransfer() - ");
      sb.append(ejbMsg.getMessage(locale, "invalidDepResourceID"));
      throw new IllegalStateException(sb.toString());
    }

    // check to see if the transfer has already been marked as closed...  ///////
    File checkForClose = new File(exerciseFile, resourceID.concat(".sem"));
    if (checkForClose.exists())
    {
      Trace.trace((short) 27, 64, "PackageManager::closeDeploymentFileTransfer()");
      sb = new StringBuffer();
      sb.append("PackageManager::closeDeploymentFileTransfer() - ");
      sb.append(ejbMsg.getMessage(locale, "fileTransferAlreadyClosed"));
      throw new IllegalStateException(sb.toString());
    }

    // check to see if the resource is a real one as well...  //////////////////
    File toWrite = new File(exerciseFile, resourceID.concat(".dat"));
    if ( !toWrite.exists() )
    {
      Trace.trace((short) 27, 64, "PackageManager::closeDeploymentFileTransfer()");
      sb = new StringBuffer();
      sb.append("PackageManager::closeDeploymentFileTransfer() - ");
      sb.append(ejbMsg.getMessage(locale, "invalidDepResourceID"));
      throw new IllegalStateException(sb.toString());
    }

    // the sem file marks the transfer as closed
    try
    {
      // createNewFile returning false means the marker was created by another call in the
      // meantime; that is reported as a configuration error.
      if ( !checkForClose.createNewFile() )
      {
        Object[] args = new Object[1];
        args[0] = checkForClose.getPath();
        Trace.trace((short) 27, 64, "PackageManager::closeDeploymentFileTransfer()");
        sb = new StringBuffer();
        sb.append("PackageManager::closeDeploymentFileTransfer() - ");
        sb.append(ejbMsg.getMessage(locale, "unableToCloseFileTransfer", args));
        throw new ControlCenterConfigurationException(sb.toString());
      }
    }
    catch(IOException ioe)
    {
      Object[] args = new Object[1];
      args[0] = checkForClose.getPath();
      Trace.trace((short) 27, 64, "PackageManager::closeDeploymentFileTransfer()", ioe);
      sb = new StringBuffer();
      sb.append("PackageManager::closeDeploymentFileTransfer() - ");
      sb.append(ejbMsg.getMessage(locale, "unableToCloseFileTransfer", args));
      throw new ControlCenterConfigurationException(sb.toString(), ioe, locale);
    }
    Trace.trace((short) 27, 32, "PackageManager::closeDeploymentFileTransfer()");
  }  // closeDeploymentFileTransfer


  /**
   * Unpacks the session's uploaded archive <id>.dat into the session directory, but only once the
   * .sem marker shows the transfer closed. The security XML entry is copied to
   * packages/<package>-security.xml and registered with the security service; each nested archive
   * named in zipNames is unpacked into a directory named after the entry, with a serialized list
   * of its file names saved as <entry>.lst; every other file entry is copied to the same relative
   * path under the session directory.
   */
  private static void explodePackageArchive(ControlCenterEJBImp bean, String resourceID, String packageName)
  throws ControlCenterValidationException, ControlCenterConfigurationException
  {
    ThreadContext tc = ThreadContext.get();
    Locale locale = tc.getLocale();
    String rootPath = bean.getDataDirectory(locale);
    StringBuffer sb = new StringBuffer();

    sb = new StringBuffer();
    sb.append(rootPath);
    sb.append(File.separator);
    sb.append(getDeploymentDirname());
    sb.append(File.separator);
    sb.append(resourceID);
    File rootFile = new File(sb.toString());
    File sourceFile = new File(rootFile, resourceID.concat(".dat"));
    // Without the uploaded .dat there is nothing to unpack, and the session is reported as
    // invalid.
    if ( !sourceFile.exists() )
    {
      Trace.trace((short) 27, 64, "PackageManager::closeDeploymentFileTransfer()");
      sb = new StringBuffer();
      sb.append("PackageManager::closeDeploymentFileTransfer() - ");
      sb.append(ejbMsg.getMessage(locale, "invalidDepResourceID"));
      throw new IllegalStateException(sb.toString());
    }
    // only a complete transfer is unpacked
    if ( !new File(rootFile, resourceID.concat(".sem")).exists() )
    {
      Trace.trace((short) 27, 64, "PackageManager::closeDeploymentFileTransfer()");
      throw new IllegalStateException("PackageManager::closeDeploymentFileTransfer() - " + ejbMsg.getMessage(locale, "fileTransferNotComplete"));
    }

    // some things in the archive that need to be separated completely...  //////
    String[] zipNames = new String[] {  CCMakeConstants.BPM_ARCHIVE_NAME,
                                        CCMakeConstants.REPORT_ARCHIVE_NAME
                                     };

    ZipInputStream zis = null;
    ZipEntry ze;
    String entryName;
    byte[] buffer = new byte[4096];
    File target;
    ZipInputStream bigOne = null;
    ZipEntry bigOneEntry = null;
    String bigOneEntryName;
    try
    {
      // Opening the archive apart from the entry loop makes a missing file a configuration error,
      // while failures inside the loop become validation errors.
      zis = new ZipInputStream(new FileInputStream(sourceFile));
    }
    catch(FileNotFoundException fnfe)
    {
      Trace.trace((short) 27, 64, "PackageManager::closeDeploymentFileTransfer()", fnfe);
      throw new ControlCenterConfigurationException("PackageManager::closeDeploymentFileTransfer()", fnfe, locale);
    }
    try
    {
      // getNextEntry positions zis at the start of each entry's data, so each copy below reads
      // exactly one entry.
      while ((ze = zis.getNextEntry()) != null)
      {
        // Directory entries are skipped; the directories they describe come from mkdirs on each
        // file's parent.
        if (ze.isDirectory())
          continue;
        entryName = ze.getName();
        if (entryName == null)
          continue;

        // The security XML is consumed here and is not written into the session directory.
        if (CCMakeConstants.SECURITY_XML_FILE.equals(entryName))
        {
          target = new File(bean.getDataDirectory(locale) + File.separator + "packages",
                            packageName + "-security.xml");
          // The copy reads only the current entry's bytes from zis; the file is then reopened to
          // parse the security map for this package, which SecurityProxy stores under the package
          // name.
          FileHandler.copyToFile(zis, target, buffer);
          FileInputStream securityIn = new FileInputStream(target);
          try
          {
            SecurityProxy.storeSecurityMap(packageName,
                                           NxjAppSecurityDocument
                                              .getNxjAppSecurityMapFactory(
                                                securityIn).getSecurityMapEntries(packageName));
          }
          finally
          {
            securityIn.close();
          }
          continue;
        }
        int bigIndex = 0;
        // Linear search of zipNames, the names of archive entries that are themselves zips to
        // unpack; bigIndex equal to zipNames.length afterwards means the entry is an ordinary
        // file.
        for (; bigIndex < zipNames.length; bigIndex++)
        {
          if (entryName.equals(zipNames[bigIndex]))
            break;
        }
        if (bigIndex < zipNames.length)  // we're dealing with one of the big ones...
        {
          // The unpacking directory takes the nested archive's own name, so a nested archive named
          // x.zip unpacks into a folder named x.zip.
          File bigOnePackingDir = new File(rootFile, entryName);
          bigOnePackingDir.mkdir();
          ArrayList nestedEntryNames = new ArrayList(100);
          // The nested archive is read straight out of the current outer entry. This wrapping
          // stream is not closed, because closing a ZipInputStream closes the stream beneath it,
          // which would end the outer loop's reading.
          bigOne = new ZipInputStream(zis);
          File fileToCreate;
          while ((bigOneEntry = bigOne.getNextEntry()) != null)
          {
            if (bigOneEntry.isDirectory())
              continue;

            bigOneEntryName = bigOneEntry.getName();
            // Names are recorded in the order they appear in the nested archive.
            nestedEntryNames.add(bigOneEntryName);

            // entryTarget rejects a nested name that would resolve outside the unpacking directory
            // before any directory is created for it.
            fileToCreate = entryTarget(bigOnePackingDir, bigOneEntryName, locale);
            fileToCreate.getParentFile().mkdirs();
            FileHandler.copyToFile(bigOne, fileToCreate, buffer);
          }
          // remember which files the nested archive contained
          try
          {
            // Saved as a serialized String array in <entry>.lst beside the unpacking directory;
            // deployApplicationPackageInternal reads NxjBPM.zip.lst in this form and rejects
            // anything that is not a String array.
            FileHandler.writeObjectToFile(new File(rootFile, entryName + ".lst"), nestedEntryNames.toArray(new String[nestedEntryNames.size()]));
          }
          catch (IOException ioe)
          {
            Trace.trace((short) 27, 64, "PackageManager::closeDeploymentFileTransfer()", ioe);
            throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale,  "unableToCreateFile", new Object[] { new File(rootFile, entryName + ".lst") }), ioe, locale);
          }
        }
        else
        {
          // create the parent directories of nested entries
          target = entryTarget(rootFile, entryName, locale);
          // Parents are made first because an entry such as forms/a/b.xml can come before its
          // directory entries, or have none.
          target.getParentFile().mkdirs();
          FileHandler.copyToFile(zis, target, buffer);
        }
      }  // while we're still looking
    }
    catch (Exception e)
    {
      // Any failure while walking the entries, including an entry outside the folder and an
      // unwritable .lst, reaches the caller as a validation exception on the package archive that
      // carries the original exception's text.
      Object[] args = new Object[1];
      args[0] = e.toString();
      Trace.trace((short) 27, 64, "PackageManager::closeDeploymentFileTransfer()", e);
      throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "errorReadingArchiveFile", args), ejbMsg.getMessage(locale, "packageZipArchive"));
    }
    finally
    {
      if (zis != null)
        try { zis.close();
        } catch (IOException ignored) {}
    }
  }  // explodePackageArchive


  /** The file that an archive entry unpacks to, which must lie inside dir. */
  private static File entryTarget(File dir, String entryName, Locale locale) throws IOException
  {
    // The canonical path must start with the folder's canonical path plus a separator. With dir
    // /s/abc, the entry "../abcd/f" resolves to /s/abcd/f and is rejected even though it shares
    // the prefix /s/abc, and a name resolving to the folder itself also fails because no separator
    // follows.
    File target = new File(dir, entryName);
    if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator))
      throw new IOException(ejbMsg.getMessage(locale, "archiveEntryOutsideFolder", new Object[] { entryName }));
    return target;
  }


  /**
   * Deletes a session directory and everything in it. A missing ID raises
   * IllegalArgumentException, but a session directory that does not exist or is not a directory is
   * treated as already cleaned up. Unless force is set, a <id>.nax marker, created once deployment
   * of the session has begun, keeps the session in place; a directory that cannot be deleted is
   * only reported on standard output.
   */
  private static void cleanupDeploymentResource(ControlCenterEJBImp bean, String resourceID, boolean force)
  throws ControlCenterConfigurationException, IllegalArgumentException
  {
    Trace.trace((short) 27, 16, "PackageManager::cleanupDeploymentResource()");
    ThreadContext tc = ThreadContext.get();
    Locale locale = tc.getLocale();
    String rootPath = bean.getDataDirectory(locale);
    StringBuffer sb = new StringBuffer();
    sb.append(rootPath);
    sb.append(File.separator);
    sb.append(getDeploymentDirname());

    if (resourceID == null || resourceID.length() == 0)
    {
      Trace.trace((short) 27, 64, "PackageManager::cleanupDeploymentResource()");
      throw new IllegalArgumentException("resourceID");
    }
    // make sure the resource ID is valid...  ///////////////////////////////////
    sb = new StringBuffer();
    sb.append(rootPath);
    sb.append(File.separator);
    sb.append(getDeploymentDirname());
    sb.append(File.separator);
    sb.append(resourceID);

    File exerciseFile = new File(sb.toString());
    // A session already removed, or never created, makes cleanup do nothing.
    if (!exerciseFile.exists())
    {
      Trace.trace((short) 27, 32, "PackageManager::cleanupDeploymentResource()");
      return;
    }
    if (!exerciseFile.isDirectory())
    {
      Trace.trace((short) 27, 32, "PackageManager::cleanupDeploymentResource()");
      return;
    }

    // don't remove the directory if the "nax" file is there
    if (!force && ((new File(exerciseFile, resourceID.concat(".nax"))).exists()))
    {
        Trace.trace((short) 27, 32, "PackageManager::cleanupDeploymentResource(): Cant abort file exists");
        return;
    }
    
    // go through and remove all files that are there...  ///////////////////////
    FileHandler.purgeDirectory(exerciseFile);
    // now we're ready to remove the directory entirely...  /////////////////////
    if ( !exerciseFile.delete() )
      System.out.println("PackageManager::cleanupDeploymentResource() - Unable to delete the deployment session directory: " + exerciseFile.getPath());
    Trace.trace((short) 27, 32, "PackageManager::cleanupDeploymentResource()");
  }  // cleanupDeploymentResource

  /**
   * Lets a client abandon a deployment session; it runs the non-forced cleanup, so a session whose
   * deployment has begun and left its .nax marker is kept.
   */
  public static void abortDeploymentSession(ControlCenterEJBImp bean, String resourceID)
  throws ControlCenterConfigurationException, IllegalArgumentException
  {
      Trace.trace((short) 27, 16, "PackageManager::abortDeploymentSession()");
      cleanupDeploymentResource(bean, resourceID, false);
      Trace.trace((short) 27, 32, "PackageManager::abortDeploymentSession()");
  }  // abortDeploymentSession


  /**
   * Turns an unpacked archive in rootFile into a validated ControlCenterPackage for a first
   * deployment. It reads the serialized descriptor, rewrites selected environment entries for this
   * control center, validates the package, entry point and menu descriptors, maps each connection
   * onto a data source known to the JAS layer, trims role rules to the default organization's
   * allowed fields, and collects catalog options, organization names, background tasks and
   * warnings. Nothing is deployed here; the result goes back to the caller before
   * deployApplicationPackage is called.
   */
  private static ControlCenterPackage deploymentOptionsFactory(ControlCenterEJBImp bean, Locale locale,
                                                               File rootFile, File reportPackingDir, String packageName)
  throws ControlCenterException
  {
    Trace.trace((short) 27, 16, "PackageManager::deploymentOptionsFactory()");

    HashMap connNameToMappedNameMap = null;
    // An optional deploy-options file in the unpacked archive can name the data source each
    // connection maps to; without it the map stays null and only the package's own mappings and
    // the connection names are tried.
    File nxjControlCenterDeployOptionsFile = new File(rootFile, "nxjControlCenterDeployOptions.xml");
    if(nxjControlCenterDeployOptionsFile.exists()){
       NxjCCDeployOptionsParser parser = null;
       try
       {
          String jasLayerImplID = bean.getJASManager().getJASLayerImplementationID();

          //call the parser
          parser = new NxjCCDeployOptionsParser(bean.getProductHomeDirectory(locale), nxjControlCenterDeployOptionsFile.toString(), jasLayerImplID);
       }
       catch (Exception ex)
       {
           Trace.trace((short) 27, 64, "PackageManager::deploymentOptionsFactory() : Error parsing nxjControlCenterDeployOptions.xml", ex);
           // Parse failures surface as IllegalStateException with the parser's exception as its
           // cause, not as a checked control center exception.
           IllegalStateException ise = new IllegalStateException(ejbMsg.getMessage(locale, "deployOptionsParseError"));
           ise.initCause(ex);

           throw ise;
       }

       //getting connection name to mapped resource map
       connNameToMappedNameMap = parser.getDataSourceConnectionMap();
    }//if nxjControlCenterDeployOptionsFile exists

    PackageDeploymentDescriptor pdd = readPackageDeploymentDescriptor(new File(rootFile, CCMakeConstants.DEPLOY_OPT_NAME), locale);
    // Descriptors of VERSION_NXJ_11 or later must come with the forms archive; older ones may lack
    // it.
    if (pdd.getVersion() >= PackageDeploymentDescriptor.VERSION_NXJ_11
        && !new File(rootFile, CCMakeConstants.FORMS_ARCHIVE_NAME).exists())
    {
      Trace.trace((short) 27, 64, "PackageManager::deploymentOptionsFactory()");
      throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "requiredFileNotFoundInArchive", new Object[]{CCMakeConstants.FORMS_ARCHIVE_NAME}),
                                                 ejbMsg.getMessage(locale, "packageZipArchive"));
    }
    // The descriptor validates itself first; the package TCD, entry points and menus are validated
    // again below with field names and indexes for error reporting.
    pdd.validate(locale);

    // The version is stored on the package and later decides, in deployApplicationPackageInternal,
    // whether a separate forms archive is expected.
    int descriptorVersion = pdd.getVersion();
    EntryPoint[] epArr = pdd.getEntryPoints();
    TargetControlDescriptor ptcd = pdd.getPackageTCD();
    MenuDeployDescriptor[] menuList = pdd.getMenusList();
    Locale[] locales = pdd.getLocaleList();
    ConnectionMapping[] connectionList = pdd.getConnections();
    NXJRole[] roleArray = pdd.getRoles();
    NXJEnvVar[] envVarArray = pdd.getEnvVars();
    NameValuePair[] catalogToConnectionMap = pdd.getCatalogToConnectionMap();
    // Each entry rewritten below is replaced only when the package already defines it with a
    // non-null value; none is added. For example UNIFY_WORK becomes this control center's product
    // work directory, and CC_CONFIG becomes <work dir>/controlCenters/<name>/config.
    HashMap packageEnvVars = pdd.getEnvironmentEntries();

    // set the product home for the control center
    if(packageEnvVars.get(ControlCenterEJB.ENV_UNIFY_HOME) != null)
       packageEnvVars.put(ControlCenterEJB.ENV_UNIFY_HOME, bean.getProductHomeDirectory(locale));

    // set the context path for the control center
    if(packageEnvVars.get(ControlCenterEJB.ENV_UNIFY_CC_CONTEXT_PATH) != null)
       packageEnvVars.put(ControlCenterEJB.ENV_UNIFY_CC_CONTEXT_PATH, "/"+bean.getControlCenterName(locale));

    // set app package name for the control center
    if(packageEnvVars.get(ControlCenterEJB.ENV_UNIFY_APP_PACKAGE_NAME) != null)
       packageEnvVars.put(ControlCenterEJB.ENV_UNIFY_APP_PACKAGE_NAME, packageName);

    // set config home for the control center
    if(packageEnvVars.get(CCMakeConstants.PP_CONFIG_HOME) != null)
       packageEnvVars.put(CCMakeConstants.PP_CONFIG_HOME, bean.getProductWorkDirectory(locale)+File.separator+
                          "controlCenters"+File.separator+bean.getControlCenterName(locale)+File.separator+"security");

    // fix up UNIFY_WORK environment variable
    if(packageEnvVars.get("UNIFY_WORK") != null)
       packageEnvVars.put("UNIFY_WORK", bean.getProductWorkDirectory(locale));

    // fix up CC_CONFIG environment variable
    if(packageEnvVars.get("CC_CONFIG") != null)
       packageEnvVars.put("CC_CONFIG", bean.getProductWorkDirectory(locale)+File.separator+
                          "controlCenters"+File.separator+bean.getControlCenterName(locale)+File.separator+"config");

    // make sure everything in the ptcd looks alright...  //////////////////////
    ptcd.validate(locale, "packageTCD");

    // all of the TCDs for the entry points, too...  ///////////////////////////
    if (epArr.length == 0)
       Trace.trace((short) 27, 8, "Warning: The application package does not contain any entry points: \"" + packageName + "\"");

    // Every entry point is validated in turn; the first failure is rethrown with its index in
    // entryPointList, so the error points at the bad entry.
    for (int loop = 0; loop < epArr.length; loop++)
    {
      try
      {
        epArr[loop].validate(locale, "entryPointList");
      }
      catch (ControlCenterValidationException ccve)
      {
        Trace.trace((short) 27, 16, "PackageManager::deploymentOptionsFactory()", ccve);
        throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "invalidEntryPoint"), ccve, locale, "entryPointList", null, loop);
      }
    }

    // validate the menus...  //////////////////////////////////////////////////
    for (int outerLoop = 0; outerLoop < menuList.length; outerLoop++)
    {
      // Each menu needs a non-empty name and a valid TCD; a failing TCD is reported with the
      // menu's index.
      TargetControlDescriptor menuTCD = menuList[outerLoop].getMenuTCD();
      String menuName = menuList[outerLoop].getMenuName();
      if (menuName == null || menuName.length() == 0)
      {
        Trace.trace((short) 27, 64, "PackageManager::deploymentOptionsFactory()");
        throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "invalidListEntryName"), "menuList", null, outerLoop);
      }
      try
      {
        menuTCD.validate(locale, "menuTCD");
      }
      catch (ControlCenterValidationException ccve)
      {
        Trace.trace((short) 27, 64, "PackageManager::deploymentOptionsFactory()", ccve);
        throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "invalidMenuTCD"), ccve, locale, "TargetControlDescriptor", null, outerLoop);
      }

      // Each item's name is its type and must be entry or menu, and its value must be non-blank;
      // an item typed link, for example, fails with invalidMenuItemResourceType. Any item error is
      // rethrown wrapped with the index of the menu that holds it.
      NameValuePair[] menuItems = menuList[outerLoop].getMenuItems();
      try
      {
        for (int innerLoop = 0; innerLoop < menuItems.length; innerLoop++)
        {
          String type = menuItems[innerLoop].getName();
          String name = menuItems[innerLoop].getValue();

          if (type == null || type.trim().length() == 0)
          {
            Trace.trace((short) 27, 64, "PackageManager::deploymentOptionsFactory()");
            throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "IllegalNullValue"), "itemType", null, innerLoop);
          }
          if (("entry".equals(type)) || ("menu".equals(type)))
          {
            if (name == null || name.trim().length() == 0)
            {
              Trace.trace((short) 27, 64, "PackageManager::deploymentOptionsFactory()");
              throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "invalidListEntryValue"), "Menu Item Value", null, innerLoop);
            }
            continue;
          }
          Trace.trace((short) 27, 64, "PackageManager::deploymentOptionsFactory()");
          throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "invalidMenuItemResourceType", new Object[] {type}), "Menu Item Resource Type", type, innerLoop);
        }
      }
      catch (ControlCenterValidationException ccve)
      {
        Trace.trace((short) 27, 64, "PackageManager::deploymentOptionsFactory()", ccve);
        throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "invalidMenu"), ccve, locale, "Menu Item List", null, outerLoop);
      }
    }  // for every menu
    // now let's play with the connections and see if they're resolvable, too...  //////
    String[] dsNames = null;
    try
    {
      // The data source names known to the JAS layer drive the connection mapping below; a null
      // list leaves every connection unmapped.
      dsNames = bean.getJASManager().getDataSourceNames(locale);
    }
    catch (JASLayerException jle)
    {
      Trace.trace((short) 27, 64, "PackageManager::deploymentOptionsFactory()", jle);
      throw new ControlCenterConfigurationException("PackageManager::deploymentOptionsFactory()", jle, locale);
    }

    // Mapping order: a name from the deploy-options file, else the package's own mapped name, must
    // match a JAS data source; failing that, a data source named like the connection itself is
    // used; otherwise the mapping is empty. With data sources A and B, a connection named B mapped
    // to X gets B, one mapped to A gets A, and one named C mapped to X gets the empty name.
    for (int loop = 0; loop < connectionList.length; loop++)
    {
      ConnectionMapping connNode = connectionList[loop];
      if (dsNames == null)
         connNode.setMappedResourceName("");  // dunno what it maps to...cuz there's nothing defined in JAS
      else
      {
         String connName = connNode.getName();
         String mappedResourceName = null;

         // first, check to see if caller specified a different resource to map to
         if(connNameToMappedNameMap!=null)
            mappedResourceName = (String)connNameToMappedNameMap.get(connName);

         // next, check to see if there is one in the package
         if(mappedResourceName == null)
            mappedResourceName = connNode.getMappedResourceName();

         boolean foundConnectionName = false;
         int loop3 = 0;
         for (; loop3 < dsNames.length; loop3++)
         {
            String dsName = dsNames[loop3];

            // check to see if JAS contains the mappedResourceName
            if (dsName.equals(mappedResourceName))
               break;

            if(dsName.equals(connName))
               foundConnectionName=true;
         }
         if (loop3 < dsNames.length)
            connNode.setMappedResourceName(mappedResourceName);
         else
         {
            if(foundConnectionName)
               connNode.setMappedResourceName(connName);
            else
               connNode.setMappedResourceName(""); // no mapping found
         }
      }
    }  // go through every defined connection

    // Each role's rules arrive under the empty organization key; they are moved to the default
    // organization's key after invalid rule fields and values are removed, and the default
    // organization becomes the only selected one further down.
    String orgName = ControlCenterEJBImp.p_defaultOrganization;
    try
    {
      NXJRuleFieldDef[] allowedRuleFields = SecurityProxy.getRuleFieldDefs(orgName);
      NXJRoleRules ruleSet;
      HashMap rulesMap;
      for (int loop = 0; loop < roleArray.length; loop++)
      {
        rulesMap = roleArray[loop].getOrgToRulesMap();
        ruleSet = (NXJRoleRules)rulesMap.remove("");
        fixupRoleRules(orgName, allowedRuleFields, ruleSet);
        rulesMap.put(orgName, ruleSet);
      }
    }
    catch (NXJSecurityException nsme)
    {
      throw new ControlCenterException("", nsme, locale);
    }
    // Catalog options are read from the unpacked report directory; the result is an empty array
    // when the directory is absent or reporting is unavailable.
    CatalogOptions[] catalogOptionsList = getCatalogOptionsList(reportPackingDir, locale);
    String[] orgNames;
    try
    {
      orgNames = SecurityProxy.getOrgNames();
    }
    catch (NXJSecurityException nsme)
    {
      throw new ControlCenterException("", nsme, locale);
    }

    BackgroundTaskDescriptor[] backgroundTasks;
    try
    {
      // Any failure reading the background task file is wrapped as a ControlCenterException.
      backgroundTasks = ScheduleManager.getTaskDescriptors(new File(rootFile, CCMakeConstants.BACKGROUND_TASKS_XML_FILE));
    }
    catch (Exception e)
    {
      throw new ControlCenterException("", e, locale);
    }

    // The returned package reflects only the archive; redeploymentOptionsFactory combines it with
    // the stored package when a redeployment keeps existing settings.
    ControlCenterPackage rc = new ControlCenterPackage();
    rc.setPackageVersion(descriptorVersion);
    rc.setPackageTCD(ptcd);
    rc.setEntryPointList(epArr);
    rc.setMenuList(menuList);
    rc.setLocaleList(locales);
    rc.setEjbEnvEntries(packageEnvVars);
    rc.setConnectionList(connectionList);
    rc.setOrgNames(orgNames);
    rc.setSelectedOrgNames(new String[] {orgName});
    rc.setRoles(roleArray);
    rc.setEnvVars(envVarArray);
    rc.setBackgroundTasks(backgroundTasks);
    rc.setCatalogOptionsList(catalogOptionsList);
    rc.setCatalogToConnectionMap(catalogToConnectionMap);
    rc.setAllowUserRoleMapping(bean.getJASManager().rolesCanMapToUsers());
    // Warnings name components the package uses that this control center lacks.
    rc.setWarningMessages(getPackageWarningMessages(rootFile, roleArray, locale));

    Trace.trace((short) 27, 32, "PackageManager::deploymentOptionsFactory()");
    return rc;
  }  // deploymentOptionsFactory


  /**
   * Builds options for redeploying an existing package: the archive is turned into fresh options
   * and the stored package is loaded, which also requires read-write access to it. With
   * updateRoles the archive's options are merged into the stored package, keeping whatever
   * mergeNewDeploymentOptions retains from it; without it a copy of the fresh options is used
   * alone.
   */
  private static ControlCenterPackage redeploymentOptionsFactory(ControlCenterEJBImp bean, Locale locale,
                                                                 File rootFile, File reportPackingDir, String packageName, boolean updateRoles)
  throws ControlCenterException
  {
    Trace.trace((short) 27, 16, "PackageManager::redeploymentOptionsFactory()");
    ControlCenterPackage ccPackage = null;
    // The archive is validated before the stored package is read, so an invalid archive fails even
    // when the caller lacks write access.
    ControlCenterPackage newPackage = deploymentOptionsFactory(bean, locale, rootFile, reportPackingDir, packageName);
    ControlCenterPackage oldPackage = existingOptionsFactory(bean, locale, packageName);
    if(updateRoles) {
       oldPackage.mergeNewDeploymentOptions(newPackage);
       ccPackage = oldPackage;
    }
    else{
       ccPackage = new ControlCenterPackage(newPackage);
    }

    Trace.trace((short) 27, 32, "PackageManager::redeploymentOptionsFactory()");
    return ccPackage;
  }  // redeploymentOptionsFactory


  /**
   * Loads the stored package, then requires read-write authorization on its descriptor under
   * PREFIX_PACKAGES; because the data is read first, a missing package raises resource-not-found
   * rather than an authorization error.
   */
  private static ControlCenterPackage existingOptionsFactory(ControlCenterEJBImp bean, Locale locale, String packageName)
  throws ControlCenterException
  {
    ControlCenterPackage ccPackage = getControlCenterPackageInternal(bean, packageName);
    TargetControlDescriptor TCD = TCDManager.getTargetControlDescriptor(bean, ControlCenterEJB.PREFIX_PACKAGES + "/" + packageName, locale);
    if (!TCDManager.isAuthorizedForReadWrite(bean, TCD))
    {
      Trace.trace((short) 27, 64, "PackageManager::redeploymentOptionsFactory()");
      throw new ControlCenterAuthorizationException(ejbMsg.getMessage(locale, "noWriteAccessOnPackage", new Object[] {packageName}));
    }

    return ccPackage;
  }

  /**
   * Collects the warnings returned with deployment options: one when the package defines roles but
   * security is not supported, and one for each of the workflow, reporting and web services
   * components whose file is in the archive while the component is unavailable. If any warning was
   * added, a closing resolution message follows, chosen by whether every flagged component was
   * licensed.
   */
  private static String[] getPackageWarningMessages(File rootFile, NXJRole[] roleArray, Locale locale)
  {
    ArrayList al = new ArrayList();
    boolean isLicensed = true;
    String warningMessage;

    if (roleArray.length > 0 && !SecurityProxy.supportsSecurity)
    {
      if (CacheBuffer.enumGlobalBuffer(31))
        warningMessage = ejbMsg.getMessage(locale, "packageWarningComponentNotDeployed", new Object[] {"NXJ ActiveSecurity"});
      else
      {
        warningMessage = ejbMsg.getMessage(locale, "packageWarningComponentNotLicensed", new Object[] {"NXJ ActiveSecurity"});
        isLicensed = false;
      }
      al.add(warningMessage);
    }
    if (warningCheck(al, rootFile, "NxjBPM.zip", ControlCenterEJBImp.p_bpmAvail, "NXJ ActiveWorkflow", 19, locale))
      isLicensed = false;
    if (warningCheck(al, rootFile, "NxjReport.zip", ControlCenterEJBImp.p_reportAvail, "NXJ ActiveReporting", 18, locale))
      isLicensed = false;
    if (warningCheck(al, rootFile, "NxjWasp.jar", ControlCenterEJBImp.p_webServicesAvail, "NXJ ActiveSOA", 21, locale))
      isLicensed = false;

    // The resolution text goes last; isLicensed stays true only when every warning was of the
    // not-deployed kind, so a single not-licensed component switches to the not-licensed
    // resolution.
    if (al.size() > 0)
    {
      warningMessage = ejbMsg.getMessage(locale, (isLicensed ? "packageWarningNotDeployedResolution" : "packageWarningNotLicensedResolution"));
      al.add(warningMessage);
    }

    String[] rc = (String[])al.toArray(new String[al.size()]);
    return rc;
  }

  // adds a warning if the package holds a component that isn't available;
  // returns true if that component isn't licensed
  private static final boolean warningCheck(ArrayList al, File rootFile, String zipFileName, boolean isAvail, String product, int bufferConstant, Locale locale)
  {
    // An available component never produces a warning, whatever the archive holds.
    if (isAvail) return false;
    // The component's file is looked for directly in rootFile, e.g. NxjBPM.zip for the workflow
    // component.
    File checkFile = new File(rootFile, zipFileName);
    String warningMessage;
    boolean notLicensed = false;
    if (checkFile.exists())
    {
      if (CacheBuffer.enumGlobalBuffer(bufferConstant))
      {
        warningMessage = ejbMsg.getMessage(locale, "packageWarningComponentNotDeployed", new Object[] {product});
      }
      else
      {
        warningMessage = ejbMsg.getMessage(locale, "packageWarningComponentNotLicensed", new Object[] {product});
        notLicensed = true;
      }
      al.add(warningMessage);
    }
    return notLicensed;
  }

  /**
   * Reads the serialized package deployment descriptor. A missing file, an unloadable class, an
   * I/O error, or an object of another type each raise a different control center exception; only
   * a PackageDeploymentDescriptor is returned.
   */
  private static PackageDeploymentDescriptor readPackageDeploymentDescriptor(File pddFile, Locale locale)
  throws ControlCenterException
  {
    if ( !pddFile.exists() )
      throw new ControlCenterException(ejbMsg.getMessage(locale, "requiredFileNotFound", new Object[] {pddFile}));
    Object pdd = null;

    try
    {
      pdd = FileHandler.readObjectFromFile(pddFile);
    }
    catch (java.lang.ClassNotFoundException cnfe)
    {
      Trace.trace((short) 27, 64, "PackageManager::readPackageDeploymentDescriptor()", cnfe);
      throw new ControlCenterConfigurationException("", cnfe, locale);
    }
    catch (IOException ioex)
    {
      Trace.trace((short) 27, 64, "PackageManager::readPackageDeploymentDescriptor()", ioex);
      throw new ControlCenterException("", ioex, locale);
    }
    if ( !(pdd instanceof PackageDeploymentDescriptor) )
    {
      Trace.trace((short) 27, 64, "PackageManager::readPackageDeploymentDescriptor()");
      throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "invalidDeploymentOptionsObject"), ejbMsg.getMessage(locale, "packageZipArchive"));
    }

    return (PackageDeploymentDescriptor)pdd;
  }  // readPackageDeploymentDescriptor


  /**
   * Cleans one role's rule map in place against the fields the organization allows. A rule whose
   * key is not an allowed field, whose value is null, or whose parsed value list is empty is
   * removed; otherwise invalid values are dropped, by the security service for fields that need
   * remote checks or locally through isValidValue, and the remaining values are joined back into
   * the stored string only when something changed.
   */
  private static void fixupRoleRules(String orgName, NXJRuleFieldDef[] allowedFields, NXJRoleRules ruleSet) throws NXJSecurityException
  {
    Map ruleMap = ruleSet.getRuleMap();

    // Removals and value updates go through the entry-set iterator and its entries, the standard
    // way to change a map while iterating over it.
    for (Iterator iter = ruleMap.entrySet().iterator(); iter.hasNext();)
    {
      Map.Entry me = (Map.Entry)iter.next();
      String keyName = (String)me.getKey();
      int ruleLoop = 0;
      // Linear search over allowedFields by name; ruleLoop equal to the array length means the key
      // is not an allowed field, so a rule keyed by a field the organization does not define is
      // dropped.
      for (;ruleLoop < allowedFields.length; ruleLoop++)
      {
        if (allowedFields[ruleLoop].getName().equals(keyName)) break;
      }
      if (ruleLoop == allowedFields.length)
      {
        iter.remove();
        continue;
      }

      NXJRuleFieldDef tempDef = allowedFields[ruleLoop];
      // Each rule stores its values as one string, which is parsed into a list for checking.
      String stringVals = (String)me.getValue();
      if (stringVals == null)
      {
        // remove this rule because it is null
        iter.remove();
        continue;
      }
      ArrayList al = NXJFieldDef.parseValuesToList(stringVals);
      if (al.size() == 0)
      {
        // remove this rule because it has no values
        iter.remove();
        continue;
      }
      if (tempDef.mustDoRemoteValueChecks())
      {
        // let the security service filter out the invalid values
        boolean makeRuleMod = SecurityProxy.filterInvalidRuleValues(orgName, keyName, al);
        // The security service edits the list in place and reports whether it removed anything;
        // only then is the stored string rebuilt.
        if (makeRuleMod)
        {
          // need to create a new value...
          String[] validValues = (String[])al.toArray(new String[al.size()]);
          String newStringVals = NXJFieldDef.joinValues(validValues);
          me.setValue(newStringVals);
          continue;
        }
      }
      else
      {
        // Local check: with values a, b and c where only b is invalid, b is removed and the rule
        // is rewritten from a and c. If every value proves invalid, the rule stays with the join
        // of an empty list rather than being removed.
        boolean makeRuleMod = false;
        // go through and see if the values are one of the valid values as provided
        for (Iterator valIter = al.iterator(); valIter.hasNext();)
        {
          String value = (String)valIter.next();
          if (!tempDef.isValidValue(value))
          {
            valIter.remove();
            makeRuleMod = true;
          }
        }
        if (makeRuleMod)
        {
          // need to create a new value...
          String[] validValues = (String[])al.toArray(new String[al.size()]);
          String newStringVals = NXJFieldDef.joinValues(validValues);
          me.setValue(newStringVals);
          continue;
        }
      }
    }  // go through every rule

  }  // fixupRoleRules


  /**
   * Reads connection settings from every catalog file below reportPackingDir into CatalogOptions,
   * one per file in the order listRelativeNames returns them. Each option keeps the path relative
   * to reportPackingDir as its name; the catalog is opened through the report designer API with
   * the credentials loaded in the static initializer, and the settings are read from the handle of
   * the connection the catalog uses.
   */
  private static CatalogOptions[] getCatalogOptionsList(File reportPackingDir, Locale locale)
  throws ControlCenterException
  {
    if (!reportPackingDir.exists() || !ControlCenterEJBImp.p_reportAvail)
      return new CatalogOptions[0];
    String[] fileList = FileHandler.listRelativeNames(reportPackingDir, new CatalogFilter());
    CatalogOptions[] resultList = new CatalogOptions[fileList.length];
    for (int loop = 0; loop < fileList.length; loop++)
    {
      String name = fileList[loop];
      File parts = new File(reportPackingDir, name);
      // For a name such as sales/orders.cat the parent, <report dir>/sales, serves as the designer
      // domain and orders.cat as the catalog name.
      String domain = parts.getParent();
      String aname = parts.getName();

      String universe;

      Designer d = null;
      CatalogAPI cat = null;
      String prop;
      String handle; //for identify catalog

      try
      {
        // Failures while opening the catalog are wrapped as ControlCenterException; the reads
        // through the catalog API afterwards are outside the try.
        universe = getCatalogConnectionName(domain, aname);

        DesignerUserInfo dui = new DesignerUserInfo(reportUserID, reportKey);
        d = new Designer(domain, aname, dui);
      }
      catch (Exception e)
      {
        throw new ControlCenterException("", e, locale);
      }
      cat = d.getCatalogAPI();
      // Settings come from the handle of the catalog's own connection, found through
      // getCatalogConnectionName.
      handle = cat.getHandle(universe, 1);

      CatalogOptions tempOpts = new CatalogOptions();
      resultList[loop] = tempOpts;
      tempOpts.setName(name);

      //jdbc driver
      prop = cat.getString(handle, CAT_DRIVER);
      tempOpts.setDriverClassName(prop);
      //jdbc url
      prop = cat.getString(handle, CAT_URL);
      tempOpts.setUrl(prop);
      //jdbc user
      prop = cat.getString(handle, CAT_USER);
      tempOpts.setUsername(prop);
      //jdbc pwd
      prop = cat.getString(handle, CAT_PASSWORD);
      tempOpts.setPw(prop);
      //date format
      prop = cat.getString(handle, CAT_DATE_FORMAT);
      tempOpts.setDateFormat(prop);
      //date time format
      prop = cat.getString(handle, CAT_TIME_FORMAT);
      tempOpts.setTimeFormat(prop);
      //timestamp format
      prop = cat.getString(handle, CAT_TIMESTAMP_FORMAT);
      tempOpts.setTimestampFormat(prop);
      //qualified name pattern and encoding name pattern
      tempOpts.setQualifiedNamePattern(cat.getInt(handle, CAT_QUALIFIED_NAME_PATTERN));
      tempOpts.setEncodingPattern(cat.getInt(handle, CAT_ENCODING_PATTERN));
      //READONLY
      tempOpts.setReadOnly(cat.getInt(handle, CAT_READ_ONLY));
      //Transaction isolation
      tempOpts.setTransactionIsolation(cat.getInt(handle, CAT_TRANSACTION_ISOLATION));

    }  // every catalog below this node...
    return resultList;
  }  // getCatalogOptionsList


  /**
   * Loads the catalog without caching and returns the resource name of its database connection,
   * the key used to get the catalog handle.
   */
  private static final String getCatalogConnectionName(String domain, String catName) throws Exception
  {
    String universe;
    JetUUniverse jUniverse = JetUUniverse.LoadNoCache(domain, catName);
    universe = jUniverse.getDatabase().getConnection().getResourceName();
    return universe;
  }  // getCatalogConnectionName


  /**
   * Writes each CatalogOptions back into its catalog file under reportPackingDir and saves it, the
   * reverse of getCatalogOptionsList, so edited connection settings are in the catalogs before
   * doDeploy publishes them. Both the Name and URL properties are set from the option's URL. The
   * first failing catalog stops the loop; catalogs saved before it stay changed.
   */
  private static final void updateCatalogs(File reportPackingDir, CatalogOptions[] catalogOptionsArray, Locale locale)
  throws ControlCenterException
  {
    for (int loop = 0; loop < catalogOptionsArray.length; loop++)
    {
      CatalogOptions nextCat = catalogOptionsArray[loop];
      File parts = new File(reportPackingDir, nextCat.getName());
      String domain = parts.getParent();
      String aname = parts.getName();

      String universe;

      Designer d = null;
      CatalogAPI cat = null;
      String handle; //for identify catalog

      try
      {
        universe = getCatalogConnectionName(domain, aname);

        DesignerUserInfo dui = new DesignerUserInfo(reportUserID, reportKey);
        d = new Designer(domain, aname, dui);
        cat = d.getCatalogAPI();
        handle = cat.getHandle(universe, 1);

        //jdbc driver
        cat.set(handle, CAT_DRIVER, nextCat.getDriverClassName());
        //jdbc url
        cat.set(handle, CAT_NAME, nextCat.getUrl());
        cat.set(handle, CAT_URL, nextCat.getUrl());
        //jdbc user
        cat.set(handle, CAT_USER, nextCat.getUsername());
        //jdbc pwd
        cat.set(handle, CAT_PASSWORD, nextCat.getPw());
        //date format
        cat.set(handle, CAT_DATE_FORMAT, nextCat.getDateFormat());
        //date time format
        cat.set(handle, CAT_TIME_FORMAT, nextCat.getTimeFormat());
        //timestamp format
        cat.set(handle, CAT_TIMESTAMP_FORMAT, nextCat.getTimestampFormat());
        //qualified name pattern and encoding name pattern
        cat.set(handle, CAT_QUALIFIED_NAME_PATTERN, nextCat.getQualifiedNamePattern());
        cat.set(handle, CAT_ENCODING_PATTERN, nextCat.getEncodingPattern());
        //READONLY
        cat.set(handle, CAT_READ_ONLY, nextCat.getReadOnly());
        //Transaction isolation
        cat.set(handle, CAT_TRANSACTION_ISOLATION, nextCat.getTransactionIsolation());

        //save
        cat.save();
      }
      catch (Exception e)
      {
        throw new ControlCenterException("", e, locale);
      }
    }  // for each and every catalog
  }  // updateCatalogs


  /**
   * Shared body of createPackageDeploymentOptions and createPackageRedeploymentOptions;
   * updateRoles is true on the redeployment path. It checks the name against existing packages,
   * unpacks the archive, records the name in <id>.pnm, builds the options and finally creates
   * deploy.flg or redeploy.flg, which deployApplicationPackageInternal requires before it
   * proceeds.
   */
  private static ControlCenterPackage createPackageDeploymentOptionsInternal(ControlCenterEJBImp bean, String resourceID, String packageName, boolean updateRoles)
  throws ControlCenterException
  {
    Trace.trace((short) 27, 16, "PackageManager::createPackageDeploymentOptionsInternal()");
    ControlCenterPackage rc = null;
    ThreadContext tc = ThreadContext.get();
    Locale locale = tc.getLocale();
    String RID = resourceID == null ? null : resourceID.trim();

    // A blank ID or package name raises IllegalArgumentException before anything is read.
    if (RID == null || RID.length() == 0)
    {
      Trace.trace((short) 27, 64, "PackageManager::createPackageDeploymentOptions()");
      throw new IllegalArgumentException("PackageManager::createPackageDeploymentOptions()");
    }
    String PN = packageName == null ? null : packageName.trim();
    if (PN == null || PN.length() == 0)
    {
      Trace.trace((short) 27, 64, "PackageManager::createPackageDeploymentOptions()");
      throw new IllegalArgumentException("PackageManager::createPackageDeploymentOptions()");
    }
    validatePackageName(locale, PN);

    // if this is a re-deployment, the package name better exist...  ///////////
    boolean foundAt = false;
    // A package counts as existing only when getControlCenterPackageListInternal finds both its
    // .dat file and its TCD file.
    String[] packageNames = getControlCenterPackageListInternal(bean, locale);
    for (int loop = 0; loop < packageNames.length; loop++)
    {
      if (PN.equals(packageNames[loop]))
      {
        foundAt = true;
        break;
      }
    }
    // On redeployment the package must exist; on first deployment it must not exist here and its
    // name must also be free in the JAS layer.
    if (updateRoles)
    {
      if (!foundAt)
      {
        Trace.trace((short) 27, 64, "PackageManager::createPackageDeploymentOptionsInternal()");
        throw new ControlCenterResourceNotFoundException("PackageManager::createPackageDeploymentOptionsInternal()", PN);
      }
    }
    else
    {
      if (foundAt)
      {
        Trace.trace((short) 27, 64, "PackageManager::createPackageDeploymentOptionsInternal()");
        throw new ControlCenterResourceAlreadyExistsException("PackageManager::createPackageDeploymentOptionsInternal()", PN);
      }
      else
      {
        try
        {
          // the package name must not conflict with one already in use by the JAS
          if (!bean.getJASManager().isPackageNameAvail(PN, locale))
          {
            throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "packageNameConflict"),
                                                       ejbMsg.getMessage(locale, "packageName"),
                                                       PN,
                                                       -1);
          }
        }
        catch(JASLayerException ec)
        {
          throw new ControlCenterConfigurationException("PackageManager::createPackageDeploymentOptionsInternal()", ec, locale);
        }
      }
    }

    // Unpacking requires the closed transfer and fills the session directory that the options
    // factories read.
    explodePackageArchive(bean, resourceID, PN);

    StringBuffer sb = new StringBuffer();
    sb = new StringBuffer();
    sb.append(bean.getDataDirectory(locale));
    sb.append(File.separator);
    sb.append(getDeploymentDirname());
    sb.append(File.separator);
    sb.append(RID);

    File rootDeploymentFile = new File(sb.toString());
    if ( !rootDeploymentFile.exists() )
    {
      Trace.trace((short) 27, 64, "PackageManager::createPackageDeploymentOptionsInternal()");
      sb = new StringBuffer();
      sb.append("PackageManager::createPackageDeployemntOptionsInternal() - ");
      sb.append(ejbMsg.getMessage(locale, "invalidDepResourceID"));
      throw new ControlCenterConfigurationException(sb.toString());
    }

    // check if the data file exists as well...  ///////////////////////////////
    File dataFile = new File(rootDeploymentFile, resourceID.concat(".dat"));
    if ( !dataFile.exists() )
    {
      Trace.trace((short) 27, 64, "PackageManager::createPackageDeploymentOptionsInternal()");
      sb = new StringBuffer();
      sb.append("PackageManager::createPackageDeploymentOptionsInternal() - ");
      sb.append(ejbMsg.getMessage(locale, "invalidDepResourceID"));
      throw new IllegalStateException(sb.toString());
    }

    // The path is relative to the data directory because createFile goes through the bean's
    // data-file methods; the name is stored untrimmed and deployApplicationPackageInternal trims
    // it when reading it back.
    String packageNameMetaFile = getDeploymentDirname() + File.separator + resourceID + File.separator + resourceID + ".pnm";
    createFile(bean, packageNameMetaFile, packageName, false, locale);

    // put together the package deployment options object...  //////////////////
    File reportPackingDir = new File(rootDeploymentFile, "NxjReport.zip");
    File deployMarkerFile;
    // The flag records which kind of options were prepared, so a session prepared for deployment
    // is refused by redeployApplicationPackage and the reverse.
    if(updateRoles){
       rc = redeploymentOptionsFactory(bean, locale, rootDeploymentFile, reportPackingDir, PN, true);
       deployMarkerFile = new File(rootDeploymentFile, "redeploy.flg");
    }else{
       rc = deploymentOptionsFactory(bean, locale, rootDeploymentFile, reportPackingDir, PN);
       deployMarkerFile = new File(rootDeploymentFile, "deploy.flg");
    }

    // Create package meta-file to indicate that we started a deployment
    try
    {
      // An already existing flag file makes createNewFile return false and is reported as a
      // configuration error.
      if ( !deployMarkerFile.createNewFile() )
      {
        Object[] args = new Object[1];
        args[0] = deployMarkerFile.getPath();
        Trace.trace((short) 27, 64, "PackageManager::createPackageDeploymentOptions()");
        sb = new StringBuffer();
        sb.append("PackageManager::createPackageDeploymentOptions() - ");
        sb.append(ejbMsg.getMessage(locale, "unableToCreateDepFile", args));
        throw new ControlCenterConfigurationException(sb.toString());
      }
    }
    catch(IOException ioe)
    {
      Object[] args = new Object[1];
      args[0] = deployMarkerFile.getPath();
      Trace.trace((short) 27, 64, "PackageManager::createPackageDeploymentOptions()");
      sb = new StringBuffer();
      sb.append("PackageManager::createPackageDeploymentOptions() - ");
      sb.append(ejbMsg.getMessage(locale, "unableToCreateDepFile", args));
      throw new ControlCenterConfigurationException(sb.toString(), ioe, locale);
    }
    Trace.trace((short) 27, 32, "PackageManager::createPackageDeploymentOptionsInternal()");
    return rc;
  }  // createPackageDeploymentOptionsInternal


  /**
   * Prepares options for a first deployment from a closed session; the package name must not
   * belong to an existing package.
   */
  public static ControlCenterPackage createPackageDeploymentOptions(ControlCenterEJBImp bean, String resourceID, String packageName)
  throws ControlCenterException, ControlCenterConfigurationException, ControlCenterResourceAlreadyExistsException,
         ControlCenterValidationException, ControlCenterLockTimeoutException, IllegalArgumentException, IllegalStateException
  {
    Trace.trace((short) 27, 16, "PackageManager::createPackageDeploymentOptions()");
    ControlCenterPackage rc = createPackageDeploymentOptionsInternal(bean, resourceID, packageName, false);
    Trace.trace((short) 27, 32, "PackageManager::createPackageDeploymentOptions()");
    return rc;
  }  // createPackageDeploymentOptions


  /**
   * Prepares options for redeploying an existing package, merging the archive's options into the
   * stored package as mergeNewDeploymentOptions decides.
   */
  public static ControlCenterPackage createPackageRedeploymentOptions(ControlCenterEJBImp bean, String resourceID, String packageName)
  throws ControlCenterConfigurationException, ControlCenterResourceNotFoundException, ControlCenterAuthorizationException,
         ControlCenterValidationException, ControlCenterLockTimeoutException, ControlCenterException, IllegalArgumentException,
         IllegalStateException
  {
    Trace.trace((short) 27, 16, "PackageManager::createPackageRedeploymentOptions()");
    ControlCenterPackage rc = createPackageDeploymentOptionsInternal(bean, resourceID, packageName, true);
    Trace.trace((short) 27, 32, "PackageManager::createPackageRedeploymentOptions()");
    return rc;
  }  // createPackageRedeploymentOptions


  /**
   * Writes objRef as a control center data file at a path relative to the data directory,
   * replacing an existing file only when overwrite is set, and wraps any control center exception
   * as a configuration exception.
   */
  private static void createFile(ControlCenterEJBImp bean, String path, Object objRef, boolean overwrite, Locale locale)
  throws ControlCenterConfigurationException
  {
    Trace.trace((short) 27, 16, "PackageManager::createFile()");
    boolean fileWritten = false;
    try
    {
      if (overwrite)
        bean.createControlCenterDataFileOverwrite(path, objRef);
      else
        bean.createControlCenterDataFile(path, objRef);
      fileWritten = true;
    }
    catch (ControlCenterException rodd)
    {
      Trace.trace((short) 27, 64, "PackageManager::createFile()", rodd);
      throw new ControlCenterConfigurationException("PackageManager::createFile()", rodd, locale);
    }
    Trace.trace((short) 27, 32, "PackageManager::createFile()");
  }  // createFile


  /**
   * Recursively deletes a directory tree, children first, since File.delete removes only empty
   * directories. A path that is not a directory is left untouched; files or directories that
   * cannot be deleted are reported on standard output and the walk continues.
   */
  private static void _removeDirectory(File directory)
  {
    Trace.trace((short) 27, 16, "PackageManager::_removeDirectory()");
    if ( !directory.isDirectory() )
    {
      Trace.trace((short) 27, 32, "PackageManager::_removeDirectory()");
      return;
    }

    File toRemove;
    File[] phonyNames = directory.listFiles();

    for (int loop = 0; loop < phonyNames.length; loop++)
    {
      toRemove = phonyNames[loop];
      if (toRemove.isDirectory())
        _removeDirectory(toRemove);
      else
      {
        if ( !toRemove.delete() )
          System.out.println("PackageManager::_removeDirectory() - unable to remove file: " + toRemove.getPath() );
      }
    }  // go through trying to remove every phony thing

    // finally, let's try to delete the parent...  ////////////////////////////
    if ( !directory.delete() )
      System.out.println("PackageManager::_removeDirectory() - unable to remove directory: " + directory.getPath());
    Trace.trace((short) 27, 32, "PackageManager::_removeDirectory()");
  }  // _removeDirectory


  /**
   * Removes a directory tree given relative to the data directory; a missing path is ignored.
   */
  private static void removeDirectory(ControlCenterEJBImp bean, String path, Locale locale)
  throws ControlCenterConfigurationException
  {
    Trace.trace((short) 27, 16, "PackageManager::removeDirectory()");
    File checkFile = new File(bean.getDataDirectory(locale), path);
    _removeDirectory(checkFile);
    Trace.trace((short) 27, 32, "PackageManager::removeDirectory()");
  }  // removeDirectory


  /**
   * Removes one data file; a file that does not exist is ignored, so cleanup can run over a partly
   * deployed or partly removed package.
   */
  private static void removeFile(ControlCenterEJBImp bean, String path)
  throws ControlCenterConfigurationException, ControlCenterLockTimeoutException
  {
    Trace.trace((short) 27, 16, "PackageManager::removeFile()");

    try
    {
      bean.removeControlCenterDataFile(path, false);
    }
    catch (ControlCenterResourceNotFoundException ccre)
    {
      ;
    }

    Trace.trace((short) 27, 32, "PackageManager::removeFile()");
  }  // removeFile


  /**
   * Copies a file within the data directory in 4096-byte chunks; when the copy fails, the partly
   * written target is deleted in the finally block and the error is rethrown as a configuration
   * exception.
   */
  private static void copyFile(ControlCenterEJBImp bean, String fromPath, String toPath, boolean overwrite, Locale locale)
  throws ControlCenterConfigurationException
  {
    Trace.trace((short) 27, 16, "PackageManager::copyFile()");
    File fromFile = new File(bean.getDataDirectory(locale), fromPath);
    File toFile = new File(bean.getDataDirectory(locale), toPath);
    BufferedInputStream  is = null;
    BufferedOutputStream os = null;
    int buffSize = 4096;
    byte[] chunk = new byte[buffSize];
    int count;
    boolean success = false;
    try
    {
      is = new BufferedInputStream(new FileInputStream(fromFile), buffSize);
      os = new BufferedOutputStream(new FileOutputStream(toFile), buffSize);
      while ( (count = is.read(chunk)) > 0 )
        os.write(chunk, 0, count);
      success = true;
    }
    catch( java.io.IOException ioe )
    {
      Trace.trace((short) 27, 64, "PackageManager::copyFile()", ioe);
      throw new ControlCenterConfigurationException("PackageManager::copyFile()", ioe, locale);
    }
    finally
    {
      if ( is != null )
      {
        try { is.close(); } catch ( java.io.IOException ignored) {}
      }
      if ( os != null )
      {
        try { os.close(); } catch ( java.io.IOException ignored) {}
      }
      if (!success)
      {
        if (toFile.exists()) toFile.delete();
      }
    }
    Trace.trace((short) 27, 32, "PackageManager::copyFile()");
  }  // copyFile


  /**
   * Creates a directory and its parents under the data directory. An existing directory is
   * accepted; an existing regular file at the path, or a failed creation, raises a configuration
   * exception.
   */
  private static void mkdirP(ControlCenterEJBImp bean, Locale locale, String path, boolean verifyDoesntExist)
  throws ControlCenterConfigurationException
  {
    Trace.trace((short) 27, 16, "PackageManager::mkdirP()");
    File exerciseFile = new File(bean.getDataDirectory(locale), path);
    if ( !exerciseFile.exists() )
      exerciseFile.mkdirs();

    if ( !exerciseFile.isDirectory() )
    {
      Trace.trace((short) 27, 64, "PackageManager::mkdirP()");
      Object[] args = new Object[1];
      args[0] = exerciseFile.getPath();
      StringBuffer sb = new StringBuffer();
      sb.append("PackageManager::mkdirP() - ");
      sb.append(ejbMsg.getMessage(locale, "unableToCreateDepDir", args));
      throw new ControlCenterConfigurationException(sb.toString());
    }
    Trace.trace((short) 27, 32, "PackageManager::mkdirP()");
  }  // mkdirP


  /**
   * Removes the control center's own records of a package: its menus and its place in other menus,
   * each entry point's data and TCD file, the package directories under entry, packages and
   * tcds/packages, and finally the package and package-TCD data files. ccp may be null, in which
   * case only the steps that need no package data run. doDeploy also calls this to undo a failed
   * deployment.
   */
  static void cleanupApplicationPackageDeployment(ControlCenterEJBImp bean, String packageName, ControlCenterPackage ccp, Locale locale)
  throws ControlCenterLockTimeoutException, ControlCenterConfigurationException
  {
    Trace.trace((short) 27, 16, "PackageManager::cleanupApplicationPackageDeployment()");
    // a lot of the items names have to match up with those defined in doDeploy
    if (ccp != null)
    {
      MenuDeployDescriptor[] menuList = ccp.getMenuList();
      for (int loop = 0; loop < menuList.length; loop++)
        MenuManager.removePackageMenu(bean, menuList[loop].getMenuName().trim(), packageName, locale);
    }
    // This runs whether or not ccp is given, removing the package from the remaining menus.
    MenuManager.removePackageFromMenus(bean, packageName, locale);
    // entry points...
    if (ccp != null)
    {
      EntryPoint[] entryPoints = ccp.getEntryPointList();
      for (int loop = 0; loop < entryPoints.length; loop++)
      {
        // remove the entry point from entry
        removeFile(bean, "entry" + File.separator + packageName + File.separator + entryPoints[loop].getName() + ".dat");
        // remove the entry point's TCD
        removeFile(bean, "tcds" + File.separator + "packages" + File.separator + packageName + File.separator + "entry" + File.separator + entryPoints[loop].getName() + ".dat");
      }
    }  // try to do cleanup on the entry points
    // continue with...  ///////////////////////////////////////////////////////////////////
    // the package directories in "entry", "packages" and "tcds/packages"
    removeDirectory(bean, "entry" + File.separator + packageName, locale);
    removeDirectory(bean, "packages" + File.separator + packageName, locale);
    // After the directories, the package and package-TCD files are removed last; until then
    // getControlCenterPackageListInternal still lists the package, so a removal that fails earlier
    // can be repeated.
    removeDirectory(bean, "tcds" + File.separator + "packages" + File.separator + packageName, locale);
    // and finally, the package files
    removeFile(bean, "packages" + File.separator + packageName + ".dat");
    removeFile(bean, "tcds" + File.separator + "packages" + File.separator + packageName + ".dat");

    Trace.trace((short) 27, 32, "PackageManager::cleanupApplicationPackageDeployment()");
  }  // cleanupApplicationPackageDeployment


  /**
   * Removes an existing package that the caller may write: it checks the name is listed, reads the
   * stored package before anything is removed so its menus and entry points are known for cleanup,
   * undeploys it from the external targets through doRemove, then deletes the local records.
   */
  private static void removeApplicationPackageInternal(ControlCenterEJBImp bean, String packageName, boolean removeData)
  throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterIgnorableException, ControlCenterLockTimeoutException,
         ControlCenterConfigurationException, ControlCenterAuthorizationException, IllegalArgumentException
  {
    Trace.trace((short) 27, 16, "PackageManager::removeApplicationPackageInternal()");
    ThreadContext tc = ThreadContext.get();
    Locale locale = tc.getLocale();
    // look for the package in the list of them
    String[] packageNames = getControlCenterPackageListInternal(bean, locale);
    int loop = 0;
    for(; loop < packageNames.length; loop++)
    {
      if (packageName.equals(packageNames[loop]))
        break;
    }
    if (loop == packageNames.length)
    {
      Trace.trace((short) 27, 64, "PackageManager::removeApplicationPackageInternal()");
      throw new ControlCenterResourceNotFoundException("PackageManager::removeApplicationPackageInternal()", packageName);
    }
    // At this point, we know the package does exist...   ///////////////////////////////////////
    ControlCenterPackage ccp = getControlCenterPackageInternal(bean, packageName);
    TargetControlDescriptor TCD = TCDManager.getTargetControlDescriptor(bean, "/packages/".concat(packageName), locale);
    if (!TCDManager.isAuthorizedForWrite(bean, TCD))
    {
      Trace.trace((short) 27, 64, "PackageManager::removeApplicationPackageInternal()");
      throw new ControlCenterAuthorizationException(ejbMsg.getMessage(locale, "noWriteAccessOnPackage", new Object[]{packageName}));
    }

    // External removal comes first; if it throws, the local records stay and the package remains
    // listed.
    doRemove(bean, packageName, removeData);
    cleanupApplicationPackageDeployment(bean, packageName, ccp, locale);
    Trace.trace((short) 27, 32, "PackageManager::removeApplicationPackageInternal()");
  }  // removeApplicationPackageInternal


  /**
   * Public entry for package removal: checks application-package and deployment-management
   * authorization the same way as session creation, rejects a blank name, and runs the removal
   * while holding the package manager lock and then the menu manager lock. The finally blocks
   * release them in reverse order even when removal fails; removeData is passed on to the JAS
   * layer.
   */
  public static void removeApplicationPackage(ControlCenterEJBImp bean, String packageName, boolean removeData)
  throws ControlCenterException, ControlCenterLockTimeoutException, ControlCenterIgnorableException,
         ControlCenterResourceNotFoundException, ControlCenterConfigurationException, ControlCenterAuthorizationException,
         ControlCenterInvalidJASCredentialsException, IllegalArgumentException
  {
    Trace.trace((short) 27, 16, "PackageManager::removeApplicationPackage()");
    String PN = packageName == null ? null : packageName.trim();
    ThreadContext tc = ThreadContext.get();
    Locale locale = tc.getLocale();

    // see if anyone is home...  ///////////////////////////////////////////////
    if (!ActionManager.isAuthorizedForAppPackages(tc.getSecurityContext()))
    {
      Trace.trace((short) 27, 64, "PackageManager::removeApplicationPackage()");
      throw new ControlCenterAuthorizationException(ejbMsg.getMessage(locale, "noCCPackageAuthorization"));
    }

    if (!bean.canCallerManageDeployments(locale))
    {
      Trace.trace((short) 27, 64, "PackageManager::removeApplicationPackage()");
      // report bad credentials when alternate management credentials are in use
      if (bean.areAlternateManagementCredentialsInUse(locale))
        throw new ControlCenterInvalidJASCredentialsException("invalidJASCredentials");
      throw new ControlCenterAuthorizationException(ejbMsg.getMessage(locale, "noJASPackageAuthorization"));
    }

    if (PN == null || PN.length() == 0)
    {
      Trace.trace((short) 27, 64, "PackageManager::removeApplicationPackage()");
      throw new IllegalArgumentException("PackageManager::removeApplicationPackage()");
    }

    // get the exclusive lock...  //////////////////////////////////
    lockPackageManager();
    try
    {
      MenuManager.lockMenuManager();
      try
      {
        removeApplicationPackageInternal(bean, PN, removeData);
      }
      finally
      {
        MenuManager.unlockMenuManager();
      }
    }
    finally
    {
      unlockPackageManager();
    }
    Trace.trace((short) 27, 32, "PackageManager::removeApplicationPackage()");
  }  // removeApplicationPackage


  /**
   * Loads the stored ControlCenterPackage for a name from packages/<name>.dat; an invalid name is
   * reported as resource not found rather than as a validation error.
   */
  static ControlCenterPackage getControlCenterPackageInternal(ControlCenterEJBImp bean, String packageName)
  throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException
  {
    Trace.trace((short) 27, 16, "PackageManager::getControlCenterPackageInternal()");
    ControlCenterPackage rc = null;
    String PN = packageName == null ? null : packageName.trim();
    try
    {
      rc = (ControlCenterPackage)bean.getControlCenterDataFile(getPackageFilename(PN));
    }
    catch (ControlCenterValidationException ccve)
    {
      Trace.trace((short) 27, 64, "PackageManager::getControlCenterPackageInternal()", ccve);
      throw new ControlCenterResourceNotFoundException("PackageManager::getControlCenterPackageInternal()", packageName);
    }
    Trace.trace((short) 27, 32, "PackageManager::getControlCenterPackageInternal()");
    return rc;
  }  // getControlCenterPackageInternal


  /**
   * Lists deployed package names: each matching file in <data dir>/packages with its extension
   * stripped, kept only if tcds/packages/<name>.dat also exists. A missing packages directory is a
   * configuration error, while an empty one gives an empty array.
   */
  static String[] getControlCenterPackageListInternal(ControlCenterEJBImp bean, Locale locale)
  throws ControlCenterConfigurationException, ControlCenterLockTimeoutException
  {
    Trace.trace((short) 27, 16, "PackageManager::getControlCenterPackageListInternal()");
    ControlCenterFilenameFilter filter = new ControlCenterFilenameFilter(ControlCenterFilenameFilter.TYPE_DAT);
    String rootPath = bean.getDataDirectory(ThreadContext.get().getLocale());
    StringBuffer sb = new StringBuffer();
    sb.append(rootPath);
    sb.append(File.separator);
    sb.append("packages");
    File exerciseFile = new File(sb.toString());
    if ( !exerciseFile.exists() )
    {
      Trace.trace((short) 27, 64, "PackageManager::getControlCenterPackageListInternal()");
      throw new ControlCenterConfigurationException("PackageManager::getControlCenterPackageListInternal()");
    }
    if ( !exerciseFile.isDirectory() )
    {
      Trace.trace((short) 27, 64, "PackageManager::getControlCenterPackageListInternal()");
      throw new ControlCenterConfigurationException("PackageManager::getControlCenterPackageListInternal()");
    }
    String[] rc = null;
    String rawName = null;
    rc = exerciseFile.list(filter);
    if (rc == null || rc.length == 0)
    {
      Trace.trace((short) 27, 32, "PackageManager::getControlCenterPackageListInternal()");
      return new String[0];
    }
    ArrayList packageNames = new ArrayList();
    // double check to make sure the package really exists
    for (int outerLoop = 0; outerLoop < rc.length; outerLoop++)
    {
      // Stripping the last four characters turns shop.dat into shop.
      rawName = rc[outerLoop].substring(0, rc[outerLoop].length() - 4);
      String tcdFilename = "tcds".concat(File.separator).concat("packages").concat(File.separator).concat(rawName).concat(".dat");
       if(bean.doesControlCenterDataFileExist(tcdFilename, true, locale))
          packageNames.add(rawName);
    }  // go through all of the names
    Trace.trace((short) 27, 32, "PackageManager::getControlCenterPackageListInternal()");
    return (String[])packageNames.toArray(new String[packageNames.size()]);
  }  // getControlCenterPackageListInternal


  /**
   * Lists the entry point names of a package from the files in entry/<package>, extensions
   * stripped; unlike the package list, no TCD file is required. A missing or non-directory entry
   * folder raises a configuration exception.
   */
  static String[] getEntryPointListInternal(ControlCenterEJBImp bean, String packageName, Locale locale)
  throws ControlCenterConfigurationException, IllegalArgumentException
  {
    Trace.trace((short) 27, 16, "PackageManager::getEntryPointListInternal()");

    String PN = packageName == null ? null : packageName.trim();
    if (PN == null || PN.length() == 0)
    {
      Trace.trace((short) 27, 64, "PackageManager::getEntryPointListInternal()");
      throw new IllegalArgumentException("PackageManager::getEntryPointList()");
    }

    ControlCenterFilenameFilter filter = new ControlCenterFilenameFilter(ControlCenterFilenameFilter.TYPE_DAT);
    StringBuffer sb = new StringBuffer();
    sb.append(bean.getDataDirectory(locale));
    sb.append(File.separator);
    sb.append("entry");
    sb.append(File.separator);
    sb.append(PN);
    File exerciseFile = new File(sb.toString());
    if ( !exerciseFile.exists() )
    {
      Trace.trace((short) 27, 64, "PackageManager::getEntryPointListInternal()");
      throw new ControlCenterConfigurationException("PackageManager::EntryPointListInternal()");
    }
    if ( !exerciseFile.isDirectory() )
    {
      Trace.trace((short) 27, 64, "PackageManager::getEntryPointListInternal()");
      throw new ControlCenterConfigurationException("PackageManager::EntryPointListInternal()");
    }
    String[] allNames = exerciseFile.list(filter);
    if (allNames == null || allNames.length == 0)
    {
      Trace.trace((short) 27, 32, "PackageManager::getEntryPointListInternal()");
      return new String[0];
    }
    String[] rc = new String[allNames.length];
    for (int loop = 0; loop < allNames.length; loop++)
    {
      rc[loop] = allNames[loop].substring(0, allNames[loop].length() - 4);
    }
    Trace.trace((short) 27, 32, "PackageManager::getEntryPointListInternal()");
    return rc;
  }  // getEntryPointListInternal


  /**
   * Returns name and description pairs for the packages the caller may read, after the caller
   * passes the application-package check. A package whose descriptor is gone by the time it is
   * looked up is skipped.
   */
  public static NameValuePair[] getControlCenterPackageList(ControlCenterEJBImp bean)
  throws ControlCenterConfigurationException, ControlCenterAuthorizationException, ControlCenterLockTimeoutException, IllegalArgumentException
  {
    Trace.trace((short) 27, 16, "PackageManager::getControlCenterPackageList()");
    ThreadContext tc = ThreadContext.get();
    Locale locale = tc.getLocale();
    ArrayList list = new ArrayList();
    TargetControlDescriptor TCD;

    // see if anyone is home...  ///////////////////////////////////////////////
    if (!ActionManager.isAuthorizedForAppPackages(tc.getSecurityContext()))
    {
      Trace.trace((short) 27, 64, "PackageManager::getControlCenterPackageList()");
      throw new ControlCenterAuthorizationException(ejbMsg.getMessage(locale, "noCCPackageAuthorization"));
    }

    String[] packageNames = getControlCenterPackageListInternal(bean, locale);
    if (packageNames.length == 0)
    {
      Trace.trace((short) 27, 32, "PackageManager::getControlCenterPackageList()");
      return new NameValuePair[0];
    }
    StringBuffer sb = null;
    String path;
    for (int loop = 0; loop < packageNames.length; loop++)
    {
      sb = new StringBuffer();
      sb.append(ControlCenterEJB.PREFIX_PACKAGES);
      sb.append("/");
      sb.append(packageNames[loop]);
      path = sb.toString();
      try
      {
        TCD = TCDManager.getTargetControlDescriptor(bean, path, locale);
      }
      catch (ControlCenterResourceNotFoundException ccrnf)
      {
        // the package may have been removed after the list was read
        continue;
      }
      if (TCDManager.isAuthorizedForRead(bean, TCD))
        list.add(new NameValuePair(packageNames[loop], TCD.getDescription()));
    }
    Trace.trace((short) 27, 32, "PackageManager::getControlCenterPackageList()");
    return (NameValuePair[])list.toArray(new NameValuePair[list.size()]);
  }  // getControlCenterPackageList


  /**
   * Returns name and description pairs for the entry points of a package that the caller may read.
   * The array is sized for every entry and trimmed to the readable ones; with three entries of
   * which one is not readable, two pairs come back.
   */
  public static NameValuePair[] getEntryPointList(ControlCenterEJBImp bean, String packageName)
  throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, IllegalArgumentException
  {
    Trace.trace((short) 27, 16, "PackageManager::getEntryPointList()");
    ThreadContext tc = ThreadContext.get();
    Locale locale = tc.getLocale();
    String[] entryPointNames = getEntryPointListInternal(bean, packageName, locale);
    if (entryPointNames.length == 0)
    {
      Trace.trace((short) 27, 32, "PackageManager::getEntryPointList()");
      return new NameValuePair[0];
    }

    NameValuePair[] rc = new NameValuePair[entryPointNames.length];
    TargetControlDescriptor TCD;
    StringBuffer sb = null;
    String path;
    int readCounter = 0;
    for (int loop = 0; loop < entryPointNames.length; loop++)
    {
      sb = new StringBuffer();
      sb.append(ControlCenterEJB.PREFIX_ENTRY);
      sb.append("/");
      sb.append(packageName);
      sb.append("/");
      sb.append(entryPointNames[loop]);
      path = sb.toString();
      try
      {
        TCD = TCDManager.getTargetControlDescriptor(bean, path, locale);
      }
      catch (ControlCenterResourceNotFoundException ccrnf)
      {
        // the entry point may have been removed after the list was read
        continue;
      }
      if (TCDManager.isAuthorizedForRead(bean, TCD))
        rc[readCounter++] = new NameValuePair(entryPointNames[loop], TCD.getDescription());
    }
    Trace.trace((short) 27, 32, "PackageManager::getEntryPointList()");
    return Arrays.copyOf(rc, readCounter);
  }  // getEntryPointList


  /**
   * Takes the class-wide package manager lock by adding its token to resourceLockSet, throwing
   * ControlCenterLockTimeoutException when every attempt fails. Only the set access is
   * synchronized; the sleep happens outside the monitor so the holder can release meanwhile.
   * Interrupts are swallowed and the loop keeps trying.
   */
  static void lockPackageManager()
  throws ControlCenterLockTimeoutException
  {
    Trace.trace((short) 27, 16, "PackageManager::lockPackageManager()");
    int waitTime = 100;
    int limit = 100;

    // With waitTime and limit both 100 the loop waits about 100 × 100 ms, ten seconds, before
    // giving up.
    for (int loop = 0; loop < limit; loop++)
    {
      synchronized(resourceLockSet)
      {
        if (resourceLockSet.add(PACKAGE_MANAGER))
        {
          // we got the lock
          Trace.trace((short) 27, 32, "PackageManager::lockPackageManager()");
          return;
        }
      }
      // we failed to get the lock
      try { Thread.sleep(waitTime); }
      catch (InterruptedException ignored) {}
    }  // for the past 10 seconds

    Trace.trace((short) 27, 64, "PackageManager::lockPackageManager()");
    throw new ControlCenterLockTimeoutException("PackageManager::lockPackageManager()");
  }  // lockPackageManager


  /**
   * Releases the package manager lock; releasing a lock that is not held throws
   * IllegalStateException, so every call must pair with a successful lockPackageManager, as the
   * try/finally blocks in the public methods do.
   */
  static void unlockPackageManager()
  {
    Trace.trace((short) 27, 16, "PackageManager::unlockPackageManager()");
    synchronized(resourceLockSet)
    {
      if ( !resourceLockSet.remove(PACKAGE_MANAGER) )
      {
        Trace.trace((short) 27, 64, "PackageManager::unlockPackageManager()");
        throw new IllegalStateException("PackageManager::unlockPackageManager()");
      }
    }
    Trace.trace((short) 27, 32, "PackageManager::unlockPackageManager()");
  }  // unlockPackageManager

  /**
   * Deploys or redeploys a package to every target in a fixed order: data directories; on redeploy
   * removal of the old JAS deployment, processes, web services and security definition; then
   * security, report catalogs, the JAS deployment, web services, processes, background tasks, the
   * package and entry point data files, locales and menus. A null formArchive skips JAS removal
   * and deployment, a null catArchive skips the report server, and null processNames skips process
   * deployment. Flags record which targets were reached; on failure the finally block undoes them,
   * ignoring errors while undoing.
   */
  private static void doDeploy(ControlCenterEJBImp bean, Locale locale, ControlCenterPackage ccPackage,
                               String packageName, File formArchive, File waspForDeployment,
                               File mapsDir, File bpmArchive, String[] processNames, String[] removeNames,
                               boolean isRedeploy, boolean prune,
                               boolean removeData, boolean deleteProcess, File catArchive)
  throws ControlCenterException, ControlCenterIgnorableException
  {
    Trace.trace((short) 27, 8, "+++++++enter doDeploy");

    // On redeployment the existing package TCD is updated with the new data,
    // and so are the entry point TCDs when prune is set.
    // When a step fails, the finally block undoes what has been deployed so far.
    NXJSecurityDeployer securityDeployer = ThreadContext.get().getSecurityDeployer();
    // On a first deployment any failure removes the local records; on redeploy that happens only
    // once the old JAS deployment removal below has been passed.
    boolean cleanupRequired = !isRedeploy;
    boolean deployed = false;
    boolean undeploySecurity = false;
    boolean undeployJASLayer = false;
    boolean undeployBPM = false;
    boolean removeBackgroundTasks = false;
    EJBBPMProxy api = null;
    try
    {
      // create the /tcds/packages/packagename directory...  /////////////////
      StringBuffer sb = new StringBuffer();
      StringBuffer entryURL;
      sb.append("tcds");
      sb.append(File.separator);
      sb.append("packages");
      String tcdPkgDir = sb.toString();
      // mkdirP accepts directories that already exist, so a redeployment reuses the package's
      // existing directories.
      mkdirP(bean, locale, tcdPkgDir, false);
      mkdirP(bean, locale, tcdPkgDir + File.separator + packageName, true);
      mkdirP(bean, locale, tcdPkgDir + File.separator + packageName + File.separator + "static", true);

      // create the /tcds/packages/packagename/entry directory...  ///////////
      sb = new StringBuffer();
      sb.append(tcdPkgDir);
      sb.append(File.separator);
      sb.append(packageName);
      sb.append(File.separator);
      sb.append("entry");
      String tcdEntryDir = sb.toString();
      mkdirP(bean, locale, tcdEntryDir, true);

      // create the /packages directory...  //////////////////////////////
      String packageDir = "packages";
      mkdirP(bean, locale, packageDir, false);

      // create the /entry directory...  //////////////////////////////
      String entryDir = "entry";
      mkdirP(bean, locale, entryDir, false);

      // create the /entry/packagename directory...  /////////////////
      String packageEntryDir = entryDir + File.separator + packageName;
      mkdirP(bean, locale, packageEntryDir, true);

      // On redeploy with a forms archive the old JAS deployment is removed first; an ignorable JAS
      // failure becomes ControlCenterIgnorableException, which deployApplicationPackageInternal
      // answers by keeping the session.
      if(isRedeploy && formArchive!=null){
         try
         {
             sb = new StringBuffer();
             sb.append("doDeploy() -   removing package \"").append(packageName).append("\"");
             Trace.trace((short) 27, 8, sb.toString());
             bean.getJASManager().removePackage(packageName, removeData, locale);
         }
         catch (JASLayerIgnorableException jasEX){
             Trace.trace((short) 27, 64, "PackageManager::doDeploy()", jasEX);
             throw new ControlCenterIgnorableException(ejbMsg.getMessage(locale, "unableToRemoveDuringRedeploy"), jasEX, locale);
         }
         catch (JASLayerException jasEX)
         {
             Trace.trace((short) 27, 64, "PackageManager::doDeploy()", jasEX);
             throw new ControlCenterException("", jasEX, locale);
         }
      }

      // From here on a failure removes the package's local records, even on redeploy.
      cleanupRequired = true;
      // removeNames limits the undeploy to the named processes; without it every process of the
      // package is undeployed.
      if (isRedeploy && deleteProcess && ControlCenterEJBImp.p_bpmAvail)
      {
        try {
            api = getEJBBPMProxy();
            if (removeNames != null)
                api.undeploy(packageName, removeNames);
            else
                api.undeploy(packageName);
        } catch (BPMProxyException bpe) {
            throw new ControlCenterException("", bpe, locale);
        }
      }

      // remove the web services that are no longer in the package
      if (isRedeploy && ControlCenterEJBImp.p_webServicesAvail)
        doWASPUndeploy(bean, locale, packageName, true, waspForDeployment);

      // The old security definition is replaced: removed here and added below with the selected
      // organizations, roles and environment variables.
      if (isRedeploy) {
        //remove existing AS
        try {
          securityDeployer.removePackage(packageName);
        } catch (NXJSecurityException nxjse) {
          throw new ControlCenterException("", nxjse, locale);
        }
      }

      //deploy AS
      try {
        securityDeployer.addPackage(packageName,
                                    ccPackage.getSelectedOrgNames(),
                                    ccPackage.getRoles(),
                                    ccPackage.getEnvVars());
      }
      catch (NXJSecurityException nxjse) {
        throw new ControlCenterException("", nxjse, locale);
      }
      // Set only after addPackage succeeds, so an earlier failure on a first deployment leaves the
      // security service untouched.
      undeploySecurity = true;

      // mirror the catalogs and publish them on the report server
      if (ControlCenterEJBImp.p_reportAvail && (catArchive != null)) {
        // Catalog settings are written into the unpacked catalogs before they are published.
        updateCatalogs(catArchive, ccPackage.getCatalogOptionsList(), locale);
        File pkgCatDir = catArchive;

        // login to reportserver
        String url = reportServerLogin(bean, locale);
        // create the /packages folder if necessary
        String DIR_NAME = "/";
        // The /packages folder node is deployed under the root on every run; the package's own
        // folder inside it is created only on a first deployment, while a redeployment removes the
        // existing folder and tolerates its absence.
        String NODE_NAME_STRING = "packages";
        Hashtable deployInfo = new Hashtable();
        deployInfo.put(APIConst.TAG_NODE_TYPE, String.valueOf(3));
        deployInfo.put(APIConst.TAG_PATH, DIR_NAME);
        deployInfo.put(APIConst.TAG_IS_DEPLOY_LOCALLY, "false");
        deployInfo.put(APIConst.TAG_ARCHIVE_NEW_VERSION, "false");
        deployInfo.put(APIConst.TAG_NODE_NAME, NODE_NAME_STRING);
        deployInfo.put(APIConst.TAG_DEFINE_PERMISSION, "false");
        deployInfo.put(APIConst.TAG_NODE_DESC, "NXJ Packages folder");
        try{
          // Report server failures are printed and rethrown with only their message; the undo in
          // finally still runs.
          JRClient.deploy(null, url, deployInfo);
        }
        catch (Exception e) {
          e.printStackTrace();
          throw new ControlCenterException(e.getMessage());
        }

        if (isRedeploy)
        {
          // remove the package
          try {
            // A missing folder on redeploy is only traced, so a package that had no reports can
            // gain them.
            JRClient.removeResource(null, url, "/packages/" + packageName);
          }
          catch (Exception e) {
            Trace.trace((short) 27, 4,
                        "PackageManager::doDeploy():" +
                        "There is no /packages/" + packageName + " in report server resource",
                        e);
          }
        }
        else {
          deployInfo.clear();
          DIR_NAME = "/packages";
          NODE_NAME_STRING = packageName;
          deployInfo.put(APIConst.TAG_NODE_TYPE, String.valueOf(3));
          deployInfo.put(APIConst.TAG_PATH, DIR_NAME);
          deployInfo.put(APIConst.TAG_IS_DEPLOY_LOCALLY, "false");
          deployInfo.put(APIConst.TAG_ARCHIVE_NEW_VERSION, "false");
          deployInfo.put(APIConst.TAG_NODE_NAME, NODE_NAME_STRING);
          deployInfo.put(APIConst.TAG_DEFINE_PERMISSION, "false");
          try {
            JRClient.deploy(null, url, deployInfo);
          }
          catch (Exception e) {
            e.printStackTrace();
            throw new ControlCenterException(e.getMessage());
          }
        }

        File[] contents;
        // Contents are published only when the catalog directory has at least one file; they are
        // deployed as the package's folder under /packages.
        if (pkgCatDir.exists() && pkgCatDir.isDirectory()
            && (contents = pkgCatDir.listFiles()) != null && contents.length > 0) {
          String path = pkgCatDir.getAbsolutePath();
          // deploy a catalog
          deployInfo.clear();
          DIR_NAME = "/packages";
          NODE_NAME_STRING = packageName;

          deployInfo.put(APIConst.TAG_NODE_TYPE, String.valueOf(3));
          deployInfo.put(APIConst.TAG_FOLDER_WITH_CONTENTS, "true");
          deployInfo.put(APIConst.TAG_PATH, DIR_NAME);
          deployInfo.put(APIConst.TAG_DEPLOY_FROM_FILE, path);
          deployInfo.put(APIConst.TAG_IS_DEPLOY_LOCALLY, "false");
          deployInfo.put(APIConst.TAG_ARCHIVE_NEW_VERSION, "false");
          deployInfo.put(APIConst.TAG_NODE_NAME, NODE_NAME_STRING);

          // set permissions for the folder
          deployInfo.put(APIConst.TAG_DEFINE_PERMISSION, "true");
          // The permission key joins TAG_USER_PERMISSION with $guest.read, giving the guest user
          // read access to the package folder.
          deployInfo.put(APIConst.TAG_USER_PERMISSION + "$" + "guest." + "read", "true");

          try {
            JRClient.deploy(null, url, deployInfo);
          }
          catch (Exception e) {
            e.printStackTrace();
            throw new ControlCenterException(e.getMessage());
          }
        }
      }

      JASLayerDeploymentOptions djdo = null;
      djdo = createJASLayerDeploymentOptions(bean, packageName, ccPackage, locale);

      if(formArchive!=null){
         try {
           // the actual deployment to the deployment manager
           if (Trace.isTraceEnabled((short) 27, 8)) {
             sb = new StringBuffer();
             sb.append("doDeploy() -   deploying package \"").append(packageName).append(
               "\"");
             Trace.trace((short) 27, 8, sb.toString());
           }
           bean.getJASManager().deployPackage(packageName, formArchive, djdo, locale);
        }
        catch (JASLayerException jasEX)
        {
          Trace.trace((short) 27, 64, "PackageManager::doDeploy()", jasEX);
          throw new ControlCenterException("", jasEX, locale);
        }
      }

      //Auto-deploy web services
      Trace.trace((short) 27, 8, "+++++++waspDir = " + waspForDeployment +
                  " avail = " + ControlCenterEJBImp.p_webServicesAvail);
      // Every .jar in the web services directory is deployed separately; wasp.location is set to
      // the product's wasp directory first, with any failure to set it ignored.
      if (waspForDeployment != null && ControlCenterEJBImp.p_webServicesAvail) {
        String[] files = waspForDeployment.list();
        if (files != null) {
          String home = bean.getProductHomeDirectory(locale);
          String waspHome = home + File.separator + "wasp";
          Trace.trace((short) 27, 8, "+++waspHome = " + waspHome);
          try {
              System.setProperty("wasp.location", waspHome);
              Trace.trace((short) 27, 8, "+++set waspHome");
          } catch (Exception ex)
          {}

          for (int i = 0; i < files.length; i++) {
            if (files[i].endsWith(".jar")) {
              String filename = waspForDeployment.getAbsolutePath() + "/" + files[i];
              doWASPDeploy(bean, locale, packageName, filename);
            }
          }
        }
      }
      // undeployJASLayer is set only after both the JAS deployment and the web service jars
      // succeed.
      undeployJASLayer = true;

      // deploy the process definitions to the process server
      if (ControlCenterEJBImp.p_bpmAvail && processNames != null && processNames.length > 0) {
        // bpmArchive must be non-null when processNames is non-empty; a proxy made earlier for the
        // undeploy is reused.
        try {
          if (api == null)
            api = getEJBBPMProxy();
          api.deploy(packageName, bpmArchive.getAbsolutePath(), processNames);
        }
        catch (BPMProxyException bpe) {
          throw new ControlCenterException("", bpe, locale);
        }
      }
      undeployBPM = true;

      // Now, create the background tasks, if any.
      try {
        BackgroundTaskDescriptor[] tasks = ccPackage.getBackgroundTasks();
        // Background tasks are registered only if the package has any. When the JAS implementation
        // ID is WebSphere the naming environment carries the caller's JAS credentials when they
        // can be read, with empty values for missing ones, plus the WebSphere initial context
        // factory and the control center's provider URL; otherwise the environment is null.
        if (tasks.length > 0) {
          Hashtable tableEnv = null;
          // on WebSphere the tasks need the naming environment: credentials,
          // initial context factory and provider url
          if("WebSphere".equals(bean.getJASLayerImplID()))
          {
              tableEnv = new Hashtable();
              try
              {
                ControlCenterJASCredentials ccjc = bean.getControlCenterJASCredentials(ThreadContext.get().getSSOCookie(), locale);
                String tempUsername = ccjc.getUsername();
                EncryptedPassword tempPW = ccjc.getPassword();
                tableEnv.put("java.naming.security.principal", (tempUsername==null)?"":tempUsername);
                tableEnv.put("java.naming.security.credentials", (tempPW==null)?new EncryptedPassword():tempPW);
              }
              catch (ControlCenterConfigurationException exc)
              {
                // caught to allow the package to be deployed even if user credentials are unavailable
              }
              tableEnv.put("java.naming.factory.initial", "com.ibm.websphere.naming.WsnInitialContextFactory");
              tableEnv.put("java.naming.provider.url", bean.getJASManager().getControlCenterJndiProviderUrl());
          }
          ScheduleManager.registerBackgroundTasks(packageName, tasks, tableEnv);
        }
      }
      catch (Exception e) {
        throw new ControlCenterException("", e, locale);
      }
      removeBackgroundTasks = true;

      // save the package TCD
      sb = new StringBuffer();
      sb.append(tcdPkgDir);
      sb.append(File.separator);
      sb.append(packageName);
      sb.append(".dat");
      String pathToTarget = sb.toString();
      TargetControlDescriptor ptcd = ccPackage.getPackageTCD();
      // On redeploy the stored package TCD is updated with the new one through
      // applyRedeployOptions, so the settings that method keeps survive; the package gets a copy
      // and the updated original is written.
      if (isRedeploy) {
        // get the actual package TCD
        TargetControlDescriptor actualPTCD = (TargetControlDescriptor)
                                             bean.getControlCenterDataFile(
            pathToTarget, locale, false);
        actualPTCD.applyRedeployOptions(packageName, ptcd);
        ccPackage.setPackageTCD(new TargetControlDescriptor(actualPTCD));
        ptcd = actualPTCD;
      }  // redeploy the package TCD
      createFile(bean, pathToTarget, ptcd, true, locale);
      sb = new StringBuffer();
      sb.append(packageDir);
      sb.append(File.separator);
      sb.append(packageName);
      sb.append(".dat");
      pathToTarget = sb.toString();
      // Once this file is written next to the package TCD, getControlCenterPackageListInternal
      // lists the package.
      createFile(bean, pathToTarget, ccPackage, true, locale);

      // now we can put all of the entry stuff together...  ///////////////
      // and all of the distilled TCDs
      EntryPoint[] list = ccPackage.getEntryPointList();
      EntryPoint entryPoint = null;
      String ename;
      String dataFilename;
      TargetControlDescriptor entryPointTCD;
      PackageEntryPoint checkEntry;
      // Each entry point gets entry/<package>/<name>.dat holding the URL "/" + name, which
      // getEntryPointResourcePath appends to /packages/<package>, and a TCD file under
      // tcds/packages/<package>/entry.
      for (int loop = 0; loop < list.length; loop++)
      {
        entryPoint = list[loop];
        ename = entryPoint.getName();

        entryURL = new StringBuffer();
        entryURL.append("/");
        entryURL.append(ename);
        // new packageEntryPoint...  //////////////////////////////////////////////
        checkEntry = new PackageEntryPoint(entryURL.toString());
        sb = new StringBuffer();
        sb.append(packageEntryDir);
        sb.append(File.separator);
        sb.append(ename);
        sb.append(".dat");
        dataFilename = sb.toString();
        // Entry data files are written with overwrite, so redeploying an unchanged entry point
        // replaces its file in place.
        createFile(bean, dataFilename, checkEntry, true, locale);

        // create the TCD of the entry point
        entryPointTCD = entryPoint.getEntryTCD();
        sb = new StringBuffer();
        sb.append(tcdEntryDir);
        sb.append(File.separator);
        sb.append(ename);
        sb.append(".dat");
        dataFilename = sb.toString();
        // With prune on redeploy, an existing entry TCD is updated with the new one and a copy of
        // the result is written; a new entry point has no file yet and its TCD is written as
        // delivered.
        if(isRedeploy && prune)
        {
          // if an entry TCD exists already, update it
          TargetControlDescriptor origTCD = null;
          try{
            origTCD = (TargetControlDescriptor) bean.getControlCenterDataFile(dataFilename, locale, false);
            origTCD.applyRedeployOptions(packageName, entryPointTCD);

            TargetControlDescriptor temp = new TargetControlDescriptor(origTCD);
            entryPointTCD = temp;
          } catch(ControlCenterResourceNotFoundException ccrnfe){
             // doesn't exist, nothing to merge
          }
        }

        createFile(bean, dataFilename, entryPointTCD, true, locale);
      }  // adding the entry points to the package and the association

      // if redeploying, check the current set of entry points...
      if (isRedeploy) {
        // get the list of entry points that exist currently in the package...
        String[] actualEntries = getEntryPointListInternal(bean, packageName, locale);
        int loop2;
        // Entry points found on disk but absent from the new list lose their entry and TCD files;
        // with old entries a and b and new entries b and c, only a is removed.
        for (int loop = 0; loop < actualEntries.length; loop++) {
          for (loop2 = 0; (loop2 < list.length) &&
               !(actualEntries[loop].equals(list[loop2].getName())); loop2++)
            ;
          if (loop2 == list.length) {
            // this one doesn't exist anymore in the latest version
            removeFile(bean,
                       packageEntryDir + File.separator + actualEntries[loop] +
                       ".dat");
            removeFile(bean,
                       tcdEntryDir + File.separator + actualEntries[loop] +
                       ".dat");
          }
        }
      }  // remove the stuff that doesn't exist anymore

      // handle the locale list...  //////////////////////////////////////////
      Locale[] locales = ccPackage.getLocaleList();
      // Locales and menus come last; deployed stays false until they succeed, so a failure here
      // still triggers the undo below.
      LocaleMapManager.addLocales(bean, locales);

      // handle the menus...  ///////////////////////////////////////////////
      MenuDeployDescriptor[] menus = ccPackage.getMenuList();
      // Applying menus relies on the menu manager lock, which every public caller of doDeploy
      // takes before calling it.
      MenuManager.applyPackageMenuList(bean, packageName, menus, locale);

      // Only reaching this line marks success; any exception, checked or not, leaves deployed
      // false for the finally block.
      deployed = true;
    }
    finally
    {
      // The undo runs in reverse order of deployment: local records, background tasks, processes,
      // the JAS deployment and the security definition. Each step's errors are only traced, so the
      // exception the caller sees is the original one.
      if (deployed)
      {
        Trace.trace((short) 27, 32, "PackageManager::doDeploy()");
      }
      else
      {
        // undo what has been deployed
        if (cleanupRequired)
        {
          try
          {
            cleanupApplicationPackageDeployment(bean, packageName, ccPackage, locale);
          }
          catch (ControlCenterException e)
          {
            Trace.trace((short) 27, 1, "PackageManager::doDeploy(): ignoring exception:", e);
          }
        }
        // On redeploy each undo step runs whether or not this attempt reached it.
        if (isRedeploy || removeBackgroundTasks)
        {
          try
          {
            ScheduleManager.removeJobsInPackage(packageName);
          }
          catch (Exception e)
          {
            Trace.trace((short) 27, 1, "PackageManager::doDeploy(): ignoring exception:", e);
          }
        }
        if ((isRedeploy || undeployBPM) && ControlCenterEJBImp.p_bpmAvail)
        {
          try
          {
            if (api == null)
              api = getEJBBPMProxy();
            api.undeploy(packageName);
          }
          catch (BPMProxyException e)
          {
            Trace.trace((short) 27, 1, "PackageManager::doDeploy(): ignoring exception:", e);
          }
        }
        if (isRedeploy || undeployJASLayer)
        {
          try
          {
            // The undo removes the JAS deployment with removeData true, whatever the caller asked
            // for.
            bean.getJASManager().removePackage(packageName, true, locale);
          }
          catch (JASLayerException e)
          {
            Trace.trace((short) 27, 1, "PackageManager::doDeploy(): ignoring exception:", e);
          }
        }
        if (isRedeploy || undeploySecurity)
        {
          try
          {
            securityDeployer.removePackage(packageName);
          }
          catch (NXJSecurityException e)
          {
            Trace.trace((short) 27, 1, "PackageManager::doDeploy(): ignoring exception:", e);
          }
        }
      }
    }
  }  // doDeploy


  /**
   * Returns the first name ending in .wsdl that dir.list() reports, or null when dir is missing,
   * unreadable or has none; list order is unspecified, so with several wsdl files any of them may
   * be picked.
   */
  private static File findWSDLFile(File dir)
  {
     if(dir.exists()){
        String[] entries = dir.list();
        if(entries==null) return null;

        for(int i=0; i<entries.length; i++){
           if(entries[i].endsWith(".wsdl")){
              return new File(dir, entries[i]);
           }
        }
     }
     return null;
  }

  /**
   * Publishes one web service jar for a package by placing it in <wasp
   * dir>/app/packages/<package>, then waits for its wsdl to appear under <wasp
   * dir>/work/packages/<package>/<jar>.jar/WASP-INF/wsdl. With security support the jar is copied
   * as is; otherwise a transformed copy is written. If no wsdl is found within ten one-second
   * polls, the deployment fails with unableToDeployService.
   */
  private static void doWASPDeploy(ControlCenterEJBImp bean, Locale locale, String packageName, String fileName)
  throws ControlCenterException
  {
    String wasphome = getWaspDir(bean, locale);

    String dirToPut = wasphome + "/app";
    // Both separators are accepted when splitting off the file name: for C:\work\svc.jar or
    // /work/svc.jar the last part is svc.jar, and origFileName below is svc.
    int lastSlash = fileName.replace('\\','/').lastIndexOf('/');
    String lastPartOfFilename = fileName.substring(lastSlash + 1);

    File fileToDeploy = new File(fileName);
    File whereToPut = new File(dirToPut + File.separator + "packages" +
                               File.separator + packageName);
    whereToPut.mkdirs();
    File fileInDeployDir = new File(whereToPut, lastPartOfFilename);
    try {
        System.setProperty("wasp.location",wasphome);
        System.setProperty("wasp.home",wasphome);
        Trace.trace((short) 27, 8, "+++set waspHome");
    } catch (Exception ex) {}

    String origFileName = fileName.substring(lastSlash+1, fileName.lastIndexOf('.'));
    String wsdlDirS = wasphome + "/work/packages/" + packageName + "/" + origFileName + ".jar/WASP-INF/wsdl";    
    File wsdlDir = new File(wsdlDirS);
    File wsdlFile = findWSDLFile(wsdlDir);
    // timestamp of wsdl file to compare with
    long timeCopy = 0;
    // timeCopy is the reference time of the existing wsdl, or the current time when none exists
    // yet.
    if(wsdlFile==null)
       timeCopy = System.currentTimeMillis();
    else
       timeCopy = wsdlFile.lastModified();

    boolean done = false;
    int count = 0;
    try
    {
       Thread.currentThread().sleep(1000);
    } catch (Exception cause)
    {}  //sleep after delete just to make sure it disappears before we copy it

    if(SecurityProxy.supportsSecurity)
    {
      byte[] buff = new byte[2048];
      try
      {
        FileHandler.copyFile(fileToDeploy, fileInDeployDir, buff);
      }
      catch (IOException ioex)
      {
        ioex.printStackTrace(System.out);
        throw new ControlCenterException(ioex.getMessage());
      }
    }
    else
    {
      // without NXJ security, drop the HttpBasic security provider requirement from the package descriptor
      HashMap tableOfTransformations = new HashMap();
      String replaceRegEx = "accepting-security-providers=\"HttpBasic\"";
      String replaceString = "";
      String packageXMLFile = "WASP-INF/package.xml";
      tableOfTransformations.put(packageXMLFile,
             new LiteralTransformer(replaceRegEx, replaceString));
      try
      {
        JarTransformer transformer = new JarTransformer(tableOfTransformations, locale);
        transformer.transformJar(fileToDeploy, fileInDeployDir);
      }
      catch (IOException ioex)
      {
        ioex.printStackTrace(System.out);
        throw new ControlCenterException(ioex.getMessage());
      }
    }
    // wait until the server has published the wsdl of the service
    while(!done)
    {
      // The loop ends when the wsdl seen earlier has a modification time later than timeCopy or a
      // fresh lookup finds a wsdl file; otherwise it sleeps one second and gives up after the
      // tenth sleep.
      if(wsdlFile!=null && wsdlFile.lastModified() > timeCopy)
         done=true;
      else{
         wsdlFile = findWSDLFile(wsdlDir);
         if(wsdlFile!=null)
            done = true;
         else{
            count +=1;
            try
            {
              Thread.currentThread().sleep(1000);
            } catch (Exception cause) {}
            if(count==10)
            {
              break;
            }
          }
      }
    }
    if(!done){
       throw new ControlCenterException(ejbMsg.getMessage(locale, "unableToDeployService", new Object[] {origFileName}));
    }
  }

  /**
   * Removes a package's web service jars from <wasp dir>/app/packages/<package>. On redeploy, jars
   * whose names also appear in the new web services directory are kept, and doWASPDeploy later
   * copies over them. For each deleted jar with a published wsdl it waits up to ten one-second
   * polls for the wsdl to disappear, failing with unableToRemoveService otherwise. Only a full
   * undeploy tries to delete the package directory itself.
   */
  private static void doWASPUndeploy(ControlCenterEJBImp bean, Locale locale, String packageName, boolean redeploy, File directory)
  throws ControlCenterException
  {
      String wasphome = getWaspDir(bean, locale);
      StringBuffer sb = new StringBuffer();
      sb.append(wasphome).append(File.separator).append("app").append(File.separator);
      sb.append("packages").append(File.separator).append(packageName);
      File dir = new File(sb.toString());
      if(dir.exists()){
        File[] files = dir.listFiles();
        for(int i=0; i< files.length; i++){
          if(redeploy){
            //do not delete the file if it exists in the deployment directory
              if((new File(directory, files[i].getName())).exists())
                continue;
          }
          // Only a jar that was actually deleted triggers the wait for its wsdl; one that cannot
          // be deleted is passed over without error.
          if(files[i].delete())
          {
            String fileName = files[i].getName();
            // svc.jar gives svc, so the wsdl is looked for under
            // work/packages/<package>/svc.jar/WASP-INF/wsdl.
            String origFileName = fileName.substring(0, fileName.lastIndexOf("."));
            String wsdlDirS = wasphome + "/work/packages/" + packageName + "/" + origFileName + ".jar/WASP-INF/wsdl";
            File wsdlDir = new File(wsdlDirS);
            File wsdlFile = findWSDLFile(wsdlDir);
            if(wsdlFile!=null){
                // wait until the server has removed the wsdl of the service
                boolean done = false;
                int count = 0;
                while(!done)
                {
                  wsdlFile = findWSDLFile(wsdlDir);
                  if(wsdlFile==null)
                    done = true;
                  else{
                    count +=1;
                    try
                    {
                      Thread.currentThread().sleep(1000);
                    }catch (Exception cause) {}
                    if(count==10)
                    {
                       break;
                    }
                  }
                }
                if(!done){
                  throw new ControlCenterException(ejbMsg.getMessage(locale, "unableToRemoveService", new Object[] {origFileName}));
                }
              }
          }
        }//for

        if(!redeploy) //delete the original dir only for undeploy case
          dir.delete();
     }
  }


  // the wasp application lies next to the control center ear
  private static String getWaspDir(ControlCenterEJBImp bean, Locale locale) throws ControlCenterException {
    Class clazz = null;

    String line = null;
    String nxjLibJar = "/lib/nxjccutil.jar";
    String wasEAR = "EAR.ear";

    // The location comes from the jar holding this class: the text before the EAR name that
    // precedes /lib/nxjccutil.jar, minus its first five characters such as file:, plus the Wasp
    // EAR name. For the code source file:/srv/app/ccEAR.ear/lib/nxjccutil.jar and control center
    // Main, the non-Oracle branch gives /srv/app/ccWaspEAR.ear/UnifyMainWasp.war; the Oracle
    // branch uses WaspEAR and UnifyMainWasp without extensions.
    clazz = PackageManager.class;
    URL url = clazz.getProtectionDomain().getCodeSource().getLocation();

    line = url.toString();
    String waspdir;
     if(bean.getJASLayerImplID()=="Oracle")
     {
        int nxjLibJarIndex = line.indexOf("EAR" + nxjLibJar);
        String dirName = url.toString().substring(5, nxjLibJarIndex) + "WaspEAR";
        waspdir = dirName + "/Unify" + bean.getControlCenterName(locale) + "Wasp";
     }
     else
     {
      int nxjLibJarIndex = line.indexOf(wasEAR + nxjLibJar);
      String dirName = url.toString().substring(5, nxjLibJarIndex) + "WaspEAR.ear";
      waspdir = dirName + "/Unify" + bean.getControlCenterName(locale) + "Wasp.war";
     }
     return waspdir;
  }

  /**
   * IDE deployment entry: runs ideDeployInternal while holding the package manager lock and then
   * the menu manager lock, releasing both in reverse order even when deployment fails.
   */
  public static void ideDeploy(ControlCenterEJBImp bean, IDEDeployData ideData)
  throws ControlCenterLockTimeoutException, ControlCenterIgnorableException, ControlCenterConfigurationException,
         ControlCenterAuthorizationException, ControlCenterValidationException, ControlCenterException, IllegalArgumentException
  {
    Trace.trace((short) 27, 16, "PackageManager::ideDeploy()");
    lockPackageManager();
    try
    {
        MenuManager.lockMenuManager();
        try
        {
            ideDeployInternal(bean, ideData);
        }
        finally
        {
            MenuManager.unlockMenuManager();
        }
    }
    finally
    {
        unlockPackageManager();
    }

    Trace.trace((short) 27, 32, "PackageManager::ideDeploy()");
  }  // ideDeploy

 /**
  * Deploys straight from an IDE project output directory, without a deployment session. It stores
  * the package's security map from the project's package contents, decides between first
  * deployment and redeployment from the list of existing packages, selects which parts to deploy
  * from the request flags, and passes everything to doDeploy with prune off and removeData on. A
  * new package always deploys its forms, processes and reports, whatever the flags say.
  */
 private static void ideDeployInternal(ControlCenterEJBImp bean, IDEDeployData ideData)
  throws ControlCenterException
  {
    Locale locale = ThreadContext.get().getLocale();
    String PN = ideData.packageName == null ? "" : ideData.packageName.trim();
    if (PN.length() == 0)
      throw new IllegalArgumentException(ejbMsg.getMessage(locale, "IllegalArgument", new Object[]{ideData.packageName, "data.packageName"}));

    validatePackageName(locale, PN);
    String PACK = ideData.projectOutputDir;
    String STAT = PACK + File.separator + CCMakeConstants.PACKAGE_CONTENTS;
    File PACK_DIR_NAME = new File(STAT);

    // The package contents directory must exist; the report directory is not checked and may be
    // absent, which getCatalogOptionsList treats as no catalogs.
    if (!PACK_DIR_NAME.isDirectory())
    {
      throw new IllegalArgumentException(ejbMsg.getMessage(locale, "IllegalArgument", new Object[]{PACK, "data.projectOutputDir"}));
    }

    // figure out where the reports stuff is...  ////////////////////////////////////////////////
    STAT = PACK + File.separator + CCMakeConstants.REPORTS_CONTENTS;
    File REPORT_DIR_NAME = new File(STAT);

    // Look up the package name in ControlCenterEJBImp
    String[] packageNames = getControlCenterPackageListInternal(bean, locale);
    File WASP_DIR = new File(ideData.projectOutputDir + "/" + CCMakeConstants.WASP_PACKAGE_CONTENTS);
    // copy the security file to the repository
    File securityFile = new File(PACK_DIR_NAME, CCMakeConstants.SECURITY_XML_FILE);
    File securityMapDir = new File(bean.getDataDirectory(locale) + File.separator + "packages");
    File target = new File(securityMapDir, PN + "-security.xml");
    // The security map is copied into packages/<name>-security.xml and registered before any other
    // step; any failure here is wrapped as a ControlCenterException.
    try{
        FileHandler.copyFile(securityFile, target, new byte[4096]);
        FileInputStream securityIn = new FileInputStream(target);
        try{
            SecurityProxy.storeSecurityMap(PN,
                                       NxjAppSecurityDocument
                                       .getNxjAppSecurityMapFactory(
                                         securityIn).getSecurityMapEntries(PN));
        }finally{
            securityIn.close();
        }
    }catch(Exception e){
        throw new ControlCenterException("", e, locale);
    }

    // look for our package in the list of them
    boolean existingPackage = false;
    for(int i=0; i<packageNames.length; i++){
      if(PN.equals(packageNames[i])){
        existingPackage=true;
        break;
      }
    }

    boolean deployWAREAR = ideData.doFormEarDeploy;
    boolean deployBPMProcesses = ideData.doProcessDeploy;
    boolean deployReports = ideData.doReportDeploy;

    ControlCenterPackage ccPackage = null;
    // For an existing package, updateDeployOpt rebuilds options from the project without merging
    // into the stored package and forces the forms archive to be redeployed; otherwise the stored
    // options are reused as they are.
    if(!existingPackage){
       // deploy the package
       ccPackage = deploymentOptionsFactory(bean, locale, PACK_DIR_NAME, REPORT_DIR_NAME, PN);
       deployWAREAR = true;
       deployBPMProcesses = true;
       deployReports = true;
    }else{
       if (ideData.updateDeployOpt)
       {
           ccPackage = redeploymentOptionsFactory(bean, locale, PACK_DIR_NAME, REPORT_DIR_NAME, PN, false);
           deployWAREAR = true;
       }
       else
           // redeploy the existing stuff
           ccPackage = existingOptionsFactory(bean, locale, PN);
    }

    // Only freshly built options get connection data merged into their catalog options, through a
    // callback that looks data sources up on the bean.
    if ((!existingPackage) || (ideData.updateDeployOpt))
    {
        try
        {
            ccPackage.mergeConnectionDataIntoCatalogOptions(new ControlCenterPackageCallback(bean), locale);
        }
        catch (RemoteException rexc)
        {
          throw new ControlCenterException("", rexc, locale);
        }
    }

    File WARearFile = null;
    if(deployWAREAR)
      WARearFile = new File(PACK_DIR_NAME, CCMakeConstants.FORMS_ARCHIVE_NAME);

    // get the process names if any
    String[] processNames = null;
    String[] removeNames = null;
    boolean deleteProcess = false;

    // Process removal is requested only when at least one name is listed for removal; with
    // removeNames empty or null, deleteProcess stays false.
    if(deployBPMProcesses)
    {
        processNames = ideData.bpmProcessesToDeploy;
        removeNames = ideData.bpmProcessesToRemove;
        deleteProcess = (removeNames == null ? false : removeNames.length > 0);
    }

    // A null report directory tells doDeploy to skip the report server.
    if(!deployReports)
       REPORT_DIR_NAME = null;

     // existingPackage serves as the redeploy flag.
     doDeploy(bean, locale, ccPackage, PN, WARearFile, WASP_DIR,
                          new File(ideData.projectOutputDir + File.separator +
                                   CCMakeConstants.SECURITY_MAPS),
                          new File(ideData.projectOutputDir + File.separator + CCMakeConstants.PROCESS_CONTENTS),
                          processNames,
                          removeNames,
                          existingPackage,
                          false, //prune = false (preserves original entry points TCD's)
                          true,  //removeData = true
                          deleteProcess, REPORT_DIR_NAME);

  }  // ideDeployInternal

  /**
   * Reads process names, one per line, from the process list file in packageDir; the file must
   * exist or IllegalStateException is thrown. Blank lines are kept as names. The Throwable catch
   * in finally also covers reader still being null when opening the file fails.
   */
  private static String[] loadProcessNames(String packageDir, Locale locale)
  throws ControlCenterException
  {
    String name;
    ArrayList al = new ArrayList();
    File processNames = new File(packageDir + File.separator + CCMakeConstants.PROCESS_LIST_FILE);
    String[] rc = null;

    if ( !processNames.exists() )
    {
      throw new IllegalStateException();
    }

    BufferedReader reader = null;
    try
    {
      reader = new BufferedReader(new FileReader(processNames));

      while ((name = reader.readLine()) != null)
        al.add(name);
    }
    catch (IOException ioe)
    {
      throw new ControlCenterException("", ioe, locale);
    }
    finally
    {
      try { reader.close(); } catch (Throwable welp) {}
    }

    rc = (String[])al.toArray(new String[al.size()]);
    return rc;
  }  // loadProcessNames


  /**
   * Shared body of deployApplicationPackage and redeployApplicationPackage. It checks the session
   * step by step: ID, the validated package, session directory, .sem marker, the flag matching
   * isRedeploy, the process list when a process archive is present and processes are available,
   * the forms archive and the .pnm package name. It then creates the .nax marker that makes
   * abortDeploymentSession leave the session alone and calls doDeploy with prune on. Afterwards
   * the session is force-removed unless doDeploy raised an ignorable exception.
   */
  private static void deployApplicationPackageInternal(ControlCenterEJBImp bean, String resourceID, ControlCenterPackage ccPackage, boolean removeData,
                                                       boolean isRedeploy)
  throws ControlCenterException
  {
    Trace.trace((short) 27, 16, "PackageManager::deployApplicationPackageInternal()");
    StringBuffer sb;
    Locale locale = ThreadContext.get().getLocale();
    String RID = resourceID == null ? null : resourceID.trim();

    if (RID == null || RID.length() == 0)
    {
      Trace.trace((short) 27, 64, "PackageManager::deployApplicationPackageInternal()");
      throw new IllegalArgumentException(ejbMsg.getMessage(locale, "IllegalArgument", new Object[]{resourceID, "resourceID"}));
    }

    if (ccPackage == null)
    {
      Trace.trace((short) 27, 64, "PackageManager::deployApplicationPackageInternal()");
      throw new NullPointerException("ccPackage");
    }
    // ccPackage comes from the caller, so it is validated before any session file is examined.
    ccPackage.validate(locale);
    // the resourceID exists to do a deployment on an entire application
    // package, so let's check for some stuff...  ///////////////////////////
    sb = new StringBuffer();
    sb.append(bean.getDataDirectory(locale));
    sb.append(File.separator);
    sb.append(getDeploymentDirname());
    sb.append(File.separator);
    sb.append(RID);

    File rootPackageDirectory = new File(sb.toString());
    File checkFile;
    // waspFileDirectory is always passed to doDeploy; when the session has no wasp folder its
    // listing is null and no services are deployed.
    File waspFileDirectory = new File(rootPackageDirectory, "wasp");

    // make sure we're dealing with a valid resourceID...  ////////////
    if ( !rootPackageDirectory.exists() )
    {
      Trace.trace((short) 27, 64, "PackageManager::deployApplicationPackageInternal()");
      sb = new StringBuffer();
      sb.append("PackageManager::deployApplicationPackageInternal() - ");
      sb.append(ejbMsg.getMessage(locale, "invalidDepResourceID"));
      throw new IllegalStateException(sb.toString());
    }

    checkFile = new File(rootPackageDirectory, RID.concat(".sem"));
    if ( !checkFile.exists() )
    {
      Trace.trace((short) 27, 64, "PackageManager::deployApplicationPackageInternal()");
      sb = new StringBuffer();
      sb.append("PackageManager::deployApplicationPackageInternal() - ");
      sb.append(ejbMsg.getMessage(locale, "fileTransferNotComplete"));
      throw new IllegalStateException(sb.toString());
    }
    // check for the marker that says we're in deployment mode...  //////////////
    // Is it redeployment or deployment?
    if(isRedeploy){
       checkFile = new File(rootPackageDirectory, "redeploy.flg");
    }else{
       checkFile = new File(rootPackageDirectory, "deploy.flg");
    }
    if(!checkFile.exists()){
      Trace.trace((short) 27, 64, "PackageManager::deployApplicationPackageInternal()");
      sb = new StringBuffer();
      sb.append("PackageManager::deployApplicationPackageInternal() - ");
      sb.append(ejbMsg.getMessage(locale, (isRedeploy ? "notARedeploymentResource" : "notADeploymentResource")));
      throw new IllegalStateException(sb.toString());
    }
    // check to see if there's a bpm to deploy...  /////////////////////////////////////
    File processListFile;
    Object oProcessNames = null;

    // The process archive path is passed to doDeploy regardless; it is used only when processNames
    // is non-empty.
    File processArchiveFile = new File(rootPackageDirectory, "NxjBPM.zip");
    if (ControlCenterEJBImp.p_bpmAvail && processArchiveFile.exists()) {
      // process archive exists so the processNames file better exist, too
      processListFile = new File(rootPackageDirectory, "NxjBPM.zip.lst");
      try
      {
        oProcessNames = FileHandler.readObjectFromFile(processListFile);
      }
      catch (Exception ee)
      {
        Trace.trace((short) 27, 64, "PackageManager::deployApplicationPackageInternal()", ee);
        throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToReadFile", new Object[] {processListFile}), ee, locale);
      }
      // Null or anything other than a String array is rejected as an invalid session.
      if (oProcessNames == null || !(oProcessNames instanceof String[]))
      {
        Trace.trace((short) 27, 64, "PackageManager::deployApplicationPackageInternal()");
        sb = new StringBuffer();
        sb.append("PackageManager::deployApplicationPackageInternal() - ");
        sb.append(ejbMsg.getMessage(locale, "invalidDepResourceID"));
        throw new IllegalStateException(sb.toString());
      }
    }
    // processNames stays null when no process archive is deployed, which makes doDeploy skip
    // process deployment.
    String[] processNames = (String[])oProcessNames;
    // now that we've handled BPM, we can check for Catalogs...  //////////////////////
    File catArchiveFile = new File(rootPackageDirectory, "NxjReport.zip");

    // packages of version 1 and later carry a NxjForm.ear
    File formArchiveFile;
    File mapsDirectory;
    // Packages with a version below 1 are themselves the forms archive, so the uploaded .dat is
    // deployed directly with no maps directory; later versions carry FORMS_ARCHIVE_NAME inside the
    // unpacked archive.
    if (ccPackage.getPackageVersion() < 1)
    {
      formArchiveFile = new File(rootPackageDirectory, resourceID.concat(".dat"));
      mapsDirectory = null;
    }
    else
    {
      formArchiveFile = new File(rootPackageDirectory, CCMakeConstants.FORMS_ARCHIVE_NAME);
      mapsDirectory = rootPackageDirectory;
    }
    if ( !formArchiveFile.exists() )
    {
      Trace.trace((short) 27, 64, "PackageManager::deployApplicationPackageInternal()");
      sb = new StringBuffer();
      sb.append("PackageManager::deployApplicationPackageInternal() - ");
      sb.append(ejbMsg.getMessage(locale, "invalidDepResourceID"));
      throw new IllegalStateException(sb.toString());
    }
    // read the package name from the pnm file...  /////////////////////
    boolean deleteDatFile = true;
    String packageName = null;
    Object guess;
    // Every failure from here on, including a missing or invalid .pnm, a vanished package on
    // redeploy and a doDeploy error other than an ignorable one, ends with the session removed by
    // the finally block.
    try
    {
      checkFile = new File(rootPackageDirectory, RID.concat(".pnm"));
      if ( !checkFile.exists() )
      {
        Trace.trace((short) 27, 64, "PackageManager::deployApplicationPackageInternal()");
        sb = new StringBuffer();
        sb.append("PackageManager::deployApplicationPackageInternal() - ");
        sb.append(ejbMsg.getMessage(locale, "invalidDepResourceID"));
        throw new IllegalStateException(sb.toString());
      }
      try
      {
        guess = FileHandler.readObjectFromFile(checkFile);
      }
      catch (Exception eee)
      {
        Trace.trace((short) 27, 64, "PackageManager::deployApplicationPackageInternal()", eee);
        throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToReadFile", new Object[] {checkFile}), eee, locale);
      }
      if (!(guess instanceof String))
      {
         Trace.trace((short) 27, 64, "PackageManager::deployApplicationPackageInternal()");
         sb = new StringBuffer();
         sb.append("PackageManager::deployApplicationPackageInternal() - ");
         sb.append(ejbMsg.getMessage(locale, "invalidPackageNameFile"));
         throw new ControlCenterConfigurationException(sb.toString());
      }

      // The name written by createPackageDeploymentOptionsInternal is trimmed here, so " shop "
      // deploys as shop.
      String rawName = (String)guess;
      packageName = rawName == null ? null : rawName.trim();
  
      if (packageName == null || packageName.length() == 0)
      {
        Trace.trace((short) 27, 64, "PackageManager::deployApplicationPackageInternal()");
        throw new IllegalStateException("PackageManager::deployApplicationPackageInternal()");
      }

      // on redeployment the package must currently exist
      if (isRedeploy)
      {
        // The package may have been removed since its options were prepared, so redeployment
        // checks again that it is listed.
        String[] packageNames = getControlCenterPackageListInternal(bean, locale);
        // look for our package in the list of them
        int loop = 0;
        for(; loop < packageNames.length; loop++){
          if(packageName.equals(packageNames[loop]))
          break;
        }
        if(loop == packageNames.length){
          Trace.trace((short) 27, 64, "PackageManager::deployApplicationPackageInternal()");
          throw new ControlCenterResourceNotFoundException("PackageManager::deployApplicationPackageInternal()", packageName);
        }
      }

      // the nax file keeps the deployment session from being aborted
      File naxFile = new File(rootPackageDirectory, resourceID.concat(".nax"));
      // createNewFile fails when .nax already exists, so a session enters doDeploy at most once at
      // a time.
      try{
       if(!naxFile.createNewFile()){
          Object[] args = new Object[1];
          args[0] = naxFile;
          Trace.trace((short) 27, 64, "PackageManager::redeployApplicationPackageInternal()");
          throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToCreateFile",args));
       }
      }catch(IOException ioe){
          Object[] args = new Object[1];
          args[0] = naxFile;
          Trace.trace((short) 27, 64, "PackageManager::redeployApplicationPackageInternal()", ioe);
          throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToCreateFile",args), ioe, locale);
      }

      try
      {
         doDeploy(bean, locale, ccPackage, packageName, formArchiveFile, waspFileDirectory, mapsDirectory,
                  processArchiveFile, processNames, null, isRedeploy, true, removeData, true, catArchiveFile);
       }catch(ControlCenterIgnorableException iex){
          deleteDatFile = false;
          naxFile.delete();
          if(naxFile.exists()){
              Trace.trace((short) 27, 2, "PackageManager.deployApplicationPackageInternal: could not delete file: " + naxFile);
          }
          throw iex;
       }

    }
    finally  // clean up the resource
    {
      // Forced cleanup ignores the .nax marker created above.
      if (deleteDatFile)
        cleanupDeploymentResource(bean, RID, true);
    } // cleanup the resource (deployment session)

    Trace.trace((short) 27, 32, "PackageManager::deployApplicationPackageInternal()");
    return;
  }  // deployApplicationPackageInternal


  /**
   * Deploys a prepared session as a new package under the package manager lock and then the menu
   * manager lock; removeData is false, and it has no effect on a first deployment anyway.
   */
  public static void deployApplicationPackage(ControlCenterEJBImp bean, String resourceID, ControlCenterPackage ccPackage)
  throws ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException,
         ControlCenterConfigurationException, ControlCenterAuthorizationException, ControlCenterValidationException, IllegalArgumentException
  {
    Trace.trace((short) 27, 16, "PackageManager::deployApplicationPackage()");
    lockPackageManager();
    try
    {
      MenuManager.lockMenuManager();
      try
      {
        deployApplicationPackageInternal(bean, resourceID, ccPackage, false, false);
      }
      finally
      {
        MenuManager.unlockMenuManager();
      }
    }
    finally
    {
      unlockPackageManager();
    }

    Trace.trace((short) 27, 32, "PackageManager::deployApplicationPackage()");
    return;
  }  // deployApplicationPackage


  /**
   * Redeploys a prepared session over an existing package under the same two locks; removeData is
   * passed to the JAS layer when the old deployment is removed.
   */
  public static void redeployApplicationPackage(ControlCenterEJBImp bean, String resourceID, ControlCenterPackage ccPackage, boolean removeData)
  throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterIgnorableException,
         ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterAuthorizationException,
         ControlCenterValidationException, IllegalArgumentException
  {
    Trace.trace((short) 27, 16, "PackageManager::redeployApplicationPackage()");
    lockPackageManager();
    try
    {
      MenuManager.lockMenuManager();
      try
      {
        deployApplicationPackageInternal(bean, resourceID, ccPackage, removeData, true);
      }
      finally
      {
        MenuManager.unlockMenuManager();
      }
    }
    finally
    {
      unlockPackageManager();
    }

    Trace.trace((short) 27, 32, "PackageManager::redeployApplicationPackage()");
    return;
  }  // redeployApplicationPackage


  /**
   * Creates the BPM proxy: with security support it is built from the caller's SSO cookie;
   * otherwise it logs in as admin with the control center's admin password.
   */
  private static EJBBPMProxy getEJBBPMProxy() throws BPMProxyException
  {
      if (SecurityProxy.supportsSecurity)
         return new EJBBPMProxy(ThreadContext.get().getSSOCookie());
      else
      {
          EJBBPMProxy api = new EJBBPMProxy();
          api.login("admin", ControlCenterEJBImp.adminPW);
          return api;
      }
  }  // getEJBBPMProxy


  /**
   * Removes a package from each external target in order: processes, the report server folder,
   * background task jobs, the JAS deployment, web service jars, the security deployer's definition
   * and the stored security map. A missing report folder and job-removal errors are only traced;
   * an ignorable JAS failure becomes ControlCenterIgnorableException, and like any other failure
   * it stops the removal before the later steps.
   */
  static void doRemove(ControlCenterEJBImp bean, String packageName, boolean removeData)
  throws ControlCenterException
  {
      ThreadContext tc = ThreadContext.get();
      Locale locale = tc.getLocale();

      // get rid of all the BPM stuff from the package...  ////////////////////////////////////////////
      if (ControlCenterEJBImp.p_bpmAvail)
      {
        try
        {
          EJBBPMProxy api = getEJBBPMProxy();
          api.undeploy(packageName);
        }
        catch (BPMProxyException bie)
        {
          throw new ControlCenterConfigurationException("", bie, locale);
        }
      }
      //remove the report
      if(ControlCenterEJBImp.p_reportAvail){
          // Report removal logs in first; a login failure stops the removal, while a missing
          // folder does not.
          String url = reportServerLogin(bean, locale);
          try{
              JRClient.removeResource(null, url, "/packages/"+packageName);
          }catch(Exception e){
              Trace.trace((short) 27, 4, "PackageManager::doRemove():There is no /packages/"+packageName+" in report server resource", e);
          }
      }

      // get rid of all the JAS stuff from the package...  ////////////////////////////////////////////
      try
      {
         // Remove all the background task jobs for the package
         try
         {
           ScheduleManager.removeJobsInPackage(packageName);
         }
         catch (Exception rodd)
         {
           Trace.trace((short) 27, 4, "PackageManager::doRemove():error removing background tasks", rodd);
         }
         // remove the package from JAS Layer Manager
         bean.getJASManager().removePackage(packageName, removeData, locale);
      }
      catch (JASLayerIgnorableException jasLayerEx)
      {
          Trace.trace((short) 27, 64, "PackageManager::doRemove()", jasLayerEx);
          throw new ControlCenterIgnorableException(ejbMsg.getMessage(locale, "unableToRemovePackage"), jasLayerEx, locale);
      }
      catch (JASLayerException jasEx)
      {
          Trace.trace((short) 27, 64, "PackageManager::doRemove()", jasEx);
          throw new ControlCenterConfigurationException("PackageManager::doRemove()", jasEx, locale);
      }

      //remove wasp ears
      if(ControlCenterEJBImp.p_webServicesAvail)
        doWASPUndeploy(bean, locale, packageName, false, null);
      
      try
      {
        tc.getSecurityDeployer().removePackage(packageName);
      }
      catch (NXJSecurityException nsee)
      {
        Trace.trace((short) 27, 64, "PackageManager::doRemove()", nsee);
        throw new ControlCenterException("", nsee, locale);
      }
      
      try
      {
        SecurityProxy.deleteSecurityMap(packageName);
      }
      catch (NXJSecurityException nxe){
        Trace.trace((short) 27, 64, "PackageManager::doRemove()", nxe);
        throw new ControlCenterException("", nxe, locale);
      }


  }  // doRemove

  /**
   * Logs the report client in and returns the report server URL: the JAS web server URL, then /,
   * the control center name, a delimiter that is _ for WebSphere and / otherwise, and
   * report/server, so control center Main ends in /Main_report/server on WebSphere. With security
   * support the SSO cookie is the user and the password is empty; otherwise admin with the admin
   * password is used.
   */
  private static String reportServerLogin(ControlCenterEJBImp bean, Locale locale)
  throws ControlCenterException
  {
      String CCname = bean.getControlCenterName(locale);
      String webServerURL = null;
      try{
          webServerURL = bean.getJASManager().getWebServerURL(locale);
          String prefixDelim = "/";
          if(bean.getJASManager().getJASLayerImplementationID()=="WebSphere")
              prefixDelim="_";
          webServerURL = webServerURL+"/"+CCname+prefixDelim+"report/server";
      }catch(JASLayerException jle){
          Trace.trace((short) 27, 64, "PackageManager::reportServerLogin()", jle);
          throw new ControlCenterException("PackageManager::reportServerLogin()", jle, locale);
      }
      String username = null;
      String password = null;
      if(SecurityProxy.supportsSecurity)
      {
        username = ThreadContext.get().getSSOCookie();
        password = "";
      }
      else {
        username = "admin";
        password = ControlCenterEJBImp.adminPW;
      }

      JRClient.setUser(username);
      JRClient.setPassword(password);
      JRClient.setNoLoginDialog(true);

      try{
          JRClient.login(null, webServerURL);
      }catch(Exception e){
          e.printStackTrace();
          throw new ControlCenterException(e.getMessage());
      }
      return webServerURL;
  }

  /**
   * Accepts names longer than four characters that end in .cat in any letter case: sales.CAT
   * passes, while .cat alone and sales.catx do not.
   */
  static class CatalogFilter implements FilenameFilter
  {
    private CatalogFilter()
    {
    }

    public boolean accept(File dir, String name)
    {
      int len = name.length();
      return (len > 4) ? ".cat".equalsIgnoreCase(name.substring(len - 4)) : false;
    }  // accept
  }  // CatalogFilter

  /**
   * Loads a class by name; a missing class raises NoClassDefFoundError, an unchecked error,
   * instead of the checked exception.
   */
  private static Class loadClass(String ClassName)
    {
      try
      {
        return Class.forName(ClassName);
      }
      catch (ClassNotFoundException classloading)
      {
        throw new NoClassDefFoundError( classloading.getMessage());
      }
    }

    /**
     * Cached FileHandler class, filled on first use by the static initializer.
     */
    static Class fileHandlerClass;
    /**
     * Catalog property keys used with the catalog API by getCatalogOptionsList and updateCatalogs;
     * the Name key is only written, from the URL.
     */
    private static final String CAT_NAME = "Name";
    private static final String CAT_DRIVER = "Driver";
    private static final String CAT_URL = "URL";
    private static final String CAT_USER = "User";
    private static final String CAT_PASSWORD = "Password";
    private static final String CAT_DATE_FORMAT = "DateFormat";
    private static final String CAT_TIME_FORMAT = "TimeFormat";
    private static final String CAT_TIMESTAMP_FORMAT = "TimestampFormat";
    private static final String CAT_QUALIFIED_NAME_PATTERN = "QualifiedNamePattern";
    private static final String CAT_ENCODING_PATTERN = "EncodingPattern";
    private static final String CAT_READ_ONLY = "ReadOny";
    private static final String CAT_TRANSACTION_ISOLATION = "TransactionIsolation";
    /**
     * Report designer API credentials, read once from reportDesignAPILicense.properties and used
     * to open every catalog; a key missing from the file leaves the value null.
     */
    private static final String reportUserID;
    private static final String reportKey;
    static
    {
      try
      {
        // The properties file is located as a resource relative to FileHandler's class; if it is
        // missing or cannot be read, the exception leaves the initializer and the class fails to
        // initialize, so no method here can run without it.
        Class clazz = fileHandlerClass == null ? (fileHandlerClass = loadClass("com.torrovo.util.FileHandler")) : fileHandlerClass;
        InputStream is = clazz.getResourceAsStream("reportDesignAPILicense.properties");
        if (is == null)
          throw new RuntimeException("Resource not found: reportDesignAPILicense.properties");
        Properties properties = new Properties();
        properties.load(is);
        is.close();
        reportUserID = properties.getProperty("UserID");
        reportKey = properties.getProperty("Key");
      }
      catch (RuntimeException re)
      {
        throw re;
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    }


    /**
     * Callback passed to ControlCenterPackage.mergeConnectionDataIntoCatalogOptions; it resolves
     * data source names through the bean it wraps.
     */
    private final static class ControlCenterPackageCallback implements ControlCenterPackage.Callback
    {
      private ControlCenterEJBImp bean;
      ControlCenterPackageCallback(ControlCenterEJBImp bean)
      {
        this.bean = bean;
      }
      public DataSourceDescriptor getDataSource(String dataSourceName, Locale locale)
      throws ControlCenterException, RemoteException
      {
        return bean.getDataSource(dataSourceName, locale);
      }
    }  // ControlCenterPackageCallback
}  // PackageManager
