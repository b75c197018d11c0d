/*
 * Stand-in for the host application's interface of a plug-in with a menu of its own.
 */
package de.solvovo.structureexplorer.plugin.interfaces;

import javax.swing.JMenu;

public interface MenuPluginInterface extends PluginInterface {

    JMenu getMenu();
}
