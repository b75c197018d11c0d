/*
 * Stand-in for the host application's file engine: a part of the product structure. What the STEP
 * file does not carry stays "_unset_", an empty list or the identity transformation.
 */
package de.solvovo.fileengine.stepengine.model;

import de.solvovo.fileengine.stepengine.model.helper.TransformationMatrix;

import java.util.ArrayList;
import java.util.Arrays;

public class STEPTreeNodePart extends STEPTreeNode {

    private ArrayList classifications = new ArrayList();
    private ArrayList effectivities = new ArrayList();
    private ArrayList personsAndOrganizations = new ArrayList();
    private TransformationMatrix transformationMatrix = new TransformationMatrix();

    public STEPTreeNodePart(String internalNodeID, String nodeName, String description, String version, String environment) {
        super(internalNodeID, nodeName, description, version, environment);
    }

    public ArrayList getClassifications() {
        return classifications;
    }

    public ArrayList getFormattedEffectivities() {
        return effectivities;
    }

    public ArrayList getPersonsAndOrganizations() {
        return personsAndOrganizations;
    }

    public String getDefinitionMaturity() {
        return UNSET;
    }

    public String getObjectionNotice() {
        return UNSET;
    }

    public boolean isDeltaDEXNode() {
        return false;
    }

    public TransformationMatrix getTransformationMatrix() {
        return transformationMatrix;
    }

    protected ArrayList tableRows() {
        ArrayList rows = super.tableRows();
        rows.add(new String[] {"Classifications", String.join(", ", classifications)});
        rows.add(new String[] {"Effectivity", String.join(", ", effectivities)});
        rows.add(new String[] {"Person & organization", personsAndOrganizations.toString()});
        rows.add(new String[] {"Translation", Arrays.toString(transformationMatrix.getTranslation())});
        rows.add(new String[] {"Rotation", Arrays.deepToString(transformationMatrix.getRotation())});
        return rows;
    }
}
