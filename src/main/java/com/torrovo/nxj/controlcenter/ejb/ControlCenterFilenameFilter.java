package com.torrovo.nxj.controlcenter.ejb;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Control Center filename filter.
 */
public class ControlCenterFilenameFilter implements FilenameFilter {
    // -------------------------------------------------------------------------------------------
    // Data members
    /**
     * The file type.
     */
    private int type;
    
    /**
     * Any file type (whatever).
     */
    public static final int TYPE_ANY =  0;
    
    /**
     * Data files ending in ".dat".
     */
    public static final int TYPE_DAT =  1;
    
    // -------------------------------------------------------------------------------------------
    // Constructor
    /**
     * This is the implicit no-arg constructor. The default filter is "any file".
     */
    public ControlCenterFilenameFilter() {
        // The no-arg form accepts every name.
        setType(TYPE_ANY);
    } // ControlCenterFilenameFilter()
    
    // -------------------------------------------------------------------------------------------
    /**
     * This is the constructor for a specific file type.
     * @param type the filter type
     */
    public ControlCenterFilenameFilter(int type) {
        // this() sets TYPE_ANY first, and the given type then replaces it.
        this();
        // Set the file type
        setType(type);
    } // ControlCenterFilenameFilter()
    
    // -------------------------------------------------------------------------------------------
    // Methods
    /**
     * @see FilenameFilter
     */
    public boolean accept(File dir, String name) {
        // The directory is not consulted; only the name decides.
        switch (type) {
            case TYPE_DAT:
                // The length test rejects a bare ".dat"; "a.dat" (5 chars) passes. The match is
                // case-sensitive, so "A.DAT" fails.
                if ((name.length() > 4) && (name.endsWith(".dat"))) {
                    return true;
                }
                break;
            case TYPE_ANY:
                return true;
            // Any unknown type rejects every name.
            default:
                break;
        } // switch
        return false;
    } // accept()
    
    // -------------------------------------------------------------------------------------------
    /**
     * Get the filter type.
     */
    public int getType() {
        return type;
    }
    
    // -------------------------------------------------------------------------------------------
    /**
     * Set the filter type.
     * @param type the filter type
     */
    public void setType(int type) {
        // No range check; an unknown value makes accept() return false for all names.
        this.type = type;
    }
    
} // ControlCenterFilenameFilter
