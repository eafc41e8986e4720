/*
 * Holds one environment variable rule as three strings: a condition field, a ;-separated list of
 * match values and the value to use. The match values are parsed on demand through
 * NXJFieldDef.parseValues and cached in a transient array, so the cache is rebuilt lazily after
 * deserialization or copying. Equality compares only the three strings.
 */
package com.torrovo.nxj.controlcenter.pub;

import java.io.Serializable;

/**
 * Rule of an environment variable: a condition field, its match values and the resulting value.
 */
public class NXJEnvVarRule implements Serializable {

    static final long serialVersionUID = -5196150132328700558L;

    private String conditionField;
    private String conditionMatchValues;
    private String varValue;

    /**
     * Parsed form of conditionMatchValues. It is null until the first array request or after the
     * source string is replaced.
     */
    private transient String[] conditionMatchValuesArray;

    public NXJEnvVarRule() {
    }

    /**
     * The parse cache is not copied, so the copy reparses on its first
     * getConditionMatchValuesArray call.
     */
    public NXJEnvVarRule(NXJEnvVarRule copyFrom) {
        this.conditionField = copyFrom.conditionField;
        this.conditionMatchValues = copyFrom.conditionMatchValues;
        this.varValue = copyFrom.varValue;
    }

    public NXJEnvVarRule(String conditionField, String conditionMatchValues, String varValue) {
        this.conditionField = conditionField;
        this.conditionMatchValues = conditionMatchValues;
        this.varValue = varValue;
    }

    public final String getConditionField() {
        return conditionField;
    }

    public final void setConditionField(String conditionField) {
        this.conditionField = conditionField;
    }

    public final String getConditionMatchValues() {
        return conditionMatchValues;
    }

    public final void setConditionMatchValues(String conditionMatchValues) {
        this.conditionMatchValues = conditionMatchValues;
        // Drops the stale parse so the next array request reflects the new string.
        this.conditionMatchValuesArray = null;
    }


    public final String getVarValue() {
        return varValue;
    }

    public final void setVarValue(String varValue) {
        this.varValue = varValue;
    }

    public String toString() {
        return "NXJEnvVarRule[cField=" + conditionField + ",cMatch=" + conditionMatchValues + ",vValue=" + varValue + "]";
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NXJEnvVarRule)) return false;
        NXJEnvVarRule other = (NXJEnvVarRule)obj;
        return  (conditionField == null ? other.conditionField == null : conditionField.equals(other.conditionField)) &&
                (conditionMatchValues == null ? other.conditionMatchValues == null : conditionMatchValues.equals(other.conditionMatchValues)) &&
                (varValue == null ? other.varValue == null : varValue.equals(other.varValue));
    }

    /**
     * Returns the same cached array on every call until the string is set again, so changing its
     * elements changes what later callers see. For example "a; ;b" parses to {"a", "b"}, because
     * blank tokens are dropped.
     */
    public final String[] getConditionMatchValuesArray() {
        if (conditionMatchValuesArray != null)
            return conditionMatchValuesArray;
        if (conditionMatchValues == null)
            return null;
        conditionMatchValuesArray = NXJFieldDef.parseValues(conditionMatchValues);
        return conditionMatchValuesArray;
    }
}
