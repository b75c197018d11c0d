/*
 * Stand-in for the host application's file dialog.
 */
package de.solvovo.structureexplorer.gui.dialog;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class FileChooserDialog extends JFileChooser {

    private JFrame parent;

    /** mode 0 saves a file; folder is where the dialog starts. */
    public FileChooserDialog(JFrame parent, int mode, String folder) {
        super(folder);
        this.parent = parent;
        setDialogType(mode == 0 ? SAVE_DIALOG : OPEN_DIALOG);
    }

    /** The chosen file, or null on cancel. */
    public File getFileToSave() {
        return showDialog(parent, null) == APPROVE_OPTION ? getSelectedFile() : null;
    }
}
