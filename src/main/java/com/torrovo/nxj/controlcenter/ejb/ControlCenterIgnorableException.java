package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * A ControlCenterException that keeps its own message in addition to the
 * message of the original exception.
 * <P>
 * getMessage() has been overridden to show both messages when there is a cause.
 */
public class ControlCenterIgnorableException extends ControlCenterException {
    // -------------------------------------------------------------------------------------------
    // Data members
    /**
     * The extra message.
     */
    private String myMessage;
    
    // -------------------------------------------------------------------------------------------
    // Constructor
    public ControlCenterIgnorableException(String message) {
        super(message);
        this.myMessage = message;
    }
    
    public ControlCenterIgnorableException(String myMessage, Exception cause, Locale locale) {
        super(myMessage, cause, locale);
        // Same text as the base message, kept so getMessage can join it with the cause's message.
        this.myMessage = myMessage;
    }
    
    // -------------------------------------------------------------------------------------------
    /**
     * Returns the extra message followed by the cause's message, if there is a cause.
     */
    public String getMessage() {
        // Without a cause the plain message is returned. With one, "Save failed" and a cause
        // message "disk full" give "Save failed\ndisk full"; a null cause message prints as
        // "null".
        return (
            getCause() == null ? super.getMessage() :
                myMessage + "\n" + getCause().getMessage()
            );
    } // getMessage()
    
} // ControlCenterIgnorableException
