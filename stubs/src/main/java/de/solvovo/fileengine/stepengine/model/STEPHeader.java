/*
 * Stand-in for the host application's file engine: the header section of a STEP file.
 */
package de.solvovo.fileengine.stepengine.model;

import java.util.ArrayList;

public class STEPHeader {

    private ArrayList entries = new ArrayList();

    /** The header entities, in the order of the file. */
    public ArrayList getSTEPHeaderEntries() {
        return entries;
    }
}
