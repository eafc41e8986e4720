package jet.universe;

/**
 * Stand-in for the report server's catalog reader (jet.universe, not available; the licence never grants
 * reporting): the connection's resource name is the catalog's name.
 */
public class JetUUniverse
{
	private final String name;

	private JetUUniverse(String name)
	{
		this.name = name;
	}

	public static JetUUniverse LoadNoCache(String catalogPath, String catalogName)
	{
		return new JetUUniverse(catalogName);
	}

	public Database getDatabase()
	{
		return new Database();
	}

	public class Database
	{
		public Connection getConnection()
		{
			return new Connection();
		}
	}

	public class Connection
	{
		public String getResourceName()
		{
			return name;
		}
	}
}
