/*
 * Stand-in for the host application's plug-in interfaces: what every plug-in offers the host.
 * Each plug-in also has the constructor (URLClassLoader, StructureExplorerFrame, Boolean, Boolean).
 */
package de.solvovo.structureexplorer.plugin.interfaces;

import javax.swing.JButton;

public interface PluginInterface {

    String getPluginName();

    String getPluginDescription();

    String getPluginVersion();

    /** 0: works on a STEP model only. */
    byte getPluginWorkingType();

    /** The buttons for the host's toolbar, or null. */
    JButton[] getToolBarButtons();
}
