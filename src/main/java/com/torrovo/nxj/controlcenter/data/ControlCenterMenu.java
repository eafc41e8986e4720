package com.torrovo.nxj.controlcenter.data;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Locale;

/**
 * Menu items together with optional overrides of the profile's menu layout settings.
 */
public class ControlCenterMenu implements Serializable {

    /**
     * Each override flag decides whether the menu's own value takes the place of the profile
     * setting of the same name.
     */
    static final long serialVersionUID = -8368973419108229416L;
    private LinkedList menuItems = new LinkedList();
    private boolean overrideItemColumns; // If true, override profile number of columns to put on the menu
    private int itemColumns;
    private boolean overrideRegionColumns;    // If true, override profile number of columns to put on a menu region
    private int regionColumns;
    private boolean overrideItemMaxDisplay;    // If true, override profile maximum item display
    private int itemMaxDisplay;
    private boolean overrideItemBulletImage;  // If true, override profile item bullet image
    private String itemBulletImage;

    /**
     * Defaults: no overrides, zero counts and no bullet image.
     */
    public ControlCenterMenu() {
        overrideItemColumns = false;    // If true, override profile number of columns to put on the menu
        itemColumns = 0;

        overrideRegionColumns = false;    // If true, override profile number of columns to put on a menu region
        regionColumns = 0;
        overrideItemMaxDisplay = false;    // If true, override profile maximum item display
        itemMaxDisplay = 0;
        overrideItemBulletImage = false;    // If true, override profile item bullet image

        itemBulletImage = null;
    }

    public ControlCenterMenu(ControlCenterMenu source) {
        overrideItemColumns = source.overrideItemColumns;    // If true, override profile number of columns to put on the menu
        itemColumns = source.itemColumns;


        overrideRegionColumns = source.overrideRegionColumns;    // If true, override profile number of columns to put on a menu region
        regionColumns = source.regionColumns;
        overrideItemMaxDisplay = source.overrideItemMaxDisplay;    // If true, override profile maximum item display
        itemMaxDisplay = source.itemMaxDisplay;
        overrideItemBulletImage = source.overrideItemBulletImage;    // If true, override profile item bullet image

        itemBulletImage = source.itemBulletImage;

        // Items are copied into this object's own list, so later edits to either list stay
        // separate. A non-String element throws ClassCastException.
        ListIterator i = source.menuItems.listIterator(0);
        while (i.hasNext()) {
            String value = (String) i.next();
            menuItems.add(value);
        }
    }

    public ControlCenterMenu(LinkedList menuItems) {
        // this() must run first to set the override defaults before the items are installed.
        this();
        this.setItems(menuItems);

    }

    /**
     * Returns a new array, so changing it does not alter the menu.
     */
    public String[] getItems() { // shorthand
        return (String[]) menuItems.toArray(new String[menuItems.size()]);
    }

    public void setItems(LinkedList menuItems) {
        // A null list empties the menu. Otherwise the list is copied, so the caller's list is
        // never shared.
        if (menuItems == null) this.menuItems.clear();
        else this.menuItems = new LinkedList(menuItems);
    }

    public void setItems(String[] newMenuItems) {
        // Clearing first means a null or empty array leaves the menu empty rather than keeping the
        // old items. Null elements are kept as they are.
        this.menuItems.clear();
        if (newMenuItems == null || newMenuItems.length == 0) return;
        for (int ms = 0; ms < newMenuItems.length; ms++) {
            this.menuItems.add(newMenuItems[ms]);
        }
    }

    public boolean getOverrideItemColumns() {
        return overrideItemColumns;
    }

    public void setOverrideItemColumns(boolean overrideItemColumns) {
        this.overrideItemColumns = overrideItemColumns;
    }

    public int getItemColumns() {
        return itemColumns;
    }

    public void setItemColumns(int itemColumns) {
        this.itemColumns = itemColumns;
    }

    public boolean getOverrideRegionColumns() {
        return overrideRegionColumns;
    }

    public void setOverrideRegionColumns(boolean overrideregionColumns) {
        this.overrideRegionColumns = overrideregionColumns;
    }

    public int getRegionColumns() {
        return regionColumns;
    }

    public void setRegionColumns(int regionColumns) {
        this.regionColumns = regionColumns;
    }

    public boolean getOverrideItemMaxDisplay() {
        return overrideItemMaxDisplay;
    }

    public void setOverrideItemMaxDisplay(boolean overrideItemMaxDisplay) {
        this.overrideItemMaxDisplay = overrideItemMaxDisplay;
    }

    public int getItemMaxDisplay() {
        return itemMaxDisplay;
    }

    public void setItemMaxDisplay(int itemMaxDisplay) {
        this.itemMaxDisplay = itemMaxDisplay;
    }

    public boolean getOverrideItemBulletImage() {
        return overrideItemBulletImage;
    }

    public void setOverrideItemBulletImage(boolean overrideItemBulletImage) {
        this.overrideItemBulletImage = overrideItemBulletImage;
    }

    public String getItemBulletImage() {
        return itemBulletImage;
    }

    public void setItemBulletImage(String string) {
        itemBulletImage = string;
    }

    public boolean equals(java.lang.Object obj) {
        if (obj == null || !(obj instanceof ControlCenterMenu)) return false;
        ControlCenterMenu that = (ControlCenterMenu) obj;

        // Flags and values are compared independently, so two menus with the same flag off but
        // different stored values are unequal.
        if (this.overrideItemColumns) {
            if (!that.overrideItemColumns) return false;
        } else if (that.overrideItemColumns) return false;

        if (this.overrideRegionColumns) {
            if (!that.overrideRegionColumns) return false;
        } else if (that.overrideRegionColumns) return false;

        if (this.overrideItemMaxDisplay) {
            if (!that.overrideItemMaxDisplay) return false;
        } else if (that.overrideItemMaxDisplay) return false;

        if (this.overrideItemBulletImage) {
            if (!that.overrideItemBulletImage) return false;
        } else if (that.overrideItemBulletImage) return false;

        if (this.itemColumns != that.itemColumns) return false;
        if (this.regionColumns != that.regionColumns) return false;
        if (this.itemMaxDisplay != that.itemMaxDisplay) return false;

        if (this.itemBulletImage == null) {
            if (that.itemBulletImage != null) return false;
        } else {
            if (that.itemBulletImage == null)
                return false;
            if (!that.itemBulletImage.equals(this.itemBulletImage))
                return false;
        }

        // LinkedList equality is order-sensitive, so the same items in a different order make the
        // menus unequal.
        if (!this.menuItems.equals(that.menuItems)) {
            return false;
        }


        return true;
    }

    public void validate(Locale locale)
            throws ControlCenterValidationException {
        validate(locale, null);
    }

    /**
     * @throws ControlCenterValidationException
     */
    public void validate(Locale locale, String prefix)
            throws ControlCenterValidationException {

        prefix = (prefix == null) ? "" : prefix.trim();
        if (prefix.length() > 0)
            prefix += ":";

        // Only the item list is checked; the override flags and values are accepted as they are.
        if (menuItems == null) {
            String msg = DataMsg.getMessage(locale, "IllegalNullValue");
            throw new ControlCenterValidationException(
                    msg,
                    prefix + "menuItems");
        }


        return;

    } // end validate


}
