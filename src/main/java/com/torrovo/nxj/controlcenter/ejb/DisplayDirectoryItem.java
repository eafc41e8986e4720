/*
 * Menu entry that carries a directory resource plus the base filename and last-modified date of a
 * file, both settable after construction.
 */
package com.torrovo.nxj.controlcenter.ejb;

import java.util.Date;

public class DisplayDirectoryItem extends DisplayMenuItem
{
	private Date lastModifiedDate;
	private String baseFilename;

	// For serialization
	public DisplayDirectoryItem() {}

	public DisplayDirectoryItem(String resource, String baseFilename, Date lastModifiedDate) throws IllegalArgumentException
	{
		// A null resource is rejected by the parent constructor with IllegalArgumentException;
		// label and short label stay null.
		super(resource, false, null, null);
		this.lastModifiedDate = lastModifiedDate;
		this.baseFilename = baseFilename;
	}

	public Date getLastModifiedDate() { return lastModifiedDate; }
	public void setLastModifiedDate(Date lastModifiedDate) { this.lastModifiedDate = lastModifiedDate; }

	public String getBaseFilename() { return baseFilename; }
	public void setBaseFilename(String baseFilename) { this.baseFilename = baseFilename; }
}
