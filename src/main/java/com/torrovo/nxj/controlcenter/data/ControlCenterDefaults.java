/*
 * Stores menu layout defaults: item and region column counts, a maximum number of items to
 * display, and an optional bullet image name. Instances can be copied, compared field by field and
 * validated, and validate accepts every state.
 */
package com.torrovo.nxj.controlcenter.data;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;

import java.io.Serializable;
import java.util.Locale;

/**
 * Processing control parameters for the control center.
 */
public class ControlCenterDefaults implements Serializable {
  static final long serialVersionUID = 5965906445961260644L;
  private int     menuItemColumns     = 3;    // number of columns to put on the menu
  private int     menuRegionColumns   = 2;    // number of columns to put on the menu regions
  private int     menuItemMaxDisplay  = 5;
  /**
   * Null means no bullet image is set, and equals and hashCode both accept null here.
   */
  private String  menuItemBulletImage = null;

  public ControlCenterDefaults() {}

  public ControlCenterDefaults(ControlCenterDefaults source) {
    menuItemColumns     = source.menuItemColumns    ; // number of columns to put on the menu
    menuRegionColumns   = source.menuRegionColumns  ; // number of columns to put on the menu regions
    menuItemMaxDisplay  = source.menuItemMaxDisplay ;
    menuItemBulletImage = source.menuItemBulletImage;
  }

  public void setMenuItemColumns (int i    ) { menuItemColumns     = i    ; }
  public     int getMenuItemColumns (      ) { return menuItemColumns    ; }
  
  public void setMenuRegionColumns (int i  ) { menuRegionColumns   = i    ; }
  public     int getMenuRegionColumns (    ) { return menuRegionColumns ;  }

  public void setMenuItemMaxDisplay (int i ) { menuItemMaxDisplay  = i    ; }
  public     int getMenuItemMaxDisplay (   ) { return menuItemMaxDisplay ; }

  public void setMenuItemBulletImage(String bi) { menuItemBulletImage = bi; }
  public      String getMenuItemBulletImage() { return menuItemBulletImage; }

  
  public boolean equals(java.lang.Object o) {
    
    if (o == null ) return false;
    if (!(o instanceof ControlCenterDefaults)) return false;


 
    ControlCenterDefaults ccd = (ControlCenterDefaults)o;

    if (ccd.menuItemColumns != menuItemColumns)
        return false;

    if (ccd.menuRegionColumns != menuRegionColumns)
        return false;

    if (ccd.menuItemMaxDisplay != menuItemMaxDisplay)
        return false;

    // Two null images match, and one null with one set do not; otherwise the two strings must be
    // equal.
    if (ccd.menuItemBulletImage == null) {
        if (menuItemBulletImage != null)
            return false;
      }
    else {
        // ccd.menuItemBulletImage != null
        if (menuItemBulletImage == null)
            return false;
        if (!ccd.menuItemBulletImage.equals(menuItemBulletImage))
            return false;
      }

    return true;

  } // end equals

  public int hashCode() {
    // Shifts the three counts into separate bit ranges before the XOR; with the defaults 3, 2 and
    // 5 and no image this gives 3 ^ 512 ^ 327680 = 328195. A count of 256 or more reaches into the
    // next range, which can only make collisions more frequent.
    return menuItemColumns ^ (menuRegionColumns << 8) ^ (menuItemMaxDisplay << 16)
      ^ (menuItemBulletImage == null ? 0 : menuItemBulletImage.hashCode());
  }

public void validate(Locale loc)
	throws ControlCenterValidationException { validate(loc, null); }

/**
 * @throws ControlCenterValidationException
 */
public void validate(Locale locale, String prefix) 
	throws ControlCenterValidationException{
  		
	// Normalizes the prefix as the other validate methods do, but it checks no field, so this
	// always returns normally.
	prefix = (prefix == null) ? "" : prefix.trim();
        if (prefix.length() > 0)
            prefix += ":";


  return;

} // end validate


}  // end ControlCenterDefaults
