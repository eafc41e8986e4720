/*
 * Extends a field definition with a flag telling whether values of the field need remote value
 * checks. The flag is set only by the constructors and takes part in equality.
 */
package com.torrovo.nxj.controlcenter.pub;

/**
 * Field definition usable in rules.
 */
public class NXJRuleFieldDef extends NXJFieldDef  {
    static final long serialVersionUID = 6641513620312983447L;

   private boolean mustDoRemoteValueChecksFlag;


   public NXJRuleFieldDef() {
   }

   public NXJRuleFieldDef(NXJRuleFieldDef copyFrom) {
       super(copyFrom);
       this.mustDoRemoteValueChecksFlag = copyFrom.mustDoRemoteValueChecksFlag;
   }

   public NXJRuleFieldDef(String name, String dataType, String allowedValues) {
      super(name, dataType, allowedValues);
      // Definitions built from an allowed-values list never ask for remote checks.
      mustDoRemoteValueChecksFlag = false;
   }

   public NXJRuleFieldDef(String name, String dataType, String[] allowedValues) {
      super(name, dataType, allowedValues);
      mustDoRemoteValueChecksFlag = false;
   }

   public NXJRuleFieldDef(String name, String dataType, boolean mustDoRemoteValueChecks) {
      // The cast picks the String overload, since a bare null would match both the String and the
      // String[] constructors. The field then has no allowed-values list, so any value of its type
      // passes the local check.
      super(name, dataType, (String)null);
      this.mustDoRemoteValueChecksFlag = mustDoRemoteValueChecks;
   }

   public final boolean mustDoRemoteValueChecks() {
      return mustDoRemoteValueChecksFlag;
   }

   public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (!(obj instanceof NXJRuleFieldDef)) return false;
        NXJRuleFieldDef info = (NXJRuleFieldDef)obj;
        return  super.equals(info) && mustDoRemoteValueChecksFlag == info.mustDoRemoteValueChecksFlag;
    }
}
