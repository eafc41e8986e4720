/*
 * Reads, decodes, reports and replaces the product licence kept in bin/NXJLicense.key under the
 * product home directory. getProductLicenseInfo reads the serial number and key from the file's
 * first two lines and hands them to getLicenseInfo. getLicenseInfo loads them into the static
 * CacheBuffer state and turns its flags, counts and dates into localized name-value pairs, which
 * the getDisplayLicenseInfo overloads regroup into a DisplayLicense. updateProductLicense
 * validates new values, loads them into CacheBuffer, runs getLicenseCheckError on the loaded
 * flags, and only then writes the file and calls setReportBuffer. Both public paths require the
 * ThreadContext caller to be an administrator, and getLicenseInfo and updateProductLicense
 * synchronize on the class because they share the CacheBuffer state.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.pub.NameValuePair;
import com.torrovo.util.CacheBuffer;
import com.torrovo.util.LicenseFileToJarFile;
import com.torrovo.util.Trace;
import com.torrovo.util.UtilMsg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

public class LicenseManager
{
  private static final String LICENSE_KEY_FILE = "NXJLicense.key";
  
  
  /**
   * These names label the pairs that getLicenseInfo returns; getDisplayLicenseInfo also uses them
   * as ejbMsg keys for display labels, and it pulls the licenseKey and serialNumber pairs out
   * separately.
   */
  public static final String FIELD_LICENSE_KEY = "licenseKey";
  public static final String FIELD_SERIAL_NUMBER = "serialNumber";
  public static final String FIELD_HOST_NAME = "hostName";
  public static final String FIELD_MAJOR_VERSION = "majorVersion";
  public static final String FIELD_START_DATE = "startDate";
  public static final String FIELD_END_DATE = "endDate";
  public static final String FIELD_EXPIRATION_DATE = "expirationDate";
  public static final String FIELD_USER_COUNT = "userCount";
  public static final String FIELD_TRIAL_LICENSE = "trialLicense";
  public static final String FIELD_PRODUCT_EDITION = "productEdition";
  public static final String FIELD_PERMANENT_LICENSE = "permanentLicense";
  public static final String FIELD_MAX_NXJ_CPU_COUNT = "maxNXJCPUCount";
  public static final String FIELD_SITE_LICENSE = "siteLicense";
  public static final String FIELD_DESIGN_CENTER = "designCenter";
  public static final String FIELD_INTERACTION_SERVER = "interactionServer";
  public static final String FIELD_CONTROL_CENTER = "controlCenter";
  public static final String FIELD_IMPORT_ASQL = "importASQL";
  public static final String FIELD_IMPORT_AWEB = "importAWeb";
  public static final String FIELD_AWEB_DEVELOPMENT = "aWebDevelopment";
  public static final String FIELD_SCHEDULER = "scheduler";
  public static final String FIELD_REPORT_WRITER = "reportWriter";
  public static final String FIELD_ENTERPRISE_REPORTING = "enterpriseReporting";
  public static final String FIELD_WORKFLOW = "workflow";
  public static final String FIELD_ENT_ADAPTERS = "entAdapters";
  public static final String FIELD_AI_SAP = "aiSAP";
  public static final String FIELD_AI_PS = "aiPS";
  public static final String FIELD_AI_Siebel = "aiSiebel";
  public static final String FIELD_AI_JDE = "aiJDE";
  public static final String FIELD_AI_OA = "aiOA";
  public static final String FIELD_AI_IMS = "aiIMS";
  public static final String FIELD_AI_CICS = "aiCICS";
  public static final String FIELD_WEB_SERVICES = "webServices";
  public static final String FIELD_SECURITY = "security";
  public static final String FIELD_COMPOSER = "composer";
  
  
  /**
   * Builds the product home, the platform separator, bin, the separator and NXJLicense.key in that
   * order; a home of /opt/nxj on Unix gives /opt/nxj/bin/NXJLicense.key.
   */
  static String getFilename(ControlCenterEJBImp controlCenter, Locale locale) throws ControlCenterConfigurationException
  {
    
    Trace.trace((short)27, 16, "LicenseManager::getFilename()");
    String filename;
    StringBuffer buffer = new StringBuffer(255);
    buffer.append(controlCenter.getProductHomeDirectory(locale));
    buffer.append(File.separator);
    buffer.append("bin");
    buffer.append(File.separator);
    buffer.append(LICENSE_KEY_FILE);
    filename = buffer.toString();
    Trace.trace((short)27, 32, "LicenseManager::getFilename()");
    return filename;
  }
  
  
  /**
   * Loads the serial number and key into CacheBuffer, then reads the decoded values back as an
   * ordered array of pairs whose texts come from ejbMsg in the given locale. The class lock keeps
   * another call from loading different values between the load and the reads. The lock is
   * re-entrant, so updateProductLicense can call in here through getDisplayLicenseInfo while it
   * already holds it.
   */
  private static synchronized NameValuePair[] getLicenseInfo(Locale locale, String serialNumber, String licenseKey) throws ControlCenterConfigurationException
  {
    Trace.trace((short)27, 16, "LicenseManager::getLicenseInfo()");
    try
    {
      // Every CacheBuffer getter below depends on this call having loaded these values first; a
      // failure becomes a ControlCenterConfigurationException with the cause attached.
      CacheBuffer.initialize(serialNumber, licenseKey, false);
      serialNumber = null;
      licenseKey = null;
    }
    catch (Exception e)
    {
      
      Trace.trace((short)27, 64, "LicenseManager::getLicenseInfo()");
      throw new ControlCenterConfigurationException("LicenseManager::gettLicenseInfo()", e, locale);
    }
    
    
    String hostName;
    try
    {
      // The host name is lowercased; if the local host cannot be resolved, the hostName pair holds
      // an empty string instead of causing an error.
      hostName = InetAddress.getLocalHost().getHostName().toLowerCase();
    }
    catch (UnknownHostException e)
    {
      hostName = "";
    }
    
    
    ArrayList list = new ArrayList();
    
    
    // Dates use the JVM default locale's medium style; the locale argument only selects ejbMsg
    // texts.
    DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
    Calendar dateCalendar = new GregorianCalendar();
    Calendar startCalendar = new GregorianCalendar();
    Calendar endCalendar = new GregorianCalendar();
    
    
    String expirationDate;
    // Each of the three dates comes from a year and a day-of-year at the same index (0 for
    // expiration, 1 for start, 2 for end). clear() first drops the current time's fields so that
    // only those two values decide the date; for example, year Y with day 32 formats as February 1
    // of Y.
    dateCalendar.clear();
    dateCalendar.set(Calendar.YEAR, CacheBuffer.getBufferStart(0));
    dateCalendar.set(Calendar.DAY_OF_YEAR, CacheBuffer.getBufferEnd(0));
    expirationDate = dateFormatter.format(dateCalendar.getTime());
    
    
    String startDate;
    startCalendar.clear();
    startCalendar.set(Calendar.YEAR, CacheBuffer.getBufferStart(1));
    startCalendar.set(Calendar.DAY_OF_YEAR, CacheBuffer.getBufferEnd(1));
    startDate = dateFormatter.format(startCalendar.getTime());
    
    
    String endDate;
    endCalendar.clear();
    endCalendar.set(Calendar.YEAR, CacheBuffer.getBufferStart(2));
    endCalendar.set(Calendar.DAY_OF_YEAR, CacheBuffer.getBufferEnd(2));
    endDate = dateFormatter.format(endCalendar.getTime());
    
    
    // The key and serial number shown are read back from CacheBuffer lock objects 1 and 2 through
    // toString, not taken from this method's arguments.
    list.add(new NameValuePair(FIELD_LICENSE_KEY, CacheBuffer.getBufferLockObject(1).toString()));
    list.add(new NameValuePair(FIELD_SERIAL_NUMBER, CacheBuffer.getBufferLockObject(2).toString()));
    list.add(new NameValuePair(FIELD_HOST_NAME, hostName));
    list.add(new NameValuePair(FIELD_MAJOR_VERSION, new Integer(CacheBuffer.getBufferVersion()).toString()));
    list.add(new NameValuePair(FIELD_START_DATE, startDate));
    list.add(new NameValuePair(FIELD_END_DATE, endDate));
    
    
    boolean permanent;
    // When this flag is set, the expirationDate pair shows the expirationNever text instead of the
    // computed date.
    permanent = CacheBuffer.enumGlobalBuffer(10);
    list.add(new NameValuePair(FIELD_PERMANENT_LICENSE, ejbMsg.getMessage(locale, permanent ? "msgTrue" : "msgFalse")));
    list.add(new NameValuePair(FIELD_EXPIRATION_DATE, permanent ? ejbMsg.getMessage(locale, "expirationNever") : expirationDate));
    int tempInt;
    // A count of 0 is shown as the userCountUnlimited text, and 25 is shown as "25"; the CPU count
    // below follows the same rule with cpuCountUnlimited.
    tempInt = CacheBuffer.getDefaultBufferSize();
    list.add(new NameValuePair(FIELD_USER_COUNT, tempInt == 0 ? ejbMsg.getMessage(locale, "userCountUnlimited") : new Integer(tempInt).toString()));
    list.add(new NameValuePair(FIELD_TRIAL_LICENSE, ejbMsg.getMessage(locale, CacheBuffer.enumGlobalBuffer(9) ? "msgTrue" : "msgFalse")));
    // A set flag reports the Standard edition and a clear one the Enterprise edition.
    list.add(new NameValuePair(FIELD_PRODUCT_EDITION, ejbMsg.getMessage(locale, CacheBuffer.enumGlobalBuffer(16) ? "editionStandard" : "editionEnterprise")));
    list.add(new NameValuePair(FIELD_SITE_LICENSE, ejbMsg.getMessage(locale, CacheBuffer.enumGlobalBuffer(11) ? "msgTrue" : "msgFalse")));
    tempInt = CacheBuffer.getProcBufferSize();
    list.add(new NameValuePair(FIELD_MAX_NXJ_CPU_COUNT, tempInt == 0 ? ejbMsg.getMessage(locale, "cpuCountUnlimited") : new Integer(tempInt).toString()));
    
    
    list.add(new NameValuePair(FIELD_DESIGN_CENTER, ejbMsg.getMessage(locale, CacheBuffer.enumGlobalBuffer(0) ? "msgEnabled" : "msgDisabled")));
    list.add(new NameValuePair(FIELD_INTERACTION_SERVER, ejbMsg.getMessage(locale, CacheBuffer.enumGlobalBuffer(1) ? "msgEnabled" : "msgDisabled")));
    list.add(new NameValuePair(FIELD_CONTROL_CENTER, ejbMsg.getMessage(locale, CacheBuffer.enumGlobalBuffer(2) ? "msgEnabled" : "msgDisabled")));
    
    
    // This block always adds exactly one reporting pair. With flag 18 clear it adds reportWriter
    // disabled; with 18 and 22 set it adds enterpriseReporting enabled; with 18 set and 22 clear
    // it adds reportWriter enabled.
    if (CacheBuffer.enumGlobalBuffer(18))
    {
      if (CacheBuffer.enumGlobalBuffer(22))
      {
        list.add(new NameValuePair(FIELD_ENTERPRISE_REPORTING, ejbMsg.getMessage(locale, "msgEnabled")));
      }
      else
      {
        list.add(new NameValuePair(FIELD_REPORT_WRITER, ejbMsg.getMessage(locale, "msgEnabled")));
      }
    }
    else
    {
      list.add(new NameValuePair(FIELD_REPORT_WRITER, ejbMsg.getMessage(locale, "msgDisabled")));
    }
    list.add(new NameValuePair(FIELD_WORKFLOW, ejbMsg.getMessage(locale, CacheBuffer.enumGlobalBuffer(19) ? "msgEnabled" : "msgDisabled")));
    list.add(new NameValuePair(FIELD_WEB_SERVICES, ejbMsg.getMessage(locale, CacheBuffer.enumGlobalBuffer(21) ? "msgEnabled" : "msgDisabled")));
    list.add(new NameValuePair(FIELD_SECURITY, ejbMsg.getMessage(locale, CacheBuffer.enumGlobalBuffer(31) ? "msgEnabled" : "msgDisabled")));
    list.add(new NameValuePair(FIELD_COMPOSER, ejbMsg.getMessage(locale, CacheBuffer.enumGlobalBuffer(32) ? "msgEnabled" : "msgDisabled")));
    list.add(new NameValuePair(FIELD_ENT_ADAPTERS, ejbMsg.getMessage(locale, CacheBuffer.enumGlobalBuffer(20) ? "msgEnabled" : "msgDisabled")));
    
    list.add(new NameValuePair(FIELD_AI_SAP, ejbMsg.getMessage(locale, CacheBuffer.enumGlobalBuffer(23) ? "msgEnabled" : "msgDisabled")));
    list.add(new NameValuePair(FIELD_AI_PS, ejbMsg.getMessage(locale, CacheBuffer.enumGlobalBuffer(24) ? "msgEnabled" : "msgDisabled")));
    list.add(new NameValuePair(FIELD_AI_Siebel, ejbMsg.getMessage(locale, CacheBuffer.enumGlobalBuffer(25) ? "msgEnabled" : "msgDisabled")));
    list.add(new NameValuePair(FIELD_AI_JDE, ejbMsg.getMessage(locale, CacheBuffer.enumGlobalBuffer(26) ? "msgEnabled" : "msgDisabled")));
    list.add(new NameValuePair(FIELD_AI_OA, ejbMsg.getMessage(locale, CacheBuffer.enumGlobalBuffer(27) ? "msgEnabled" : "msgDisabled")));
    list.add(new NameValuePair(FIELD_AI_IMS, ejbMsg.getMessage(locale, CacheBuffer.enumGlobalBuffer(28) ? "msgEnabled" : "msgDisabled")));
    list.add(new NameValuePair(FIELD_AI_CICS, ejbMsg.getMessage(locale, CacheBuffer.enumGlobalBuffer(29) ? "msgEnabled" : "msgDisabled")));
    
    
    // The pairs keep the order they were added in, and getDisplayLicenseInfo preserves that order
    // for display.
    NameValuePair[] results = (NameValuePair[])list.toArray(new NameValuePair[list.size()]);
    Trace.trace((short)27, 32, "LicenseManager::getLicenseInfo()");
    return results;
  }
  
  
  /**
   * Rejects callers that are not administrators, then reads the licence file and decodes it with
   * the caller's thread locale.
   */
  public static NameValuePair[] getProductLicenseInfo(ControlCenterEJBImp controlCenter) throws ControlCenterConfigurationException, ControlCenterAuthorizationException
  {
    
    Trace.trace((short)27, 16, "LicenseManager::getProductLicenseInfo()");
    ThreadContext tc = ThreadContext.get();
    
    if (!tc.callerIsAdministrator())
    {
      Trace.trace((short)27, 64, "LicenseManager::getProductLicenseInfo()");
      throw new ControlCenterAuthorizationException("LicenseManager::getProductLicenseInfo()");
    }
    
    Locale locale = tc.getLocale();
    File licenseFile = new File(getFilename(controlCenter, locale));
    
    // A missing file is reported with its full path in the localized licenseFileNotFound message.
    if (!licenseFile.exists())
    {
      Object[] params = new Object[1];
      params[0] = licenseFile.getPath();
      Trace.trace((short)27, 64, "LicenseManager::getProductLicenseInfo()");
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "licenseFileNotFound", params));
    }
    
    
    String serialNumber;
    String licenseKey;
    BufferedReader reader = null;
    try
    {
      // Opening can still fail after the exists check, for example when the file cannot be read;
      // that failure is wrapped as a configuration error.
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(licenseFile)));
    }
    catch (FileNotFoundException e)
    {
      Trace.trace((short)27, 64, "LicenseManager::getProductLicenseInfo()", e);
      throw new ControlCenterConfigurationException("LicenseManager::getProductLicenseInfo()", e, locale);
    }
    
    try
    {
      
      // Line one is the serial number and line two is the key, each trimmed; anything after the
      // second line is ignored.
      serialNumber = reader.readLine().trim();
      licenseKey = reader.readLine().trim();
    }
    catch (IOException e)
    {
      Trace.trace((short)27, 64, "LicenseManager::getProductLicenseInfo()", e);
      throw new ControlCenterConfigurationException("LicenseManager::getProductLicenseInfo()", e, locale);
    }
    finally
    {
      // The reader is closed on success and on failure, and a failure to close is ignored so it
      // cannot replace the result or the original error.
      if (reader != null)
      {
        try
        {
          reader.close();
        }
        catch (IOException ex)
        {
        }
      }
    }
    
    
    NameValuePair[] results = getLicenseInfo(locale, serialNumber, licenseKey);
    Trace.trace((short)27, 32, "LicenseManager::getProductLicenseInfo()");
    return results;
  }
  
  
  /** The message of the first licence check that the decoded key fails, or null when it passes them all. */
  static String getLicenseCheckError(Locale locale)
  {
    // Check the decoded license flags in order; the first failure wins
    String errorMsg = null;
    // Reads only what the last CacheBuffer.initialize loaded, so callers must load the key first,
    // as updateProductLicense does. Flag 13 fails the check when it is set, while the other flags
    // fail it when they are clear.
    if (!CacheBuffer.enumGlobalBuffer(8))
    {
    
      errorMsg = UtilMsg.getMessage(locale, "NXJ_NOT_LICENSED");
    }
    else if (CacheBuffer.enumGlobalBuffer(13))
    {
    
      errorMsg = UtilMsg.getMessage(locale, "LICENSE_KEY_EXPIRED");
    }
    else if (!CacheBuffer.enumGlobalBuffer(12))
    {
    
      errorMsg = UtilMsg.getMessage(locale, "LICENSE_INSTALL_EXPIRED");
    }
    else if ((!CacheBuffer.enumGlobalBuffer(11)) && (!CacheBuffer.enumGlobalBuffer(14)))
    {
    
      // Reached only when flags 11 and 14 are both clear. getLicenseInfo reports flag 11 as
      // siteLicense, so a site licence never fails this check.
      errorMsg = UtilMsg.getMessage(locale, "LICENSE_INVALID_HOST");
    }
    else if (!CacheBuffer.enumGlobalBuffer(2))
    {
    
      // getLicenseInfo reports flag 2 as controlCenter, so a key that passes every earlier check
      // still fails here if that flag is clear.
      errorMsg = ejbMsg.getMessage(locale, "NotControlCenterLicense");
    }
    return errorMsg;
  }
  
  
  /**
   * Replaces the installed licence in this order: check the caller, check the inputs, load and
   * check the key, save it, then refresh the report buffer. It shares the class lock with
   * getLicenseInfo, so no read runs while new values are being loaded.
   */
  public static synchronized void updateProductLicense(ControlCenterEJBImp controlCenter, String serialNumber, String licenseKey) throws ControlCenterConfigurationException, ControlCenterValidationException, ControlCenterAuthorizationException, ControlCenterInvalidLicenseException, IOException
  {
    
    Trace.trace((short)27, 16, "LicenseManager::updateProductLicense()");
    String trimmedSerialNumber = serialNumber == null ? null : serialNumber.trim();
    String trimmedLicenseKey = licenseKey == null ? null : licenseKey.trim();
    
    
    Locale locale = ThreadContext.get().getLocale();
    if (!ThreadContext.get().callerIsAdministrator())
    {
      Trace.trace((short)27, 64, "LicenseManager::updateProductLicense()");
      throw new ControlCenterAuthorizationException("LicenseManager::updateProductLicense()");
    }
    // Only a null serial number is rejected; an empty one passes. The key must be non-empty after
    // trimming, so "   " is rejected against the licenseKey field.
    if (trimmedSerialNumber == null)
    {
      Trace.trace((short)27, 64, "LicenseManager::updateProductLicense()");
      throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "IllegalNullValue"), FIELD_SERIAL_NUMBER);
    }
    if ((trimmedLicenseKey == null) || (trimmedLicenseKey.length() == 0))
    {
      Trace.trace((short)27, 64, "LicenseManager::updateProductLicense()");
      throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "IllegalNullValue"), FIELD_LICENSE_KEY);
    }
    
    
    try
    {
      // Any decode failure is reported as an invalid key on the licenseKey field; the cause goes
      // only to the trace and is not attached to the exception.
      CacheBuffer.initialize(serialNumber, licenseKey, false);
    }
    catch (Exception e)
    {
      
      Trace.trace((short)27, 64, "LicenseManager::updateProductLicense()", e);
      throw new ControlCenterValidationException(UtilMsg.getMessage(locale, "LICENSE_KEY_INVALID"), FIELD_LICENSE_KEY);
    }
    
    
    String errorMsg = getLicenseCheckError(locale);
    
    
    if (errorMsg != null)
    {
      
      // The rejected values are decoded again into a DisplayLicense, so the caller can show what
      // the key contains next to the reason it failed.
      DisplayLicense info = getDisplayLicenseInfo(serialNumber, licenseKey);
      Trace.trace((short)27, 64, "LicenseManager::updateProductLicense()");
      throw new ControlCenterInvalidLicenseException(errorMsg, info);
    }
    
    
    // The file is written only after every licence check has passed, so a rejected key never
    // replaces the stored one.
    LicenseFileToJarFile.saveLicenseInfoToFile(getFilename(controlCenter, locale), serialNumber, licenseKey);
    
    
    try
    {
      // This runs after the save, so if it fails the new key is already on disk even though the
      // caller gets ControlCenterInvalidLicenseException.
      if (!CacheBuffer.setReportBuffer(controlCenter.getProductHomeDirectory(locale), controlCenter.getProductWorkDirectory(locale)))
      {
        String msg = UtilMsg.getMessage(locale, "LICENSE_REPORT_FAILED");
        DisplayLicense info = getDisplayLicenseInfo(serialNumber, licenseKey);
        Trace.trace((short)27, 64, "LicenseManager::updateProductLicense()");
        throw new ControlCenterInvalidLicenseException(msg, info);
      }
    }
    catch (Exception e)
    {
      
      // This catch also receives the exception thrown above for a false result, so in both cases
      // the caller gets a new exception carrying the LICENSE_REPORT_FAILED text and a cause.
      DisplayLicense info = getDisplayLicenseInfo(serialNumber, licenseKey);
      throw new ControlCenterInvalidLicenseException(UtilMsg.getMessage(locale, "LICENSE_REPORT_FAILED"), e, locale, info);
    }
    
    
    
    Trace.trace((short)27, 32, "LicenseManager::updateProductLicense()");
  }
  
  
  /**
   * Turns decoded pairs into a DisplayLicense. The licenseKey and serialNumber pairs become its
   * own fields, and every other pair is relabeled through ejbMsg with its field name as the key,
   * falling back to the raw name when no text exists. For example, ("userCount", "25") becomes
   * (the userCount label, "25").
   */
  private static DisplayLicense getDisplayLicenseInfo(NameValuePair[] nvp)
  {
    Trace.trace((short)27, 16, "LicenseManager::getDisplayLicenseInfo()");
    // map holds each value under its label and index keeps the labels in input order, so the
    // output follows the order getLicenseInfo produced.
    HashMap map = new HashMap();
    ArrayList index = new ArrayList();
    String licenseKey = null;
    String serialNumber = null;
    Locale locale = ThreadContext.get().getLocale();
    
    
    for (int i = 0; i < nvp.length; i++)
    {
      
      if (FIELD_LICENSE_KEY.equals(nvp[i].getName()))
      {
        licenseKey = nvp[i].getValue();
      }
      else
      {
        if (FIELD_SERIAL_NUMBER.equals(nvp[i].getName()))
        {
          serialNumber = nvp[i].getValue();
          // This skips relabeling for the serial number; the license-key branch skips it by
          // sitting outside the else.
          continue;
        }
        
        
        String name = ejbMsg.getMessage(locale, nvp[i].getName());
        if (name == null)
        {
          name = nvp[i].getName();
        }
        map.put(name, nvp[i].getValue());
        index.add(name);
      }
    }
    
    
    
    NameValuePair[] dispNvp = new NameValuePair[map.size()];
    for (int i = 0; i < dispNvp.length; i++)
    {
      String name = (String)index.get(i);
      dispNvp[i] = new NameValuePair(name, (String)map.get(name));
    }
    
    DisplayLicense results = new DisplayLicense(serialNumber, licenseKey, dispNvp);
    Trace.trace((short)27, 32, "LicenseManager::getDisplayLicenseInfo()");
    return results;
  }
  
  
  /**
   * Reads the stored licence file, so it inherits getProductLicenseInfo's administrator check and
   * file errors.
   */
  static DisplayLicense getDisplayLicenseInfo(ControlCenterEJBImp controlCenter) throws ControlCenterConfigurationException, ControlCenterAuthorizationException
  {
    
    Trace.trace((short)27, 16, "LicenseManager::getDisplayLicenseInfo()");
    DisplayLicense results = getDisplayLicenseInfo(getProductLicenseInfo(controlCenter));
    Trace.trace((short)27, 32, "LicenseManager::getDisplayLicenseInfo()");
    return results;
  }
  
  
  /**
   * Decodes the given values with the thread's locale and does no administrator check of its own.
   * It reloads CacheBuffer with these values, which is how updateProductLicense reports the
   * contents of a rejected key.
   */
  static DisplayLicense getDisplayLicenseInfo(String serialNumber, String licenseKey) throws ControlCenterConfigurationException, ControlCenterAuthorizationException
  {
    
    Trace.trace((short)27, 16, "LicenseManager::getDisplayLicenseInfo()");
    DisplayLicense results = getDisplayLicenseInfo(getLicenseInfo(ThreadContext.get().getLocale(), serialNumber, licenseKey));
    Trace.trace((short)27, 32, "LicenseManager::getDisplayLicenseInfo()");
    return results;
  }
}
