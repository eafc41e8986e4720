/*
 * Names a role with a description and a map from organization keys to NXJRoleRules. The copy
 * constructor gives each key its own NXJRoleRules copy. Equality compares name, description and
 * the whole map, relying on NXJRoleRules.equals for each entry.
 */
package com.torrovo.nxj.controlcenter.pub;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Role with per-organization {@link NXJRoleRules}.
 */
public class NXJRole implements Serializable {

	static final long serialVersionUID = -7497518967894771584L;

	private String name;
	/**
	 * Starts as the empty string rather than null, so equals can call description.equals on a role
	 * whose description was never set.
	 */
	private String description = "";
	private HashMap orgToRulesMap;

	public NXJRole() {
		orgToRulesMap = new HashMap();
	}

	public NXJRole(NXJRole copyFrom) {
		this.name = copyFrom.name;
		this.description = copyFrom.description;
		this.orgToRulesMap = new HashMap();
		for (Iterator it = copyFrom.orgToRulesMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry)it.next();
			// Keys are reused and each value goes through the NXJRoleRules copy constructor.
			// Changing a copy's mapping type or rule map entries therefore leaves the source
			// untouched.
			this.orgToRulesMap.put(entry.getKey(), new NXJRoleRules((NXJRoleRules)entry.getValue()));
		}
	}


	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final HashMap getOrgToRulesMap() {
		return orgToRulesMap;
	}

	public final void setOrgToRulesMap(HashMap orgToRulesMap) {
		this.orgToRulesMap = orgToRulesMap;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof NXJRole))
			return false;
		NXJRole other = (NXJRole)obj;
		return 	name.equals(other.name) && description.equals(other.description) &&
				orgToRulesMap.equals(other.orgToRulesMap);
	}


	/**
	 * Hook for merging the new options from this role's declaration (after a deployment).
	 */
	public void mergeNewDeploymentOptions(NXJRole deploymentRoleDef) {
			// nothing yet
	}

}
