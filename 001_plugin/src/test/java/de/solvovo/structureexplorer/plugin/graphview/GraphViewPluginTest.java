/*
 * Drives the graph view plugin through its Swing components, on a frame opened with
 * testdata/assembly.stp. Before each test the plugin's first menu item opens a Graph view tab, and
 * the test keeps that panel's JGraph and entity-number field. Tests then type numbers, press Enter
 * or click buttons found by action command. The helpers at the end read the graph back as strings:
 * vertices as entity line numbers in root order, and edges as "source->target". Popups and
 * tooltips are reached by building mouse events at a cell's centre and handing them to the graph's
 * own listeners.
 */
package de.solvovo.structureexplorer.plugin.graphview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.solvovo.structureexplorer.gui.StructureExplorerFrame;
import de.solvovo.structureexplorer.plugin.graphview.cell.StepEntityCell;
import de.solvovo.structureexplorer.plugin.graphview.panel.GraphPanel;
import de.solvovo.structureexplorer.plugin.graphview.print.ComponentPrinter;
import de.solvovo.testsupport.Host;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GraphViewPluginTest {

    private StructureExplorerFrame frame;
    private GraphViewPlugin plugin;
    private GraphPanel panel;
    private JGraph graph;
    private JTextField field;

    @BeforeEach
    void openGraphView() throws Exception {
        frame = Host.open("testdata/assembly.stp");
        frame.setVisible(true);
        plugin = new GraphViewPlugin(Host.loader("001_plugin"), frame, Boolean.FALSE, Boolean.FALSE);
        // Each test gets a new Graph view tab opened by the first menu item, so its graph starts
        // with no cells.
        plugin.getMenu().getItem(0).doClick();
        panel = (GraphPanel) Host.tab(frame, "Graph view");
        graph = Host.find(panel, JGraph.class).get(0);
        field = Host.find(panel, JTextField.class).get(0);
    }

    @AfterEach
    void close() {
        // Each test opens its own frame, and this disposes it.
        frame.dispose();
    }

    @Test
    void openGraphViewShowsTheFileFromMenuAndButton() {
        String fileName = new File("testdata/assembly.stp").getAbsolutePath();
        // The panel shows the opened file's absolute path in a label.
        assertTrue(Host.find(panel, JLabel.class).stream().anyMatch(label -> fileName.equals(label.getText())));
        // The first tool bar button opens another Graph view tab, so the tab Host.tab finds under
        // that title is no longer this panel.
        plugin.getToolBarButtons()[0].doClick();
        assertTrue(Host.tab(frame, "Graph view") != panel);
    }

    @Test
    void addJoinsTheEntityToWhatItReferencesAndWhatReferencesIt() throws Exception {
        add("12");
        // "#11" is accepted as well as "11". A typed '\n' in the field adds the entity just as the
        // Add button does.
        field.setText("#11");
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
        add("50");
        // Vertices keep the order they were added in. Each new vertex is joined to vertices
        // already shown: 11 is referenced by 12, giving the edge 12->11, and 50 references 12,
        // giving 50->12.
        assertEquals(List.of("12", "11", "50"), vertices());
        assertEquals(List.of("12->11", "50->12"), edges());
    }

    @Test
    void eachGraphViewKeepsItsOwnButtonsAndEnterKey() throws Exception {
        // A second Graph view is opened and its field is set to 11. add() uses the first panel's
        // field and Add button, so only 12 is added, and only to the first graph.
        plugin.getMenu().getItem(0).doClick();
        GraphPanel second = (GraphPanel) Host.tab(frame, "Graph view");
        Host.find(second, JTextField.class).get(0).setText("11");
        add("12");
        assertEquals(List.of("12"), vertices());
        // Selecting the first tab and pressing Enter in its field adds 11 to the first graph
        // alone, and the second graph still has no roots.
        SwingUtilities.invokeAndWait(() -> Host.find(frame.getContentPane(), JTabbedPane.class).get(0).setSelectedComponent(panel));
        field.setText("#11");
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
        assertEquals(List.of("12", "11"), vertices());
        assertEquals(0, Host.find(second, JGraph.class).get(0).getRoots().length);
    }

    @Test
    void addRefusesAnEmptyFieldADuplicateAndAnUnknownNumber() throws Exception {
        add("12");
        // An empty field, a number already shown (written here with '#') and a number not in the
        // file each bring a message, and none of them adds a vertex.
        assertTrue(message("", "Add").contains("Please enter a STEP entity number."));
        assertTrue(message("#12", "Add").contains("\"12\" has already been inserted"));
        assertTrue(message("999", "Add").contains("\"999\" is not contained"));
        assertEquals(List.of("12"), vertices());
    }

    @Test
    void replaceEmptiesTheGraphFirst() throws Exception {
        add("12");
        add("11");
        // Replace removes every vertex and edge before adding 22.
        field.setText("22");
        button("Replace").doClick();
        assertEquals(List.of("22"), vertices());
        assertEquals(List.of(), edges());
        // The graph is emptied before 999 is looked up, so a failed Replace leaves no vertices.
        assertTrue(message("999", "Replace").contains("is not contained"));
        assertEquals(List.of(), vertices());
    }

    @Test
    void vertexPopupAddsReferencedAndReferencingAndRemoves() throws Exception {
        add("12");
        add("11");
        // The popup's first entry is the menu of entities 12 references, the second is the menu of
        // entities that reference 12, and the third removes the vertex.
        JPopupMenu popup = rightClick("12");
        JMenu referenced = (JMenu) popup.getComponent(0);
        assertEquals(2, referenced.getItemCount());
        // 12 references two entities. The entry for 11 is disabled because 11 is already in the
        // graph, while 3 can still be added.
        assertFalse(item(referenced, "#11=").isEnabled());
        item(referenced, "#3=PRODUCT_DEFINITION_CONTEXT('part definition',#1,'design')").doClick();
        item((JMenu) popup.getComponent(1), "#50=").doClick();
        assertEquals(List.of("12", "11", "3", "50"), vertices());
        ((JMenuItem) rightClick("12").getComponent(2)).doClick();
        assertEquals(List.of("11", "3", "50"), vertices());
        field.setText("1");
        button("Replace").doClick();
        // For entity 1 the first popup entry is disabled.
        assertFalse(rightClick("1").getComponent(0).isEnabled());
    }

    @Test
    void vertexShowsAComplexInstanceAsATableAndTheWholeEntityAsTooltip() throws Exception {
        add("60");
        DefaultGraphCell cell = cell("60");
        // A complex instance is drawn as an HTML table. The first row pairs "60=" with the first
        // partial instance, and each further partial instance gets its own row under a blank cell.
        assertEquals("<html><table border='0' cellspacing='0' cellpadding='0'><tr><td>60=</td><td>LENGTH_UNIT()</td></tr>"
            + "<tr><td>&nbsp;</td><td>NAMED_UNIT(*)</td></tr><tr><td>&nbsp;</td><td>SI_UNIT(.MILLI.,.METRE.)</td></tr></table></html>",
            graph.convertValueToString(cell));
        Rectangle2D bounds = graph.getCellBounds(cell);
        // The tooltip over the cell's centre is the whole entity text, and a point away from any
        // cell at (500, 500) gives null.
        assertEquals("#60=(LENGTH_UNIT()NAMED_UNIT(*)SI_UNIT(.MILLI.,.METRE.))",
            graph.getToolTipText(mouse(MouseEvent.MOUSE_MOVED, 0, bounds)));
        assertEquals(null, graph.getToolTipText(mouse(MouseEvent.MOUSE_MOVED, 0, new Rectangle2D.Double(500, 500, 2, 2))));
    }

    @Test
    void setupPrinterAndPrintOpenTheirDialogs() throws Exception {
        // With a printer the page and print dialogs open and are cancelled, so nothing is printed;
        // without one each dialog says so.
        assertTrue(Host.answer(() -> plugin.getMenu().getItem(2).doClick(), "Cancel", "OK").length() > 0);
        assertTrue(Host.answer(() -> button("Print").doClick(), "Cancel", "OK").length() > 0);
    }

    @Test
    void printDrawsThePanelOnOnePageScaledDownToFit() throws Exception {
        // The constructor is not public, so it is reached and opened by reflection.
        Constructor<ComponentPrinter> constructor = ComponentPrinter.class.getDeclaredConstructor(Component.class, boolean.class);
        constructor.setAccessible(true);
        JPanel content = panel.getScrollContent();
        ComponentPrinter printer = constructor.newInstance(content, true);
        PageFormat page = new PageFormat();
        Paper paper = new Paper();
        // The printable area is 468 x 648 points, starting at a one-inch margin.
        paper.setImageableArea(72, 72, 468, 648);
        page.setPaper(paper);
        // For 936 x 500 content, the width allows 468 / 936 = 0.5 and the height allows 648 / 500
        // = 1.296, so the smaller value, 0.5, is used. For 100 x 100 content both ratios exceed 1,
        // yet the scale stays 1.0, so the content is never enlarged.
        assertEquals(0.5, print(printer, page, content, 936, 500));
        assertEquals(1.0, print(printer, page, content, 100, 100));
        // Only page index 0 exists: everything is drawn on one page.
        assertEquals(Printable.NO_SUCH_PAGE, printer.print(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics(), page, 1));
    }

    /** The scale the page is drawn with, for the content at that size. */
    private static double print(ComponentPrinter printer, PageFormat page, JPanel content, int width, int height) throws Exception {
        // The 612 x 792 image is a letter page in points. The scale is read from this graphics
        // object's transform after print has run.
        Graphics2D graphics = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB).createGraphics();
        // The content is resized and printed on the event thread, so the size is in place before
        // print reads it.
        SwingUtilities.invokeAndWait(() -> {
            content.setSize(width, height);
            assertEquals(Printable.PAGE_EXISTS, printer.print(graphics, page, 0));
        });
        return graphics.getTransform().getScaleX();
    }

    private void add(String number) {
        field.setText(number);
        button("Add").doClick();
    }

    /**
     * Fills the field, clicks the button named by its action command, and returns the text
     * Host.answer gives back after answering the message with OK.
     */
    private String message(String number, String button) throws Exception {
        field.setText(number);
        return Host.answer(() -> button(button).doClick(), "OK");
    }

    private JButton button(String command) {
        // Buttons are matched by action command, not by label. get() throws if no button matches.
        return Host.find(panel, JButton.class).stream().filter(b -> command.equals(b.getActionCommand())).findFirst().get();
    }

    /**
     * Returns the first item whose text starts with the given prefix, so a caller can give just
     * "#11=" instead of the full entity text.
     */
    private static JMenuItem item(JMenu menu, String start) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i).getText().startsWith(start)) {
                return menu.getItem(i);
            }
        }
        // The AssertionError carries the prefix, so a failing test shows which entry was missing.
        throw new AssertionError(start);
    }

    private JPopupMenu rightClick(String number) {
        // Builds a right-button release at the centre of the cell's bounds. It is sent to every
        // mouse listener of the graph, as the graph itself would do.
        MouseEvent event = mouse(MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON3_MASK, graph.getCellBounds(cell(number)));
        Arrays.stream(graph.getMouseListeners()).forEach(listener -> listener.mouseReleased(event));
        // The popup menu is itself registered as one of the graph's mouse listeners, so it is
        // looked up there.
        return Arrays.stream(graph.getMouseListeners()).filter(l -> l instanceof JPopupMenu).map(l -> (JPopupMenu) l).findFirst().get();
    }

    private MouseEvent mouse(int id, int modifiers, Rectangle2D bounds) {
        // Click count 1. The event is marked as a popup trigger whenever modifiers are given, so
        // the right-button release opens the popup, while the tooltip's MOUSE_MOVED event with
        // modifier 0 does not.
        return new MouseEvent(graph, id, 0, modifiers, (int) bounds.getCenterX(), (int) bounds.getCenterY(), 1, modifiers != 0);
    }

    private DefaultGraphCell cell(String number) {
        for (Object root : graph.getRoots()) {
            // Edges are skipped. The first other root whose entity line number matches is
            // returned.
            if (!(root instanceof DefaultEdge) && lineNumber(root).equals(number)) {
                return (DefaultGraphCell) root;
            }
        }
        throw new AssertionError(number);
    }

    private static String lineNumber(Object cell) {
        // Each vertex's user object is a StepEntityCell, and the line number is compared without
        // '#', as in "12".
        return ((StepEntityCell) ((DefaultGraphCell) cell).getUserObject()).getEntity().getLineNumber();
    }

    private List<String> vertices() {
        List<String> vertices = new ArrayList<>();
        for (Object root : graph.getRoots()) {
            // Edges and ports are left out, and the order of getRoots is kept.
            if (!(root instanceof DefaultEdge) && !(root instanceof DefaultPort)) {
                vertices.add(lineNumber(root));
            }
        }
        return vertices;
    }

    private List<String> edges() {
        List<String> edges = new ArrayList<>();
        for (Object root : graph.getRoots()) {
            if (root instanceof DefaultEdge) {
                DefaultEdge edge = (DefaultEdge) root;
                // An edge's ends are ports, and each port's parent is a vertex. This gives strings
                // such as "12->11" when 12 references 11.
                edges.add(lineNumber(((DefaultPort) edge.getSource()).getParent()) + "->" + lineNumber(((DefaultPort) edge.getTarget()).getParent()));
            }
        }
        return edges;
    }
}
