package jet.api;

/**
 * Stand-in for the report server's Design API (jet.api, not available; the licence never grants reporting):
 * a catalog whose properties are kept in memory.
 */
public class Designer
{
	private final CatalogAPI catalog = new CatalogAPI();

	public Designer(String catalogPath, String catalogName, DesignerUserInfo user)
	{
	}

	public CatalogAPI getCatalogAPI()
	{
		return catalog;
	}
}
