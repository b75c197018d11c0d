/*
 * Stand-in for the host application's file engine: a model (document) node of the product
 * structure. The stand-in's STEP reading makes none; what it does not know stays "_unset_".
 */
package de.solvovo.fileengine.stepengine.model;

public class STEPTreeNodeModel extends STEPTreeNode {

    public STEPTreeNodeModel(String internalNodeID, String nodeName, String description, String version, String environment) {
        super(internalNodeID, nodeName, description, version, environment);
    }

    public String getModelName() {
        return getNodeName();
    }

    public String getModelVersion() {
        return getVersion();
    }

    public String getModelType() {
        return UNSET;
    }

    public String getModelSheetNumber() {
        return UNSET;
    }

    public String getModelRevision() {
        return UNSET;
    }

    public String getModelExtension() {
        return UNSET;
    }
}
