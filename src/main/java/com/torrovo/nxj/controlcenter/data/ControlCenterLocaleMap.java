/*
 * Maps allowed locales to description strings held in a HashMap. Callers add or remove locales
 * with put and remove, read descriptions with get, list the locales with getList, and test a
 * requested locale with isAllowed, which also accepts a null request. Descriptions are stored
 * trimmed and are never null, so a null result from get means the locale is absent.
 */
package com.torrovo.nxj.controlcenter.data;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/***
 * Maintains a list of acceptable locales and their descriptions (see getList).
 */
public class ControlCenterLocaleMap implements Serializable {
  static final long serialVersionUID = 5965906445961260644L;
  private HashMap map = new HashMap(); // get your locale, get your description string as needed

  public ControlCenterLocaleMap() {
  
  }

  /**
   * Copies each entry into this instance's own map, so a later put or remove on either object
   * leaves the other unchanged.
   */
  public ControlCenterLocaleMap(ControlCenterLocaleMap source) {
    Set keys = source.map.keySet();
    Iterator i = keys.iterator();
    while (i.hasNext()) {
       Locale l = (Locale)i.next();
       String ld = (String)source.map.get(l);
       map.put(l, ld );
    }
  }

  public Locale[] getList() { 
     // The order of the returned locales follows the HashMap and is unspecified.
     return (Locale[])map.keySet().toArray(new Locale[map.keySet().size()]);
  }

  public String getLocaleDescription(Locale locale) {    // shorthand
      if (map.isEmpty())
          return null;
      else return (String)(map.get(locale));
  }

  public String get(Locale locale) {    // official
     return  getLocaleDescription( locale);
  }

  public void put(Locale locale, String string) throws IllegalArgumentException{
     if (locale == null) throw new IllegalArgumentException( "ControlCenterLocaleMap::put()");
     // A null description becomes the empty string and any other is trimmed; putting a locale that
     // is already present replaces its description.
     string      =      string == null ? ""   : string.trim();
     map.put(             locale, string );
  }

  public void put(Locale locale) throws IllegalArgumentException{
     put( locale, "");
  }

  public void remove(Locale locale) throws IllegalArgumentException{
     if (locale == null) throw new IllegalArgumentException("ControlCenterLocaleMap::remove()");
     map.remove(locale);
  }
  
  /**
   * A null request means no preference and is allowed; otherwise the locale must be a key, matched
   * by Locale.equals, so en_US does not match an entry for en.
   */
  public boolean isAllowed(Locale requestedLocale) {
     // is this a locale we put in? Return true if we allow it.
     if (requestedLocale == null)
         return true;   // no preferred local? Any default value is OK.

    if (map.containsKey(requestedLocale))
        return true;
    return false;
  }

  public boolean equals(java.lang.Object obj) {
     if (obj == null || !(obj instanceof ControlCenterLocaleMap)) return false;
     ControlCenterLocaleMap source = (ControlCenterLocaleMap)obj;
     if (!source.map.equals(this.map)) return false;
     return true;

  }

 public void validate(Locale locale) 
	throws ControlCenterValidationException { 
	
	validate(locale, null); 
	
}

/**
 * @throws ControlCenterValidationException
 */
public void validate(Locale locale, String prefix) 
	throws ControlCenterValidationException {
	
	prefix = (prefix == null) ? "" : prefix.trim();
	if (prefix.length() > 0)
		prefix+=":";
	
	// Fails only if the map is null; an empty map passes.
	if (map == null) {
		String msg = DataMsg.getMessage(locale, "IllegalNullValue");
		throw new ControlCenterValidationException(
			msg, 
			prefix+"map");
	}

	return;
	
} // end validate
	

}
