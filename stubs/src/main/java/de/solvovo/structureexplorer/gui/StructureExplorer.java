/*
 * Stand-in for the host application's start. It reads the file named on the command line (a name
 * ending in _ps as a _ps file, anything else as a STEP file), opens the window with it, and loads
 * the plug-ins listed as Plugin.1, Plugin.2, ... ("<jar> <class>") in config/structureexplorer.config,
 * each through a class loader over its jar and the jars in the lib folder beside it.
 */
package de.solvovo.structureexplorer.gui;

import de.solvovo.fileengine.psengine.PSEngine;
import de.solvovo.fileengine.stepengine.STEPEngine;
import de.solvovo.fileengine.stepengine.model.STEPModel;
import de.solvovo.structureexplorer.controller.datacontroller.DataController;
import de.solvovo.structureexplorer.controller.datacontroller.STEPDataController;
import de.solvovo.structureexplorer.plugin.interfaces.PluginInterface;
import de.solvovo.utility.Configuration;
import de.solvovo.utility.ConfigurationFactory;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

import javax.swing.JFrame;

public class StructureExplorer {

    /** This is an application, never an applet. */
    public static boolean isApplet() {
        return false;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -cp stubs/target/stubs.jar " + StructureExplorer.class.getName() + " <STEP file or _ps file>");
            System.exit(2);
        }
        StructureExplorerFrame frame = new StructureExplorerFrame(openFile(args[0]));
        loadPlugins(frame);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

    /** Reads a _ps file or a STEP file, with its product structure. */
    public static DataController openFile(String fileName) throws Exception {
        String path = new File(fileName).getAbsolutePath();
        if (path.endsWith("_ps")) {
            return new DataController(new PSEngine().load(path));
        }
        STEPModel model = new STEPEngine().load(path);
        model.finishModel();
        return new STEPDataController(model);
    }

    /** Plug-ins of working type 0 need a STEP model and are left out for a _ps file. */
    private static void loadPlugins(StructureExplorerFrame frame) throws Exception {
        Configuration config = ConfigurationFactory.getConfigurationByRelativeFileName("config/structureexplorer.config");
        boolean stepModel = frame.getDataController() instanceof STEPDataController;
        for (int i = 1; config.getValue("Plugin." + i) != null; i++) {
            String[] entry = config.getValue("Plugin." + i).trim().split("\\s+");
            File jar = new File(entry[0]);
            ArrayList urls = new ArrayList();
            urls.add(jar.toURI().toURL());
            File[] libraries = new File(jar.getAbsoluteFile().getParentFile(), "lib").listFiles();
            for (int j = 0; libraries != null && j < libraries.length; j++) {
                urls.add(libraries[j].toURI().toURL());
            }
            URLClassLoader loader = new URLClassLoader((URL[]) urls.toArray(new URL[0]), StructureExplorer.class.getClassLoader());
            PluginInterface plugin = (PluginInterface) loader.loadClass(entry[1])
                .getConstructor(URLClassLoader.class, StructureExplorerFrame.class, Boolean.class, Boolean.class)
                .newInstance(loader, frame, Boolean.FALSE, Boolean.FALSE);
            if (stepModel || plugin.getPluginWorkingType() != 0) {
                frame.addPlugin(plugin);
            }
        }
    }
}
