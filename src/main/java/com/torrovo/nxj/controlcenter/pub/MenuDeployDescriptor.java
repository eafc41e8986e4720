package com.torrovo.nxj.controlcenter.pub;

import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;
import com.torrovo.pub.NameValuePair;

import java.io.Serializable;
import java.util.Locale;

/**
* This class is used to represent the MenuDeployDescriptor structure
* of a DeploymentDescriptor.
*
* The MenuDeployDescriptor class contains the menuName,
* menuTCD and menuItems fields.
*
* This is a value object for holding the contents of a menuDeployDescriptor.
*/
public final class MenuDeployDescriptor
    implements Serializable
{
    static final long serialVersionUID = 4L;

    // ************ RESOURCE TYPE ***************
    /**
     *  Resource type string representing a resource type entry.
     */
    public static final String RESOURCE_TYPE_ENTRY = "entry";

    /**
     *  Resource type string representing a resource type menu.
     */
    public static final String RESOURCE_TYPE_MENU = "menu";

    /**
     *  Resource type string representing a resource type static.
     */
    public static final String RESOURCE_TYPE_STATIC = "static";

    /**
     * These are the only menu item types validate accepts. Adding a new type constant has no
     * effect on validation until it is listed here. Order does not matter.
     */
    private static final String[] resourceTypeList =
    {
        RESOURCE_TYPE_ENTRY,
        RESOURCE_TYPE_MENU,
        RESOURCE_TYPE_STATIC
    };

    private String menuName;
    private TargetControlDescriptor menuTCD;
    private NameValuePair[] menuItems;


    /**
    * Instantiates a new MenuDeployDescriptor value object
    * that is empty with <code>null</code> values for the menuDeployDescriptor
    * fields.
    */
    public MenuDeployDescriptor()
    {
    }


    /**
    * Instantiates a new MenuDeployDescriptor value object
    * initialized with the provided values for the
    * menuDeployDescriptor fields.
    *
    * @param menuName New value for menuName field
    * @param menuTCD New value for menuTCD field
    * @param menuItems New value for menuItems field
    */
    public MenuDeployDescriptor
    (
          String menuName
        ,TargetControlDescriptor menuTCD
        ,NameValuePair[] menuItems
    )
    {
        // The setters do no checking, so nulls and unlisted resource types are accepted until
        // validate runs.
        setMenuName(menuName);
        setMenuTCD(menuTCD);
        setMenuItems(menuItems);
    }


    /**
    * Instantiates a new MenuDeployDescriptor value object
    * and sets the contents of the object to those of another instance
    * using a deep copy.<P>
    * This constructor performs a deep copy of the provided
    * object (nested objects are also copied: new objects of equal
    * contents.)
    *
    * @param menuDeployDescriptor A menuDeployDescriptor from which
    *        to obtain values for this new instance
    */
    public MenuDeployDescriptor(MenuDeployDescriptor menuDeployDescriptor)
    {
        this.menuName = menuDeployDescriptor.menuName;

        this.menuTCD = new TargetControlDescriptor(
            menuDeployDescriptor.menuTCD);

        // A null item array stays null. Otherwise each item is copied into a new NameValuePair, so
        // later changes to the source's items do not reach this copy. A null element throws
        // NullPointerException.
        if (menuDeployDescriptor.menuItems != null)
        {
            this.menuItems = new NameValuePair[menuDeployDescriptor.menuItems.length];
            for (int i = 0; i < menuDeployDescriptor.menuItems.length; i++)
            {
                this.menuItems[i] = new NameValuePair(menuDeployDescriptor.menuItems[i].getName(),
                                                            menuDeployDescriptor.menuItems[i].getValue());
            }
        }
    }


    /**
    * Sets the menu name.
    *
    * @param menuName New value for menuName field
    */
    public void setMenuName(String menuName)
    {
        this.menuName = menuName;
    }

    /**
    * Returns the menu name.
    *
    * @return The menu name
    */
    public String getMenuName()
    {
        return menuName;
    }


    /**
    * Sets the menu target control descriptor.
    *
    * @param menuTCD New value for menuTCD field
    */
    public void setMenuTCD( TargetControlDescriptor menuTCD )
    {
        this.menuTCD = menuTCD;
    }


    /**
    * Returns the menu target control descriptor.
    *
    * @return The menu target control descriptor
    */
    public TargetControlDescriptor getMenuTCD()
    {
        return menuTCD;
    }


    /**
    * Sets the list of menu items. Each item's name is the resource type
    * and its value is the resource name.<P>
    *
    * @param menuItems New value for menuItems field
    */
    public void setMenuItems( NameValuePair[] menuItems )
    {
        // The caller's array is stored and returned by reference, so changes made through the
        // array after this call, or after getMenuItems, show up in this instance.
        this.menuItems = menuItems;
    }


    /**
    * Returns the list of menu items.<P>
    *
    * @return The list of menu items
    */
    public NameValuePair[] getMenuItems()
    {
        return menuItems;
    }


    /**
    * Merges this instance of MenuDeployDescriptor with the newer deployment
    * descriptor.
    * This method merges the menuTCD field of
    * the new Deployment Descriptor into the corresponding
    * field in this instance and replaces the menu items with copies
    * of the new Deployment Descriptor's menu items.<P>
    *
    * <B>Note</B><BR>
    * <DL>
    *   <DD>The following fields are not copied:      </DD>
    *      <DD> <ul><li>menuName </li></ul></DD>
    *
    * </DL>
    *
    * @param newdd Deployment Descriptor to be merged
    */
    public void mergeNewDeploymentOptions( MenuDeployDescriptor newdd )
    {
        // menuName is kept. The TCD is merged first, so if copying the items fails, for example
        // because newdd.menuItems is null, the TCD has already been changed.
        menuTCD.mergeNewDeploymentOptions( newdd.menuTCD );

        // The items are replaced as a whole rather than merged one by one. Items present only in
        // this instance are dropped.
        this.menuItems = new NameValuePair[newdd.menuItems.length];
        for (int i = 0; i < newdd.menuItems.length; i++)
        {
            this.menuItems[i] = new NameValuePair(newdd.menuItems[i].getName(),
                                                        newdd.menuItems[i].getValue());
        }
    }


    /**
    * Compares another instance of MenuDeployDescriptor to this instance.
    * The two instances are considered equal if
    * all fields in all instances have the same values.
    * All comparisons are case sensitive and any trailing spaces are
    *   considered valid (and not be trimmed).
    *
    * @param obj A MenuDeployDescriptor instance to be
    * compared to this instance
    * @return true if all fields in obj match
    * this instance's corresponding fields, false if it does not
    */
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        else if (obj == null || !(obj instanceof MenuDeployDescriptor))
        {
            return false;
        }
        MenuDeployDescriptor other = (MenuDeployDescriptor) obj;
        // menuName and menuTCD must be non-null. A null item array is equal only to another null
        // array.
        if ( ! menuName.equals(other.menuName) )
            return false;
        if ( ! menuTCD.equals(other.menuTCD) )
            return false;

        if ( menuItems == null )
        {
            if ( other.menuItems != null )
                return false;
        }
        else
        {
            if ( other.menuItems == null )
                return false;

            if ( menuItems.length != other.menuItems.length )
                return false;

            // Items are compared position by position, so the same items in a different order are
            // not equal. Each item's name and value must be non-null.
            for ( int i = 0; i < menuItems.length; i++ )
            {
                if ( ! menuItems[i].getName().equals(other.menuItems[i].getName()) )
                    return false;

                if ( ! menuItems[i].getValue().equals(other.menuItems[i].getValue()) )
                    return false;
            }
        }

        return true;
    }

    public int hashCode()
    {
        // Only menuName is hashed, and a null name gives 0. Equal instances always share menuName,
        // so this stays consistent with equals.
        return (menuName == null) ? 0 : menuName.hashCode();
    }


    /**
    * Validates the contents of this instance. Checks that the fields are
    * set and that each menu item's resource type is in the list of valid
    * resource types.
    *
    * (optional) The &quot;parentContext&quot; is used to create resource names for
    * ControlCenterValidationException objects.  It can be <code>null</code> to indicate no
    * larger context.  The parentContext is always
    * assumed to represent a complete context.  Therefore,
    * "menuDeployDescriptor" for parentContext implies the resource prefix &quot;menuDeployDescriptor:&quot; for
    * ControlCenterValidationException objects.
    *
    * @see ControlCenterValidationException
    *
    * @param locale Client's locale to be used to determine language
    * and localization information
    * @param parentContext A string describing the context of this instance
    */
    public void validate(Locale locale, String parentContext)
        throws ControlCenterValidationException
    {
        // For example, "menuDeployDescriptor" gives resource names like
        // "menuDeployDescriptor:menuName". A null or blank parentContext leaves the bare field
        // name.
        String context = (parentContext == null) ? "" : parentContext.trim();
        if (context.length() > 0)
        {
            context += ":";
        }

        if (menuName == null || menuName.trim().length() == 0)
        {
            throw new ControlCenterValidationException(
                    pubMsg.getMessage(locale, "illegalNullValue"),
                    context + "menuName");
        }

        if (menuTCD == null)
        {
            throw new ControlCenterValidationException(
                    pubMsg.getMessage(locale, "illegalNullValue"),
                    context + "menuTCD");
        }
        // Checks run in field order: menuName, menuTCD, then items. Only the first failure is
        // reported.
        menuTCD.validate( locale, context + "menuTCD");

        // A null array fails, but an empty array passes and the loop below does nothing.
        if (menuItems == null)
        {
            throw new ControlCenterValidationException(
                    pubMsg.getMessage(locale, "illegalNullValue"),
                    context + "menuItems");
        }

        for (int i = 0; i < menuItems.length; i++)
        {
            // j is declared outside the inner loop because its final value, equal to
            // resourceTypeList.length, means "not found".
            int j = 0;
            String resourceType = menuItems[i].getName();
            String resourceName = menuItems[i].getValue();

            // The index i passed to the exception identifies which item failed.
            if (resourceType == null || resourceType.trim().length() == 0)
            {
                throw new ControlCenterValidationException(
                    pubMsg.getMessage(locale, "illegalNullValue"),
                    context + "menuItemResourceType", null, i);
            }

            // The match is exact and case-sensitive, without trimming. "Menu" or " menu " is
            // rejected even though the blank check above trims.
            for (j = 0; j < resourceTypeList.length; j++)
            {
                if (resourceTypeList[j].equals(resourceType))
                {
                    break;
                }
            }
            if (j == resourceTypeList.length)
            {
                throw new ControlCenterValidationException(
                    pubMsg.getMessage(locale, "invalidResourceType"),
                    context + "menuItemResourceType", resourceType, i);
            }

            // The resource name only has to be non-blank. Its content is not checked against the
            // resource type.
            if (resourceName == null || resourceName.trim().length() == 0)
            {
                throw new ControlCenterValidationException(
                    pubMsg.getMessage(locale, "illegalNullValue"),
                    context + "menuItemResourceName", null, i);
            }
        }
    }


    /**
    * Validates the contents of this instance.<P>
    *
    * Calls <CODE>validate(Locale,String)</CODE> with parentContext = null.
    * @see #validate(Locale, String)
    *
    * @param locale Client's locale to be used to determine language
    * and localization information
    */
    public void validate(Locale locale)
        throws ControlCenterValidationException
    {
        validate(locale, null);
    }

    protected void finalize() throws Throwable
    {
        super.finalize();
    }
}
