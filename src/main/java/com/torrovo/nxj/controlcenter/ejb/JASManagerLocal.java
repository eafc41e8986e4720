/*
 * Local EJB view that adds every JASManagerApi operation.
 */
package com.torrovo.nxj.controlcenter.ejb;

public interface JASManagerLocal
  extends javax.ejb.EJBLocalObject, JASManagerApi
{
}
