/*
 * Stand-in for the host application's file engine: a loaded STEP file with its product structure.
 * finishModel builds a part for each root PRODUCT_DEFINITION (one that no
 * NEXT_ASSEMBLY_USAGE_OCCURRENCE uses) and, below it, one for each of its occurrences.
 */
package de.solvovo.fileengine.stepengine.model;

import de.solvovo.fileengine.DataModel;
import de.solvovo.fileengine.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

public class STEPModel implements DataModel {

    private String fileName;
    private STEPHeader header = new STEPHeader();
    private HashMap bodyLines = new HashMap();
    private HashMap treeNodes = new HashMap();
    private ArrayList rootNodeInternalIDs = new ArrayList();
    private LinkedHashSet environments = new LinkedHashSet();

    public STEPModel(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public STEPHeader getSTEPHeader() {
        return header;
    }

    /** The data section: line number as a decimal String, without '#', to STEPEntity. */
    public HashMap getSTEPBodyLines() {
        return bodyLines;
    }

    /** The entity, or null when the line number is not in the file. */
    public STEPEntity getSTEPEntity(String lineNumber) {
        return (STEPEntity) bodyLines.get(lineNumber);
    }

    public boolean isSTEPEntityAvailable(String lineNumber) {
        return bodyLines.containsKey(lineNumber);
    }

    /** The environments of the parts, ';'-separated. */
    public String getEnvironments() {
        return String.join(";", environments);
    }

    public ArrayList getRootNodeInternalIDs() {
        return rootNodeInternalIDs;
    }

    public TreeNode getTreeNode(String internalID) {
        return (TreeNode) treeNodes.get(internalID);
    }

    /** The line numbers in ascending order. */
    public ArrayList getSortedLineNumbers() {
        ArrayList lineNumbers = new ArrayList(bodyLines.keySet());
        lineNumbers.sort((a, b) -> Long.compare(Long.parseLong((String) a), Long.parseLong((String) b)));
        return lineNumbers;
    }

    public void finishModel() {
        ArrayList definitions = new ArrayList();
        ArrayList occurrences = new ArrayList();
        HashSet usedDefinitions = new HashSet();
        ArrayList lineNumbers = getSortedLineNumbers();
        for (int i = 0; i < lineNumbers.size(); i++) {
            STEPEntity entity = getSTEPEntity((String) lineNumbers.get(i));
            if (entity.getName().equals("PRODUCT_DEFINITION")) {
                definitions.add(entity);
            } else if (entity.getName().equals("NEXT_ASSEMBLY_USAGE_OCCURRENCE")) {
                occurrences.add(entity);
                usedDefinitions.add(reference(entity, 4));
            }
        }
        for (int i = 0; i < definitions.size(); i++) {
            STEPEntity definition = (STEPEntity) definitions.get(i);
            if (!usedDefinitions.contains(definition.getLineNumber())) {
                rootNodeInternalIDs.add(createPart(definition, definition, occurrences).getInternalNodeID());
            }
        }
    }

    /** The part of a product definition as used by an occurrence, with the parts it uses. */
    private STEPTreeNodePart createPart(STEPEntity definition, STEPEntity occurrence, ArrayList occurrences) {
        STEPEntity formation = getSTEPEntity(reference(definition, 2));
        STEPEntity product = getSTEPEntity(reference(formation, 2));
        String environment = text(getSTEPEntity(reference(definition, 3)), 0);
        environments.add(environment);
        STEPTreeNodePart part = new STEPTreeNodePart(text(product, 0) + " #" + occurrence.getLineNumber(),
            text(product, 0), text(product, 1), text(formation, 0), environment);
        treeNodes.put(part.getInternalNodeID(), part);
        for (int i = 0; i < occurrences.size(); i++) {
            STEPEntity usage = (STEPEntity) occurrences.get(i);
            if (reference(usage, 3).equals(definition.getLineNumber())) {
                part.add(createPart(getSTEPEntity(reference(usage, 4)), usage, occurrences));
            }
        }
        return part;
    }

    private static String reference(STEPEntity entity, int index) {
        return Long.toString(Long.parseLong(((String) entity.getParameter().get(index)).substring(1)));
    }

    /** A string parameter without its quotes; "_unset_" for anything else. */
    private static String text(STEPEntity entity, int index) {
        String value = (String) entity.getParameter().get(index);
        if (!value.startsWith("'")) {
            return STEPTreeNode.UNSET;
        }
        return value.substring(1, value.length() - 1).replace("''", "'");
    }
}
