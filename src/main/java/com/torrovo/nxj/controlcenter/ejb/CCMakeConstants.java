package com.torrovo.nxj.controlcenter.ejb;

import java.io.File;

/**
 * Paths joined with File.separator depend on the platform: PACKAGE_CONTENTS is
 * "webnxj/package-contents" on Unix but "webnxj\package-contents" on Windows.
 */
public interface CCMakeConstants{

  /**********************************************************************/
  /*                                                                    */
  /*              GENERAL CONSTANTS                                     */
  /*                                                                    */
  /**********************************************************************/

  /**
   * The config value to use for the default organization.
   */
  public static final String DEFAULT_ORG_KEY = "";

  /**
   * The name of the config option that lists the default home directory.
   */
  public static final String PP_CONFIG_HOME = "PP_CONFIG_HOME";

  /**********************************************************************/
  /*                                                                    */
  /*              ARCHIVE TYPES                                         */
  /*                                                                    */
  /**********************************************************************/

  public static final String DEPLOY_OPT_NAME = "deploy.opt";

  /**
   * Forms ship as an EAR and WASP as a JAR, while BPM and reports ship as ZIP archives.
   */
  public static final String FORMS_ARCHIVE_NAME = "NxjForm.ear";
  public static final String BPM_ARCHIVE_NAME = "NxjBPM.zip";
  public static final String REPORT_ARCHIVE_NAME = "NxjReport.zip";
  public static final String WASP_ARCHIVE_NAME = "NxjWasp.jar";
  
  /**********************************************************************/
  /*                                                                    */
  /*              ARCHIVE SUBDIRECTORIES                                */
  /*                                                                    */
  /**********************************************************************/

  /**
   * All app packages are expected to have the application's "web-app"
   * embedded as a subdirectory in the package.  This means that the
   * package must have the following directory under it.
   */
  public static final String WEB_APP = "web-app";

  /**
   * All app packages are expected to have an "webnxj" directory
   * near the top of the package.
   */
  public static final String WEB_NXJ = "webnxj";

  /**
   * All app packages are expected to have the following file in the
   * web nxj directory.
   */
  public static final String PACKAGE_CONTENTS = WEB_NXJ + File.separator + "package-contents";
  
  /**
   * All app packages are expected to have the following file in the
   * web nxj directory.
   */
  public static final String WASP_PACKAGE_CONTENTS = WEB_NXJ + File.separator + "package-contents/wasp";

  /**
   * All app packages are expected to have the following file in the
   * web nxj directory.
   */
  public static final String REPORTS_CONTENTS = WEB_NXJ + File.separator + "report-contents";

  /**
   * All app packages are expected to have the following file in the
   * web nxj directory.
   */
  public static final String CLIENT_JS_CONTENTS = WEB_NXJ + File.separator + "clientJS-contents";

  /**
   * Unlike the contents paths, this starts with a forward slash and is not built from WEB_NXJ or
   * File.separator.
   */
  public static final String CLIENT_JS_COMMON = "/nxjclientjs";

  /**
   * All app packages are expected to have the following file in the
   * web nxj directory.
   */
  public static final String PROCESS_CONTENTS = WEB_NXJ + File.separator + "process-contents";

  /**
   * These wrapper names are bare, with no directory part.
   */
  public static final String NXJ_SERVICE_WRAPPER = "nxjServiceWrapper";
  public static final String NXJ_POLICY_WRAPPER = "nxjPolicyWrapper";
  /**
   * This sits under web-app, not webnxj like the contents files; on Unix it is
   * "web-app/securityMapDir".
   */
  public static final String SECURITY_MAPS = WEB_APP + File.separator + "securityMapDir";
  
  /**
   * These are file names only, with no directory prefix, unlike PROCESS_LIST_FILE, which includes
   * web-app.
   */
  public static final String SECURITY_XML_FILE = "nxj-app-security.xml";

  public static final String BACKGROUND_TASKS_XML_FILE = "background-tasks.xml";

  /**
   * The process list file.
   */
  public static final String PROCESS_LIST_FILE = WEB_APP + File.separator + "bpmProcess.lst";
	
}
