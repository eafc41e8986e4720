/*
 * Local EJB home whose create() returns a JASManagerLocal view.
 */
package com.torrovo.nxj.controlcenter.ejb;

public interface JASManagerHome
  extends javax.ejb.EJBLocalHome
{
  public abstract JASManagerLocal create()
    throws javax.ejb.CreateException,
    			 com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
}
