package com.torrovo.nxj.controlcenter.data;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;

import java.io.Serializable;
import java.util.Locale;

/**
 * This class stores the version of the data configuration structure.
 */
public class ControlCenterVersion implements Serializable
{
	/**
	 * Keep this value fixed; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	static final long serialVersionUID = 5965906445961260644L;

   /** The data file name. **/
   public static final String DATA_FILE_NAME = "version";

   // this value defines the version of the data objects in the system.
   private int version;
   //-----------------------------------------------------
   /**
    * This constructor initializes a ControlCenterVersion object with no data.
    */
   public ControlCenterVersion()
   {
   }
   //-----------------------------------------------------
   /**
    * This constructor creates a ControlCenterVersion object with a specified
    * version value.
    * 
    * @param version The version of the ControlCenterVersion object.
    */
   public ControlCenterVersion(int version)
   {
      // Any int is accepted; no range is enforced here or in validate.
      setVersion(version);
   }
   //-----------------------------------------------------
   /**
    * This constructor creates a ControlCenterVersion object from another
    * ControlCenterVersion object.
    * @param version The ControlCenterVersion object to create this ControlCenterVersion
    *    from.
    */
   public ControlCenterVersion(ControlCenterVersion version)
   {
      // The argument must be non-null, otherwise this throws NullPointerException.
      this.version = version.version;
   }
   //-----------------------------------------------------
   /**
    * This method get the version value.
    */
   public int getVersion()
   {
      return version;
   }
   //-----------------------------------------------------
   /**
    * This method sets the value of the version member.
    */
   public void setVersion(int version)
   {
      this.version = version;
   }
   //-----------------------------------------------------
   /**
    * This method overrides the base class equals method. It returns true if
    * two ControlCenterVersion object are the same version.
    */
   public boolean equals(Object obj)
   {
      if (this == obj) {
         return true;
      }
      if ((obj == null) || !(obj instanceof ControlCenterVersion)) {
         return false;
      }
      ControlCenterVersion other = (ControlCenterVersion) obj;
      //----------------------------------------
      if (this.version != other.version) {
         return false;
      }
      return true;
   }
   //-----------------------------------------------------
   /** Equal versions have equal hash codes. */
   public int hashCode()
   {
      // The version itself serves as the hash, consistent with equals comparing only the version.
      return version;
   }
   //-----------------------------------------------------
   /**
    * This method checks that the ControlCenterVersion is valid. No field is
    * currently checked.
    * @param locale The locale to use for error messages.
    * @param prefix This string is prepended to the name of the invalid field
    *     if validation fails.
    * @exception ControlCenterValidationException which will be thrown if the 
    *    ControlCenterVersion is invalid.
    */
   public void validate(Locale locale, String prefix)
      throws ControlCenterValidationException
   {
      //----------------------------------------
      if (prefix == null) {
         // The prefix is normalized as in the other data classes, but no field is checked
         // afterwards, so this method never throws.
         prefix = "";
      }
      else {
         prefix = prefix.trim();
      }
      if (prefix.length() > 0) {
         prefix = prefix + ":";
      }
      //----------------------------------------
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
}
