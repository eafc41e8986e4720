/*
 * Supplies the data classes with localized message text, looked up by the string keys declared
 * here. All three lookup methods share one resource bundle, built on first use from the base name
 * "com.torrovo.nxj.controlcenter.data.Data" with this class's loader, so callers need no setup
 * step. Each method repeats the same double-checked creation, so whichever runs first creates the
 * bundle.
 */
package com.torrovo.nxj.controlcenter.data;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.i18n.MultiLocaleMessageResourceBundle;

import java.util.Locale;

/**
 * This class is associated with resource bundle used by the data classes
 */
public final class DataMsg
{
   /**
    * Each key's value equals its constant name and is the lookup key passed to the bundle.
    */
   public static final String unableToValidateUsingJAS 
      = "unableToValidateUsingJAS";
   public static final String fieldContainsNoEntries
      = "fieldContainsNoEntries";
   public static final String IllegalLocaleLabelType
      = "IllegalLocaleLabelType";
   public static final String IllegalNullValue
      = "IllegalNullValue";
   public static final String readOnlyField
      = "readOnlyField";
   public static final String IllegalValue 
      = "IllegalValue";
   public static final String invalidConnectionList
      = "invalidConnectionList";
   public static final String invalidMenuList
      = "invalidMenuList";
   public static final String invalidEntryPointList
      = "invalidEntryPointList";
   public static final String invalidUserName
      = "invalidUserName";
   /**
    * The field is volatile so a thread that sees it non-null outside the lock also sees a fully
    * built bundle.
    */
   private static volatile MultiLocaleMessageResourceBundle resourceBundle = null;

   public static String getMessage(Locale locale, String key)
   {
      if (resourceBundle == null) {
         synchronized (DataMsg.class) {
            // Checked again under the lock because another thread may have created the bundle
            // while this one waited.
            if (resourceBundle == null) {
               resourceBundle = new MultiLocaleMessageResourceBundle(
                  "com.torrovo.nxj.controlcenter.data.Data", 
                  DataMsg.class.getClassLoader()
                  );
            }
         }
      }
      return resourceBundle.getMessage(locale, key);
   }

   /**
    * The args fill the message's placeholders; for example, ControlCenterProfile.validate passes
    * the bad type as the only argument with IllegalValue.
    */
   public static String getMessage(Locale locale, String key, Object[] args)
   {
      if (resourceBundle == null) {
         synchronized (DataMsg.class) {
            if (resourceBundle == null) {
               resourceBundle = new MultiLocaleMessageResourceBundle(
                  "com.torrovo.nxj.controlcenter.data.Data", 
                  DataMsg.class.getClassLoader()
                  );
            }
         }
      }
      return resourceBundle.getMessage(locale, key, args);
   }

   public static MnemonicMessage 
      getMnemonicMessage(Locale locale, String key)
   {
      if (resourceBundle == null) {
         synchronized (DataMsg.class) {
            if (resourceBundle == null) {
               resourceBundle = new MultiLocaleMessageResourceBundle(
                  "com.torrovo.nxj.controlcenter.data.Data", 
                  DataMsg.class.getClassLoader()
                  );
            }
         }
      }
      // Uses the same lookup as getMessage(locale, key), with no arguments.
      return new MnemonicMessage(
         resourceBundle.getMessage(locale, key));
   }
}
