package jet.api;

import java.util.HashMap;

/**
 * Stand-in for the report server's catalog API (jet.api, not available; the licence never grants reporting):
 * it only records the properties it is given.
 */
public class CatalogAPI
{
	private final HashMap properties = new HashMap();

	public String getHandle(String resourceName, int type)
	{
		return resourceName;
	}

	public String getString(String handle, String property)
	{
		return (String) properties.get(handle + "." + property);
	}

	public int getInt(String handle, String property)
	{
		Integer i = (Integer) properties.get(handle + "." + property);
		return i == null ? 0 : i.intValue();
	}

	public void set(String handle, String property, String value)
	{
		properties.put(handle + "." + property, value);
	}

	public void set(String handle, String property, int value)
	{
		properties.put(handle + "." + property, new Integer(value));
	}

	public boolean save()
	{
		return true;
	}
}
