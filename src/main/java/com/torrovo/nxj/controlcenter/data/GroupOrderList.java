package com.torrovo.nxj.controlcenter.data;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This class is used to hold an application defined list of user groups,
 * describing the ordering of the group list configuration items.
 *
 */
public class GroupOrderList implements Serializable
{
	static final long serialVersionUID = 1855478490185948551L;

   // this is the list of groups.
   private ArrayList groupList = new ArrayList();
   //-----------------------------------------------------
   /**
    * This constructor creates an empty GroupOrderList.
    */
   public GroupOrderList()
   {
   }
   //-----------------------------------------------------
   /**
    * This method creates a copy of an existing GroupOrderList.
    *
    * @param groupOrderList The GroupOrderList to make a copy of.
    */
   public GroupOrderList(GroupOrderList groupOrderList)
   {
   	//----------------------------------------
		for (int i = 0; i < groupOrderList.groupList.size(); i++) {
			// Copies element references into a new list, so the two lists can then change
			// independently.
			groupList.add(groupOrderList.groupList.get(i));
		}
   }
   //-----------------------------------------------------
   /**
    * This constructor creates a GroupOrderList with the specified list.
    *
    * @param list The GroupOrderList List object.
    */
   public GroupOrderList(String[] list)
   {
      this();
      // A null array leaves the list empty.
      setList(list);
   }
   //-----------------------------------------------------
   /**
    * This method returns a string array of the group aliases in the list.
    */
   public String[] getList()
   {
      if (groupList.isEmpty()) {
         return new String[0];
      }
      // Every element must be a String; a list set through setList(ArrayList) that holds other
      // types makes toArray throw ArrayStoreException.
      return (String[]) groupList.toArray(new String[groupList.size()]);
   }
   //-----------------------------------------------------
   /**
    * This method sets the GroupOrderList list object to the ArrayList
    * specified. 
    * 
    * @param list This is the ArrayList of groups that will be used directly
    * by the GroupOrderList object (it is not copied). If it is null then the
    * GroupOrderList will be cleared.
    */
   public void setList(ArrayList list)
   {
      // A null argument clears the current list in place, which may be a list an earlier caller
      // passed in.
      if (list == null) {
         groupList.clear();
      }
      else {
         // The caller's list becomes this object's list, so changes by either side show up in the
         // other.
         this.groupList = list;
      }
   }
   //-----------------------------------------------------
   /**
    * This method sets the GroupOrderList list object to the values in 
    * the String array specified. 
    *
    * @param list This is the array of group names
    * that will be copied into the GroupOrderList object. If the array 
    * is null then the GroupOrderList will be cleared.
    */
   public void setList(String[] list)
   {
      //----------------------------------------
      groupList.clear();
      // Clearing happens first, so a null array empties the list; after setList(ArrayList) the
      // clear also empties the caller's list.
      if (list == null) {
         return;
      }
		for (int i = 0; i < list.length; i++) {
			groupList.add(list[i]);
		}
   }
   //-----------------------------------------------------
   /**
    * This method compares two GroupOrderList data objects. Two 
    * GroupOrderLists are equal if they both have the same entries in the
    * same order.
    */
   public boolean equals(Object obj)
   {
      if ((obj == null) || (!(obj instanceof GroupOrderList))) {
         return false;
      }
      GroupOrderList other = (GroupOrderList) obj;
      //----------------------------------------
      if (other.groupList.isEmpty()) {
         if (this.groupList.isEmpty()) {
            return true;
         }
         return false;
      }
      else if (other.groupList.size() != this.groupList.size()) {
         return false;
      }
		// Order matters: the same names in a different order are unequal. A null element matches
		// only null.
		for (int i = 0; i < groupList.size(); i++) {
			String thisValue = (String) groupList.get(i);
			String otherValue = (String) other.groupList.get(i);
			if (otherValue == null) {
				if (thisValue != null) {
					return false;
				}
			}
			else if (thisValue == null) {
				return false;
			}
			else if (!thisValue.equals(otherValue)) {
				return false;
			}
		}
      return true;
   }
   //-----------------------------------------------------
   /** Equal lists have equal hash codes. */
   public int hashCode()
   {
      // ArrayList.hashCode is order-sensitive, consistent with equals.
      return groupList.hashCode();
   }
   //-----------------------------------------------------
   /**
    * This method checks that the GroupOrderList is valid. 
    * @param locale The locale to use for error messages.
    * @param prefix This string is prepended to the name of the invalid field
    *     if validation fails.
    * @exception ControlCenterValidationException which will be thrown if the 
    *    GroupOrderList is invalid. This exception will give a text string
    *    containing an error message and last data field that was checked in
    *    the validation method.
    */
   public void validate(Locale locale, String prefix)
      throws ControlCenterValidationException
   {
      //----------------------------------------
      if (prefix == null) {
         prefix = "";
      }
      else {
         prefix = prefix.trim();
      }
      if (prefix.length() > 0) {
         prefix = prefix + ":";
      }
      //----------------------------------------
      if (groupList == null) {
         throw new ControlCenterValidationException(
            DataMsg.getMessage(locale, DataMsg.IllegalNullValue),
            prefix + "groupList");
      }
   }
   //-----------------------------------------------------
   /**
    * Same as validate(Locale locale, String prefix) except that no prefix is
    * specified.
    */
   public void validate(Locale locale) throws ControlCenterValidationException
   {
      validate(locale, null);
   }
}
