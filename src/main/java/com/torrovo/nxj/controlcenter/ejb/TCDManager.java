package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.util.StringHelper;
import com.torrovo.util.Trace;

import java.io.File;
import java.util.Locale;

public class TCDManager {
   private static String convertEntryPointName(String s) {
      Trace.trace((short)27, 16, "TCDManager::convertEntryPointName()");
      Trace.trace((short)27, 32, "TCDManager::convertEntryPointName()");
      return s;
   }
   
   private static String convertTCDFilename(String s) {
      return StringHelper.replaceAllLiteral(s, "_", "__").replace('/', '_');
   }
   
   private static boolean hasParentReference(String s) {
      String[] parts = s.split("[/\\\\]", -1);
      for(int i = 0; i < parts.length; ++i) {
         if(parts[i].equals("..")) return true;
      }
      return false;
   }
   
   static String getTCDFilename(ControlCenterEJBImp imp, String resourceName, Locale locale) throws ControlCenterConfigurationException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, IllegalArgumentException {
      Trace.trace((short)27, 16, "TCDManager::getTCDFilename()");
      String resourceName2 = (resourceName == null) ? null : resourceName.trim();
      if(resourceName2 != null && resourceName2.length() != 0) {
         Trace.trace((short)27, 8, "TCDManager::getTCDFilename() - called with \"" + resourceName2 + "\"");
         if(resourceName2.charAt(resourceName2.length() - 1) == '/') resourceName2 = resourceName2.substring(0, resourceName2.length() - 1);
         if(resourceName2.startsWith("/menu/")) {
            if(hasParentReference(resourceName2.substring("/menu/".length()))) {
               Trace.trace((short)27, 64, "TCDManager::getTCDFilename()");
               throw new ControlCenterResourceNotFoundException("TCDManager::getTCDFilename()", resourceName2);
            }
            Trace.trace((short)27, 32, "TCDManager::getTCDFilename()");
            return "tcds" + File.separator + "menu" + File.separator + resourceName2.substring("/menu/".length()) + ".dat";
         } else if(resourceName2.startsWith("/entry/")) {
            int l = 0;
            int m = 0;
            String s = resourceName2.substring("/entry/".length());
            m = s.indexOf('/');
            if(m == -1) {
               Trace.trace((short)27, 64, "TCDManager::getTCDFilename()");
               throw new ControlCenterResourceNotFoundException("TCDManager::getTCDFilename()", resourceName2);
            }
            String s2 = s.substring(0, m);
            String s3 = s.substring(m + 1);
            String[] strings = PackageManager.getControlCenterPackageListInternal(imp, locale);
            for(l = 0; l < strings.length && !strings[l].equals(s2); ++l);
            if(l == strings.length) {
               Trace.trace((short)27, 64, "TCDManager::getTCDFilename()");
               throw new ControlCenterResourceNotFoundException("TCDManager.getTCDFilename()", resourceName2);
            }
            String[] strings2 = PackageManager.getEntryPointListInternal(imp, s2, locale);
            for(l = 0; l < strings2.length && !s3.equals(strings2[l]); ++l);
            if(l < strings2.length) {
               Trace.trace((short)27, 32, "TCDManager::getTCDFilename()");
               return "tcds" + File.separator + "packages" + File.separator + s2 + File.separator + "entry" + File.separator + s3 + ".dat";
            } else {
               Trace.trace((short)27, 64, "TCDManager::getTCDFilename()");
               throw new ControlCenterResourceNotFoundException("TCDManager::getTCDFilename()", resourceName2);
            }
         } else if(resourceName2.startsWith("/packages/")) {
            int l = 0;
            String s = resourceName2.substring("/packages/".length());
            String[] strings = null;
            strings = PackageManager.getControlCenterPackageListInternal(imp, locale);
            for(l = 0; l < strings.length; ++l) {
               if(s.equals(strings[l])) {
                  Trace.trace((short)27, 32, "TCDManager::getTCDFilename()");
                  return "tcds" + File.separator + "packages" + File.separator + strings[l] + ".dat";
               }
            }
            Trace.trace((short)27, 64, "TCDManager::getTCDFilename()");
            throw new ControlCenterResourceNotFoundException("TCDManager::getTCDFilename()", resourceName2);
         } else if(resourceName2.startsWith("/admin/")) {
            if(hasParentReference(resourceName2.substring("/admin/".length()))) {
               Trace.trace((short)27, 64, "TCDManager::getTCDFilename()");
               throw new ControlCenterResourceNotFoundException("TCDManager::getTCDFilename()", resourceName2);
            }
            Trace.trace((short)27, 32, "TCDManager::getTCDFilename()");
            return "tcds" + File.separator + "admin" + File.separator + resourceName2.substring("/admin/".length()) + ".dat";
         } else if(resourceName2.equals("/login")) {
            Trace.trace((short)27, 32, "TCDManager::getTCDFilename()");
            return "tcds" + File.separator + "system" + File.separator + "login" + ".dat";
         } else if(resourceName2.equals("/logout")) {
            Trace.trace((short)27, 32, "TCDManager::getTCDFilename()");
            return "tcds" + File.separator + "system" + File.separator + "logout" + ".dat";
         } else if(resourceName2.startsWith("/components/")) {
            String s = resourceName2.substring("/components/".length());
            if(hasParentReference(s)) {
               Trace.trace((short)27, 64, "TCDManager::getTCDFilename()");
               throw new ControlCenterResourceNotFoundException("TCDManager::getTCDFilename()", resourceName2);
            }
            s = convertTCDFilename(s);
            Trace.trace((short)27, 32, "TCDManager::getTCDFilename()");
            String filename = "tcds" + File.separator + "components" + File.separator + s + ".dat";
            Trace.trace((short)27, 8, "TCDManager::getTCDFilename() - returning \"" + filename + "\"");
            return filename;
         } else if(resourceName2.equals("/reports/Private")) {
            Trace.trace((short)27, 32, "TCDManager::getTCDFilename()");
            return "tcds" + File.separator + "system" + File.separator + "private" + ".dat";
         } else if(resourceName2.equals("/reports")) {
            Trace.trace((short)27, 32, "TCDManager::getTCDFilename()");
            return "tcds" + File.separator + "system" + File.separator + "reports" + ".dat";
         } else {
            Trace.trace((short)27, 64, "TCDManager::getTCDFilename()");
            throw new ControlCenterResourceNotFoundException("TCDManager::getTCDFilename()", resourceName2);
         }
      } else {
         Trace.trace((short)27, 64, "TCDManager::getTCDFilename()");
         throw new IllegalArgumentException("TCDManager::getTCDFilename()");
      }
   }
   
   public static boolean doesTCDFileExist(ControlCenterEJBImp imp, String resourceName, boolean readLockRequested, Locale locale) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, IllegalArgumentException {
      Trace.trace((short)27, 16, "TCDManager::doesTCDFileExist()");
      boolean b = false;
      try {
         b = imp.doesControlCenterDataFileExist(getTCDFilename(imp, resourceName, locale), readLockRequested, locale);
      } catch(ControlCenterResourceNotFoundException ccrnfe) {
         b = false;
      }
      Trace.trace((short)27, 32, "TCDManager::doesTCDFileExist()");
      return b;
   }

   public static boolean isAuthorizedForRead(ControlCenterEJBImp imp, TargetControlDescriptor tcd) {
      Trace.trace((short)27, 16, "TCDManager::isAuthorizedForRead()");
      if(tcd.isAuthorizedForRead(ThreadContext.get().getSecurityContext())) {
         Trace.trace((short)27, 32, "TCDManager::isAuthorizedForRead()");
         return true;
      } else {
         Trace.trace((short)27, 32, "TCDManager::isAuthorizedForRead()");
         return false;
      }
   }

   public static boolean isAuthorizedForWrite(ControlCenterEJBImp imp, TargetControlDescriptor tcd) {
      Trace.trace((short)27, 16, "TCDManager::isAuthorizedForWrite()");
      if(tcd.isAuthorizedForWrite(ThreadContext.get().getSecurityContext())) {
         Trace.trace((short)27, 32, "TCDManager::isAuthorizedForWrite()");
         return true;
      } else {
         Trace.trace((short)27, 32, "TCDManager::isAuthorizedForWrite()");
         return false;
      }
   }

   public static boolean isAuthorizedForReadWrite(ControlCenterEJBImp imp, TargetControlDescriptor tcd) {
      Trace.trace((short)27, 16, "TCDManager::isAuthorizedForReadWrite()");
      boolean b = isAuthorizedForRead(imp, tcd) && isAuthorizedForWrite(imp, tcd);
      Trace.trace((short)27, 32, "TCDManager::isAuthorizedForReadWrite()");
      return b;
   }

   /**
    * @param tcd the tcd to be tested for removal.
    * 
    * @return true if tcd can be removed without breaking any of the
    *         integrity rules.
    */
   public static boolean isAuthorizedForRemove(ControlCenterEJBImp imp, TargetControlDescriptor tcd) {
      Trace.trace((short)27, 16, "TCDManager::isAuthorizedForRemove()");
      // The caller must be authorized for write.
      if(!isAuthorizedForWrite(imp, tcd)) {
         Trace.trace((short)27, 32, "TCDManager::isAuthorizedForRemove()");
         return false;
      }
      // If the tcd is still linked to any packages.
      if(tcd.getPackageSet().size() > 0) {
         Trace.trace((short)27, 32, "TCDManager::isAuthorizedForRemove()");
         return false;
      }
      Trace.trace((short)27, 32, "TCDManager::isAuthorizedForRemove()");
      return true;
   }

   public static void createTargetControlDescriptor(ControlCenterEJBImp imp, TargetControlDescriptor tcd, String resourceName, boolean creationLockRequested) throws ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterValidationException, IllegalArgumentException {
      Trace.trace((short)27, 16, "TCDManager::createTargetControlDescriptor()");
      Locale locale = ThreadContext.get().getLocale();
      tcd.validate(locale);
      try {
         imp.createControlCenterDataFile(getTCDFilename(imp, resourceName, locale), tcd, true, creationLockRequested);
      } catch(ControlCenterResourceNotFoundException ccrnfe) {
         Trace.trace((short)27, 64, "TCDManager::createTargetControlDescriptor()", ccrnfe);
         throw new ControlCenterConfigurationException("TCDManager::createTargetControlDescriptor()", ccrnfe, locale);
      }
      Trace.trace((short)27, 32, "TCDManager::createTargetControlDescriptor()");
   }
   
   public static void createTargetControlDescriptor(ControlCenterEJBImp imp, TargetControlDescriptor tcd, String resourceName) throws ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterValidationException, IllegalArgumentException {
      Trace.trace((short)27, 16, "TCDManager::createTargetControlDescriptor()");
      createTargetControlDescriptor(imp, tcd, resourceName, false);
      Trace.trace((short)27, 32, "TCDManager::createTargetControlDescriptor()");
   }

   private static TargetControlDescriptor _getTargetControlDescriptor(ControlCenterEJBImp imp, String resourceName, Locale locale) throws ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, IllegalArgumentException {
      Trace.trace((short)27, 16, "TCDManager::_getTargetControlDescriptor()");
      Object obj = imp.getControlCenterDataFile(getTCDFilename(imp, resourceName, locale));
      TargetControlDescriptor tcd = (TargetControlDescriptor)obj;
      Trace.trace((short)27, 32, "TCDManager::_getTargetControlDescriptor()");
      return tcd;
   }

   public static TargetControlDescriptor getTargetControlDescriptor(ControlCenterEJBImp imp, String resourceName, Locale locale) throws ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, IllegalArgumentException {
      Trace.trace((short)27, 16, "TCDManager::getTargetControlDescriptor()");
      TargetControlDescriptor tcd = _getTargetControlDescriptor(imp, resourceName, locale);
      if(tcd.isDeleted()) {
         Trace.trace((short)27, 64, "TCDManager::getTargetControlDescriptor()");
         throw new ControlCenterResourceNotFoundException("TCDManager::getTargetControlDescriptor()", getTCDFilename(imp, resourceName, locale));
      }
      Trace.trace((short)27, 32, "TCDManager::getTargetControlDescriptor()");
      return tcd;
   }

   public static void updateTargetControlDescriptor(ControlCenterEJBImp imp, String resourceName, TargetControlDescriptor oldTCD, TargetControlDescriptor newTCD) throws ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterRereadAndVerifyException, ControlCenterValidationException, IllegalArgumentException {
      Trace.trace((short)27, 16, "TCDManager::updateTargetControlDescriptor()");
      Locale locale = ThreadContext.get().getLocale();
      newTCD.validate(locale);
      imp.updateControlCenterDataFile(getTCDFilename(imp, resourceName, locale), oldTCD, newTCD);
      Trace.trace((short)27, 32, "TCDManager::updateTargetControlDescriptor()");
   }
}
