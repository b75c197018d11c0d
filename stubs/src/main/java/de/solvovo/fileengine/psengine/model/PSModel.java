/*
 * Stand-in for the host application's _ps engine: a loaded _ps file.
 */
package de.solvovo.fileengine.psengine.model;

import de.solvovo.fileengine.DataModel;

import java.util.HashMap;

public class PSModel implements DataModel {

    private String fileName;
    private HashMap entries;

    public PSModel(String fileName, HashMap entries) {
        this.fileName = fileName;
        this.entries = entries;
    }

    public String getFileName() {
        return fileName;
    }

    /** Component name to PSEntry. */
    public HashMap getPSEntries() {
        return entries;
    }
}
