package com.torrovo.nxj.security.xml;

import com.torrovo.pub.NameValuePair;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the NXJ security service's reader of nxj-app-security.xml
 * (com.torrovo.nxj.security.xml, not available). Its plainest form: every element with a
 * name attribute is one entry, the name and the element's text, for example
 * &lt;role name="Clerk"&gt;alice, bob&lt;/role&gt;.
 */
public final class NxjAppSecurityDocument
{
	public static NxjAppSecurityMapFactory getNxjAppSecurityMapFactory(InputStream in) throws Exception
	{
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
			.getElementsByTagName("*");
		ArrayList entries = new ArrayList();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Element e = (Element) nodes.item(i);
			if (e.hasAttribute("name"))
				entries.add(new NameValuePair(e.getAttribute("name"), e.getTextContent().trim()));
		}
		return new NxjAppSecurityMapFactory((NameValuePair[]) entries.toArray(new NameValuePair[entries.size()]));
	}

	public static class NxjAppSecurityMapFactory
	{
		private final NameValuePair[] entries;

		NxjAppSecurityMapFactory(NameValuePair[] entries)
		{
			this.entries = entries;
		}

		public NameValuePair[] getSecurityMapEntries(String packageName)
		{
			return entries;
		}
	}
}
