/*
 * Serializable summary row for an admin menu, holding its moniker, label and a flag for whether it
 * may be deleted, all set only by the constructor.
 */
package com.torrovo.nxj.controlcenter.ejb;

import java.io.Serializable;

/**
 * Short data class for summary information about Control Center Admin menu.
 */
public class DisplayAdminMenuSummary implements Serializable {

	/** For serialization. */
	static final long serialVersionUID = 5965906445961260644L;
    
	private String moniker;
	private String label;
	private boolean canDelete;
    
	/**
	 * Leaves both strings null and canDelete false.
	 */
	public DisplayAdminMenuSummary() {}

	public DisplayAdminMenuSummary(
		String moniker,
		String label,
		boolean canDelete
		) throws IllegalArgumentException
	{
		// Stores the arguments as given, with no checks.
		this.moniker = moniker;
		this.label = label;
		this.canDelete = canDelete;
	}
    
	public String getMoniker() {
		return moniker;
	}

	public String getLabel() {
		return label;
	}
    
	public boolean getCanDelete() {
		return canDelete;
	}
}
