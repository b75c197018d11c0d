/*
 * Stand-in for the host application's _ps engine: one object of a _ps file.
 */
package de.solvovo.fileengine.psengine.model;

import java.util.ArrayList;
import java.util.HashMap;

public class PSEntry {

    private String objectNumber;
    private HashMap values = new HashMap();
    private ArrayList childEntries = new ArrayList();

    public PSEntry(String objectNumber) {
        this.objectNumber = objectNumber;
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    private String getValue(String key, String absent) {
        return (String) values.getOrDefault(key, absent);
    }

    public String getObjectNumber() {
        return objectNumber;
    }

    public String getComponentName() {
        return getValue("COMPONENT-NAME", "_unset_");
    }

    public String getClassName() {
        return getValue("CLASS-NAME", "_unset_");
    }

    public String getInstance() {
        return getValue("INSTANCE", "_unset_");
    }

    /** "NULL" for a root. */
    public String getParentName() {
        return getValue("PARENT-NAME", "NULL");
    }

    public String getItemName() {
        return getValue("ITEM-NAME", "_unset_");
    }

    public String getType() {
        return getValue("TYPE", "_unset_");
    }

    public String getOrientation() {
        return getValue("ORIENTATION", "_unset_");
    }

    /** The entries whose parent is this one. */
    public ArrayList getChildEntries() {
        return childEntries;
    }
}
