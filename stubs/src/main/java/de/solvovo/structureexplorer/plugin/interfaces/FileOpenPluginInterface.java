/*
 * Stand-in for the host application's interface of a plug-in that opens files of its own type.
 */
package de.solvovo.structureexplorer.plugin.interfaces;

import javax.swing.filechooser.FileFilter;

public interface FileOpenPluginInterface extends PluginInterface {

    FileFilter getFileFilter();

    boolean loadFile(String fileName);
}
