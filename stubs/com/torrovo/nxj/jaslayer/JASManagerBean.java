package com.torrovo.nxj.jaslayer;

import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.util.FileHandler;

import java.io.File;
import java.security.Principal;
import java.util.Locale;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Stand-in for the application server's management layer (the local session bean JASManager behind
 * ControlCenterEJB's JASManagerApi; com.torrovo.nxj.jaslayer, not available). It keeps what it is told
 * under the folder named by the system property "nxj.jas.dir": a deployed package is a folder
 * packages/&lt;name&gt;/ holding the archive and its options, a data source is datasources/&lt;name&gt;.dat.
 * Groups come from "nxj.jas.groups" (comma-separated); its own management credentials from
 * "nxj.jas.user" and "nxj.jas.password".
 */
public class JASManagerBean implements SessionBean
{
	public static final String IMPLEMENTATION_ID = "OpenEJB";

	private static ControlCenterJASCredentials managementCredentials;

	public void ejbCreate()
	{
	}

	public void setSessionContext(SessionContext context)
	{
	}

	public void ejbRemove()
	{
	}

	public void ejbActivate()
	{
	}

	public void ejbPassivate()
	{
	}

	private static File folder(String name)
	{
		File f = new File(System.getProperty("nxj.jas.dir", "jas"), name);
		f.mkdirs();
		return f;
	}

	public boolean callerCanManageDeployments(Locale locale)
	{
		ControlCenterJASCredentials c = managementCredentials;
		if (c == null || !c.credentialsAreInUse())
			return true;
		String user = System.getProperty("nxj.jas.user", "");
		String password = System.getProperty("nxj.jas.password", "");
		return c.getUsername().equals(user) && c.getPassword() != null
			&& new String(c.getPassword().getPassword(user)).equals(password);
	}

	public void removePackage(String packageName, boolean undeploy, Locale locale) throws JASLayerException
	{
		File dir = new File(folder("packages"), packageName);
		if (!dir.isDirectory())
			throw new JASLayerIgnorableException("package not deployed: " + packageName);
		FileHandler.purgeDirectory(dir);
		dir.delete();
	}

	public void deployPackage(String packageName, File packageFile, JASLayerDeploymentOptions options, Locale locale) throws JASLayerException
	{
		File dir = new File(folder("packages"), packageName);
		dir.mkdirs();
		try
		{
			FileHandler.copyFile(packageFile, new File(dir, packageFile.getName()), new byte[8192]);
			FileHandler.writeObjectToFile(new File(dir, "options.ser"), options);
		}
		catch (Exception e)
		{
			throw new JASLayerException("unable to deploy " + packageName, e);
		}
	}

	public void createDataSource(DataSourceDescriptor descriptor, Locale locale) throws JASLayerException
	{
		if (dataSourceFile(descriptor.getName()).exists())
			throw new JASLayerException("data source exists: " + descriptor.getName());
		writeDataSource(descriptor);
	}

	public void updateDataSource(DataSourceDescriptor descriptor, Locale locale) throws JASLayerException
	{
		getDataSource(descriptor.getName(), locale);
		writeDataSource(descriptor);
	}

	public DataSourceDescriptor getDataSource(String name, Locale locale) throws JASLayerException
	{
		try
		{
			return (DataSourceDescriptor) FileHandler.readObjectFromFile(dataSourceFile(name));
		}
		catch (Exception e)
		{
			throw new JASLayerException("unknown data source: " + name, e);
		}
	}

	public DataSourceDescriptor getDataSource(ComponentJASLayer layer, String name, Locale locale) throws JASLayerException
	{
		return getDataSource(name, locale);
	}

	public String[] getDataSourceNames(Locale locale)
	{
		String[] names = folder("datasources").list();
		for (int i = 0; i < names.length; i++)
			names[i] = names[i].substring(0, names[i].length() - 4);
		return names;
	}

	private static File dataSourceFile(String name)
	{
		return new File(folder("datasources"), name + ".dat");
	}

	private static void writeDataSource(DataSourceDescriptor descriptor) throws JASLayerException
	{
		try
		{
			FileHandler.writeObjectToFile(dataSourceFile(descriptor.getName()), descriptor);
		}
		catch (Exception e)
		{
			throw new JASLayerException("unable to store data source " + descriptor.getName(), e);
		}
	}

	public String getWebServerURL(Locale locale)
	{
		return System.getProperty("nxj.jas.webServerURL", "http://localhost:8080");
	}

	public String getPackageContextPathPrefix()
	{
		return "/";
	}

	public String getJASLayerImplementationID()
	{
		return IMPLEMENTATION_ID;
	}

	public boolean rolesCanMapToUsers()
	{
		return true;
	}

	public boolean isPackageNameAvail(String packageName, Locale locale)
	{
		return !new File(folder("packages"), packageName).exists();
	}

	public boolean supportsWS4J2EE()
	{
		return false;
	}

	public String getRemoteUser(Principal userPrincipal)
	{
		return userPrincipal == null ? null : userPrincipal.getName();
	}

	public String[] getGroups(Locale locale)
	{
		String groups = System.getProperty("nxj.jas.groups", "").trim();
		return groups.length() == 0 ? new String[0] : groups.split("\\s*,\\s*");
	}

	public boolean isServerRunning(String packageName, Locale locale)
	{
		return true;
	}

	public boolean supportsManagementCredentials()
	{
		return true;
	}

	public void setManagementCredentials(ControlCenterJASCredentials credentials)
	{
		managementCredentials = credentials;
	}

	public boolean isBundled()
	{
		return true;
	}

	public boolean callerIsJASAdministrator(Locale locale)
	{
		return callerCanManageDeployments(locale);
	}

	public String getControlCenterJndiProviderUrl()
	{
		return System.getProperty("java.naming.provider.url", "");
	}
}
