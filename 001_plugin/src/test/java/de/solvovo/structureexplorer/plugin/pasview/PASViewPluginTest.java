/*
 * Tests the PAS view in two ways. Through the plugin, the file filter accepts the XML test file
 * but not the STEP file, and loading stops at a licence message without opening a tab. Through a_2
 * directly, a parsed file becomes a tree whose node labels are checked, and a file that isn't XML
 * is refused with a message.
 */
package de.solvovo.structureexplorer.plugin.pasview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.solvovo.structureexplorer.gui.StructureExplorerFrame;
import de.solvovo.structureexplorer.plugin.pasview.a.a_2;
import de.solvovo.testsupport.Host;

import java.io.File;
import java.net.URLClassLoader;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;

class PASViewPluginTest {

    @Test
    void openRefusesWithoutTheExtendedDataModelLicence() throws Exception {
        StructureExplorerFrame frame = Host.open("testdata/assembly.stp");
        PASViewPlugin plugin = new PASViewPlugin(Host.loader("001_plugin"), frame, Boolean.FALSE, Boolean.FALSE);
        assertTrue(plugin.getFileFilter().accept(new File("testdata/pas.xml")));
        assertFalse(plugin.getFileFilter().accept(new File("testdata/assembly.stp")));
        // The flag starts false, so a true value proves loadFile ran and returned true.
        boolean[] loaded = new boolean[1];
        String message = Host.answer(() -> loaded[0] = plugin.loadFile("testdata/pas.xml"), "OK");
        assertTrue(message.contains("The extended data model has to be licenced!"));
        // loadFile reports success even though the licence message appears and no PAS view tab
        // opens.
        assertTrue(loaded[0]);
        assertNull(Host.tab(frame, "PAS view"));
    }

    @Test
    void viewShowsTheFileAsATreeOrRefusesAMalformedOne() throws Exception {
        StructureExplorerFrame frame = Host.open("testdata/assembly.stp");
        URLClassLoader loader = Host.loader("001_plugin");
        a_2 view = new a_2(loader, frame);
        assertTrue(view.a("testdata/pas.xml"));
        TreeModel tree = Host.find(view, JTree.class).get(0).getModel();
        Object assembly = tree.getChild(tree.getRoot(), 0);
        // A label is the tag name followed by name="value" for each attribute. An element with
        // text adds ": " and the trimmed text, as the Part does.
        assertEquals("PAS version=\"1.0\"", tree.getRoot().toString());
        assertEquals("Assembly id=\"GEARBOX\"", assembly.toString());
        assertEquals("Part id=\"SHAFT\" version=\"A\": Drive shaft", tree.getChild(assembly, 0).toString());
        // The flag starts true, so false proves a() ran and returned false.
        boolean[] shown = {true};
        // The STEP file isn't XML, so parsing fails and a() shows the "can't be read" error.
        assertTrue(Host.answer(() -> shown[0] = new a_2(loader, frame).a("testdata/assembly.stp"), "OK").contains("can't be read"));
        assertFalse(shown[0]);
    }
}
