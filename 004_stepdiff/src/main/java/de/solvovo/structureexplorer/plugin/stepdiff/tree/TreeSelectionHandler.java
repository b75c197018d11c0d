package de.solvovo.structureexplorer.plugin.stepdiff.tree;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import de.solvovo.structureexplorer.plugin.stepdiff.compare.NodeTreeUtil;

/**
 * This class keeps the trees in sync between both trees.
 */
public class TreeSelectionHandler implements TreeSelectionListener
{
	/**
	 * Raw set of JTrees, so the order in which other trees are updated is unspecified.
	 */
	private HashSet trees = new HashSet();	
	private boolean syncing=false;

	public void addTree(JTree tree)
	{
		trees.add(tree);
	}

	//Compute list of TreeNodes to select in other trees.
	public void valueChanged(TreeSelectionEvent event)
	{
		// Ignore the events caused by selecting in the other trees.
		if (syncing)
		{
			return;
		}
		// Selecting in the other trees calls valueChanged again; this flag makes those calls
		// return at once.
		syncing=true;

		JTree sourceTree = (JTree)(event.getSource());

		TreePath[] paths=event.getPaths();

		for (int i=0; i<paths.length; i++)
		{
			if (event.isAddedPath(i))
			{
				// Reverse the path so it runs from the selected node up to the root.
				Object[] pathObjects=paths[i].getPath();
				// In-place swap, e.g. [root, a, b] becomes [b, a, root].
				int max=pathObjects.length-1;
				int min=0;
				while(min<max)
				{
					Object tmp=pathObjects[min];
					pathObjects[min]=pathObjects[max];
					pathObjects[max]=tmp;
					min++;
					max--;
				}
				
				TreePath searchedPath = new TreePath(pathObjects);

				Iterator it=trees.iterator();
				while(it.hasNext())
				{
					JTree tr = (JTree)(it.next());

					// Select the same node in each of the other trees.
					if (tr!=sourceTree)
					{
						Vector roots=new Vector();
						roots.add(tr.getModel().getRoot());
						
						HashSet searchTargets = new HashSet();
						
						NodeTreeUtil.collectMatchingPaths(searchedPath, roots.elements(), searchTargets);

						// No matching node in that tree clears its selection.
						if (searchTargets.size()==0)
						{
							tr.setSelectionPath(null);
						}

						Iterator targetIterator=searchTargets.iterator();

						while(targetIterator.hasNext())
						{
							// Get the same node in the other tree.
							DefaultMutableTreeNode tn=(DefaultMutableTreeNode)(targetIterator.next());
							TreePath tp=NodeTreeUtil.getTreePath(tn);
							// Each call replaces the previous selection, so with several matches
							// only the last one iterated stays selected.
							tr.setSelectionPath(tp);
						}
					}
				}
			}
		}
		syncing = false;
	}

}
