/*
 * Stand-in for the host application's file filter: folders and files with one of the endings.
 */
package de.solvovo.utility;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class XFileFilter extends FileFilter {

    private String[] extensions;
    private String description;

    public XFileFilter(String extension, String description) {
        this(new String[] {extension}, description);
    }

    public XFileFilter(String[] extensions, String description) {
        this.extensions = extensions;
        this.description = description;
    }

    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        for (int i = 0; i < extensions.length; i++) {
            if (file.getName().toLowerCase().endsWith(extensions[i].toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        return description;
    }
}
