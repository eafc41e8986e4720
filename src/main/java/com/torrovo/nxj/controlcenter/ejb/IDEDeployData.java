package com.torrovo.nxj.controlcenter.ejb;

import java.io.Serializable;

/**
 * Deployment settings passed from the IDE to the Control Center.
 */
public class IDEDeployData implements Serializable
{
	/**
	 * Public fields keep Java defaults until set: strings and arrays start null, and flags start
	 * false.
	 */
	public String packageName;                          // Name of the package
	public String projectOutputDir;                     // Output directory of the project

	public boolean doFormEarDeploy;                     // Deploy form ear files
	public boolean doProcessDeploy;                     // Deploy BPM process files
	public boolean doReportDeploy;                      // Deploy Report model data

	public boolean updateDeployOpt;                     // Update bpm process deploy options

	public String[] bpmProcessesToRemove;               // BPM processes to remove
	public String[] bpmProcessesToDeploy;               // BPM processes to deploy
}
