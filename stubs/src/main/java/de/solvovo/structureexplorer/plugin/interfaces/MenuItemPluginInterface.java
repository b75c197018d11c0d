/*
 * Stand-in for the host application's interface of a plug-in with one menu item.
 */
package de.solvovo.structureexplorer.plugin.interfaces;

import javax.swing.JMenuItem;

public interface MenuItemPluginInterface extends PluginInterface {

    JMenuItem getMenuItem();
}
