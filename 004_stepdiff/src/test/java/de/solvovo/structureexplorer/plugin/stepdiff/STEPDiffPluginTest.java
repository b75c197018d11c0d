/*
 * Drives the STEPDiff plugin through its Swing UI against a frame opened on testdata/assembly.stp.
 * Each test clicks the plugin's menu item or toolbar button, answers the dialogs that follow, and
 * then checks the comparison tab's two trees and tables. open() sets the two plugin settings every
 * test depends on. show() must run after a comparison has finished, because it fills master,
 * compared and tables, which the assertions read. The helpers find nodes by label, read key/value
 * table rows and open a tree's popup with a synthetic right-button release.
 */
package de.solvovo.structureexplorer.plugin.stepdiff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.solvovo.structureexplorer.gui.StructureExplorerFrame;
import de.solvovo.structureexplorer.gui.view.tree.ProductStructureTreeCellRenderer;
import de.solvovo.structureexplorer.plugin.stepdiff.gui.view.popup.TreePopupListener;
import de.solvovo.structureexplorer.plugin.stepdiff.tree.node.ComparedTreeNode;
import de.solvovo.testsupport.Host;
import de.solvovo.utility.Configuration;
import de.solvovo.utility.ConfigurationFactory;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class STEPDiffPluginTest {

    /**
     * Shared by all tests, and changed in place by open() and the complexity test, so each test
     * sets the keys it relies on.
     */
    private static final Configuration SETTINGS = ConfigurationFactory.getConfigurationByRelativeFileName("plugins/STEPDiffPlugin/plugin.config");

    private StructureExplorerFrame frame;
    private STEPDiffPlugin plugin;
    private JTree master;
    private JTree compared;
    private List<JTable> tables;

    @BeforeEach
    void open() throws Exception {
        // With this key off, choosing a file starts the comparison at once; the complexity test
        // turns it on to get the checkbox dialog.
        SETTINGS.setValue("Compare.AskForCompareComplexity", "false");
        // The other tests depend on versions being compared: SHAFT's version change from A to B
        // marks it as changed, and unticking Versions in the complexity test starts from this
        // value.
        SETTINGS.setValue("Compare.Version", "true");
        frame = Host.open("testdata/assembly.stp");
        frame.setVisible(true);
        plugin = new STEPDiffPlugin(Host.loader("004_stepdiff"), frame, Boolean.FALSE, Boolean.FALSE);
    }

    @AfterEach
    void close() {
        frame.dispose();
    }

    @Test
    void compareMarksSameNewChangedAndRemovedParts() throws Exception {
        // In the compared list, 34 marks a node that is changed, new or removed and 16 a node that
        // is the same. GEARBOX has the children BOLT, BOLT, GASKET, SHAFT (with BEARING below it)
        // and COVER. The master tree carries no state marks.
        compare(Host.start(() -> plugin.getMenuItem().doClick()), "testdata/assembly_changed.stp");
        assertEquals(List.of("GEARBOX 34", "BOLT 16", "BOLT 16", "GASKET 34", "SHAFT 34", "BEARING 16", "COVER 34"), nodes(compared));
        assertEquals(List.of("GEARBOX 16", "SHAFT 16", "BEARING 16", "BOLT 16", "BOLT 16", "COVER 16"), nodes(master));
        TreeNode gearbox = (TreeNode) compared.getModel().getChild(compared.getModel().getRoot(), 0);
        // Index 4 counts GEARBOX's compared children: BOLT, BOLT, GASKET, SHAFT, COVER.
        assertTrue(((ComparedTreeNode) gearbox.getChildAt(4)).getSourceNode().getParent() == null, "COVER is the master's, added as removed");
        select(compared, "GEARBOX", "SHAFT");
        // tables.get(1) shows the compared node and wraps a differing value in red bold HTML;
        // tables.get(0) shows the master node's value unformatted.
        assertEquals("<html><b color='#ff0000'>B</b></html>", value(tables.get(1), "Version"));
        assertEquals("Drive shaft", value(tables.get(1), "Description"));
        assertEquals("A", value(tables.get(0), "Version"));
    }

    @Test
    void compareMatchesEachMasterPartOnlyOnce() throws Exception {
        compare(Host.start(() -> plugin.getMenuItem().doClick()), "testdata/bolts_changed.stp");
        // bolts_changed.stp has three BOLTs where the master has two. Only one of them is paired
        // as the same (16), and the other two are marked (34), which shows that a master BOLT is
        // not reused for a second match.
        assertEquals(List.of("GEARBOX 34", "BOLT 16", "BOLT 34", "BOLT 34", "SHAFT 34", "COVER 34"), nodes(compared));
    }

    @Test
    void compareIsCancelledOrRefusesAFileThatIsNotStep() throws Exception {
        // The first toolbar button opens the same file chooser as the menu item. Cancelling it
        // must leave no STEPDiff tab, which the last assertion checks together with the refused
        // file.
        JDialog dialog = Host.start(() -> plugin.getToolBarButtons()[0].doClick());
        SwingUtilities.invokeAndWait(() -> Host.find(dialog, JFileChooser.class).get(0).cancelSelection());
        Host.finish();
        // An XML file fails to load as STEP, so an error message appears instead of a comparison
        // tab.
        Host.choose(Host.start(() -> plugin.getMenuItem().doClick()), "testdata/pas.xml");
        JDialog message = Host.dialog();
        assertTrue(Host.text(message).contains("Error while loading the STEP file:"));
        Host.click(message, "OK");
        assertNull(Host.tab(frame, "STEPDiff"));
    }

    @Test
    void complexityDialogChoosesTheComparedAttributes() throws Exception {
        try (AutoCloseable settings = Host.keep("plugins/STEPDiffPlugin/plugin.config")) {
            SETTINGS.setValue("Compare.AskForCompareComplexity", "true");
            Host.choose(Host.start(() -> plugin.getMenuItem().doClick()), "testdata/assembly_changed.stp");
            JDialog dialog = Host.dialog();
            // The number of check boxes is fixed here, so any option added to or removed from the
            // dialog fails this assertion.
            assertEquals(9, Host.find(dialog, JCheckBox.class).size());
            // Cancel in the complexity dialog stops the whole comparison: no tab is opened.
            Host.click(dialog, "Cancel");
            Host.finish();
            assertNull(Host.tab(frame, "STEPDiff"));
            Host.choose(Host.start(() -> plugin.getMenuItem().doClick()), "testdata/assembly_changed.stp");
            dialog = Host.dialog();
            JCheckBox versions = Host.find(dialog, JCheckBox.class).stream().filter(box -> box.getText().equals("Versions")).findFirst().get();
            // Versions starts ticked because open() set Compare.Version to true, so this click
            // unticks it.
            SwingUtilities.invokeAndWait(versions::doClick);
            Host.click(dialog, "OK");
            Host.finish();
            show();
            // Index 4 in the compared list is SHAFT (after GEARBOX, BOLT, BOLT, GASKET). With
            // versions off, its A to B change no longer counts, so it shows 16 instead of 34.
            assertEquals("SHAFT 16", nodes(compared).get(4));
            // The dialog's choice is written to the config file, not only applied to this
            // comparison.
            assertTrue(Files.readString(Path.of("plugins/STEPDiffPlugin/plugin.config")).contains("Compare.Version=false"));
        }
    }

    @Test
    void selectingANodeSelectsTheSameNodeInTheOtherTree() throws Exception {
        compare(Host.start(() -> plugin.getMenuItem().doClick()), "testdata/assembly_changed.stp");
        select(compared, "GEARBOX", "SHAFT", "BEARING");
        // The master path holds the same labels as the compared selection, and the master table
        // follows it, showing BEARING's description.
        assertEquals("[Hidden root node, GEARBOX, SHAFT, BEARING]", master.getSelectionPath().toString());
        assertEquals("Bearing", value(tables.get(0), "Description"));
        // COVER exists only in the master, but the compared tree holds it as a removed node, so
        // the selection also carries over in this direction.
        select(master, "GEARBOX", "COVER");
        assertEquals("[Hidden root node, GEARBOX, COVER]", compared.getSelectionPath().toString());
    }

    @Test
    void treePopupExpandsSearchesAndCounts() throws Exception {
        compare(Host.start(() -> plugin.getMenuItem().doClick()), "testdata/assembly_changed.stp");
        // Items are in the order buildItems adds them: 0 expand, 1 collapse, 2 search, 3 count
        // direct, 4 count recursive.
        List<JMenuItem> items = popup(master, "GEARBOX");
        SwingUtilities.invokeAndWait(items.get(0)::doClick);
        // The recursive expand also opens the nested SHAFT, not only the clicked GEARBOX.
        assertTrue(master.isExpanded(path(master, "GEARBOX", "SHAFT")));
        SwingUtilities.invokeAndWait(items.get(1)::doClick);
        assertTrue(master.isCollapsed(path(master, "GEARBOX")));
        assertEquals("Number of direct childnodes: 4\n", Host.answer(items.get(3)::doClick, "OK"));
        // 5 is GEARBOX's 4 direct parts plus 1 for the BEARING under SHAFT, because
        // countDescendants adds countParts over the whole subtree.
        assertEquals("Number of all childnodes: 5\n", Host.answer(items.get(4)::doClick, "OK"));
        // The compared GEARBOX has 5 direct children: the master's four plus the new GASKET.
        assertEquals("Number of direct childnodes: 5\n", Host.answer(popup(compared, "GEARBOX").get(3)::doClick, "OK"));
        // A fresh right-click selects GEARBOX again, so the search starts from it.
        JDialog search = Host.start(popup(master, "GEARBOX").get(2)::doClick);
        JTextField key = Host.find(search, JTextField.class).get(0);
        // Lower-case "bolt" still finds the BOLT nodes, because countMatches compares labels
        // ignoring case.
        SwingUtilities.invokeAndWait(() -> key.setText("bolt"));
        Host.click(search, "OK");
        assertEquals("Number of instances: 2\n", Host.answer(Host.dialog(), "OK"));
        // The search clears the selection before adding matches, so only the two BOLTs are
        // selected and GEARBOX is not; index 1 is the second match found.
        assertEquals(2, master.getSelectionCount());
        assertEquals("[Hidden root node, GEARBOX, BOLT]", master.getSelectionPaths()[1].toString());
    }

    private void compare(JDialog dialog, String fileName) throws Exception {
        Host.choose(dialog, fileName);
        Host.finish();
        show();
    }

    /** Waits for the comparison's tab and finds its trees and tables. */
    private void show() throws Exception {
        Host.waitFor(() -> Host.tab(frame, "STEPDiff") != null);
        // The empty invokeAndWait returns only after the events queued before it on the event
        // thread have run, so the tab's trees and tables are built.
        SwingUtilities.invokeAndWait(() -> { });
        Container tab = (Container) Host.tab(frame, "STEPDiff");
        for (JTree tree : Host.find(tab, JTree.class)) {
            // The master tree is recognised by its renderer class, and any other tree is taken as
            // the compared one; this relies on the tab holding exactly two trees.
            if (tree.getCellRenderer() instanceof ProductStructureTreeCellRenderer) {
                master = tree;
            } else {
                compared = tree;
            }
        }
        tables = Host.find(tab, JTable.class);
    }

    /** Each node's label and icon width, depth first: 34 where a state is marked beside the icon. */
    private static List<String> nodes(JTree tree) {
        List<String> nodes = new ArrayList<>();
        collect((TreeNode) tree.getModel().getRoot(), nodes);
        return nodes;
    }

    private static void collect(TreeNode parent, List<String> nodes) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            TreeNode node = parent.getChildAt(i);
            // Compared nodes carry their own icon; master nodes are file-engine TreeNodes and give
            // theirs through getNodeIcon.
            int width = node instanceof ComparedTreeNode ? ((ComparedTreeNode) node).getIcon().getIconWidth()
                : ((de.solvovo.fileengine.TreeNode) node).getNodeIcon().getIconWidth();
            nodes.add(node + " " + width);
            collect(node, nodes);
        }
    }

    private static TreePath path(JTree tree, String... labels) {
        TreeNode node = (TreeNode) tree.getModel().getRoot();
        TreePath path = new TreePath(node);
        for (String label : labels) {
            for (int i = 0; i < node.getChildCount(); i++) {
                if (node.getChildAt(i).toString().equals(label)) {
                    node = node.getChildAt(i);
                    break;
                }
            }
            path = path.pathByAddingChild(node);
        }
        return path;
    }

    private static void select(JTree tree, String... labels) throws Exception {
        SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(path(tree, labels)));
    }

    /**
     * Column 0 holds the key and column 1 the value; the method gives null when no row has the
     * key.
     */
    private static String value(JTable table, String key) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (table.getValueAt(row, 0).equals(key)) {
                return (String) table.getValueAt(row, 1);
            }
        }
        return null;
    }

    /** Right-clicks the node and returns the popup's items. */
    private static List<JMenuItem> popup(JTree tree, String... labels) throws Exception {
        TreePopupListener popup = null;
        // If several popup listeners were registered, the last one found is used.
        for (Object listener : tree.getMouseListeners()) {
            if (listener instanceof TreePopupListener) {
                popup = (TreePopupListener) listener;
            }
        }
        TreePopupListener menu = popup;
        SwingUtilities.invokeAndWait(() -> {
            TreePath path = path(tree, labels);
            // scrollPathToVisible expands the node's ancestors, so getPathBounds gets a row on
            // screen instead of null.
            tree.scrollPathToVisible(path);
            Rectangle bounds = tree.getPathBounds(path);
            // BUTTON3_MASK in the modifiers is what mouseReleased checks to open the menu. The
            // node's centre makes getPathForLocation find the node, so it is selected first.
            menu.mouseReleased(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_MASK,
                (int) bounds.getCenterX(), (int) bounds.getCenterY(), 1, true));
        });
        // The menu was shown within the invokeAndWait call, so it is visible by the time this
        // check runs.
        assertTrue(menu.isVisible());
        return Host.find(menu, JMenuItem.class);
    }
}
