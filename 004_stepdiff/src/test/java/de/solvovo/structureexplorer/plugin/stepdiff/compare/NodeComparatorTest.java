/*
 * Calls NodeComparator.compareNodes directly on STEP node objects. Each public static field of
 * NodeComparator acts as an option; all are switched off before each test and then turned on in
 * groups. reasons() checks that the boolean result agrees with the list of differing attributes.
 * The last test loads assembly.stp through the STEP engine to check NodeTreeUtil's path names and
 * path matching.
 */
package de.solvovo.structureexplorer.plugin.stepdiff.compare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.solvovo.fileengine.TreeNode;
import de.solvovo.fileengine.stepengine.STEPEngine;
import de.solvovo.fileengine.stepengine.model.STEPModel;
import de.solvovo.fileengine.stepengine.model.STEPTreeNode;
import de.solvovo.fileengine.stepengine.model.STEPTreeNodeModel;
import de.solvovo.fileengine.stepengine.model.STEPTreeNodePart;
import de.solvovo.fileengine.stepengine.model.helper.PersonAndOrganization;
import de.solvovo.utility.ConfigurationFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NodeComparatorTest {

    /**
     * left and right differ only in their first constructor argument, so they compare as the same
     * until a test changes right.
     */
    private final STEPTreeNodePart left = new STEPTreeNodePart("L", "BOLT", "Bolt", "A", "design");
    private final STEPTreeNodePart right = new STEPTreeNodePart("R", "BOLT", "Bolt", "A", "design");

    @BeforeEach
    void allOptionsOff() throws Exception {
        // getFields returns only public fields, and setBoolean with a null target requires each of
        // them to be a static boolean; any other public field makes every test fail here.
        for (Field option : NodeComparator.class.getFields()) {
            option.setBoolean(null, false);
        }
    }

    private List<String> reasons(STEPTreeNode node1, STEPTreeNode node2, boolean extended) {
        ArrayList<String> reasons = new ArrayList<>();
        boolean same = NodeComparator.compareNodes(node1, node2, extended, reasons);
        // The result must be true exactly when no reason was added.
        assertEquals(reasons.isEmpty(), same);
        return reasons;
    }

    @Test
    void eachOptionDecidesOnlyWhenOn() {
        STEPTreeNodePart other = new STEPTreeNodePart("O", "NUT", "Nut", "B", "other");
        // With every option off, even completely different nodes compare as the same.
        assertEquals(List.of(), reasons(left, other, true));
        NodeComparator.compareDescriptions = true;
        NodeComparator.compareVersions = true;
        NodeComparator.compareEnvironments = true;
        NodeComparator.compareNodeNames = true;
        // The reasons come in a fixed order (description, environment, version, part ID), not in
        // the order the options were switched on.
        assertEquals(List.of(TreeNode.ATTRIBUTE_ENGLISH_DESCRIPTION, TreeNode.ATTRIBUTE_ENVIRONMENT, "Version", "Part ID"), reasons(left, other, false));
        assertEquals(List.of(), reasons(left, right, false));
    }

    @Test
    void extendedOptionsDecideOnlyInAnExtendedCompare() {
        right.getFormattedEffectivities().add("2026");
        right.getFINAttributes().add("FIN");
        NodeComparator.compareEffectivities = true;
        NodeComparator.compareFINText = true;
        // Effectivity and FIN text are reported only when extended is true; a plain compare
        // ignores them even with their options on.
        assertEquals(List.of(), reasons(left, right, false));
        assertEquals(List.of("Effectivity", "FIN text"), reasons(left, right, true));
        STEPTreeNodeModel model1 = new STEPTreeNodeModel("M1", "DRAWING", "", "1", "design");
        STEPTreeNodeModel model2 = new STEPTreeNodeModel("M2", "DRAWING", "", "2", "design");
        NodeComparator.compareModelVersions = true;
        assertEquals(List.of(), reasons(model1, model2, false));
        // Model versions 1 and 2 differ, but the difference appears only in an extended compare.
        assertEquals(List.of("Model version"), reasons(model1, model2, true));
    }

    @Test
    void listsAndTransformations() {
        NodeComparator.compareClassifications = true;
        NodeComparator.comparePersonsAndOrganizations = true;
        NodeComparator.compareTransformation = true;
        left.getClassifications().addAll(List.of("b", "a"));
        right.getClassifications().addAll(List.of("a", "b"));
        PersonAndOrganization smith = new PersonAndOrganization("Smith", "Works");
        PersonAndOrganization jones = new PersonAndOrganization("Jones", "Works");
        left.getPersonsAndOrganizations().addAll(List.of(smith, jones));
        right.getPersonsAndOrganizations().addAll(List.of(jones, smith));
        // Classifications listed in a different order still count as equal, while persons and
        // organizations in a different order are reported.
        assertEquals(List.of("Person & organization"), reasons(left, right, false));
        right.getClassifications().add("c");
        right.getPersonsAndOrganizations().clear();
        right.getPersonsAndOrganizations().addAll(List.of(smith, jones));
        // The extra "c" makes the classifications differ. Persons and organizations are put back
        // in left's order, so they are no longer reported.
        assertEquals(List.of("Classifications"), reasons(left, right, false));
        right.getClassifications().remove("c");
        ConfigurationFactory.getConfigurationByRelativeFileName("plugins/STEPDiffPlugin/plugin.config").setValue("Compare.Transformation.Tolerance", "0.5");
        right.getTransformationMatrix().getTranslation()[2] = 0.25;
        right.getTransformationMatrix().getRotation()[1][1] = 0.5;
        // With a tolerance of 0.5, the translation change of 0.25 is not reported, while the
        // rotation entry set to 0.5 is.
        assertEquals(List.of("Rotation"), reasons(left, right, false));
    }

    @Test
    void pathNamesWithAndWithoutEnvironments() throws Exception {
        STEPModel model = new STEPEngine().load("testdata/assembly.stp");
        model.finishModel();
        STEPTreeNode bearing = (STEPTreeNode) model.getTreeNode("BEARING #54");
        assertEquals(List.of("GEARBOX", "SHAFT", "BEARING"), NodeTreeUtil.getNodePathNames(bearing, false));
        // Names run from the top node down to the given node. With environments on, each name gets
        // "_" plus the node's environment.
        assertEquals(List.of("GEARBOX_part definition", "SHAFT_part definition", "BEARING_part definition"), NodeTreeUtil.getNodePathNames(bearing, true));
        // The names are given from the nearest parent upward: SHAFT, then GEARBOX, finds BEARING.
        assertEquals(List.of(bearing), NodeTreeUtil.findMatchingChildren(model, new ArrayList<>(List.of("SHAFT", "GEARBOX")), false));
        // Top-down order with environment names on matches nothing.
        assertTrue(NodeTreeUtil.findMatchingChildren(model, new ArrayList<>(List.of("GEARBOX", "SHAFT")), true).isEmpty());
    }
}
