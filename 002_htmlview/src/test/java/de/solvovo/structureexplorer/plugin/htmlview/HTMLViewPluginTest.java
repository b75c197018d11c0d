/*
 * Runs the HTML view plugin against STEP and PS test files, with a shell script standing in as the
 * browser. The script writes the address it is given into the file "opened" in a temporary folder,
 * and opened() waits for that address and reads the page it names. Before each test the shared
 * plugin configuration is set to: no options dialog, and tooltips, links, colours and back
 * references all on. Tests change these through options(), or through the options dialog when
 * asking is switched on.
 */
package de.solvovo.structureexplorer.plugin.htmlview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.solvovo.structureexplorer.gui.StructureExplorerFrame;
import de.solvovo.testsupport.Host;
import de.solvovo.utility.Configuration;
import de.solvovo.utility.ConfigurationFactory;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HTMLViewPluginTest {

    /**
     * These configurations are static and shared by every test, so recordTheBrowser resets the
     * values the tests rely on.
     */
    private static final Configuration OPTIONS = ConfigurationFactory.getConfigurationByRelativeFileName("plugins/HTMLViewPlugin/plugin.config");
    private static final Configuration HOST = ConfigurationFactory.getConfigurationByRelativeFileName("config/structureexplorer.config");

    @TempDir
    Path folder;
    private Path opened;

    /** The browser is a script that records the address it is given. */
    @BeforeEach
    void recordTheBrowser() throws Exception {
        opened = folder.resolve("opened");
        Path browser = folder.resolve("browser");
        // The script needs a POSIX shell and writes its first argument, the page address, into the
        // "opened" file.
        Files.writeString(browser, "#!/bin/sh\necho \"$1\" > " + opened + "\n");
        browser.toFile().setExecutable(true);
        OPTIONS.setValue("HTMLOutput.Browser.Path", browser.toString());
        // The page is written to Path.Temp, which is why opened() expects it in this folder.
        HOST.setValue("Path.Temp", folder.toString());
        // Asking is off, so no options dialog appears. Note that the arguments follow the order of
        // options(), not of the keys.
        options("false", "true", "true", "true", "true");
    }

    @Test
    void showHtmlOpensTheStepFileInTheBrowser() throws Exception {
        HTMLViewPlugin plugin = plugin("testdata/assembly.stp");
        plugin.getMenu().getItem(0).doClick();
        String html = opened();
        assertTrue(html.contains("ISO-10303-21;<br>\nHEADER;<br>\n<font color=\"#0000C0\">FILE_DESCRIPTION</font>"));
        // The header comes first, then the data section with its entities in file order.
        assertTrue(html.indexOf("FILE_SCHEMA") < html.indexOf("DATA;<br>"));
        assertTrue(html.indexOf("<a name=\"#3\">") < html.indexOf("<a name=\"#10\">"));
        // a link with its tooltip, and the back references
        assertTrue(html.contains("<div class=\"tooltip\" id=\"12\">#12=PRODUCT_DEFINITION(&#39;design&#39;,&#39;&#39;,#11,#3)</div>\n"
            + "<a name=\"#12\">#<font color=\"#808080\">12</font>=<font color=\"#0000C0\">PRODUCT_DEFINITION</font>("));
        // With tooltips on, each reference is a link carrying the showTT/hideTT handlers.
        assertTrue(html.contains(",<a href=\"##11\" onMouseOver=\"showTT('11')\" onMouseOut=\"hideTT()\">#11</a>,"));
        // Back references come after a red "<=": entity 11 is referenced by 50 and 51.
        assertTrue(html.contains("<font color=\"#C00000\">&lt;=&nbsp;</font><a href=\"##50\" onMouseOver=\"showTT('50')\" onMouseOut=\"hideTT()\">#50</a>, <a href=\"##51\""));
        // a complex instance as one group, a string escaped
        assertTrue(html.contains("=(<font color=\"#0000C0\">LENGTH_UNIT</font>()<font color=\"#0000C0\">NAMED_UNIT</font>(*)"));
        // A string keeps its quotes outside the green text, and inside it quotes, spaces and '&'
        // are escaped.
        assertTrue(html.contains("'<font color=\"#008000\">Bolt&nbsp;&#39;&#39;M8&#39;&#39;&nbsp;&amp;&nbsp;nut</font>'"));
        // The old address is deleted so opened() waits for the tool bar button's page, not the one
        // from the menu.
        Files.delete(opened);
        plugin.getToolBarButtons()[0].doClick();
        assertTrue(opened().contains("END-ISO-10303-21;<br>"));
    }

    @Test
    void showHtmlReportsABrowserThatCantBeStarted() throws Exception {
        HTMLViewPlugin plugin = plugin("testdata/assembly.stp");
        // A browser path that names no file makes showing the page fail with this message.
        OPTIONS.setValue("HTMLOutput.Browser.Path", folder.resolve("none").toString());
        assertTrue(Host.answer(() -> plugin.getMenu().getItem(0).doClick(), "OK").contains("Error while saving / showing HTML file"));
    }

    @Test
    void eachOptionChangesTheStepHtml() throws Exception {
        HTMLViewPlugin plugin = plugin("testdata/assembly.stp");
        // With only tooltips on, the tooltip script is still written, but there are no links,
        // tooltip blocks, colours or back references, and an entity is printed plainly.
        options("false", "true", "false", "false", "false");
        plugin.getMenu().getItem(0).doClick();
        String html = opened();
        assertTrue(html.contains("showTT(id)"));
        assertFalse(html.contains("<a ") || html.contains("class=\"tooltip\" id="));
        assertFalse(html.contains("&lt;=") || html.contains("<font"));
        assertTrue(html.contains("#12=PRODUCT_DEFINITION('design','',#11,#3);<br>"));
        // With only links on, links are plain anchors without handlers and no tooltip script is
        // written.
        options("false", "false", "true", "false", "false");
        Files.delete(opened);
        plugin.getMenu().getItem(0).doClick();
        html = opened();
        assertFalse(html.contains("showTT"));
        assertTrue(html.contains(",<a href=\"##11\">#11</a>,"));
    }

    @Test
    void showHtmlWritesThePsFileAsATable() throws Exception {
        plugin("testdata/gearbox_ps").getMenu().getItem(0).doClick();
        String html = opened();
        // Components appear in file order, each anchored by its name and followed by links to the
        // components that refer to it.
        assertTrue(html.indexOf("COMPONENT-NAME</font> gearbox") < html.indexOf("COMPONENT-NAME</font> shaft"));
        // The name bolt's&nut is escaped with &#39; and &amp; in the href, and in showTT its quote
        // is also escaped with a backslash for the script string.
        assertTrue(html.contains("<a name=\"gearbox\"><font color=\"#808080\">1</font> <font color=\"#0000C0\">COMPONENT-NAME</font> gearbox"
            + " &nbsp; &nbsp;<font color=\"#C00000\"><=</font> <a href=\"#shaft\" onMouseOver=\"showTT('shaft')\" onMouseOut=\"hideTT()\">2</a>, "
            + "<a href=\"#bolt&#39;s&amp;nut\" onMouseOver=\"showTT('bolt\\&#39;s&amp;nut')\" onMouseOut=\"hideTT()\">3</a><br>"));
        assertTrue(html.contains("PARENT-NAME</font> <a href=\"#gearbox\""));
        assertTrue(html.contains("ITEM-NAME</font> drive shaft<br>"));
        // ITEM-NAME must appear exactly once in the page.
        assertEquals(1, html.split("ITEM-NAME").length - 1);
        assertTrue(html.contains("<td class=\"background2\">"));
    }

    @Test
    void exportHtmlAddsTheEndingAndKeepsTheFolder() throws Exception {
        // Exporting writes Path.LastUsed into the host configuration file on disk, so the export
        // runs inside Host.keep for that file.
        try (AutoCloseable settings = Host.keep("config/structureexplorer.config")) {
            HTMLViewPlugin plugin = plugin("testdata/assembly.stp");
            // "report" has no ending, so ".htm" is added.
            assertTrue(export(plugin, "report").contains("successfully"));
            assertTrue(Files.readString(folder.resolve("report.htm")).contains("END-ISO-10303-21;"));
            assertEquals(folder.toString(), HOST.getValue("Path.LastUsed"));
            assertTrue(Files.readString(Path.of("config/structureexplorer.config")).contains("Path.LastUsed=" + folder));
            // A name already ending in ".HTML" in capitals is kept as it is.
            export(plugin, "page.HTML");
            assertTrue(Files.exists(folder.resolve("page.HTML")));
            assertFalse(Files.exists(folder.resolve("page.HTML.htm")));
        }
    }

    @Test
    void optionsDialogChoosesTheOptionsOrCancelsTheHtml() throws Exception {
        try (AutoCloseable settings = Host.keep("plugins/HTMLViewPlugin/plugin.config")) {
            HTMLViewPlugin plugin = plugin("testdata/assembly.stp");
            // With asking on, the menu item first opens the HTML options dialog.
            OPTIONS.setValue("HTMLOutput.AskForCodeComplexity", "true");
            JDialog dialog = Host.start(() -> plugin.getMenu().getItem(0).doClick());
            Host.click(dialog, " Cancel ");
            Host.finish();
            // After Cancel the folder still holds only the browser script: no page was written and
            // no browser was started.
            assertEquals(0, folder.toFile().list().length - 1);
            dialog = Host.start(() -> plugin.getMenu().getItem(0).doClick());
            // The third check box is Links, in the order of the dialog's boxes. It was ticked in
            // setup, so clicking it unticks it.
            JCheckBox links = Host.find(dialog, JCheckBox.class).get(2);
            assertEquals("Links", links.getText());
            SwingUtilities.invokeAndWait(links::doClick);
            Host.click(dialog, "OK");
            Host.finish();
            assertFalse(opened().contains("<a "));
            // OK both applies the choice to this page and saves it in the plugin configuration.
            assertEquals("false", OPTIONS.getValue("HTMLOutput.CreateLinks"));
        }
    }

    private HTMLViewPlugin plugin(String fileName) throws Exception {
        StructureExplorerFrame frame = Host.open(fileName);
        return new HTMLViewPlugin(Host.loader("002_htmlview"), frame, Boolean.FALSE, Boolean.FALSE);
    }

    private static void options(String ask, String tooltips, String links, String colours, String backReferences) {
        OPTIONS.setValue("HTMLOutput.AskForCodeComplexity", ask);
        OPTIONS.setValue("HTMLOutput.CreateTooltips", tooltips);
        OPTIONS.setValue("HTMLOutput.CreateLinks", links);
        OPTIONS.setValue("HTMLOutput.ColorizeHTMLCode", colours);
        OPTIONS.setValue("HTMLOutput.CreateBackReferences", backReferences);
    }

    /** The page the browser was given. */
    private String opened() throws Exception {
        // The script runs in its own process, so this waits until it has written the address.
        Host.waitFor(() -> opened.toFile().length() > 0);
        // The address is a file URI of a page named tmpSE, then digits, then ".htm", in the
        // Path.Temp folder.
        File page = new File(URI.create(Files.readString(opened).trim()));
        assertTrue(page.getName().matches("tmpSE\\d+\\.htm"));
        assertEquals(folder.toFile(), page.getParentFile());
        return Files.readString(page.toPath());
    }

    /** Exports through the save dialog and returns the message that follows. */
    private String export(HTMLViewPlugin plugin, String name) throws Exception {
        // The third menu item exports, and Host.choose picks the target in the save dialog that
        // opens.
        JDialog dialog = Host.start(() -> plugin.getMenu().getItem(2).doClick());
        Host.choose(dialog, folder.resolve(name).toString());
        return Host.answer(Host.dialog(), "OK");
    }
}
