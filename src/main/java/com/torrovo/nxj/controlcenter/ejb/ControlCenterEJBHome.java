/*
 * Remote home whose create gives clients a ControlCenterEJB reference, failing with
 * CreateException or RemoteException.
 */
package com.torrovo.nxj.controlcenter.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * The remote home of ControlCenterEJB.
 */
public interface ControlCenterEJBHome extends EJBHome
{
	ControlCenterEJB create() throws CreateException, RemoteException;
}
