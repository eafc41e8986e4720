package com.torrovo.nxj.controlcenter.data;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * This data type is used to create a list of locale reference strings
 * (keys for string replacement). Each label type is assigned a string value.
 * The LocaleItemLabel holds a list of type/value string pairs; the text
 * representation is used if a specific value is missing.
 */
public class LocaleItemLabel implements Serializable
{
   /**
    * Keep fixed so serialized LocaleItemLabel instances stay readable.
    */
   static final long serialVersionUID = -5212419005094632883L;
   /** The locale string used for the full text  */
   public static final String TYPE_TEXT = "text";
   /** 
    * The locale string type used to indicate the option references a small
    * text value.
    **/
   public static final String TYPE_SHORT_TEXT = "shortText";
   /** The locale string type used to indicate the option references an image. */
   public static final String TYPE_IMAGE = "image";
   /**
    * The locale string type used to indicate the option references a
    * smallImage.
    **/
   public static final String TYPE_SMALL_IMAGE = "smallImage";
   // these are the current implemented types.
   private static String[] validTypes = new String[] {
      TYPE_TEXT, TYPE_SHORT_TEXT, TYPE_IMAGE, TYPE_SMALL_IMAGE};
   /**
    * Keys are TYPE_ constants and values are non-empty trimmed locale strings when entries come
    * through setLabel.
    */
   private HashMap valueMap = new HashMap();

   //-----------------------------------------------------
   public LocaleItemLabel()
   {
   }
   //-----------------------------------------------------
   /**
    * This method creates a copy of an existing LocaleItemLabel.
    *
    * @param item The LocaleItemLabel to make a copy of.
    */
   public LocaleItemLabel(LocaleItemLabel item)
   {
   	//----------------------------------------
		Set keySet = item.valueMap.keySet();
		// Copies entries into a new map; each value is cast to String, so a non-String value
		// placed through getValueMap throws ClassCastException here.
		for (Iterator it = keySet.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = (String) item.valueMap.get(key);
			valueMap.put(key, value);
		}
   }
   //-----------------------------------------------------
	public HashMap getValueMap()
	{
		// Returns the live map, not a copy. Entries put through it skip the type and value checks
		// in setLabel; validate reports unknown type keys afterwards.
		return valueMap;
	}
	//-----------------------------------------------------
   /**
    * This call returns the locale string for the specified type.
    * If there is no value defined for the type, then a null value is
    * returned.
    *
    * @param type the type of the value desired as specified by
    *     the TYPE_xxx constants. This parameter may not be null.
    *
    * @return The locale string key value for the specified
    * type or null if there is none.
    */
   String getLabel(String type) throws IllegalArgumentException
   {
      // Trimmed before checking, so " image " reads the "image" entry. A type outside the four
      // TYPE_ constants throws instead of returning null.
      type = (type == null) ? null : type.trim();
      if ((type == null) || (type.length() == 0)) {
         throw new IllegalArgumentException(
            "LocaleItemLabel::getLabel()");
      }
      validateType(type);
      return (String) valueMap.get(type);
   }
   //-----------------------------------------------------
   /**
    * This call removes the locale string for the specified type.
    * If there is no value defined for the type, then the call is a noop.
    *
    * @param type The type of the string to remove as specified by the 
    * TYPE_xxx constants.  The type parameter may not be null.
    */
   void removeLabel(String type) throws IllegalArgumentException
   {
      // An unknown type throws even though nothing would be removed; a known type with no entry is
      // a no-op.
      type = (type == null) ? null : type.trim();
      if ((type == null) || (type.length() == 0)) {
         throw new IllegalArgumentException(
            "LocaleItemLabel::removeLabel()");
      }
      validateType(type);
      valueMap.remove(type);
   }
   //-----------------------------------------------------
   /**
    * This call sets the locale string for the specified type.
    *
    * @param type The type of the value desired as specified by the TYPE_xxx
    * constants.  The type parameter may not be null.
    * @param ref The locale string for this locale reference type. It may not
    * be null or empty.
    *@exception IllegalArgumentException
    */
   void setLabel(String type, String ref) throws IllegalArgumentException
   {
      type = (type == null) ? null : type.trim();
      ref = (ref == null) ? null : ref.trim();
      // The type is checked before the reference, so with an invalid type and an empty reference
      // the failure comes from validateType.
      if ((type == null) || (type.length() == 0)) {
         throw new IllegalArgumentException(
            "LocaleItemLabel::setLabel()");
      }
      validateType(type);
      if ((ref == null) || (ref.length() == 0)) {
         throw new IllegalArgumentException(
            "LocaleItemLabel::setLabel()");
      }
      valueMap.put(type, ref);
   }
   //-----------------------------------------------------
   /**
    * This call is a convenience method that returns the value of the
    * specified type, or the text value field if the type has no value.
    * If the LocaleItemLabel does not have a text field; then the call may
    * return a null value.
    *
    * @param type the type of the value desired as specified by
    * the TYPE_xxx constants. This parameter may not be null.
    * <p>
    * @return The text value associated with the specified type.
    */
   public String getText(String type) throws IllegalArgumentException
   {
      type = (type == null) ? null : type.trim();
      // A null type throws from getLabel. When TYPE_TEXT itself has no entry, both lookups return
      // null.
      String value = getLabel(type);
      if (value == null) {
         // Falls back to the full text; for example a missing "smallImage" entry returns the
         // "text" value.
         value = getLabel(TYPE_TEXT);
      }
      return value;
   }
   //-----------------------------------------------------
   /**
    * This method compares two LocaleItemLabels for equality.
    *
    * @param obj This is the other LocaleItemLabel to compare with
    *
    * @return This method returns true if the both of the following conditions
    * are met: 1) object specified by the obj parameter is a
    * LocaleItemLabel; 2) the keywords and values are
    * the same.
    */
   public boolean equals(Object obj)
   {
      if ((obj == null) || (!(obj instanceof LocaleItemLabel))) {
         return false;
      }
      LocaleItemLabel other = (LocaleItemLabel) obj;
      //----------------------------------------
      if (!other.valueMap.equals(this.valueMap)) {
         return false;
      }
      return true;
   }
   //-----------------------------------------------------
   static void validateType(String type)
   {
      // A null type falls through to the throw.
      if (type != null) {
         for (int i = 0; i < validTypes.length; i++) {
            if (validTypes[i].equals(type)) {
               return;
            }
         }
      }
      throw new IllegalArgumentException(
         "LocaleItemLabel::validateType()");
   }
   //-----------------------------------------------------
   /**
    * This method checks that the LocaleItemLabel is valid.
    * @param locale The locale to use for error messages.
    * @param prefix This string is prepended to the name of the invalid field
    *     if validation fails.
    * @exception ControlCenterValidationException which will be thrown if the 
    *    LocaleItemLabel is invalid. This exception will give a text string
    *    containing an error message and last data field that was checked in
    *    the validation method.
    * 
    * <br><br> A LocaleItemLabel is considered valid if the following
    * statements evaluate to true.
    * <ul>
    * <li>The value map does not contain an invalid type keyword
    * <li>The value map is not null.
    * </ul>
    */
   public void validate(Locale locale, String prefix)
      throws ControlCenterValidationException
   {
      //----------------------------------------
      if (prefix == null) {
         prefix = "";
      }
      else {
         prefix = prefix.trim();
      }
      if (prefix.length() > 0) {
         prefix = prefix + ":";
      }
      //----------------------------------------
      if (valueMap == null) {
         String message = 
            DataMsg.getMessage(locale, DataMsg.IllegalNullValue);
         throw new ControlCenterValidationException(
            message, prefix + "valueMap");
      }
      Set keySet = this.valueMap.keySet();
		// Stops at the first invalid key in HashMap iteration order. The key goes into the message
		// while the field name stays "valueMap", e.g. "menu:valueMap" for prefix "menu".
		for (Iterator it = keySet.iterator(); it.hasNext();) {
			String key = (String) it.next();
         try {
            validateType(key);
         }
         catch (IllegalArgumentException e) {
            Object[] subs = new Object[] {key};
            String message = DataMsg.getMessage(
               locale, DataMsg.IllegalLocaleLabelType, subs);
             throw new ControlCenterValidationException(
               message, prefix + "valueMap");
         }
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

}
