/*
 * Handles the STEPChecker command. It refuses to run in applet mode and offers the serial dialog
 * while the serial is not accepted. It then lets the user pick a profile read from plugin.config
 * and checks that the configured executable and the profile's stepcheck.in exist. Finally it opens
 * a ResultPane tab that runs the checker on the data file currently loaded in the frame. The
 * configuration is read once in the constructor, and serialAccepted lasts between clicks, so a
 * serial accepted once is not asked for again.
 */
package de.solvovo.structureexplorer.plugin.stepchecker.gui.action;

import de.solvovo.structureexplorer.gui.StructureExplorer;
import de.solvovo.structureexplorer.gui.StructureExplorerFrame;
import de.solvovo.structureexplorer.plugin.stepchecker.result.ResultPane;
import de.solvovo.structureexplorer.serial.gui.dialog.SerialDialog;
import de.solvovo.utility.Configuration;
import de.solvovo.utility.ConfigurationFactory;
import de.solvovo.utility.ImageFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;

public class CheckActionListener implements ActionListener {

    private URLClassLoader classLoader;
    private StructureExplorerFrame frame;
    private Configuration configuration;
    private String profileDirectory;
    private boolean serialAccepted;

    public CheckActionListener(final URLClassLoader classLoader, final StructureExplorerFrame frame, boolean serialAccepted) {
        this.classLoader = classLoader;
        this.frame = frame;
        this.serialAccepted = serialAccepted;
        configuration = ConfigurationFactory.getConfigurationByRelativeFileName("plugins/STEPCheckerPlugin/plugin.config");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The menu item and the button both send "Call STEPChecker"; any other command is ignored.
        if (e.getActionCommand().equals("Call STEPChecker")) {
            if (StructureExplorer.isApplet()) {
                JOptionPane.showMessageDialog(frame, "This STEPChecker plugin can't be executed in applets!", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (!serialAccepted) {
                // The dialog result is stored, so once it returns true later clicks skip the
                // dialog.
                serialAccepted = new SerialDialog(frame).showDialog();
            }
            runProfileCheck();
        }
    }

    private void runProfileCheck() {
        HashMap profiles = loadProfiles(configuration);
        // Key order follows HashMap iteration, not the order in the file, and keyArray[0] is the
        // preselected choice, so a configuration without any "Profile." entry throws
        // ArrayIndexOutOfBoundsException here.
        String[] keyArray = (String[]) profiles.keySet().toArray(new String[profiles.size()]);
        String value = (String) JOptionPane.showInputDialog(frame, "Select profile for checking:",
                "Check profile", JOptionPane.QUESTION_MESSAGE,
                ImageFactory.getImageIconByClassName("de/solvovo/structureexplorer/plugin/stepchecker/images/stepchecker.gif", classLoader),
                keyArray, keyArray[0]);
        // A null value means the selection dialog was cancelled, and nothing runs.
        if (value != null) {
            profileDirectory = (String) profiles.get(value);
            String executable = configuration.getValue("STEPChecker.Executable");
            if (!new File(executable).exists()) {
                JOptionPane.showMessageDialog(frame,
                        "Configured STEPChecker executable is not available in the file system:\n\n" + executable,
                        "STEPChecker not found", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Each profile directory must hold its own stepcheck.in, which is checked before any
            // process starts.
            File inputFile = new File(profileDirectory + File.separator + "stepcheck.in");
            if (!inputFile.exists()) {
                JOptionPane.showMessageDialog(frame,
                        "STEPChecker configuration file not found:\n\n" + inputFile.getAbsolutePath(),
                        "File not found", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The checker runs in its executable's directory as "<executable> -p <profile dir> -f
            // <data file>". For example, executable /sc/check and profile /p/a give "/sc/check -p
            // /p/a -f model.stp". Runtime.exec splits this string at whitespace, so a path
            // containing spaces reaches the checker as several arguments.
            frame.addTabbedPane("STEPChecker result", new ResultPane(new File(executable).getParent(), executable + " -p " + profileDirectory + " -f " + frame.getDataController().getDataModel().getFileName()));
        }
    }

    // Maps each "Profile.<name>" entry of the configuration to its profile directory, keyed by <name>
    private HashMap loadProfiles(Configuration configuration) {
        HashMap profiles = new HashMap();
        Iterator entryIterator = configuration.getProperties().entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIterator.next();
            String key = (String) entry.getKey();
            if (key.startsWith("Profile.")) {
                // substring(8) drops the eight-character "Profile." prefix, so the entry
                // "Profile.AP214=/x" becomes key AP214 with directory /x.
                profiles.put(key.substring(8), entry.getValue());
            }
        }
        return profiles;
    }
}
