package com.torrovo.nxj.controlcenter.ejb;

/**
 * Generated when ControlCenterEJB is unavailable.
 */
public final class ControlCenterEJBNotFoundException extends RuntimeException {
    /**
     * Unchecked, so it needs no throws clause; the cause carries the reason the EJB could not be
     * reached.
     */
    public ControlCenterEJBNotFoundException(Throwable e) {
        super(e);
    }
}
