package com.torrovo.nxj.controlcenter.ejb;

/**
 *	This exception indicates that the user has to start over.
 */
public class ControlCenterRestartException extends ControlCenterException {

  /**
   * Message only; there is no constructor that takes a cause.
   */
  public ControlCenterRestartException(String pMessage) {
    super(pMessage);
  }
}
