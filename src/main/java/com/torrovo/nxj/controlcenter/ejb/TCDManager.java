/*
 * Turns resource names such as "/menu/x", "/entry/pkg/ep" or "/login" into relative ".dat" paths
 * under "tcds", then uses those paths to check, read, create and update descriptor files through
 * ControlCenterEJBImp. Read, create and update all go through getTCDFilename, so a name it rejects
 * never reaches the file layer. The authorization checks, create and update read the current
 * thread's ThreadContext, so ThreadContext.put must have run on that thread first; otherwise
 * ThreadContext.get throws IllegalStateException. Reads also hide descriptors that are marked
 * deleted.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.util.StringHelper;
import com.torrovo.util.Trace;

import java.io.File;
import java.util.Locale;

public class TCDManager {
   /**
    * Returns its argument unchanged; the method only traces entry and exit.
    */
   private static String convertEntryPointName(String s) {
      Trace.trace((short)27, 16, "TCDManager::convertEntryPointName()");
      Trace.trace((short)27, 32, "TCDManager::convertEntryPointName()");
      return s;
   }
   
   /**
    * Doubles underscores first, then turns slashes into underscores, so "a_b/c" becomes "a__b_c"
    * and "a/b_c" becomes "a_b__c" and the two names stay distinct; swapping the two steps would
    * double the underscores made from slashes as well.
    */
   private static String convertTCDFilename(String s) {
      return StringHelper.replaceAllLiteral(s, "_", "__").replace('/', '_');
   }
   
   /**
    * Splits on both forward and back slashes, and the -1 limit keeps trailing empty segments; only
    * a whole segment equal to ".." counts, so "a..b" passes while "x/../y" and "x\.." are caught.
    */
   private static boolean hasParentReference(String s) {
      String[] parts = s.split("[/\\\\]", -1);
      for(int i = 0; i < parts.length; ++i) {
         if(parts[i].equals("..")) return true;
      }
      return false;
   }
   
   /**
    * Null or blank names throw IllegalArgumentException; a non-blank name whose form matches no
    * branch throws ControlCenterResourceNotFoundException carrying the trimmed name. For example
    * "/menu/main/" is trimmed to "/menu/main" and returns "tcds/menu/main.dat", using
    * File.separator between parts.
    */
   static String getTCDFilename(ControlCenterEJBImp imp, String resourceName, Locale locale) throws ControlCenterConfigurationException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, IllegalArgumentException {
      Trace.trace((short)27, 16, "TCDManager::getTCDFilename()");
      String trimmedName = (resourceName == null) ? null : resourceName.trim();
      if(trimmedName != null && trimmedName.length() != 0) {
         Trace.trace((short)27, 8, "TCDManager::getTCDFilename() - called with \"" + trimmedName + "\"");
         // The name is non-empty here, so charAt is in range; only one trailing slash is dropped,
         // which lets "/login/" match "/login" below.
         if(trimmedName.charAt(trimmedName.length() - 1) == '/') trimmedName = trimmedName.substring(0, trimmedName.length() - 1);
         if(trimmedName.startsWith("/menu/")) {
            // Menu and admin subpaths keep their inner slashes as directory levels, but any ".."
            // segment is rejected.
            if(hasParentReference(trimmedName.substring("/menu/".length()))) {
               Trace.trace((short)27, 64, "TCDManager::getTCDFilename()");
               throw new ControlCenterResourceNotFoundException("TCDManager::getTCDFilename()", trimmedName);
            }
            Trace.trace((short)27, 32, "TCDManager::getTCDFilename()");
            return "tcds" + File.separator + "menu" + File.separator + trimmedName.substring("/menu/".length()) + ".dat";
         } else if(trimmedName.startsWith("/entry/")) {
            int index = 0;
            int slash = 0;
            String packageEntry = trimmedName.substring("/entry/".length());
            // The expected form is "/entry/<package>/<entry point>", split at the first slash; the
            // entry point may itself contain slashes, because it is only checked by exact match
            // against the listed entry points.
            slash = packageEntry.indexOf('/');
            if(slash == -1) {
               Trace.trace((short)27, 64, "TCDManager::getTCDFilename()");
               throw new ControlCenterResourceNotFoundException("TCDManager::getTCDFilename()", trimmedName);
            }
            String packageName = packageEntry.substring(0, slash);
            String entryPointName = packageEntry.substring(slash + 1);
            String[] packageNames = PackageManager.getControlCenterPackageListInternal(imp, locale);
            // Linear search with an empty body; index reaching the array length means the package
            // was not found.
            for(index = 0; index < packageNames.length && !packageNames[index].equals(packageName); ++index);
            if(index == packageNames.length) {
               Trace.trace((short)27, 64, "TCDManager::getTCDFilename()");
               throw new ControlCenterResourceNotFoundException("TCDManager.getTCDFilename()", trimmedName);
            }
            String[] entryPointNames = PackageManager.getEntryPointListInternal(imp, packageName, locale);
            for(index = 0; index < entryPointNames.length && !entryPointName.equals(entryPointNames[index]); ++index);
            if(index < entryPointNames.length) {
               Trace.trace((short)27, 32, "TCDManager::getTCDFilename()");
               // For example "/entry/p1/ep" returns "tcds/packages/p1/entry/ep.dat".
               return "tcds" + File.separator + "packages" + File.separator + packageName + File.separator + "entry" + File.separator + entryPointName + ".dat";
            } else {
               Trace.trace((short)27, 64, "TCDManager::getTCDFilename()");
               throw new ControlCenterResourceNotFoundException("TCDManager::getTCDFilename()", trimmedName);
            }
         } else if(trimmedName.startsWith("/packages/")) {
            int index = 0;
            // Everything after "/packages/" is the package name, and it is accepted only if it
            // equals one of the names listed by PackageManager; the returned path uses that listed
            // name.
            String packageName = trimmedName.substring("/packages/".length());
            String[] packageNames = PackageManager.getControlCenterPackageListInternal(imp, locale);
            for(index = 0; index < packageNames.length; ++index) {
               if(packageName.equals(packageNames[index])) {
                  Trace.trace((short)27, 32, "TCDManager::getTCDFilename()");
                  return "tcds" + File.separator + "packages" + File.separator + packageNames[index] + ".dat";
               }
            }
            Trace.trace((short)27, 64, "TCDManager::getTCDFilename()");
            throw new ControlCenterResourceNotFoundException("TCDManager::getTCDFilename()", trimmedName);
         } else if(trimmedName.startsWith("/admin/")) {
            if(hasParentReference(trimmedName.substring("/admin/".length()))) {
               Trace.trace((short)27, 64, "TCDManager::getTCDFilename()");
               throw new ControlCenterResourceNotFoundException("TCDManager::getTCDFilename()", trimmedName);
            }
            Trace.trace((short)27, 32, "TCDManager::getTCDFilename()");
            return "tcds" + File.separator + "admin" + File.separator + trimmedName.substring("/admin/".length()) + ".dat";
         } else if(trimmedName.equals("/login")) {
            Trace.trace((short)27, 32, "TCDManager::getTCDFilename()");
            return "tcds" + File.separator + "system" + File.separator + "login" + ".dat";
         } else if(trimmedName.equals("/logout")) {
            Trace.trace((short)27, 32, "TCDManager::getTCDFilename()");
            return "tcds" + File.separator + "system" + File.separator + "logout" + ".dat";
         } else if(trimmedName.startsWith("/components/")) {
            String componentName = trimmedName.substring("/components/".length());
            // The ".." check runs before flattening, because after convertTCDFilename there are no
            // slashes left to split on.
            if(hasParentReference(componentName)) {
               Trace.trace((short)27, 64, "TCDManager::getTCDFilename()");
               throw new ControlCenterResourceNotFoundException("TCDManager::getTCDFilename()", trimmedName);
            }
            // Flattens the component path into one file name, e.g. "/components/a/b" returns
            // "tcds/components/a_b.dat".
            componentName = convertTCDFilename(componentName);
            Trace.trace((short)27, 32, "TCDManager::getTCDFilename()");
            String filename = "tcds" + File.separator + "components" + File.separator + componentName + ".dat";
            Trace.trace((short)27, 8, "TCDManager::getTCDFilename() - returning \"" + filename + "\"");
            return filename;
         } else if(trimmedName.equals("/reports/Private")) {
            Trace.trace((short)27, 32, "TCDManager::getTCDFilename()");
            return "tcds" + File.separator + "system" + File.separator + "private" + ".dat";
         } else if(trimmedName.equals("/reports")) {
            Trace.trace((short)27, 32, "TCDManager::getTCDFilename()");
            return "tcds" + File.separator + "system" + File.separator + "reports" + ".dat";
         } else {
            Trace.trace((short)27, 64, "TCDManager::getTCDFilename()");
            throw new ControlCenterResourceNotFoundException("TCDManager::getTCDFilename()", trimmedName);
         }
      } else {
         Trace.trace((short)27, 64, "TCDManager::getTCDFilename()");
         throw new IllegalArgumentException("TCDManager::getTCDFilename()");
      }
   }
   
   /**
    * Names that map to no file give false instead of an exception, but a null or blank name still
    * throws IllegalArgumentException from getTCDFilename.
    */
   public static boolean doesTCDFileExist(ControlCenterEJBImp imp, String resourceName, boolean readLockRequested, Locale locale) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, IllegalArgumentException {
      Trace.trace((short)27, 16, "TCDManager::doesTCDFileExist()");
      boolean exists = false;
      try {
         exists = imp.doesControlCenterDataFileExist(getTCDFilename(imp, resourceName, locale), readLockRequested, locale);
      } catch(ControlCenterResourceNotFoundException ccrnfe) {
         exists = false;
      }
      Trace.trace((short)27, 32, "TCDManager::doesTCDFileExist()");
      return exists;
   }

   public static boolean isAuthorizedForRead(ControlCenterEJBImp imp, TargetControlDescriptor tcd) {
      Trace.trace((short)27, 16, "TCDManager::isAuthorizedForRead()");
      // The security context comes from the current thread's ThreadContext and is created on first
      // use there.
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
      // The && short-circuits, so write authorization is not checked when read is refused.
      boolean authorized = isAuthorizedForRead(imp, tcd) && isAuthorizedForWrite(imp, tcd);
      Trace.trace((short)27, 32, "TCDManager::isAuthorizedForReadWrite()");
      return authorized;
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
      // Validation runs before the file name is resolved, so an invalid descriptor never reaches
      // createControlCenterDataFile.
      tcd.validate(locale);
      try {
         imp.createControlCenterDataFile(getTCDFilename(imp, resourceName, locale), tcd, true, creationLockRequested);
      } catch(ControlCenterResourceNotFoundException ccrnfe) {
         Trace.trace((short)27, 64, "TCDManager::createTargetControlDescriptor()", ccrnfe);
         // A resource name that maps to no file is reported as a configuration error, with the
         // not-found exception kept as its cause.
         throw new ControlCenterConfigurationException("TCDManager::createTargetControlDescriptor()", ccrnfe, locale);
      }
      Trace.trace((short)27, 32, "TCDManager::createTargetControlDescriptor()");
   }
   
   public static void createTargetControlDescriptor(ControlCenterEJBImp imp, TargetControlDescriptor tcd, String resourceName) throws ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterValidationException, IllegalArgumentException {
      Trace.trace((short)27, 16, "TCDManager::createTargetControlDescriptor()");
      // Delegates with creationLockRequested set to false.
      createTargetControlDescriptor(imp, tcd, resourceName, false);
      Trace.trace((short)27, 32, "TCDManager::createTargetControlDescriptor()");
   }

   private static TargetControlDescriptor _getTargetControlDescriptor(ControlCenterEJBImp imp, String resourceName, Locale locale) throws ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, IllegalArgumentException {
      Trace.trace((short)27, 16, "TCDManager::_getTargetControlDescriptor()");
      // Returns whatever the data file holds, including descriptors marked deleted;
      // getTargetControlDescriptor filters those out.
      TargetControlDescriptor tcd = (TargetControlDescriptor)imp.getControlCenterDataFile(getTCDFilename(imp, resourceName, locale));
      Trace.trace((short)27, 32, "TCDManager::_getTargetControlDescriptor()");
      return tcd;
   }

   public static TargetControlDescriptor getTargetControlDescriptor(ControlCenterEJBImp imp, String resourceName, Locale locale) throws ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, IllegalArgumentException {
      Trace.trace((short)27, 16, "TCDManager::getTargetControlDescriptor()");
      TargetControlDescriptor tcd = _getTargetControlDescriptor(imp, resourceName, locale);
      if(tcd.isDeleted()) {
         Trace.trace((short)27, 64, "TCDManager::getTargetControlDescriptor()");
         // This exception carries the mapped file name, whereas the not-found errors from
         // getTCDFilename carry the trimmed resource name.
         throw new ControlCenterResourceNotFoundException("TCDManager::getTargetControlDescriptor()", getTCDFilename(imp, resourceName, locale));
      }
      Trace.trace((short)27, 32, "TCDManager::getTargetControlDescriptor()");
      return tcd;
   }

   public static void updateTargetControlDescriptor(ControlCenterEJBImp imp, String resourceName, TargetControlDescriptor oldTCD, TargetControlDescriptor newTCD) throws ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterRereadAndVerifyException, ControlCenterValidationException, IllegalArgumentException {
      Trace.trace((short)27, 16, "TCDManager::updateTargetControlDescriptor()");
      Locale locale = ThreadContext.get().getLocale();
      // The new descriptor is validated against the thread's locale before any file work; oldTCD
      // is passed through unvalidated.
      newTCD.validate(locale);
      imp.updateControlCenterDataFile(getTCDFilename(imp, resourceName, locale), oldTCD, newTCD);
      Trace.trace((short)27, 32, "TCDManager::updateTargetControlDescriptor()");
   }
}
