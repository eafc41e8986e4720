/*
 * Keeps one context per thread, holding locale, SSO cookie and a security context built on demand,
 * in a static map keyed by Thread. put binds a context to the current thread, get returns it, and
 * remove unbinds it and restores any context it replaced, so put and remove calls nest in pairs.
 * Removed instances are cleared and kept in a free list for reuse by later put calls. The static
 * methods that touch the map and free list are synchronized on the class.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.security.CCSecurityConstants;
import com.torrovo.nxj.security.NXJSecurityContext;
import com.torrovo.nxj.security.NXJSecurityContextFactory;
import com.torrovo.nxj.security.NXJSecurityException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ThreadContext {
   /**
    * Raw map from Thread to ThreadContext; it is only read or changed inside synchronized static
    * methods.
    */
   private static HashMap contextMap = new HashMap();
   /**
    * Holds cleared instances left by remove; put takes from the end of the list.
    */
   private static ArrayList freeList = new ArrayList();
   
   private Locale locale;
   private NXJSecurityDeployer securityDeployer;
   private String ssoCookie;
   private NXJSecurityContext securityContext;
   /**
    * The context this thread had before put replaced it, or null; remove puts it back in the map.
    */
   private Object previousContext;
   
   public static synchronized void put(ControlCenterEJBImp imp, String ssoCookie, Locale locale) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException {
      // A null locale falls back to the JVM default locale.
      if(locale == null) locale = Locale.getDefault();
      ThreadContext ctx = null;
      if(freeList.size() > 0) ctx = (ThreadContext)freeList.remove(freeList.size() - 1);
      if(ctx == null) ctx = new ThreadContext();
      ctx.locale = locale;
      ctx.ssoCookie = ssoCookie;
      // Nesting example: put A, then put B, stores A in B.previousContext; remove then drops B,
      // rebinds A and pools B.
      ctx.previousContext = contextMap.put(Thread.currentThread(), ctx);
   }
   
   /**
    * A null sessionId throws ControlCenterInvalidSessionException; locale and SSO cookie come from
    * the HTTP session, and the work is done by the synchronized overload.
    */
   public static void put(ControlCenterEJBImp imp, String sessionId) throws ControlCenterConfigurationException, ControlCenterInvalidSessionException, ControlCenterLockTimeoutException {
      if(sessionId == null) throw new ControlCenterInvalidSessionException("ThreadContext::put()");
      ControlCenterHttpSession cchs = imp.getHttpSession(sessionId);
      Locale locale = cchs.getLocale();
      put(imp, cchs.getSSOCookie(), locale);
   }
   
   public static synchronized ThreadContext get() {
      ThreadContext ctx = (ThreadContext)contextMap.get(Thread.currentThread());
      // Throws IllegalStateException when put was never called on this thread or every put has
      // already been removed.
      if(ctx == null) throw new IllegalStateException("ThreadContext::get()");
      return ctx;
   }
   
   public static synchronized void remove() {
      ThreadContext ctx = (ThreadContext)contextMap.remove(Thread.currentThread());
      // Throws IllegalStateException when remove is called more times than put on this thread.
      if(ctx == null) throw new IllegalStateException("ThreadContext::remove()");
      if(ctx.previousContext != null) contextMap.put(Thread.currentThread(), ctx.previousContext);
      ctx.previousContext = null;
      ctx.securityDeployer = null;
      ctx.securityContext = null;
      ctx.ssoCookie = null;
      ctx.locale = null;
      // All fields are cleared before pooling, so a reused instance does not carry the previous
      // caller's cookie or security context.
      freeList.add(ctx);
   }
   
   public String getSSOCookie() {
      return ssoCookie;
   }

   public Locale getLocale() {
      return locale;
   }

   public NXJSecurityContext getSecurityContext() {
      if(securityContext == null) {
         try {
            // Created once and cached until remove; a NXJSecurityException is rethrown wrapped in
            // an unchecked RuntimeException.
            securityContext = NXJSecurityContextFactory.findOrCreate(ssoCookie, "UnifyControlCenter", locale);
         } catch(NXJSecurityException se) {
            throw new RuntimeException(se);
         }
      }
      return securityContext;
   }

   public NXJSecurityDeployer getSecurityDeployer() {
      // Created on first use from the SSO cookie and cached until remove.
      if(securityDeployer == null) securityDeployer = new NXJSecurityDeployer(ssoCookie);
      return securityDeployer;
   }

   public boolean callerIsAdministrator() {
      return getSecurityContext().securityCheck(CCSecurityConstants.ADMINISTRATOR);
   }
   
   public String getUsername() {
      return getSecurityContext().getUsername();
   }
   
   public String[] getGroupList() {
      // Group membership is not provided; always empty.
      return new String[0];
   }
}
