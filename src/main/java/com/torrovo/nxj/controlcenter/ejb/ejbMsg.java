/*
 * Provides localized message text for the control-center EJB layer. Callers pass a locale and one
 * of the key constants declared here, and get back one of three results: the matching string, a
 * string built with arguments, or a MnemonicMessage wrapping the string. All three lookup methods
 * share one lazily created MultiLocaleMessageResourceBundle held in a static volatile field. It is
 * built on first use from the base name com.torrovo.nxj.controlcenter.ejb.ejb with this class's
 * class loader. No setup call is needed before a lookup: whichever method runs first creates the
 * bundle under a lock on the class, and later calls reuse it without locking.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.i18n.MultiLocaleMessageResourceBundle;

import java.util.Locale;

/**
 * Has only static members and is final, so it cannot be subclassed.
 */
public final class ejbMsg {

  /**
   * Each key constant's value equals its own name, so passing ejbMsg.packageZipArchive is the same
   * as passing the literal packageZipArchive. The string must match a key in the resource bundle
   * for a lookup to find text, so changing a constant's value without changing the bundle's
   * entries breaks every message that uses it.
   */
  public static final String packageZipArchive = "packageZipArchive";
  public static final String invalidControlCenterName = "invalidControlCenterName";
  public static final String expirationNever = "expirationNever";
  public static final String containsInvalidCharacters = "containsInvalidCharacters";
  public static final String invalidNXJProductLicense = "invalidNXJProductLicense";
  public static final String msgDisabled = "msgDisabled";
  public static final String userCountUnlimited = "userCountUnlimited";
  public static final String nxjFeatureNotLicensed = "nxjFeatureNotLicensed";
  public static final String interactionServer = "interactionServer";
  public static final String requiredFileNotFound = "requiredFileNotFound";
  public static final String aiOA = "aiOA";
  public static final String enterpriseReporting = "enterpriseReporting";
  public static final String reportWriter = "reportWriter";
  public static final String noJASPackageAuthorization = "noJASPackageAuthorization";
  public static final String noReadAccessOnPackage = "noReadAccessOnPackage";
  public static final String unableToRemoveDuringRedeploy = "unableToRemoveDuringRedeploy";
  public static final String importAWeb = "importAWeb";
  public static final String expirationDate = "expirationDate";
  public static final String notARedeploymentResource = "notARedeploymentResource";
  public static final String requiredFileNotFoundInArchive = "requiredFileNotFoundInArchive";
  public static final String msgFalse = "msgFalse";
  public static final String dataDirectoryCannotCreate = "dataDirectoryCannotCreate";
  public static final String msgTrue = "msgTrue";
  public static final String scheduler = "scheduler";
  public static final String aWebDevelopment = "aWebDevelopment";
  public static final String noCCPackageAuthorization = "noCCPackageAuthorization";
  public static final String webServices = "webServices";
  public static final String notADirectory = "notADirectory";
  public static final String dataDirectoryNotADirectory = "dataDirectoryNotADirectory";
  public static final String aiIMS = "aiIMS";
  public static final String invalidRoleUpdateUserWouldNotBeAdmin = "invalidRoleUpdateUserWouldNotBeAdmin";
  public static final String invalidEnvEntry = "invalidEnvEntry";
  public static final String security = "security";
  public static final String unableToReadFile = "unableToReadFile";
  public static final String aiSiebel = "aiSiebel";
  public static final String environmentPropertyNotSet = "environmentPropertyNotSet";
  public static final String errorReadingArchiveFile = "errorReadingArchiveFile";
  public static final String unknownResource = "unknownResource";
  public static final String trialLicense = "trialLicense";
  public static final String invalidDeploymentOptionsObject = "invalidDeploymentOptionsObject";
  public static final String packageName = "packageName";
  public static final String unableToLockResource = "unableToLockResource";
  public static final String cpuCountUnlimited = "cpuCountUnlimited";
  public static final String editionEnterprise = "editionEnterprise";
  public static final String wrongLicenseForAppServerType = "wrongLicenseForAppServerType";
  public static final String NotControlCenterLicense = "NotControlCenterLicense";
  public static final String productEdition = "productEdition";
  public static final String jasLayerNotSet = "jasLayerNotSet";
  public static final String userCount = "userCount";
  public static final String unableToCreateDepDir = "unableToCreateDepDir";
  public static final String unableToCreateFile = "unableToCreateFile";
  public static final String unableToDeleteFile = "unableToDeleteFile";
  public static final String fileTransferNotComplete = "fileTransferNotComplete";
  public static final String dataDirectoryNotValid = "dataDirectoryNotValid";
  public static final String deployOptionsParseError = "deployOptionsParseError";
  public static final String invalidJASCredentials = "invalidJASCredentials";
  public static final String invalidListEntryName = "invalidListEntryName";
  public static final String conflictingResourceFilename = "conflictingResourceFilename";
  public static final String backgroundTaskError = "backgroundTaskError";
  public static final String invalidEntryPoint = "invalidEntryPoint";
  public static final String environmentDirectoryNotValid = "environmentDirectoryNotValid";
  public static final String msgEnabled = "msgEnabled";
  public static final String packageWarningComponentNotDeployed = "packageWarningComponentNotDeployed";
  public static final String invalidMenuItem = "invalidMenuItem";
  public static final String aiCICS = "aiCICS";
  public static final String unableToWriteDepFile = "unableToWriteDepFile";
  public static final String licenseFileNotFound = "licenseFileNotFound";
  public static final String depFileNotFound = "depFileNotFound";
  public static final String ccApplicationOutOfDate = "ccApplicationOutOfDate";
  public static final String invalidDepResourceID = "invalidDepResourceID";
  public static final String IllegalValue = "IllegalValue";
  public static final String userNotFound = "userNotFound";
  public static final String noWriteAccessOnPackage = "noWriteAccessOnPackage";
  public static final String siteLicense = "siteLicense";
  public static final String importASQL = "importASQL";
  public static final String invalidListEntryValue = "invalidListEntryValue";
  public static final String hostName = "hostName";
  public static final String composer = "composer";
  public static final String invalidPackageNameFile = "invalidPackageNameFile";
  public static final String endDate = "endDate";
  public static final String nonExistantDirectory = "nonExistantDirectory";
  public static final String entAdapters = "entAdapters";
  public static final String editionStandard = "editionStandard";
  public static final String dataDirectoryNotFound = "dataDirectoryNotFound";
  public static final String majorVersion = "majorVersion";
  public static final String aiJDE = "aiJDE";
  public static final String unableToCreateDepFile = "unableToCreateDepFile";
  public static final String permanentLicense = "permanentLicense";
  public static final String environmentDirectoryNotFound = "environmentDirectoryNotFound";
  public static final String unableToInitializeJASLayer = "unableToInitializeJASLayer";
  public static final String depDirAlreadyExists = "depDirAlreadyExists";
  public static final String badDataDirectoryName = "badDataDirectoryName";
  public static final String IllegalArgument = "IllegalArgument";
  public static final String unableToDeployService = "unableToDeployService";
  public static final String invalidMenuItemResourceType = "invalidMenuItemResourceType";
  public static final String aiPS = "aiPS";
  public static final String unableToCreateResource = "unableToCreateResource";
  public static final String invalidMenu = "invalidMenu";
  public static final String packageNameConflict = "packageNameConflict";
  public static final String fileTransferAlreadyClosed = "fileTransferAlreadyClosed";
  public static final String contextMenuNotFound = "contextMenuNotFound";
  public static final String packageWarningNotLicensedResolution = "packageWarningNotLicensedResolution";
  public static final String ejbAuthenticateException = "ejbAuthenticateException";
  public static final String controlCenter = "controlCenter";
  public static final String quickMenuNotFound = "quickMenuNotFound";
  public static final String invalidMenuTCD = "invalidMenuTCD";
  public static final String aiSAP = "aiSAP";
  public static final String unableToInitializeControlCenter = "unableToInitializeControlCenter";
  public static final String IllegalNullValue = "IllegalNullValue";
  public static final String notADeploymentResource = "notADeploymentResource";
  public static final String maxNXJCPUCount = "maxNXJCPUCount";
  public static final String workflow = "workflow";
  public static final String unableToCloseFileTransfer = "unableToCloseFileTransfer";
  public static final String designCenter = "designCenter";
  public static final String packageWarningComponentNotLicensed = "packageWarningComponentNotLicensed";
  public static final String startDate = "startDate";
  public static final String waspDeployError = "waspDeployError";
  public static final String unableToRemoveService = "unableToRemoveService";
  public static final String unsetEnvEntry = "unsetEnvEntry";
  public static final String packageWarningNotDeployedResolution = "packageWarningNotDeployedResolution";
  public static final String dataDirectoryNotSet = "dataDirectoryNotSet";
  public static final String userNotInRole = "userNotInRole";
  /**
   * To add a new message, add a constant here and a matching entry in the bundle whose base name
   * appears in the methods below.
   */
  public static final String unableToRemovePackage = "unableToRemovePackage";

  /**
   * Null until the first lookup and then created at most once. It is volatile so that a thread
   * which sees it non-null also sees the bundle fully constructed, which the unlocked null check
   * in each method relies on.
   */
  private static volatile MultiLocaleMessageResourceBundle resourceBundle = null;

/********* MSG Access Methods **************/

    public static String getMessage(Locale inLocale, String inKey)
    {
        // Fast path: once the bundle exists, lookups skip the lock entirely.
        if( resourceBundle == null )
            synchronized(ejbMsg.class)
            {

            // Checked again inside the lock because another thread may have created the bundle
            // between the first check and taking the lock. Without this second check two bundles
            // could be built and the first one overwritten.
            if (resourceBundle == null )

                resourceBundle =
                    new MultiLocaleMessageResourceBundle(
                    "com.torrovo.nxj.controlcenter.ejb.ejb",
                    ejbMsg.class.getClassLoader());
        }

        // Returns whatever the bundle yields for this locale and key; for example,
        // getMessage(Locale.FRENCH, ejbMsg.userNotFound) passes the key userNotFound and the
        // French locale to the bundle.
        return resourceBundle.getMessage(inLocale,inKey);

    }


    /**
     * Same lazy creation as the two-argument form, followed by a lookup that also hands inArgs to
     * the bundle along with the key.
     */
    public static String getMessage(Locale inLocale, String inKey,Object[] inArgs)
    {
        if( resourceBundle == null )
            synchronized(ejbMsg.class)
            {

            if (resourceBundle == null )

                resourceBundle =
                    new MultiLocaleMessageResourceBundle(
                    "com.torrovo.nxj.controlcenter.ejb.ejb",
                    ejbMsg.class.getClassLoader());

        }
        // inArgs is passed through unchanged, so how a null array or too few arguments is handled
        // is left to the bundle.
        return resourceBundle.getMessage(inLocale,inKey,inArgs);

    }



    /**
     * Takes no argument array, so the MnemonicMessage it returns is always built from the plain,
     * unformatted message text.
     */
    public static MnemonicMessage getMnemonicMessage(Locale inLocale, String inKey)
    {
        // All three methods repeat this same guarded creation and lock on the same class object,
        // so whichever is called first builds the single shared bundle.
        if( resourceBundle == null )
            synchronized(ejbMsg.class)
            {

            if (resourceBundle == null )

                resourceBundle =
                    new MultiLocaleMessageResourceBundle(
                    "com.torrovo.nxj.controlcenter.ejb.ejb",
                    ejbMsg.class.getClassLoader());

        }
        // Wraps the plain lookup result in a new MnemonicMessage on each call, so callers get a
        // fresh object every time rather than a cached one.
        return new MnemonicMessage(resourceBundle.getMessage(inLocale,inKey));
    }

}
