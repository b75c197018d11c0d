package de.solvovo.structureexplorer.plugin.stepdiff.compare;

import de.solvovo.fileengine.TreeNode;
import de.solvovo.fileengine.stepengine.model.STEPModel;
import de.solvovo.fileengine.stepengine.model.STEPTreeNode;
import de.solvovo.fileengine.stepengine.model.STEPTreeNodePart;
import de.solvovo.structureexplorer.plugin.stepdiff.tree.node.ComparedTreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree util class.
 */
public class NodeTreeUtil {

    //--Operations--------------------------------------------------------------
    /**
     * Collect all nodes that match a node path.
     * 
     * @param nodePathNames The node path the node to find has.
     * @param availableNodes The available nodes.
     * @param matchingNodes The list of matching nodes.
     * @param addEnvironments Do environments have to match as well?
     */
    public static void collectMatchingNodes(ArrayList nodePathNames, Vector availableNodes, Vector matchingNodes, boolean addEnvironments) {
		// Visits every node depth-first, parent before children, so matchingNodes is filled in
		// that order.
		for (int i=0; i<availableNodes.size(); i++) {
		    TreeNode node = (TreeNode)availableNodes.get(i);
		    // Each node's path is rebuilt from itself up to its root, so cost grows with depth.
		    ArrayList pathNames = getNodePathNames((STEPTreeNode)node, addEnvironments);
		    // compareStringLists sorts both lists, so nodePathNames is left sorted after the first
		    // call. Paths match when they hold the same names regardless of order.
		    boolean match = NodeComparator.compareStringLists(nodePathNames, pathNames);
	
		    if (match) {
		        matchingNodes.add(node);
		    }
		
		    // Check children
	        collectMatchingNodes(nodePathNames, node.getChildNodes(), matchingNodes, addEnvironments);
		}
    }

    /**
     * Collect all paths that resemble a path.
     * 
     * @param nodePath The path to find the path for.
     * @param topNodes The available nodes.
     * @param matchingNodePaths All matching paths.
     */
    public static void collectMatchingPaths(TreePath nodePath, Enumeration topNodes, HashSet matchingNodePaths) {
	    // The path is consumed from its last component backwards while descending, so the tree
	    // below topNodes is matched against the path read from its end to its start.
	    String nodeName = nodePath.getLastPathComponent().toString();
	    while (topNodes.hasMoreElements()) {
	        DefaultMutableTreeNode node = (DefaultMutableTreeNode)topNodes.nextElement(); 
	        String topNodeName = node.toString();
	
	        if (topNodeName.equals(nodeName)) {
	            // The path's first component has been matched, so the node reached here is
	            // recorded. The HashSet keeps a node only once.
	            if (nodePath.getParentPath() == null) {
	                 matchingNodePaths.add(node);   
	            } 
	            else {
		            // Siblings with the same name are all followed.
		            collectMatchingPaths(nodePath.getParentPath(), node.children(), matchingNodePaths);
	            }
	        }
	    }
    }

    /**
     * Finds matching children for a predecessor node path.
     * 
     * @param model The source model.
     * @param parentNodePathNames The predecessor node path names.
     * @param addEnvironments Do environments have to match as well?
     * 
     * @return The children matching the predecessor.
     */
    public static Vector findMatchingChildren(STEPModel model, ArrayList parentNodePathNames, boolean addEnvironments) {
	    Vector matchingNodes = new Vector();
	
	    collectMatchingNodes(parentNodePathNames, getRootNodes(model), matchingNodes, addEnvironments); 

	    // No match yields an empty Vector, never null.
	    if (matchingNodes.size() == 0) {
	        return matchingNodes;   
	    }
	
	    // Only the first match in depth-first order is used; any further matches are ignored.
	    return ((TreeNode)matchingNodes.get(0)).getChildNodes();
    }

    /**
     * Returns all root nodes for a given model.
     * 
     * @param model The model to get the root nodes for.
     * 
     * @return The root nodes.
     */
    public static Vector getRootNodes(STEPModel model) {
	    Vector result = new Vector();
	    
	    ArrayList rootNodeIIDs = model.getRootNodeInternalIDs();
	    for (int i=0; i<rootNodeIIDs.size(); i++) {
	        // Order follows getRootNodeInternalIDs.
	        result.add(model.getTreeNode((String)rootNodeIIDs.get(i)));   
	    }
	
	    return result;
    }

    /**
     * Returns the path name strings for a node in the model tree (steps up to the root node).
     * Note that the list is returned upside down, i.e. the root node is the first element in the list.
     * 
     * @param node The node.
     * @param addEnvironments Add environments to match nodes?
     * @return The path names for the node in the tree.
     */
    public static ArrayList getNodePathNames(STEPTreeNode node, boolean addEnvironments) {
	    ArrayList result = new ArrayList();
	
        // With environments each entry becomes name + "_" + environment. Example: node "A" in
        // environment "E" gives "A_E".
        if (addEnvironments) {
		    result.add(node.getNodeName() + "_" + node.getEnvironment());
        }
        else {
		    result.add(node.getNodeName());
        }

	    // Climbing stops at the first parent that is not a STEPTreeNode, so a non-STEP root is
	    // left out.
	    while ((node.getParent() != null) && (node.getParent() instanceof STEPTreeNode)) {
	        node = (STEPTreeNode)node.getParent();
	  
	        if (addEnvironments) {
	    	    result.add(node.getNodeName() + "_" + node.getEnvironment());
	        }
	        else {
	    	    result.add(node.getNodeName());
	        }
	    }
	
	    // Built leaf first, then reversed. Example: C under B under A gives ["A","B","C"].
	    Collections.reverse(result);
	    
	    return result;
    }
    
    /**
     * Returns the tree path for a node in the model tree (steps up to the root node).
     * 
     * @param node The node.
     * 
     * @return The tree path for the node.
     */
    public static TreePath getTreePath(DefaultMutableTreeNode node) {
	    ArrayList result = new ArrayList();
	
	    DefaultMutableTreeNode innerNode = node;
	    // Includes the topmost node, the one whose parent is null.
	    while (innerNode != null) {
		    result.add(innerNode);
	        innerNode = (DefaultMutableTreeNode)innerNode.getParent();
	    }
	
	    Collections.reverse(result);
	    
	    return new TreePath(result.toArray());
    }
    
    /**
     * Counts the number of child parts for a tree node.
     * 
     * @param parentTreeNode The parent node to look for parts.
     * @return The number of part children.
     */
    public static int countParts(DefaultMutableTreeNode parentTreeNode) {
        int result = 0;
        
        // Counts direct children only, not grandchildren.
        Enumeration childTN = parentTreeNode.children();
        while (childTN.hasMoreElements()) {
        	Object child = childTN.nextElement();
        	// A child that is itself a part is counted. Other children count only when they are a
        	// ComparedTreeNode whose source node is a part.
        	if (child instanceof STEPTreeNodePart) {
        		result++;
        	} 
        	else if (child instanceof ComparedTreeNode) {
        		if (((ComparedTreeNode)child).getSourceNode() instanceof STEPTreeNodePart) {
            		result++;
        		}
        	}
        }
        
    	return result;
    }
}
