/*
 * Stand-in for the host application's serial check. No serial can be verified here: it always
 * refuses.
 */
package de.solvovo.structureexplorer.serial.gui.dialog;

import javax.swing.JFrame;

public class SerialDialog {

    public SerialDialog(JFrame frame) {
    }

    /** Whether the serial was verified: never. */
    public boolean showDialog() {
        return false;
    }
}
