/*
 * A tree node that wraps a source TreeNode and records how it differs from the master model held
 * by a ComparisonView. Its state is computed once in the constructor. The master model is searched
 * for nodes on the same name path; already-visited candidates are skipped; the node is SAME if one
 * candidate compares equal, MODIFIED (with differing attributes highlighted) if only unequal ones
 * remain, and ADDED otherwise. Visited marks live in the shared ComparisonView, so a master node
 * can be matched by at most one node. applyStateIcon writes overlays into the source node's icon,
 * which the renderer reads, and only reaches ancestors once the node has a parent.
 */
package de.solvovo.structureexplorer.plugin.stepdiff.tree.node;

import de.solvovo.fileengine.TreeNode;
import de.solvovo.fileengine.stepengine.model.STEPTreeNode;
import de.solvovo.structureexplorer.plugin.stepdiff.ComparisonView;
import de.solvovo.structureexplorer.plugin.stepdiff.compare.IconUtil;
import de.solvovo.structureexplorer.plugin.stepdiff.compare.NodeComparator;
import de.solvovo.structureexplorer.plugin.stepdiff.compare.NodeTreeUtil;
import de.solvovo.utility.ConfigurationFactory;
import de.solvovo.utility.ImageFactory;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class ComparedTreeNode extends DefaultMutableTreeNode
{
	/**
	 * UNKNOWN is used only as a preset meaning "compute the state"; computeState also uses -2
	 * internally for "only unequal candidates seen".
	 */
	public static final byte UNKNOWN = -1;
	public static final byte SAME = 0;
	public static final byte ADDED = 1;
	public static final byte REMOVED = 2;
	public static final byte MODIFIED = 3;
	
	
	private TreeNode sourceNode;
	private byte diffState;
	private ComparisonView comparisonView;
	private boolean iconMarked;
	
	private ArrayList highlightKeys;
	private String unsetValue;
	private boolean detailedCompare;
	private boolean multipleEnvironments;
	

	public ComparedTreeNode(ComparisonView comparisonView, TreeNode sourceNode, boolean detailedCompare, boolean multipleEnvironments)
	{
		this(comparisonView, sourceNode, detailedCompare, UNKNOWN, multipleEnvironments);
	}

	public ComparedTreeNode(ComparisonView comparisonView, TreeNode sourceNode, boolean detailedCompare, byte presetState, boolean multipleEnvironments)
	{
		// Set up front because insertSorted uses children directly, whereas DefaultMutableTreeNode
		// leaves the field null until its first insert.
		this.children = new Vector();
		
		this.comparisonView = comparisonView;
		this.sourceNode = sourceNode;
		
		this.multipleEnvironments = multipleEnvironments;
		this.detailedCompare = detailedCompare;
		
		this.unsetValue = ConfigurationFactory.getConfigurationByRelativeFileName("plugins/STEPDiffPlugin/plugin.config").getValue("UnsetValue");

		iconMarked = false;

		// highlightKeys must exist before computeState, which fills it in the MODIFIED case, and
		// highlightAttributes must run afterwards to use it.
		highlightKeys = new ArrayList();
		this.diffState = computeState(presetState);
		this.highlightAttributes();
	}

	/**
	 * Determine status of this entry.
	 * @param presetState - a preset state, or UNKNOWN to compare this node
	 * 			with the opposite side
	 * @return - the state
	 */
	private byte computeState(byte presetState)
	{
		// A preset state skips the search, leaving highlightKeys empty, so nothing is highlighted.
		if (presetState != UNKNOWN) return presetState;
		
		Vector results = new Vector();
		
		NodeTreeUtil.collectMatchingNodes(NodeTreeUtil.getNodePathNames((STEPTreeNode)this.sourceNode, multipleEnvironments), NodeTreeUtil.getRootNodes(comparisonView.getMasterModel()), results, multipleEnvironments);
		
		if (results.size() == 0) return ADDED;
		
		// found node(s) with the same label to compare with
		byte result = ADDED;
		int differing = 0;
		for (int j = 0; j < results.size(); j++)
		{
			STEPTreeNode remoteNode = (STEPTreeNode)results.get(j);
				
			// For example, with two identical local siblings, the first claims master node A as
			// SAME and marks it visited; the second can no longer match A.
			if (comparisonView.isVisited(remoteNode)) continue;
				
			if (NodeComparator.compareNodes(remoteNode, (STEPTreeNode)(this.sourceNode), detailedCompare))
			{
				result = SAME;
				comparisonView.markVisited(remoteNode);
				return result;
			}
			else
			{
				// differing keeps the index of the first unvisited unequal candidate; for
				// candidates [visited, unequal, unequal] it ends up 1.
				if (result != -2) differing = j;
				result = -2;
			}
		}
		// If every candidate was already visited, result is still ADDED and the method falls
		// through to the final return.
		if (result == -2)
		{
			// The first not yet visited candidate is used for the detailed comparison.
			STEPTreeNode remoteNode = (STEPTreeNode)results.get(differing);
				
			// This overload records the names of the differing attributes into highlightKeys.
			NodeComparator.compareNodes(remoteNode, (STEPTreeNode)(this.sourceNode), detailedCompare, highlightKeys);
				
			int remoteSize = remoteNode.getFINAttributes().size();
			int localSize = this.sourceNode.getFINAttributes().size();
			// When only one side has FIN attributes, the other side gets the same number of dummy
			// entries; for example, remote 3 and local 0 adds 3 to the local node.
			if (remoteSize > 0 && localSize == 0)
			{
				for (int j = 0; j < remoteSize; j++) this.sourceNode.addDummyFINCSVEntry();
			}
			else if (remoteSize == 0 && localSize > 0)
			{
				for (int j = 0; j < localSize; j++) remoteNode.addDummyFINCSVEntry();
			}

			comparisonView.markVisited(remoteNode);
				
			// not the same
			return MODIFIED;
		}
		return ADDED;
	}

	public void markChildChanged()
	{
		// Ensures the child-changed overlay is joined only once, however many descendants change.
		if (iconMarked) return;
		
		this.sourceNode.setNodeIcon(IconUtil.joinIcons(this.sourceNode.getNodeIcon(), ImageFactory.getImageIconByClassName("de/solvovo/structureexplorer/plugin/stepdiff/images/node_child_metadata_changed.gif", comparisonView.getLoader()), 2));
		iconMarked = true;
	}
	
	public void applyStateIcon()
	{
		if (this.diffState == ADDED || this.diffState == MODIFIED || this.diffState == REMOVED)
		{
			// update the parent node(s) with "a child changed..."
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)(this.getParent());
			// The walk stops at the first ancestor that is not a ComparedTreeNode, including a
			// null parent at the root.
			while (parentNode instanceof ComparedTreeNode)
			{
				((ComparedTreeNode)parentNode).markChildChanged();
				parentNode = (DefaultMutableTreeNode)(parentNode.getParent());
			}
		}
		
		switch (this.diffState)
		{
			// Each overlay is joined onto the current icon; SAME adds no overlay.
			case ADDED: this.sourceNode.setNodeIcon(IconUtil.joinIcons(this.sourceNode.getNodeIcon(), ImageFactory.getImageIconByClassName("de/solvovo/structureexplorer/plugin/stepdiff/images/node_new.gif", comparisonView.getLoader()), 2)); break;
			case REMOVED: this.sourceNode.setNodeIcon(IconUtil.joinIcons(this.sourceNode.getNodeIcon(), ImageFactory.getImageIconByClassName("de/solvovo/structureexplorer/plugin/stepdiff/images/node_removed.gif", comparisonView.getLoader()), 2)); break;
			case MODIFIED: this.sourceNode.setNodeIcon(IconUtil.joinIcons(this.sourceNode.getNodeIcon(), ImageFactory.getImageIconByClassName("de/solvovo/structureexplorer/plugin/stepdiff/images/node_metadata_changed.gif", comparisonView.getLoader()), 2)); break;
		}
	}
	
	public TreeNode getSourceNode()
	{
		return this.sourceNode;
	}
	
	public void insertSorted(ComparedTreeNode node)
	{
		// A linear scan keeps children in ascending string order of getNodeId. A node with an
		// equal ID goes after the existing ones; for example, inserting "b" into ["a", "c"] puts
		// it at index 1.
		for (int i = 0; i < children.size(); i++)
		{
			if (((ComparedTreeNode)(children.get(i))).getNodeId().compareTo(node.getNodeId()) > 0)
			{
				children.add(i, node);
				node.setParent(this);
				return;
			}
		}
		children.add(node);
		node.setParent(this);
	}
	
	public String getNodeId()
	{
		return this.sourceNode.getInternalNodeID();
	}
	
	public String getLabel()
	{
		return this.sourceNode.getNodeLabel();
	}
	
	public ImageIcon getIcon()
	{
		return this.sourceNode.getNodeIcon();
	}
	
	public String getToolTip()
	{
		return this.sourceNode.getToolTipText();
	}
	
	/**
	 * Highlight all attributes that are different
	 */
	public void highlightAttributes()
	{
		String[][] data = this.sourceNode.getTableData(true);
		
		for (int i = 0; i < data.length; i++)
		{
			// Only rows whose attribute name is in highlightKeys are rewritten, in the array
			// returned by getTableData.
			if (highlightKeys.contains(data[i][0]))
			{
				// "_unset_" and empty values both show the configured UnsetValue; if that is
				// blank, the placeholder text appears instead. Spaces become &nbsp; so HTML does
				// not collapse them.
				String value = ((data[i][1].equals("_unset_") || data[i][1].equals("")) ? unsetValue : data[i][1]);
				if (value.trim().length() == 0)
				{
					data[i][1] = "<html><b color='#ff0000'>&lt;BLANKS ARE DIFFERENT&gt;</b></html>";
				}
				else
				{
					data[i][1] = "<html><b color='#ff0000'>" + value.replaceAll(" ", "&nbsp;") + "</b></html>";
				}
			}
		}
	}

	/**
	 * Returns the list of attributes for this node
	 * @param add flag passed on to the source node
	 * @return the table data ([i][0] is the name, [i][1] the value)
	 */
	public String[][] getTableData(boolean add)
	{
		return this.sourceNode.getTableData(add);
	}
	
	public String toString()
	{
		return this.sourceNode.getNodeLabel();
	}

}
