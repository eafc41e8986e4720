/*
 * Records how one organization's users map to a role: all users, none, or by the entries of a rule
 * map, as chosen by mappingType. The map counts only in the USE_RULES case, both when copying and
 * in equality.
 */
package com.torrovo.nxj.controlcenter.pub;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Mapping of users to a role for one organization.
 */
public class NXJRoleRules implements Serializable {

	/**
	 * These are the values of mappingType; setMappingType does not check that a value is one of
	 * them.
	 */
	public static final int ALL_USERS = 0;
	public static final int NO_USERS = 1;
	public static final int USE_RULES = 2;

	static final long serialVersionUID = -2456545677336953386L;

	private HashMap ruleMap = new HashMap();
	private int mappingType = NO_USERS;


	public NXJRoleRules() {
	}

	public NXJRoleRules(NXJRoleRules copyFrom) {
		this.mappingType = copyFrom.mappingType;
		// For the other two types the copy keeps its own empty map from the field initializer, so
		// the source's rule entries are not carried over.
		if (mappingType == USE_RULES)
			this.ruleMap = (HashMap)copyFrom.ruleMap.clone();   // shallow copy
	}


	public final HashMap getRuleMap() {
		return ruleMap;
	}

	public final void setRuleMap(HashMap ruleMap) {
		this.ruleMap = ruleMap;
	}

	public final int getMappingType() {
		return mappingType;
	}

	public final void setMappingType(int mappingType) {
		this.mappingType = mappingType;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof NXJRoleRules))
			return false;
		NXJRoleRules other = (NXJRoleRules)obj;
		if (this.mappingType != other.mappingType)
			return false;
		// With ALL_USERS or NO_USERS the maps are ignored, so two objects holding different
		// leftover entries still compare equal.
		if (this.mappingType != USE_RULES)
			return true;
		return (this.ruleMap.equals(other.ruleMap));
	}

}
