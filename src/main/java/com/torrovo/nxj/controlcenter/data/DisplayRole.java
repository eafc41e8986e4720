package com.torrovo.nxj.controlcenter.data;

import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;

import java.io.Serializable;

/**
 * This class pairs an NXJRole with the rule field definitions that apply
 * to it, for display of role-based menu control.
 */

public class DisplayRole implements Serializable
{

   // ----------------------------------------------------------------------

   // The NXJRole object that is used to provide
   // the role schema.
   private NXJRole role;

   // ----------------------------------------------------------------------
   // The definitions for the optional operator policies.
   private NXJRuleFieldDef [] ruleFieldDefs;

   // ----------------------------------------------------------------------

   /**
    * This constructor creates a new object with the required information.
    *
    * <br><br><b>DESIGN NOTES</b><br>
    * No cloning is done; the given objects are stored as they are.
    *
    * @param role The NXJRole object to which this object is bound. 
    * @param ruleFieldDefs The array of rule definition elements. The array
    *     may not be null but may be of zero length.
    */

   public DisplayRole (NXJRole role , NXJRuleFieldDef [] ruleFieldDefs)
   {
      // References are stored as given, so later changes to the caller's array are visible through
      // this object.
      this.role = role;
      this.ruleFieldDefs = ruleFieldDefs;
   }

   // ----------------------------------------------------------------------

   /**
    * This method returns the list of allowed values for a particular rule
    * field for this role.
    *
    * @param ruleName The name of the rule to query.
    *
    * @return The array of allowed values for this rule or null if the rule
    *     is not defined.
    */

   public String [] getAllowedValues (String ruleName)
   {
      // A null ruleFieldDefs array throws NullPointerException here. When several definitions
      // share a name, the first one wins.
      for (int i=0; i<ruleFieldDefs.length; i++) {
         NXJRuleFieldDef ruleFieldDef = ruleFieldDefs[i];
         if (ruleFieldDef.getName().equals(ruleName)) {
            return ruleFieldDef.getAllowedValuesArray();
         }
      }
      return null;
   }

   // ----------------------------------------------------------------------

   /**
    * This method returns the role object.
    */

   public final NXJRole getRole() {
      return role;
   }

   // ----------------------------------------------------------------------

   /**
    * This method returns the optional fields definition array.
    */

   public final NXJRuleFieldDef [] getRuleFieldDefs() {
      // Returns the internal array, not a copy; writes to it change this role's definitions.
      return ruleFieldDefs;
   }

   // ----------------------------------------------------------------------

}
