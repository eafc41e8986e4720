package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * This exception indicates that there is no valid license for the specific control center module
 * you are trying to use.
 */
public class ControlCenterInvalidLicenseException extends ControlCenterException {
    private DisplayLicense displayLicense;
    
    public ControlCenterInvalidLicenseException(String message) {
        super(message);
    }

    public ControlCenterInvalidLicenseException(String message, DisplayLicense p_displayLicense) {
        // displayLicense stays null with the message-only constructor.
        this(message);
        displayLicense = p_displayLicense;
    }
    
    public ControlCenterInvalidLicenseException(
        String message, Exception e, Locale l, DisplayLicense p_displayLicense
        ) {
        super(message, e, l);
        this.displayLicense = p_displayLicense;
    }
    

    // --------------------------------------------------------------------------------------------
    /**
     * @return Returns the displayLicense.
     */
    public DisplayLicense getDisplayLicense() {
        // May be null; only the constructors that take a DisplayLicense set it.
        return displayLicense;
    }
    
}
