/*
 * Keeps five user and organization names that the control center uses: a default organization, the
 * anonymous user with its organization, and the system user with its organization. A new instance
 * starts with built-in names, a copy takes all five from its source, and deserialization fills in
 * the four user fields when the stream lacks them. Names are compared ignoring letter case, and
 * hashCode lowercases the joined names so that differences only in case do not change the hash.
 */
package com.torrovo.nxj.controlcenter.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * General properties for the Control Center.
 */
public class ControlCenterGeneralProperties implements Serializable {
  static final long serialVersionUID = 2153181281961481309L;
  /**
   * Field names as strings, for code that refers to these properties by name; each constant
   * matches a private field below.
   */
  public static final String f_defaultOrganization = "defaultOrganization";
  public static final String f_anonymousUsername = "anonymousUsername";
  public static final String f_anonymousOrganization = "anonymousOrganization";
  public static final String f_systemUsername = "systemUsername";
  public static final String f_systemOrganization = "systemOrganization";
  private String defaultOrganization   ;
    private String anonymousUsername;
    private String anonymousOrganization;
    private String systemUsername;
    private String systemOrganization;
  
  public ControlCenterGeneralProperties() {
    defaultOrganization   = "default";
      anonymousUsername = "guest";
      anonymousOrganization = "default";
      systemUsername = "system";
      systemOrganization = "default";

}

  public ControlCenterGeneralProperties(ControlCenterGeneralProperties source) {
    defaultOrganization = source.defaultOrganization;
      anonymousUsername = source.anonymousUsername;
      anonymousOrganization = source.anonymousOrganization;
      systemUsername = source.systemUsername;
      systemOrganization = source.systemOrganization;
  }

  public String getDefaultOrganization() {
    return defaultOrganization;
  }
  
  public void   setDefaultOrganization(String string) {
    defaultOrganization = string;
  }

    public String getAnonymousUsername() {
        return anonymousUsername;
    }

    public void setAnonymousUsername(String anonymousUsername) {
        this.anonymousUsername = anonymousUsername;
    }

    public String getAnonymousOrganization() {
        return anonymousOrganization;
    }

    public void setAnonymousOrganization(String anonymousOrganization) {
        this.anonymousOrganization = anonymousOrganization;
    }

    public String getSystemUsername() {
        return systemUsername;
    }

    public void setSystemUsername(String systemUsername) {
        this.systemUsername = systemUsername;
    }

    public String getSystemOrganization() {
        return systemOrganization;
    }

    public void setSystemOrganization(String systemOrganization) {
        this.systemOrganization = systemOrganization;
    }

    public boolean equals(java.lang.Object obj) {
    // A null argument fails the instanceof test and returns false; after that, all five names must
    // match, ignoring case.
    if (!(obj instanceof ControlCenterGeneralProperties)) return false;
     
    ControlCenterGeneralProperties that = (ControlCenterGeneralProperties)obj;
    
    if (  !this.defaultOrganization.   equalsIgnoreCase(that.defaultOrganization) )
    return false;
      if (  !this.anonymousUsername.   equalsIgnoreCase(that.anonymousUsername) )
          return false;
      if (  !this.anonymousOrganization.   equalsIgnoreCase(that.anonymousOrganization) )
          return false;
      if (  !this.systemUsername.   equalsIgnoreCase(that.systemUsername) )
          return false;
      if (  !this.systemOrganization.   equalsIgnoreCase(that.systemOrganization) )
          return false;
    return true;
    }

    public int hashCode() {
      // Joins the five names with slashes and lowercases the result in Locale.ROOT, so "Guest" and
      // "guest" hash alike and the value does not depend on the default locale.
      return (defaultOrganization + "/" + anonymousUsername + "/" + anonymousOrganization + "/" + systemUsername
        + "/" + systemOrganization).toLowerCase(java.util.Locale.ROOT).hashCode();
    }


    /**
     * Reads the serialized state and fills in defaults for the user and organization
     * fields when they are missing from older serialized data.
     */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      // The default field read must come first; it sets the fields found in the stream and leaves
      // the absent ones null.
      in.defaultReadObject();
        // A null anonymous user name marks data that lacked the four user fields; they are reset
        // together to the constructor's values, while defaultOrganization keeps what was read.
        if (this.anonymousUsername == null) {
            this.anonymousUsername = "guest";
            this.anonymousOrganization = "default";
            this.systemUsername = "system";
            this.systemOrganization = "default";
        }
  }

  
}
