package com.torrovo.nxj.controlcenter.pub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Environment variable of a service, with optional per-organization lists of
 * {@link NXJEnvVarRule}s.
 */
public class NXJEnvVar extends NXJServiceField {

    static final long serialVersionUID = -5667177706599158088L;

    /**
     * Maps each organization key to an ArrayList of NXJEnvVarRule. Map and lists are mutable and
     * shared through the getter.
     */
    private HashMap orgToRulesMap;


    public NXJEnvVar() {
        orgToRulesMap = new HashMap();
    }

    /**
     * Deep copy: every rule list and every rule is copied, so editing the copy's rules leaves the
     * source unchanged. The organization keys themselves are shared.
     */
    public NXJEnvVar(NXJEnvVar copyFrom) {
        super(copyFrom);
        orgToRulesMap = new HashMap();
        for (Iterator it = copyFrom.orgToRulesMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            ArrayList rules = (ArrayList) entry.getValue();
            ArrayList newList = new ArrayList(rules.size());
            for (Iterator iter = rules.iterator(); iter.hasNext();) {
                NXJEnvVarRule rule = (NXJEnvVarRule) iter.next();
                newList.add(new NXJEnvVarRule(rule));
            }
            orgToRulesMap.put(entry.getKey(), newList);
        }
    }

    /**
     * Returns true if this environment variable has at least one rule defined.
     */
    public boolean hasRules() {
        // Counts organizations, not rules. An organization mapped to an empty list still makes
        // this true; only the merge below prunes empty lists.
        return orgToRulesMap.size() > 0;
    }

    /**
     * Returns the live map, so changes made by the caller change this object.
     */
    public final HashMap getOrgToRulesMap() {
        return orgToRulesMap;
    }

    public final void setOrgToRulesMap(HashMap orgToRulesMap) {
        this.orgToRulesMap = orgToRulesMap;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof NXJEnvVar))
            return false;
        if (!super.equals(obj))
            return false;
        NXJEnvVar other = (NXJEnvVar)obj;
        return orgToRulesMap.equals(other.orgToRulesMap);
    }

    /**
     * A value of two or more characters starting with '=' skips the type, allowed-values and
     * required checks. A lone "=" goes through normal validation.
     */
    public boolean isValidRuleValue(String value) {
        if (value != null && value.length() > 1 && value.charAt(0) == '=')
            return true;   // values starting with '=' are always accepted
        return super.isValidValue(value);
    }

    /**
     * Merges the new options from this environment variable's declaration
     * (after a deployment). Rule values are kept per organization but are
     * validated to make sure they are allowed by the new options.
     */
    public void mergeNewDeploymentOptions(NXJEnvVar deploymentEnvVarDef) {
        String name = this.getName();
        // Merging definitions of different variables is rejected.
        if (!name.equals(deploymentEnvVarDef.getName()))
            throw new IllegalStateException();

        // options have to merge first since the default value is checked against them
        this.setDataType(deploymentEnvVarDef.getDataType());
        this.setAllowedValues(deploymentEnvVarDef.getAllowedValues());
        this.setMultiValuedFlag(deploymentEnvVarDef.isMultiValued());
        this.setRequiredFlag(deploymentEnvVarDef.isRequired());

        // The current default is kept only if it passes the new type, allowed values and required
        // flag. Otherwise the deployment's default is taken without being checked.
        if (!this.isValidValue(this.getDefaultValue())) {
            this.setDefaultValue(deploymentEnvVarDef.getDefaultValue());
        }

        // all rules values that are not allowed any more in any of the orgs get removed
        for (Iterator it = orgToRulesMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            ArrayList rules = (ArrayList) entry.getValue();
            for (Iterator iit = rules.iterator(); iit.hasNext();) {
                NXJEnvVarRule rule = (NXJEnvVarRule) iit.next();
                if (!isValidRuleValue(rule.getVarValue()))
                    iit.remove();
            }
            if (rules.size() == 0)
                it.remove();
        }
    }


    public String toString() {
        String superString = super.toString();
        // strip out the "NXJServiceField[" and "]" parts from the super string
        superString = superString.substring(superString.indexOf('[') + 1, superString.lastIndexOf(']'));

        return "NXJEnvVar[" + superString + ",orgToRulesMap=" + orgToRulesMap + "]";
    }

}
