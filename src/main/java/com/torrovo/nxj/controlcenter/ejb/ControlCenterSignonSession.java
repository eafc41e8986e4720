package com.torrovo.nxj.controlcenter.ejb;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 * Control Center signon session information, tracking the HTTP session
 * contexts that belong to one signon.
 */
public class ControlCenterSignonSession implements Serializable {

	/** For serialization. */
	static final long serialVersionUID = 5965906445961260644L;
	
    /** The date and time the "signon" occured. */
    private Date creationDate = null;

    /** The ID of this signon session. */
    private String signonSessionID = null;

    /**
     * The set of httpSessionContextIDs associated with this signon session.
     */
    private HashSet httpSessionContextSet = null;

    public ControlCenterSignonSession() {
		creationDate = new Date();
        // Both constructors pass through here, so the set is never null after construction.
        httpSessionContextSet = new HashSet();
    }

    /**
     * @param signonSessionID the signon session ID
     */
    public ControlCenterSignonSession(String signonSessionID) {
        this();
        // The ID stays null when the no-arg constructor is used.
        this.signonSessionID = signonSessionID;
    }

    /**
	 * Adds the httpSessionContextID to the set.
     *
	 * @param locale unused
     * @param id the id to add
     * @return true if successfully added, false if already exists and was not replaced
	 * @throws IllegalArgumentException if the ID is null or zero length
     */
	public boolean addHttpSessionContextID(Locale locale, String id)
		throws IllegalArgumentException {

		// Null and empty IDs are rejected before the set is touched, so the set holds only
		// non-empty strings.
		if ((id == null) || (id.length() == 0)) {
			throw new IllegalArgumentException("ControlCenterSignonSession::addHttpSessionContextID()");
		}

		// A duplicate ID returns false and leaves the set unchanged.
		return httpSessionContextSet.add(id);
    }

    /**
	 * Removes the httpSessionContextID from the set.
     *
	 * @param locale unused
     * @param id the id to remove
     * @return true if successfully removed, false if it didn't exist
	 * @throws IllegalArgumentException if the ID is null or zero length
     */
	public boolean removeHttpSessionContextID(Locale locale, String id)
		throws IllegalArgumentException {

		if ((id == null) || (id.length() == 0)) {
			throw new IllegalArgumentException("ControlCenterSignonSession::removeHttpSessionContextID()");
		}

		return httpSessionContextSet.remove(id);
    }

    /**
     * See if the set is empty.
     * @return true if it is
     */
    public boolean isEmpty() {
        // True for a new session and again once every added ID has been removed.
        return httpSessionContextSet.isEmpty();
    }

    /**
     * @return Returns the signonSessionID.
     */
    public String getSignonSessionID() {
        return signonSessionID;
    }

    /**
     * @return Returns the creationTime.
     */
    public long getCreationTime() {
        return creationDate.getTime();
    }

}
