/*
 * Renders tree cells: the default renderer sets colours and selection first; a ComparedTreeNode
 * then gets its own icon, label and tooltip, while other values keep the defaults.
 */
package de.solvovo.structureexplorer.plugin.stepdiff.tree;

import de.solvovo.structureexplorer.plugin.stepdiff.tree.node.ComparedTreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ComparedTreeCellRenderer extends DefaultTreeCellRenderer
{
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		
		if (value instanceof ComparedTreeNode)
		{
			ComparedTreeNode node = (ComparedTreeNode)value;
			this.setIcon(node.getIcon());
			this.setText(node.getLabel());
			this.setToolTipText(node.getToolTip());
		}
		return this;
	}
}
