/*
 * Stand-in for the host application's file engine: a product structure node read from a STEP file.
 */
package de.solvovo.fileengine.stepengine.model;

import de.solvovo.fileengine.TreeNode;

import java.util.ArrayList;

public class STEPTreeNode extends TreeNode {

    public static final String UNSET = "_unset_";

    private String description;
    private String version;
    private String environment;

    public STEPTreeNode(String internalNodeID, String nodeName, String description, String version, String environment) {
        super(internalNodeID, nodeName);
        this.description = description;
        this.version = version;
        this.environment = environment;
    }

    public String getToolTipText() {
        return getNodeName() + " - " + description;
    }

    public String getACEIssue() {
        return UNSET;
    }

    public String getDescription() {
        return description;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getVersion() {
        return version;
    }

    public byte getType() {
        return 0;
    }

    public String getStatus() {
        return UNSET;
    }

    protected ArrayList tableRows() {
        ArrayList rows = super.tableRows();
        rows.add(new String[] {ATTRIBUTE_ENGLISH_DESCRIPTION, description});
        rows.add(new String[] {"Version", version});
        rows.add(new String[] {ATTRIBUTE_ENVIRONMENT, environment});
        rows.add(new String[] {"Status", getStatus()});
        rows.add(new String[] {"ACE issue", getACEIssue()});
        return rows;
    }
}
