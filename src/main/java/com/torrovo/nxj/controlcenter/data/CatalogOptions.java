/*
 * Holds the settings for connecting to one database catalog: driver class, connection URL, user,
 * an encrypted password, date and time format patterns and several integer options. Callers fill
 * it through setters or copy another instance, check it with validate, and look one up by name in
 * an array with getEntry. The password is stored only as an EncryptedPassword: setPw encrypts it
 * on the way in and getPw decrypts it on the way out, both with the same fixed key. equals and
 * hashCode cover every field, so two options objects match only when all settings agree.
 */
package com.torrovo.nxj.controlcenter.data;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;
import com.torrovo.util.EncryptedPassword;

import java.io.Serializable;
import java.util.Locale;

/**
 * Connection options for a database catalog.
 */
public final class CatalogOptions implements Serializable{
static final long serialVersionUID = 2804401100859082967L;

private String name = "";   //catalog name (operational)
private String driverClassName = ""; // class name
private String url = ""; // connection URL
private String username = "";
/**
 * Starts as a default EncryptedPassword so that equals and hashCode have an object to call before
 * setPw runs.
 */
private EncryptedPassword pw = new EncryptedPassword();
private int    qualifiedNamePattern;
private String dateFormat = "";         //java.text compatible
private String timeFormat = "";         //java.text compatible
private String timestampFormat = "";    //java.text compatible
private int    encodingPattern;
private int    readOnly;                //are updates to the database allowed?
private int    transactionIsolation;    //what level of isolation should the database objects use?

public CatalogOptions() {}

public CatalogOptions(CatalogOptions source) {
 name                  = source.name                 ;   //catalog name (operational)
 driverClassName       = source.driverClassName      ; // class name
 url                   = source.url                  ; // connection URL
 username              = source.username             ;
 // Takes the same EncryptedPassword object instead of encrypting the password again; setPw later
 // replaces the reference, so a change on the copy leaves the source unaffected.
 pw                    = source.pw                   ;                                                     
 qualifiedNamePattern  = source.qualifiedNamePattern ;
 dateFormat            = source.dateFormat           ;         //java.text compatible
 timeFormat            = source.timeFormat           ;         //java.text compatible
 timestampFormat       = source.timestampFormat      ;         //java.text compatible
 encodingPattern       = source.encodingPattern      ;
 readOnly              = source.readOnly             ;         //are updates to the database allowed?
 transactionIsolation  = source.transactionIsolation ;         //what level of isolation should the database objects use?
}

public final String getName() {
	return name;
}

public final void setName(String name) {
	this.name = name;
}

public final String getDriverClassName() {
	return driverClassName;
}

public final void setDriverClassName(String driverClassName) {
	this.driverClassName = driverClassName;
}

public final String getUrl() {
	return url;
}

public final void setUrl(String url) {
	this.url = url;
}
 
public final String getUsername() {
	return username;
}

public final void setUsername(String username) {
	this.username = username;
}

public final String getPw() {  // weak
	// Decrypts with the same key literal that setPw uses and turns the characters into a new
	// String.
	return new String( pw.decrypt("9x11") )  ;
}

public final void setPw(String password) { // weak
	// Encrypts with a fixed key literal; a null password throws NullPointerException from
	// toCharArray.
	this.pw = new EncryptedPassword("9x11", password.toCharArray() );
}
	
    public final int getQualifiedNamePattern() {
	return qualifiedNamePattern;
    }

    public final void setQualifiedNamePattern(int i) {
	this.qualifiedNamePattern = i;
    }

    public final String getDateFormat() {
	return dateFormat;
    }

    public final void setDateFormat(String dateFormat) {
	this.dateFormat = dateFormat;
    }

    public final String getTimeFormat() {
	return timeFormat;
    }

    public final void setTimeFormat(String timeFormat) {
	this.timeFormat = timeFormat;
    }

    public final String getTimestampFormat() {
	return timestampFormat;
    }

    public final void setTimestampFormat(String timestampFormat) {
	this.timestampFormat = timestampFormat;
    }

    public final int getEncodingPattern() {
	return encodingPattern;
    }

    public final void setEncodingPattern(int i) {
	this.encodingPattern = i;
    }

    public final int getReadOnly() {
	return readOnly;
    }

    public final void setReadOnly(int i) {
	this.readOnly = i;
    }

    public final int getTransactionIsolation() {
	return transactionIsolation;
    }

    public final void setTransactionIsolation(int i) {
	this.transactionIsolation = i;
    }

    public void mergeNewDeploymentOptions(CatalogOptions source) {
     // nothing to do here
    }
       
    public boolean equals(Object o) {
    	if (o==this) return true;
		if (o == null) return false;
		if (!(o instanceof CatalogOptions)) return false;
		CatalogOptions co = (CatalogOptions)o;
		// Compares the eight object fields with equals and the four int options with ==, and every
		// one of them must match.
		return 
		    (             name   .equals( co.name      )
		        && driverClassName   .equals( co.driverClassName )
		        &&                url   .equals( co.url )
		        &&           username   .equals( co.username )
		        &&                 pw   .equals( co.pw ) 
    	        && dateFormat          .equals( co.dateFormat )
		        &&  timeFormat         .equals( co.timeFormat)
				&&  timestampFormat    .equals( co.timestampFormat)
	    		&&  qualifiedNamePattern == co.qualifiedNamePattern
			    && encodingPattern       == co.encodingPattern
			    && readOnly              == co.readOnly
			    && transactionIsolation  == co.transactionIsolation) ;

    }

    /**
     * Checks that the catalog name is set.
     *
     * @throws ControlCenterValidationException
     */
   
public void validate(Locale locale, String prefix) 
	throws ControlCenterValidationException {

	// Normalizes the prefix so that error field names read prefix:field; for example " db1 "
	// becomes "db1:" and the reported field is "db1:name", while a null or blank prefix gives just
	// "name".
	prefix = (prefix == null) ? "" : prefix.trim();
	if (prefix.length() > 0)
		prefix+=":";

	// A name made only of spaces fails too, because it is trimmed before the length check; the
	// message text comes from DataMsg for the caller's locale.
	if(name == null || name.trim().length() == 0) {
	  String msg = DataMsg.getMessage(locale, "IllegalNullValue");
	  throw new ControlCenterValidationException(msg, prefix+"name");
	}

   } // end validate

/**
 * Same check with no field-name prefix.
 */
public void validate(Locale locale) 
	throws ControlCenterValidationException { validate(locale, null); }

public int hashCode() {
	// XORs the eight object hashes and then adds the four ints; for example, options of 1, 2, 0
	// and 2 raise the XOR result by 5.
	return          (name   .hashCode()
		^      driverClassName.hashCode()
		^ url.hashCode()
		^username.hashCode()
		^ pw  .hashCode() 
		^ dateFormat.hashCode()
		^  timeFormat.hashCode()
		^  timestampFormat.hashCode())
		+  qualifiedNamePattern
		+ encodingPattern
		+ readOnly
		+ transactionIsolation;
}

/**
 * Scans the array in order and returns the first entry whose name equals the given name, or null
 * when none matches or the array is empty; the given name must be non-null when the array has
 * entries.
 */
public final static CatalogOptions getEntry(CatalogOptions[] copts, String name) {
	for (int i=0; i<copts.length; i++) {
		CatalogOptions co = copts[i];
		if (name.equals( co.getName() ))
			return co;
	}	
	return null;
}

}
