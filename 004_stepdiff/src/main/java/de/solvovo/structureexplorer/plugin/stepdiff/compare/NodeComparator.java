package de.solvovo.structureexplorer.plugin.stepdiff.compare;

import de.solvovo.fileengine.TreeNode;
import de.solvovo.fileengine.stepengine.model.STEPTreeNode;
import de.solvovo.fileengine.stepengine.model.STEPTreeNodeModel;
import de.solvovo.fileengine.stepengine.model.STEPTreeNodePart;
import de.solvovo.fileengine.stepengine.model.helper.PersonAndOrganization;
import de.solvovo.fileengine.stepengine.model.helper.TransformationMatrix;
import de.solvovo.utility.Configuration;
import de.solvovo.utility.ConfigurationFactory;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Compares two nodes based on a list of attributes; compares two string lists and two matrices as well.
 */
public class NodeComparator {
	
    //--Members-----------------------------------------------------------------
	/** The configuration. */
	private static Configuration configuration;
	/** Matrix part selectors for comparison. */
	private static byte translationMode = 0, rotationMode = 1;
	/** Options for comparison. */
    public static boolean compareClassifications, compareACEIssues, compareDescriptions, 
						  compareEnvironments, compareVersions, compareTypes, compareStatus,
						  compareEffectivities, compareMSNRanges, plugin, comparePersonsAndOrganizations,
						  compareDefinitionMaturity, compareObjectionNotice, compareDeltaDEX,
						  compareFINText, compareNodeNames, compareTransformation,
						  compareModelNames, compareTransformationTolerance, compareModelVersions, compareModelTypes,
						  compareModelSheetNumbers, compareModelRevisions, compareModelExtensions;

    static {
		// Loaded once when the class loads and shared by every compareNodes call. Only the
		// tolerance key is read from it in this class.
		configuration = ConfigurationFactory.getConfigurationByRelativeFileName("plugins/STEPDiffPlugin/plugin.config");
    }

    //--Operations--------------------------------------------------------------
    /**
     * Compares two nodes.
     * 
     * @param node1 First node.
     * @param node2 Second node.
     * 
     * @return True, if the options are met for these two nodes.
     */
    public static boolean compareNodes(STEPTreeNode node1, STEPTreeNode node2, boolean extendedCompare) {
    	// Same checks as the four-argument form, but no reasons are collected.
    	return compareNodes(node1, node2, extendedCompare, null);
    }

    /**
     * Compares two nodes.
     * 
     * @param node1 First node.
     * @param node2 Second node.
     * @param reasons The list of source node strings to store reasons for source / target differences on.
     * 
     * @return True, if the options are met for these two nodes.
     */
    public static boolean compareNodes(STEPTreeNode node1, STEPTreeNode node2, boolean extendedCompare, ArrayList reasons) {
		// Checks do not stop at the first difference. Every enabled attribute is tested, so
		// reasons collects all differing attributes and not just the first.
		boolean result = true;
	
    	// Common attributes
		if (extendedCompare && compareACEIssues) { // Only compare when extended options
		    if (!node1.getACEIssue().equals(node2.getACEIssue())) {
		    	if (reasons != null) {
			    	reasons.add("ACE issue");
		    	}
		    	result = false;
		    }
		}
    	// The common-attribute checks apply to every node type.
    	if (compareDescriptions) {
		    if (!node1.getDescription().equals(node2.getDescription())) {
		    	if (reasons != null) {
			    	reasons.add(TreeNode.ATTRIBUTE_ENGLISH_DESCRIPTION);
		    	}
		    	result = false;
		    }
    	}
    	if (compareEnvironments) {
		    if (!node1.getEnvironment().equals(node2.getEnvironment())) {
		    	if (reasons != null) {
			    	reasons.add(TreeNode.ATTRIBUTE_ENVIRONMENT);
		    	}
		    	result = false;
		    }
    	}
    	if (compareVersions) {
		    if (!node1.getVersion().equals(node2.getVersion())) {
		    	if (reasons != null) {
			    	reasons.add("Version");
		    	}
		    	result = false;
		    }
    	}
    	if (compareTypes) {
		    // Compared with == rather than equals.
		    if (!(node1.getType() == node2.getType())) {
		    	if (reasons != null) {
			    	reasons.add("Type");
		    	}
		    	result = false;
		    }
    	}
		if (extendedCompare && compareStatus) { // Only compare when extended options
		    if (!node1.getStatus().equals(node2.getStatus())) {
		    	if (reasons != null) {
			    	reasons.add("Status");
		    	}
		    	result = false;
		    }
		}
    	
    	// Look at part attributes only, if the node instance is a part class
    	if (node1 instanceof STEPTreeNodePart) {
    		if (compareClassifications) {
    			// compareStringLists sorts both nodes' classification lists in place as a side
    			// effect.
    			if (!compareStringLists(((STEPTreeNodePart)node1).getClassifications(), ((STEPTreeNodePart)node2).getClassifications())) {
			    	if (reasons != null) {
			    		reasons.add("Classifications");
			    	}
			    	result = false;
    			}
    		}
    		if (extendedCompare && compareEffectivities) { // Only compare when extended options
    			if (!compareStringLists(((STEPTreeNodePart)node1).getFormattedEffectivities(), ((STEPTreeNodePart)node2).getFormattedEffectivities())) {
			    	if (reasons != null) {
			    		reasons.add("Effectivity");
			    	}
			    	result = false;
    			}
    		}
    		if (comparePersonsAndOrganizations) {
    			// Unlike the string lists, persons are compared in their stored order.
    			if (!comparePersonLists(((STEPTreeNodePart)node1).getPersonsAndOrganizations(), ((STEPTreeNodePart)node2).getPersonsAndOrganizations())) {
			    	if (reasons != null) {
			    		reasons.add("Person & organization");
			    	}
			    	result = false;
    			}
    		}
    		if (extendedCompare && compareDefinitionMaturity) { // Only compare when extended options
    			if (!((STEPTreeNodePart)node1).getDefinitionMaturity().equals(((STEPTreeNodePart)node2).getDefinitionMaturity())) {
			    	if (reasons != null) {
			    		reasons.add("Definition maturity");
			    	}
			    	result = false;
    			}
    		}
    		if (extendedCompare && compareObjectionNotice) { // Only compare when extended options
    			if (!((STEPTreeNodePart)node1).getObjectionNotice().equals(((STEPTreeNodePart)node2).getObjectionNotice())) {
			    	if (reasons != null) {
			    		reasons.add("Objection notice");
			    	}
			    	result = false;
    			}
    		}
    		if (extendedCompare && compareDeltaDEX) { // Only compare when extended options
    			if (((STEPTreeNodePart)node1).isDeltaDEXNode() != ((STEPTreeNodePart)node2).isDeltaDEXNode()) {
			    	if (reasons != null) {
			    		reasons.add("Delta-DEX node");
			    	}
			    	result = false;
    			}
    		}
    		if (extendedCompare && compareFINText) { // Only compare when extended options
    			if (!compareStringLists(((STEPTreeNodePart)node1).getFINAttributes(), ((STEPTreeNodePart)node2).getFINAttributes())) {
			    	if (reasons != null) {
			    		reasons.add("FIN text");
			    	}
			    	result = false;
    			}
    		}
    		if (compareNodeNames) {
    			if (!node1.getNodeName().equals(node2.getNodeName())) {
			    	if (reasons != null) {
			    		reasons.add("Part ID");
			    	}
			    	result = false;
    			}
    		}
    		TransformationMatrix matrix1 = ((STEPTreeNodePart)node1).getTransformationMatrix();
    		TransformationMatrix matrix2 = ((STEPTreeNodePart)node2).getTransformationMatrix();
    		// Parsed for every part node, even when compareTransformation is off. A non-numeric
    		// value throws NumberFormatException, and a null value throws NullPointerException.
    		float tolerance = Float.parseFloat(configuration.getValue("Compare.Transformation.Tolerance"));
    		if (compareTransformation) {
    			// Translation and rotation are checked separately, so a node can report either
    			// reason or both.
    			if (!compareMatrices(matrix1, matrix2, translationMode, tolerance)) {
			    	if (reasons != null) {
			    		reasons.add("Translation");
			    	}
			    	result = false;
    			}
    			if (!compareMatrices(matrix1, matrix2, rotationMode, tolerance)) {
			    	if (reasons != null) {
			    		reasons.add("Rotation");
			    	}
			    	result = false;
    			}
    		}
    	}
    	
    	// Look at model attributes only, if the node instance is a model class
    	if (node1 instanceof STEPTreeNodeModel) {
    		if (compareModelNames) {
    			if (!((STEPTreeNodeModel)node1).getModelName().equals(((STEPTreeNodeModel)node2).getModelName())) {
			    	if (reasons != null) {
			    		reasons.add("Model name");
			    	}
			    	result = false;
    			}
    		}
    		if (extendedCompare && compareModelVersions) { // Only compare when extended options
    			if (!((STEPTreeNodeModel)node1).getModelVersion().equals(((STEPTreeNodeModel)node2).getModelVersion())) {
			    	if (reasons != null) {
			    		reasons.add("Model version");
			    	}
			    	result = false;
    			}
    		}
    		if (extendedCompare && compareModelTypes) { // Only compare when extended options
    			if (!((STEPTreeNodeModel)node1).getModelType().equals(((STEPTreeNodeModel)node2).getModelType())) {
			    	if (reasons != null) {
			    		reasons.add("Model type");
			    	}
			    	result = false;
    			}
    		}
    		if (extendedCompare && compareModelSheetNumbers) { // Only compare when extended options
    			if (!((STEPTreeNodeModel)node1).getModelSheetNumber().equals(((STEPTreeNodeModel)node2).getModelSheetNumber())) {
			    	if (reasons != null) {
			    		reasons.add("Model sheet number");
			    	}
			    	result = false;
    			}
    		}
    		if (extendedCompare && compareModelRevisions) { // Only compare when extended options
    			if (!((STEPTreeNodeModel)node1).getModelRevision().equals(((STEPTreeNodeModel)node2).getModelRevision())) {
			    	if (reasons != null) {
			    		reasons.add("Model revision");
			    	}
			    	result = false;
    			}
    		}
    		if (compareModelExtensions) {
    			if (!((STEPTreeNodeModel)node1).getModelExtension().equals(((STEPTreeNodeModel)node2).getModelExtension())) {
			    	if (reasons != null) {
			    		reasons.add("Model extension");
			    	}
			    	result = false;
    			}
    		}
    	}
    	
	    return result;
    }

    /**
     * Compares two string lists; both lists are sorted.
     * 
     * @param elements1 The first element list.
     * @param elements2 The second element list.
     * @return True, if the lists contain the same strings; otherwise false.
     */
    public static boolean compareStringLists(ArrayList elements1, ArrayList elements2) {
	    // Lists of different length differ without sorting. Two empty lists are equal.
	    if (elements1.size() != elements2.size()) {
	        return false;    
	    }
	
	    // Sorts the caller's lists in place, so their order is changed after the call. Elements
	    // must be mutually comparable Strings. Example: ["b","a"] and ["a","b"] both become
	    // ["a","b"] and compare equal.
	    Collections.sort(elements1);
	    Collections.sort(elements2);
	
	    for (int i=0; i<elements1.size(); i++) {
	        // A null element throws NullPointerException here.
	        if (!((String)elements1.get(i)).equals((String)elements2.get(i))) {
	            return false;    
	        }
	    }
	                
	    return true;
    }

    /**
     * Compares two person lists element by element in their given order.
     * 
     * @param elements1 The first element list.
     * @param elements2 The second element list.
     * @return True, if the lists contain equal persons and organizations; otherwise false.
     */
    private static boolean comparePersonLists(ArrayList elements1, ArrayList elements2) {
	    if (elements1.size() != elements2.size()) {
	        return false;    
	    }
	
	    // Order matters: the same persons in a different order compare unequal.
	    for (int i=0; i<elements1.size(); i++) {
	        if (!((PersonAndOrganization)elements1.get(i)).equals((PersonAndOrganization)elements2.get(i))) {
	            return false;    
	        }
	    }
	                
	    return true; 
    }

    /**
     * Compares the translation or rotation part of two transformation matrices.
     * 
     * @param matrix1 The first matrix.
     * @param matrix2 The second matrix.
     * @param mode Compare the translation or the rotation part.
     * @param tolerance The maximum allowed difference per value.
     * @return True, if the compared parts are the same within the tolerance; otherwise false.
     */
    private static boolean compareMatrices(TransformationMatrix matrix1, TransformationMatrix matrix2, byte mode, float tolerance) {
	    // Any mode other than translationMode is treated as rotation.
	    if (mode == translationMode) {
	        double[] translation1 = matrix1.getTranslation();
	        double[] translation2 = matrix2.getTranslation();
	
	        // Strict less-than: a difference exactly equal to the tolerance fails, and a tolerance
	        // of 0 fails even identical values. Example: tolerance 0.01 accepts 1.000 against
	        // 1.005 (difference 0.005) but rejects 1.00 against 1.01.
	        return Math.abs(translation1[0]-translation2[0]) < tolerance &&
	               Math.abs(translation1[1]-translation2[1]) < tolerance &&
	               Math.abs(translation1[2]-translation2[2]) < tolerance;
	    } 
	    else {
	        double[][] rotation1 = matrix1.getRotation();
	        double[][] rotation2 = matrix2.getRotation();

	        // All nine rotation entries must be within tolerance; there is no combined measure.
	        return Math.abs(rotation1[0][0]-rotation2[0][0]) < tolerance &&
                   Math.abs(rotation1[0][1]-rotation2[0][1]) < tolerance &&
                   Math.abs(rotation1[0][2]-rotation2[0][2]) < tolerance &&
	               Math.abs(rotation1[1][0]-rotation2[1][0]) < tolerance &&
                   Math.abs(rotation1[1][1]-rotation2[1][1]) < tolerance &&
                   Math.abs(rotation1[1][2]-rotation2[1][2]) < tolerance &&
	               Math.abs(rotation1[2][0]-rotation2[2][0]) < tolerance &&
                   Math.abs(rotation1[2][1]-rotation2[2][1]) < tolerance &&
                   Math.abs(rotation1[2][2]-rotation2[2][2]) < tolerance;
	    }
    }
}
