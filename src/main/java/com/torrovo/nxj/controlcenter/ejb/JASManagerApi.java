/*
 * Declares the operations the control center calls on the application server layer: checking
 * whether the caller may manage deployments or is a server administrator, deploying and removing
 * named packages, creating, updating, reading and listing data sources, and reporting server facts
 * such as the web server URL, package context path prefix, groups and whether a package's server
 * is running. Every method that takes a Locale also declares JASLayerException. Management
 * credentials are passed in through setManagementCredentials, next to
 * supportsManagementCredentials.
 */
package com.torrovo.nxj.controlcenter.ejb;

public interface JASManagerApi
{
  public boolean callerCanManageDeployments(java.util.Locale locale)
    throws com.torrovo.nxj.jaslayer.JASLayerException;

  
  public void removePackage(String packageName, boolean undeploy, java.util.Locale locale)
    throws com.torrovo.nxj.jaslayer.JASLayerException;
  
  
  /**
   * Takes the package contents as a File and a JASLayerDeploymentOptions object along with the
   * package name.
   */
  public void deployPackage(String packageName, java.io.File packageFile, com.torrovo.nxj.jaslayer.JASLayerDeploymentOptions deploymentOptions, java.util.Locale locale)
    throws com.torrovo.nxj.jaslayer.JASLayerException;
  
  
  public void createDataSource(com.torrovo.nxj.datasource.DataSourceDescriptor descriptor, java.util.Locale locale)
    throws com.torrovo.nxj.jaslayer.JASLayerException;
  
  
  public void updateDataSource(com.torrovo.nxj.datasource.DataSourceDescriptor descriptor, java.util.Locale locale)
    throws com.torrovo.nxj.jaslayer.JASLayerException;
  
  
  public com.torrovo.nxj.datasource.DataSourceDescriptor getDataSource(String name, java.util.Locale locale)
    throws com.torrovo.nxj.jaslayer.JASLayerException;
  
  
  /**
   * Overload that also names the ComponentJASLayer to look in; the one above takes only the data
   * source name.
   */
  public com.torrovo.nxj.datasource.DataSourceDescriptor getDataSource(com.torrovo.nxj.jaslayer.ComponentJASLayer jasLayer, String name, java.util.Locale locale)
    throws com.torrovo.nxj.jaslayer.JASLayerException;
  
  
  public String[] getDataSourceNames(java.util.Locale locale)
    throws com.torrovo.nxj.jaslayer.JASLayerException;
  
  
  public String getWebServerURL(java.util.Locale locale)
    throws com.torrovo.nxj.jaslayer.JASLayerException;
  
  
  public String getPackageContextPathPrefix();
  
  
  public String getJASLayerImplementationID();
  
  
  public boolean rolesCanMapToUsers();
  
  
  public boolean isPackageNameAvail(String packageName, java.util.Locale locale)
    throws com.torrovo.nxj.jaslayer.JASLayerException;
  
  
  public boolean supportsWS4J2EE();
  
  
  public String getRemoteUser(java.security.Principal userPrincipal);
  
  
  public String[] getGroups(java.util.Locale locale)
    throws com.torrovo.nxj.jaslayer.JASLayerException;
  
  
  public boolean isServerRunning(String packageName, java.util.Locale locale)
    throws com.torrovo.nxj.jaslayer.JASLayerException;
  
  
  public boolean supportsManagementCredentials()
    throws com.torrovo.nxj.jaslayer.JASLayerException;
  
  
  public void setManagementCredentials(com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials credentials);
  
  
  public boolean isBundled();
  
  
  public boolean callerIsJASAdministrator(java.util.Locale locale)
    throws com.torrovo.nxj.jaslayer.JASLayerException;
  
  
  public String getControlCenterJndiProviderUrl()
    throws com.torrovo.nxj.jaslayer.JASLayerException;
}
