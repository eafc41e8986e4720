package com.torrovo.nxj.controlcenter.ejb;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

/**
 * Associates an HTTP session with a Control Center signon session.
 */
public class ControlCenterHttpSession implements Serializable {
	
	
	/** For serialization. */
	static final long serialVersionUID = 5965906445961260644L;
	
	/** as recieved from the HttpSession.getID() method of a JSP page or servlet */
	private String httpSessionContextID;
	
	/** date and time generated when this object is created */
	private Date creationDate;
	
	/** The "signon session" association with this J2EE "session". */
	private ControlCenterSignonSession signonSession;
	
	/** The locale of this session. */
	private Locale locale;
	
	/** The single sign-on cookie. */
	private String ssoCookie;
	
	/**
	 * Locale stays null here; only the four-argument constructor falls back to the JVM default.
	 */
	public ControlCenterHttpSession() {
		httpSessionContextID = null;
		creationDate		 = null;
		signonSession 		 = null;
		locale 		  		 = null;
		ssoCookie 			 = null;
		// Creation time is stamped here, and both constructors pass through this one.
		creationDate		 = new Date();
	} // ControlCenterHttpSession()
	
	public ControlCenterHttpSession(
		String httpSessionContextID,
		ControlCenterSignonSession signonSession,
		String ssoCookie,
		Locale locale
		) {
		// Runs first so creationDate is set before the remaining fields are filled in.
		this();
		this.httpSessionContextID = httpSessionContextID;
		this.signonSession 		  = signonSession;
		this.ssoCookie 			  = ssoCookie;
		// If the locale value was not set or set to null, set it to the Java locale value
		this.locale 			  = (locale == null ? Locale.getDefault() : locale);
	} // ControlCenterHttpSession()
	
	public ControlCenterSignonSession getSignonSession() {
		return this.signonSession;
	}

	/**
	 * @return Returns the httpSessionContextID.
	 */
	public String getHttpSessionContextID() {
		return httpSessionContextID;
	}

	/**
	 * @return Returns the creationTime.
	 */
	public long getCreationTime() {
		return creationDate.getTime();
	}

	/**
	 * @return Returns the locale.
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * @return Returns the ssoCookie.
	 */
	public String getSSOCookie() {
		return ssoCookie;
	}

	/**
	 * @param ssoCookie The ssoCookie to set.
	 */
	public void setSSOCookie(String ssoCookie) {
		// The cookie is the only field that can change after construction.
		this.ssoCookie = ssoCookie;
	}

} // ControlCenterHttpSession
