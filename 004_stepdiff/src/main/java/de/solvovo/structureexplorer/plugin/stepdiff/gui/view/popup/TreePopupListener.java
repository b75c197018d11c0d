/*
 * A right-click menu for a JTree that also serves as the tree's mouse listener and as the action
 * listener of its own items. mouseReleased selects the node under the pointer and, for the right
 * button, shows the menu. The chosen item is dispatched by its label to an operation that works on
 * the tree's current selection: recursive expand or collapse, a case-insensitive search on node
 * text that selects the matches and reports how many there are, or a part count built from
 * NodeTreeUtil.countParts. Because every operation reads the selection, the selection set in
 * mouseReleased must come before any item is chosen.
 */
package de.solvovo.structureexplorer.plugin.stepdiff.gui.view.popup;

import de.solvovo.structureexplorer.gui.StructureExplorerFrame;
import de.solvovo.structureexplorer.plugin.stepdiff.compare.NodeTreeUtil;
import de.solvovo.utility.ImageFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreePopupListener extends JPopupMenu implements MouseListener, ActionListener
{
	private JTree tree;
	private StructureExplorerFrame parentFrame;
	
	public TreePopupListener(StructureExplorerFrame parentFrame, JTree t)
	{
		this.parentFrame = parentFrame;
		this.tree = t;
		this.buildItems();
	}

	/**
	 * The label text is also each item's action command, so actionPerformed matches these exact
	 * strings.
	 */
	private void buildItems()
	{
		JMenuItem item = new JMenuItem("Expand recursive");
		item.addActionListener(this);
		this.add(item);

		item = new JMenuItem("Collapse recursive");
		item.addActionListener(this);
		this.add(item);
		
		item = new JMenuItem("Search tree node (recursive)", ImageFactory.getImageIconByClassName("de/solvovo/structureexplorer/images/find.gif"));
		item.addActionListener(this);
		this.add(item);

		item = new JMenuItem("Count direct children (parts)");
		item.addActionListener(this);
		this.add(item);

		item = new JMenuItem("Count children recursive (parts)");
		item.addActionListener(this);
		this.add(item);
	}

	public void actionPerformed(ActionEvent actionSource)
	{
		String command = actionSource.getActionCommand();

		// Any label changed in buildItems must be changed here too, or the item silently does
		// nothing.
		if (command.equals("Expand recursive")) expandRecursive();
		else if (command.equals("Collapse recursive")) collapseRecursive();
		else if (command.equals("Search tree node (recursive)")) searchNode();
		else if (command.equals("Count direct children (parts)")) countDirectChildren();
		else if (command.equals("Count children recursive (parts)")) countAllChildren();
	}

	private void expandRecursive()
	{
		this.setExpanded(tree.getSelectionPath(), true);
	}

	private void collapseRecursive()
	{
		this.setExpanded(tree.getSelectionPath(), false);
	}

	private void searchNode()
	{
		String key = JOptionPane.showInputDialog(parentFrame, "Enter the searched part ID");
		if (key != null)
		{
			// The start path is captured before the selection is cleared, so countMatches' added
			// selections end up holding only the matches.
			TreePath selected = tree.getSelectionPath();
			tree.setSelectionPath(null);
			int size = this.countMatches(selected, key);
			JOptionPane.showMessageDialog(parentFrame, "Number of instances: " + size);
		}
	}
	
	private void countDirectChildren()
	{
		DefaultMutableTreeNode selected= (DefaultMutableTreeNode)(tree.getSelectionPath().getLastPathComponent());

		JOptionPane.showMessageDialog(parentFrame, "Number of direct childnodes: " + NodeTreeUtil.countParts(selected));
	}

	private void countAllChildren()
	{
		DefaultMutableTreeNode selected= (DefaultMutableTreeNode)(tree.getSelectionPath().getLastPathComponent());

		JOptionPane.showMessageDialog(parentFrame, "Number of all childnodes: " + countDescendants(selected));
	}

	/**
	 * Children are handled before their parent (post-order). Collapsing the deepest paths first
	 * means every descendant ends up collapsed, not just the top node.
	 */
	private void setExpanded(TreePath tp, boolean flag)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent() ;
		Enumeration en = node.children();
		
		while (en.hasMoreElements())
		{
			TreePath path = tp.pathByAddingChild((DefaultMutableTreeNode) en.nextElement());
			setExpanded(path,flag);
		}

		if (flag)
		{
			tree.expandPath(tp);
		}
		else
		{
			tree.collapsePath(tp);
		}
	}
	
	/**
	 * Descent stops at a match, so nodes beneath a matching node are neither counted nor selected.
	 * Each match is appended to the existing selection rather than replacing it, so all matches
	 * end up selected together.
	 */
	private int countMatches(TreePath tp, String key)
	{
		int matches = 0;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)(tp.getLastPathComponent());
		
		// The comparison uses the node's toString text, ignoring case; for example, "ABC" matches
		// the key "abc".
		if (node.toString().equalsIgnoreCase(key)) 
		{
			matches++;

			TreePath[] tps = tree.getSelectionPaths();
			
			if (tps == null)
			{
				tps = new TreePath[] {tp};
			}
			else
			{
				TreePath[] tmps = new TreePath[tps.length+1];
				System.arraycopy(tps, 0, tmps, 0, tps.length);
				tmps[tps.length] = tp;
				tps = tmps;
			}
			tree.setSelectionPaths(tps);
			return matches;
		}

		Enumeration en = node.children();

		while (en.hasMoreElements())
		{
			TreePath path = tp.pathByAddingChild((DefaultMutableTreeNode) en.nextElement());
			matches += countMatches(path,key);
		}
		return matches;
	}

	/**
	 * Adds countParts for this node and, recursively, for every descendant. For example, a node
	 * with countParts 2 and two leaf children with 1 and 3 gives 6.
	 */
	private long countDescendants(DefaultMutableTreeNode tn)
	{
		int count = NodeTreeUtil.countParts(tn);

		Enumeration en=tn.children();

		while (en.hasMoreElements())
		{
			count += countDescendants((DefaultMutableTreeNode) en.nextElement());
		}
		return count;
	}

	public void mouseReleased(MouseEvent e)
	{
		// A release outside any row gives null, which clears the selection; the menu is then not
		// shown.
		TreePath tp = tree.getPathForLocation(e.getX(), e.getY());
		tree.setSelectionPath(tp);
		
		if ((tp != null) && (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
		{
			this.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	public void mousePressed(MouseEvent e) 
	{
	}

	public void mouseClicked(MouseEvent e) 
	{
	}

	public void mouseEntered(MouseEvent e) 
	{
	}

	public void mouseExited(MouseEvent e) 
	{
	}
}
