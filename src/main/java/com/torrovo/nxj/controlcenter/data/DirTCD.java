package com.torrovo.nxj.controlcenter.data;

/**
 * This class describes a directory target control descriptor.
 */
public class DirTCD extends TargetControlDescriptor
{
	/**
	 * Keep fixed so serialized DirTCD instances stay readable.
	 */
	static final long serialVersionUID = 3797060274439125050L;
}
