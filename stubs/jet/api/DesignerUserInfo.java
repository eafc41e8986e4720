package jet.api;

/**
 * Stand-in for the report server's Design API (jet.api, not available; the licence never grants reporting).
 */
public class DesignerUserInfo
{
	public DesignerUserInfo(String userId, String key)
	{
	}
}
