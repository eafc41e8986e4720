package com.torrovo.nxj.controlcenter.data;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;
import com.torrovo.pub.NameValuePair;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * This class stores a list of key/value string pairs. The setProfEntry()
 * method allows the application to set a value. The getProfEntry() method
 * retrieves the value.
 * 
 * If you plan to store the profile information you are creating / modifying,
 * you should call the {@link ControlCenterProfile#validate(Locale locale)}
 * method explicitly. This will ensure that you have not performed an action
 * that would result in the profile being invalid.
 *  
 * <br><br><b>DESIGN NOTES</b>
 * <br> The ControlCenterProfile is divided into 2 parts. First is a part
 * describing the type of data stored in the Profile. This data is stored in
 * an integer represented by one of the PROFILE constants. The second part
 * is a HashMap containing a list of string key/string value pairs.
 */
public class ControlCenterProfile implements Serializable
{
   /**
    * Keep this value fixed; changing it makes previously serialized profiles fail to deserialize
    * with InvalidClassException.
    */
   static final long serialVersionUID = 5965906445961260644L;
   /**
    * This profile holds data that applies to all users of the NXJ system and
    * all users in the specified package. This is the default profile type.
    */
   public final static int PROFILE_TYPE_DEFAULT = 1;
   /** This profile holds data that applies only to a user. **/
   public final static int PROFILE_TYPE_USER = 2;
   /** This profile holds data that applies only to a group. **/
   public final static int PROFILE_TYPE_GROUP = 3;
   /** This profile holds data that applies only to a package. **/
   public final static int PROFILE_TYPE_PACKAGE = 4;
   //-----------------------------------------------------
   // described by the PROFILE_TYPE_ constants.
   private int type;
   // this is the list of profile entries.
   private HashMap map = new HashMap();
   //-----------------------------------------------------
   /**
    * This constructor creates a ControlCenterProfile with no type set.
    */
   public ControlCenterProfile()
   {
   }
   //-----------------------------------------------------
   /**
    * This method creates a copy of an existing ControlCenterProfile.
    *
    * @param profile The ControlCenterProfile to make a copy of.
    */
   public ControlCenterProfile(ControlCenterProfile profile)
   {
   	//----------------------------------------
   	this.type = profile.type;
		// Entries go into this profile's own map, so later changes to either profile do not affect
		// the other; the String keys and values themselves are shared. The type is copied without
		// validation, so copying a profile built with the no-argument constructor yields type 0.
		for (Iterator it = profile.map.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = (String) profile.map.get(key);
			map.put(key, value);
		}
   }
   //-----------------------------------------------------
   /**
    * This constructor creates a profile with the specified type.
    *
    * @param type The profile type.
    */
   public ControlCenterProfile(int type)
   {
      this();
      //----------------------------------------
      validateType(type);
      this.type = type;
   }
   //-----------------------------------------------------
   /**
    * This method allows the profile type to be changed.
    * @param type The new profile type.
    * @exception IllegalArgumentException If the profile type is not one of the
    *       PROFILE_TYPE_ constants.
    */
   public void setType(int type)
   {
      // Checked before assignment, so a rejected type leaves the current type unchanged.
      validateType(type);
      this.type = type;
   }
   //-----------------------------------------------------
   /** This method gets the current profile type. */
   public int getType()
   {
      return type; 
   }
   //-----------------------------------------------------
   /**
    * This method returns the set of keys in this ControlCenterProfile. The
    * returned set will contain String objects.
    */
   public Set keySet()
   {
      // The set is a live view of the map. Removing a key through it removes the entry, and adding
      // throws UnsupportedOperationException, so new entries only arrive through setProfEntry,
      // which keeps keys trimmed and values non-null.
      return map.keySet();
   }
   //-----------------------------------------------------
   /**
    * This method returns an array of all the name/value pair in the profile.
    */
   public NameValuePair[] getProfList()
   {
      // Array order follows HashMap iteration, not insertion order, and may differ between two
      // profiles with equal entries. An empty profile yields a zero-length array.
      NameValuePair[] list = new NameValuePair[map.size()];
      int i = 0;
		for (Iterator it = map.keySet().iterator(); it.hasNext(); i++) {
			String key = (String) it.next();
			String value = (String) map.get(key);
			list[i] = new NameValuePair(key, value);
		}
      return list; 
   }
   //-----------------------------------------------------
   /**
    * This method returns a string value for the keyword provided.
    *
    * @param keyword The keyword name.
    * @return The value associated with the keyword.
    */
   public String getProfEntry(String keyword)
   {
		// Keys are stored trimmed, but the keyword is looked up as given, so " color" does not
		// find "color". A null keyword returns null rather than throwing.
		if (map.isEmpty()) {
         return null;
      }
		return (String) map.get(keyword);
   }
   //-----------------------------------------------------
   /**
    * This method stores a key/value pair in the ControlCenterProfile. If there
    * is no keyword currently in the profile list specified by the keyword field
    * then the keyword list will be updated with this new keyword.
    * 
    * <br><br> The keyword must be non-null and must contain at least 1
    * character. The value must be non-null.
    * 
    * @param keyword Which profile entry to set.
    * @param value The value of the profile entry to set.
    * @exception IllegalArgumentException is thrown if the keyword field
    * contains a null reference or a zero length string, or if the value
    * field contains a null reference.
    */
   public void setProfEntry(String keyword, String value)
      throws IllegalArgumentException
   {
      // Trimming happens before the checks, so a keyword of only spaces is rejected while a value
      // of only spaces is stored as an empty string.
      if (keyword != null) {
         keyword = keyword.trim();
      }
      if (value != null) {
         value = value.trim();
      }
      //----------------------------------------
      if ((keyword == null) || (keyword.length() == 0)) {
         throw new IllegalArgumentException(
            "setProfEntry called will null key");
      }
      else if (value == null) {
         throw new IllegalArgumentException(
            "setProfEntry called will null value");
      }
      // An existing keyword has its value replaced.
      map.put(keyword, value);
   }
   //-----------------------------------------------------
   /**
    * This method removes the entry at a specified keyword.
    * If no such keyword exists this call will be a noop.
    *
    * @param keyword Which profile entry to remove.
    * @exception IllegalArgumentException is thrown if the keyword field is 
    * null or has no length.
    */
   public void removeProfEntry(String keyword)
      throws IllegalArgumentException
   {
      if (keyword != null) {
         keyword = keyword.trim();
      }
      //----------------------------------------
      if ((keyword == null) || (keyword.length() == 0)) {
         // Same trimming as setProfEntry, so " color " removes the entry stored under "color".
         throw new IllegalArgumentException(
            "ControlCenterProfile::remoteProfEntry()");
      }
      else if (map.containsKey(keyword)) {
         map.remove(keyword);
      }
   }
   //-----------------------------------------------------
   /**
    * This method compares two ControlCenterProfile data objects. Two 
    * ControlCenterProfiles are equal if they both have the same type and a
    * profile map that has the same entries.
    */
   public boolean equals(Object obj)
   {
      // Profiles with different types are unequal even if their entries match.
      if ((obj == null) || (!(obj instanceof ControlCenterProfile))) {
         return false;
      }
      ControlCenterProfile other = (ControlCenterProfile) obj;
      //----------------------------------------
      if (other.type != this.type) {
         return false;
      }
      else if (other.map.isEmpty()) {
         if (this.map.isEmpty()) {
            return true;
         }
         return false;
      }
      else if (other.map.size() != this.map.size()) {
         return false;
      }
		// Sizes already match, so checking each key of this map against the other covers both
		// maps; a key missing from the other gives a null otherValue and fails.
		Set thisKeySet = this.map.keySet();
		for (Iterator it = thisKeySet.iterator(); it.hasNext();) {
			String thisKey = (String) it.next();
			String otherValue = (String) other.map.get(thisKey);
			String thisValue = (String) this.map.get(thisKey);
			if (otherValue == null) {
				if (thisValue != null) {
					return false;
				}
			}
			else if (thisValue == null) {
				return false;
			}
			else if (!thisValue.equals(otherValue)) {
				return false;
			}
		}
      return true;
   }
   //-----------------------------------------------------
   /** Equal profiles have equal hash codes. */
   public int hashCode()
   {
      // Consistent with equals because equal profiles share type and entries; for example type 2
      // with an empty map hashes to 2 ^ 0 = 2.
      return type ^ map.hashCode();
   }
   //-----------------------------------------------------
   /**
    * This method checks that the ControlCenterProfile is valid.
    * @param locale The locale to use for error messages.
    * @param prefix This string is prepended to the name of the invalid field
    *     if validation fails.
    * @exception ControlCenterValidationException which will be thrown if the 
    *    ControlCenterProfile is invalid. This exception will give a text string
    *    containing an error message and last data field that was checked in
    *    the validation method.
    * 
    * <br><br> A ControlCenterProfile is considered valid if the following
    * statements evaluate to true.
    * <ul>
    * <li>(type == PROFILE_TYPE_DEFAULT) || (type == PROFILE_TYPE_GROUP) ||
    *    (type == PROFILE_TYPE_PACKAGE) || (type == PROFILE_TYPE_USER).
    * <li>map != null.
    * </ul>
    */
   public void validate(Locale locale, String prefix)
      throws ControlCenterValidationException
   {
      //----------------------------------------
      if (prefix == null) {
         // A null or blank prefix yields bare field names such as "type"; " admin " yields
         // "admin:type".
         prefix = "";
      }
      else {
         prefix = prefix.trim();
      }
      if (prefix.length() > 0) {
         prefix = prefix + ":";
      }
      //----------------------------------------
      try {
         validateType(type);
      }
      catch (IllegalArgumentException e) {
         // The offending type number is substituted into the IllegalValue message; a profile from
         // the no-argument constructor fails here with type 0.
         Object[] subs = new Object[] {new Integer(type)};
         String message = DataMsg.getMessage(locale, DataMsg.IllegalValue, subs);
          throw new ControlCenterValidationException(message, prefix + "type");
      }
      if (map == null) {
         String message = 
            DataMsg.getMessage(locale, DataMsg.IllegalNullValue);
         throw new ControlCenterValidationException(
            message, prefix + "map");
      }
   }
   //-----------------------------------------------------
   /**
    * Same as validate(Locale locale, String prefix) except that no prefix is
    * specified.
    */
   public void validate(Locale locale) throws ControlCenterValidationException
   {
      validate(locale, null);
   }
   //-----------------------------------------------------
   private static void validateType(int type)
   {
      // Valid types are exactly 1 to 4; any other value, including the default 0, throws
      // IllegalArgumentException.
      switch (type) {
      case PROFILE_TYPE_DEFAULT:
      case PROFILE_TYPE_USER:
      case PROFILE_TYPE_GROUP:
      case PROFILE_TYPE_PACKAGE:
         break;
      default:
         throw new IllegalArgumentException(
            "ControlCenterProfile::validateType()");
      }
   }
   //-----------------------------------------------------
}
