package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.util.Trace;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.NoSuchObjectException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/** An InvocationHandler implementation that will present to the
 * client JVM an object that implements  ControlCenterEJB.
 * When service methods are invoked they will forward the
 * invocation to the actual EJB server.
 */
final public class ControlCenterEJBInvocationHandler implements
	InvocationHandler
{

/**
 * This context is shared by all handler instances. It is created on the first lookup, reused
 * afterwards and never closed.
 */
private static Context jndiCtx;

/** The first time we need it, we will look it up using JNDI */
private volatile ControlCenterEJB ejb;



/** Lookup and return a new remote ref to the ControlCenterEJB
 * @exception ControlCenterEJBNotFoundException if the lookup or create fails */
private ControlCenterEJB lookupControlCenterEJB()
{
	try
		{
		Object objRef;
		// Plan A - Get it from environment
		try
			{
			// If this constructor throws, jndiCtx stays null. The Plan B lookups then fail with
			// NullPointerException, and the original NamingException is rethrown.
			if(jndiCtx == null) jndiCtx = new InitialContext();
			objRef = jndiCtx.lookup("java:comp/env/ControlCenterEJB");
			}
		catch (NamingException nexc)
			{
			// Plan B - Lookup using env data
			String jndiURL;
			String jndiName;
			String jndiFactory;
			try
				{
				jndiURL =  (String) jndiCtx.lookup("java:comp/env/ccEjbJndiUrl");
				jndiName =   (String) jndiCtx.lookup("java:comp/env/ccEjbJndiName");
				jndiFactory = (String) jndiCtx.lookup("java:comp/env/ccJndiFactory");
				}
			catch (Exception ouch)
				{
				Trace.trace((short) 26, 8,
					"ControlCenterEJBInvocationHandler.lookupControlCenterEJB : env entries not available for plan two lookup",
					ouch);
				// Rethrow the original lookup failure
				throw nexc;
				}
			// Get a new JNDI context using the data
			Hashtable  env = new Hashtable();
			env.put(Context.INITIAL_CONTEXT_FACTORY, jndiFactory);
			env.put(Context.PROVIDER_URL, jndiURL);
			Context ctx = new InitialContext(env);
			try
				{
				objRef = ctx.lookup(jndiName);
				}
			finally
				{
				// The context is closed whether or not the lookup succeeded; only the found
				// reference is kept.
				ctx.close();
				}
			}

		// narrow is used instead of a plain cast because an RMI-IIOP stub need not be a Java
		// subtype of the home interface.
		return ((ControlCenterEJBHome) PortableRemoteObject.narrow(objRef,
			ControlCenterEJBHome.class)).create();
		}
	catch (Exception exc)
		{
		// Every failure, including a failed create(), becomes ControlCenterEJBNotFoundException.
		// That exception must be unchecked, because this method declares no exceptions.
		throw new ControlCenterEJBNotFoundException(exc);
		}

}


/** Implementation of java.lang.reflect.InvocationHandler.
 * @see java.lang.reflect.InvocationHandler
 * @exception Throwable if service throws, rethrow that exception.
 * @exception RuntimeException to enclose an IllegalAccessException.
 */
public Object invoke(Object proxy, Method method, Object[] args)
	throws Throwable
{
	// get a local working reference to the EJB
	ControlCenterEJB ejb = this.ejb;

	// The double-checked lookup relies on ejb being volatile. The local copy keeps one target for
	// the whole call, even if another thread replaces the field.
	if (ejb == null)
		synchronized (this)
			{
			if (	this.ejb == null)
				this.ejb = lookupControlCenterEJB();
			ejb =  this.ejb;
			}

	// Invoke the specified service method on the server EJB.
	for (boolean retry=false; ;)
	{
		try
			{
			return method.invoke(ejb, args);
			}
		catch(IllegalAccessException e)
			{
			throw new RuntimeException(e);
			}
		catch(InvocationTargetException f)
			{
			// The target exception is thrown itself because InvocationTargetException is not
			// declared by the interface methods, and the proxy would wrap it in
			// UndeclaredThrowableException.
			Throwable eToThrow = f.getTargetException();

			// retry only once, and only after a lock timeout
			// or a stale EJB reference
			if (!retry)
				{
				// The flag is set on any first failure, so at most two attempts are made in total.
				retry = true;

				if (eToThrow instanceof ControlCenterLockTimeoutException)
					{
					// Allow other stuff to take a little time
					Thread.sleep(1);
					continue;
					}

				if (eToThrow instanceof NoSuchObjectException)
					{
					// someone else may have already replaced the reference
					synchronized (this)
						{
						// A new lookup happens only if no other thread has already swapped in a
						// new reference.
						if(ejb == this.ejb)
							this.ejb = lookupControlCenterEJB();
						ejb =  this.ejb;
						}
					continue;
					}
				}

			// This throws any other exception, and any failure of the second attempt.
			throw eToThrow;
			}
	}
}
}
