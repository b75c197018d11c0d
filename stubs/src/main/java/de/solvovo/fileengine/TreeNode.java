/*
 * Stand-in for the host application's file engine: a node of the product structure.
 */
package de.solvovo.fileengine;

import de.solvovo.utility.ImageFactory;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreeNode extends DefaultMutableTreeNode {

    public static final String ATTRIBUTE_ENGLISH_DESCRIPTION = "Description";
    public static final String ATTRIBUTE_ENVIRONMENT = "Environment";

    /** Read once: setNodeIcon replaces a node's icon and never changes this one. */
    private static final ImageIcon NODE_ICON = ImageFactory.getImageIconByClassName("de/solvovo/fileengine/images/node.gif");

    private String internalNodeID;
    private String nodeName;
    private ImageIcon nodeIcon = NODE_ICON;
    private ArrayList finAttributes = new ArrayList();
    /** Built once: the rows may be changed in place and are shown later as changed. */
    private String[][] tableData;

    public TreeNode(String internalNodeID, String nodeName) {
        this.internalNodeID = internalNodeID;
        this.nodeName = nodeName;
    }

    public String getInternalNodeID() {
        return internalNodeID;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getNodeLabel() {
        return nodeName;
    }

    public String getToolTipText() {
        return nodeName;
    }

    /** The child nodes, empty for a leaf. */
    public Vector getChildNodes() {
        return children == null ? new Vector() : new Vector(children);
    }

    public ImageIcon getNodeIcon() {
        return nodeIcon;
    }

    public void setNodeIcon(ImageIcon nodeIcon) {
        this.nodeIcon = nodeIcon;
    }

    public ArrayList getFINAttributes() {
        return finAttributes;
    }

    public void addDummyFINCSVEntry() {
        finAttributes.add("");
    }

    /** Rows of {key, value}; the stand-in shows every row whatever the flag. */
    public String[][] getTableData(boolean all) {
        if (tableData == null) {
            tableData = (String[][]) tableRows().toArray(new String[0][]);
        }
        return tableData;
    }

    /** The rows of {key, value}, keyed by the names the comparison reports. */
    protected ArrayList tableRows() {
        ArrayList rows = new ArrayList();
        rows.add(new String[] {"Part ID", nodeName});
        rows.add(new String[] {"FIN text", String.join(", ", finAttributes)});
        return rows;
    }

    public String toString() {
        return getNodeLabel();
    }
}
