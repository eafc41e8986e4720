/*
 * Holds a user name and an encrypted password, keeping the rule that a password exists only while
 * the user name is non-empty. The password is encrypted with the user name as key, so changing the
 * name decrypts with the old name and re-encrypts with the new one. An empty name means the
 * credentials are unused, as credentialsAreInUse reports.
 */
package com.torrovo.nxj.controlcenter.data;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;
import com.torrovo.util.EncryptedPassword;

import java.io.Serializable;
import java.util.Locale;

/**
 * Credentials the Control Center uses to log into the JAS. The password is kept
 * encrypted with the user name.
 */
public class ControlCenterJASCredentials implements Serializable {
    static final long serialVersionUID = 5965906445961260644L;
    private String username;
    private EncryptedPassword password;

    public ControlCenterJASCredentials() {
        username = "";
        password = null;
    }

    public ControlCenterJASCredentials(String name, char[] pw) {
        username = "";
        password = null;
        setUsername(name);
        // An empty name leaves the password null, because setPassword would throw without a user
        // name; a null name has already thrown IllegalArgumentException in setUsername.
        if (username.length() == 0)
            return;
        setPassword(pw);
    }

    public ControlCenterJASCredentials(ControlCenterJASCredentials source) {
        username = source.username;
        // Shares the same EncryptedPassword object; the setters replace the reference rather than
        // changing the object.
        password = source.password;
    }

    public boolean credentialsAreInUse() {
        return username.length() > 0;
    }

    public String getUsername() {
        return username;
    }

    public EncryptedPassword getPassword() {
        return password;
    }

    public void setUsername(String uid) {
        if (uid == null)
            throw new IllegalArgumentException("username is null");
        if (uid.length() == 0) {
            username = "";
            password = null;
            return;
        }
        if (password == null) {
            username = uid;
            return;
        }
        // Decryption must happen before username changes, because the stored password was
        // encrypted with the old name.
        char apw[] = password.getPassword(username);  // get password with the old user name
        username = uid;  // set to new user name
        password = new EncryptedPassword(uid, apw); // re-encrypt with the new user name
        for (int i = 0; i < apw.length; i++)  // wipe the plain-text copy
            apw[i] = 0;
    }

    public void setPassword(char apw[]) {
        if (username.length() == 0)
            throw new IllegalStateException(); // not allowed
        // Null or empty input clears the password instead of storing an encrypted empty value.
        if (apw == null || apw.length == 0) {
            password = null;
            return;
        }
        password = new EncryptedPassword(username, apw);
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (!(o instanceof ControlCenterJASCredentials))
            return false;
        ControlCenterJASCredentials ccjc = (ControlCenterJASCredentials) o;

        if (password == null) {
            if (ccjc.password != null)
                return false;
        } else {
            if (ccjc.password == null)
                return false;
            if (!password.equals(ccjc.password))
                return false;
        }
        return username.equals(ccjc.username);
    }

    public int hashCode() {
        return username.hashCode() ^ (password == null ? 0 : password.hashCode());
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
            prefix += ":";

        // No rule is checked, so validation always succeeds once the prefix is normalized.
        return;

    } // end validate


}
