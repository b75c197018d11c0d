/*
 * Stand-in for the host application's product structure renderer: a node's icon, label and tooltip.
 */
package de.solvovo.structureexplorer.gui.view.tree;

import de.solvovo.fileengine.TreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ProductStructureTreeCellRenderer extends DefaultTreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value instanceof TreeNode) {
            TreeNode node = (TreeNode) value;
            setIcon(node.getNodeIcon());
            setText(node.getNodeLabel());
            setToolTipText(node.getToolTipText());
        }
        return this;
    }
}
