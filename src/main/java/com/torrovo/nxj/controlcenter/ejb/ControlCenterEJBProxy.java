package com.torrovo.nxj.controlcenter.ejb;

import java.lang.reflect.Proxy;

/**
 * A proxy for the ControlCenterEJB interface. Call getInstance() to get an instance
 * of the ControlCenterEJB interface.
 */
public class ControlCenterEJBProxy {
    // -------------------------------------------------------------------------------------------
    // Data members
    /**
     * Ejb Proxy - this is the proxy which captures all the ControlCenterEJB calls.
     */
    private static final ControlCenterEJB ejbProxy;
    
    // -------------------------------------------------------------------------------------------
    // Static initializer
    static {
        // The proxy is defined in this class's own loader, so it sees ControlCenterEJB the same
        // way this class does.
        ClassLoader cl = ControlCenterEJBProxy.class.getClassLoader();
        
        Class [] interfaces = { ControlCenterEJB.class };
        
        ControlCenterEJBInvocationHandler handler = new ControlCenterEJBInvocationHandler();
        // Built once when the class loads and shared by every caller; each interface call on it
        // goes to the invocation handler.
        ejbProxy = (ControlCenterEJB)Proxy.newProxyInstance(cl, interfaces, handler);
    } // Static initializer
    
    // -------------------------------------------------------------------------------------------
    // Methods
    /**
     * Get an instance of the ControlCenterEJB interface.
     */
    public static ControlCenterEJB getInstance() {
        // Always the same instance.
        return ejbProxy;
    } // getInstance()
    
} // ControlCenterEJBProxy
