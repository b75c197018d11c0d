/*
 * Runs the STEPChecker plugin on testdata/faulty.stp, with the executable and the default profile
 * set to files under stubs/stepchecker. Every action opens a profile dialog, and choose() selects
 * a profile there and clicks OK. One test reads the checker's command line, output and return
 * value from the result tab. The others check which profiles the dialog lists, and the messages
 * for a missing executable or profile, after which no result tab opens.
 */
package de.solvovo.structureexplorer.plugin.stepchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.solvovo.structureexplorer.gui.StructureExplorerFrame;
import de.solvovo.testsupport.Host;
import de.solvovo.utility.Configuration;
import de.solvovo.utility.ConfigurationFactory;

import java.awt.Container;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class STEPCheckerPluginTest {

    private static final Configuration SETTINGS = ConfigurationFactory.getConfigurationByRelativeFileName("plugins/STEPCheckerPlugin/plugin.config");

    private StructureExplorerFrame frame;
    private STEPCheckerPlugin plugin;

    @BeforeEach
    void useTheStandInChecker() throws Exception {
        // Absolute paths are used because the command line shown in the result is compared with
        // these exact values.
        SETTINGS.setValue("STEPChecker.Executable", new File("stubs/stepchecker/stepcheck").getAbsolutePath());
        SETTINGS.setValue("Profile.default", new File("stubs/stepchecker/profiles/default").getAbsolutePath());
        frame = Host.open("testdata/faulty.stp");
        plugin = new STEPCheckerPlugin(Host.loader("003_stepchecker"), frame, Boolean.FALSE, Boolean.FALSE);
    }

    @Test
    void callStepCheckerShowsTheCheckersOutputAndReturnValue() throws Exception {
        choose("default", () -> plugin.getMenuItem().doClick());
        // The result text fills in while the checker runs, so this waits for the final RETURN
        // VALUE line before reading it.
        Host.finish();
        JTextArea result = Host.find((Container) Host.tab(frame, "STEPChecker result"), JTextArea.class).get(0);
        Host.waitFor(() -> result.getText().contains("RETURN VALUE"));
        String text = result.getText();
        // The command line has the form: executable -p profile -f file, with the STEP file's
        // absolute path.
        assertTrue(text.contains(SETTINGS.getValue("STEPChecker.Executable") + " -p " + SETTINGS.getValue("Profile.default")
            + " -f " + new File("testdata/faulty.stp").getAbsolutePath()));
        assertTrue(text.contains("[OUTPUT]DUPLICATE_IDS: 1 fault(s)"));
        // The faulty file defines #2 twice and refers to an undefined #9, and each fault is
        // reported as its own [ERROR] line.
        assertTrue(text.contains(" [ERROR]DUPLICATE_IDS: #2 is defined 2 times"));
        assertTrue(text.contains(" [ERROR]UNDEFINED_REFERENCES: #2 references #9, which is not defined"));
        // The checker's return value, 1 here, closes the text.
        assertTrue(text.endsWith("EXTERNAL PROCESS FINISHED WITH RETURN VALUE: 1"));
    }

    @Test
    void profileListHoldsTheProfileSettings() throws Exception {
        // Each Profile.<name> key appears in the list under its name, even when its path names
        // nothing.
        SETTINGS.setValue("Profile.strict", "/nowhere");
        try {
            JDialog dialog = Host.start(() -> plugin.getToolBarButtons()[0].doClick());
            JComboBox<?> profiles = Host.find(dialog, JComboBox.class).get(0);
            Set<Object> names = new HashSet<>();
            for (int i = 0; i < profiles.getItemCount(); i++) {
                names.add(profiles.getItemAt(i));
            }
            assertEquals(Set.of("default", "strict"), names);
            // Cancel runs no check, so no result tab is opened.
            Host.click(dialog, "Cancel");
            Host.finish();
            assertNull(Host.tab(frame, "STEPChecker result"));
        } finally {
            // The extra profile is removed so later tests see only "default".
            SETTINGS.getProperties().remove("Profile.strict");
        }
    }

    @Test
    void aMissingCheckerOrProfileIsReported() throws Exception {
        // The executable is checked before anything runs.
        SETTINGS.setValue("STEPChecker.Executable", "/nowhere/stepcheck");
        choose("default", () -> plugin.getMenuItem().doClick());
        assertTrue(Host.answer(Host.dialog(), "OK").contains("Configured STEPChecker executable is not available in the file system:"));
        SETTINGS.setValue("STEPChecker.Executable", new File("stubs/stepchecker/stepcheck").getAbsolutePath());
        // A profile that names a folder instead of a file is reported as not found. The
        // @BeforeEach method sets both values back for the next test.
        SETTINGS.setValue("Profile.default", new File("testdata").getAbsolutePath());
        choose("default", () -> plugin.getMenuItem().doClick());
        assertTrue(Host.answer(Host.dialog(), "OK").contains("STEPChecker configuration file not found:"));
        assertNull(Host.tab(frame, "STEPChecker result"));
    }

    /** Chooses the profile in the dialog the action opens. */
    private static void choose(String profile, Host.Action action) throws Exception {
        JDialog dialog = Host.start(action);
        JComboBox<?> profiles = Host.find(dialog, JComboBox.class).get(0);
        // The selection is made on the event thread before OK is clicked, so OK reads the chosen
        // profile.
        SwingUtilities.invokeAndWait(() -> profiles.setSelectedItem(profile));
        Host.click(dialog, "OK");
    }
}
