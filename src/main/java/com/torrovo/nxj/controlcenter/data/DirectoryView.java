package com.torrovo.nxj.controlcenter.data;

/**
 * This class stores the information which the user sees within a directory
 * destination.
 */
public class DirectoryView
{
   /**
    * Unlike most sibling data classes, DirectoryView does not implement Serializable.
    */
   public final static int foo = 1;   
   
   private String title;
   
	
}
