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
    
    static Class proxyClass, ejbClass;
    
    // -------------------------------------------------------------------------------------------
    // Static initializer
    static {
        ClassLoader cl = (proxyClass == null ?
            proxyClass = loadClass("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBProxy") :
            proxyClass
        ).getClassLoader();
        
        Class [] interfaces = { ejbClass == null ?
            ejbClass = loadClass("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB") :
            ejbClass
        };
        
        ControlCenterEJBInvocationHandler handler = new ControlCenterEJBInvocationHandler();
        ejbProxy = (ControlCenterEJB)Proxy.newProxyInstance(cl, interfaces, handler);
    } // Static initializer
    
    // -------------------------------------------------------------------------------------------
    // Methods
    /**
     * Get an instance of the ControlCenterEJB interface.
     */
    public static ControlCenterEJB getInstance() {
        return ejbProxy;
    } // getInstance()
    
    // -------------------------------------------------------------------------------------------
    /**
     * @param className name of the class to load
     * @return the Class object
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    } // loadClass()
    
} // ControlCenterEJBProxy
