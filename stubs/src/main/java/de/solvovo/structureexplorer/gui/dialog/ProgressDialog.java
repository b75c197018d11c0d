/*
 * Stand-in for the host application's progress dialog: not modal, and callable from any thread.
 */
package de.solvovo.structureexplorer.gui.dialog;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ProgressDialog {

    private static JDialog dialog;
    private static JLabel subTitle;
    private static JProgressBar progressBar;

    public static void openDialog(final JFrame frame, final String title, final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog = new JDialog(frame, title, false);
                subTitle = new JLabel(text);
                subTitle.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
                progressBar = new JProgressBar(0, 100);
                dialog.getContentPane().add(subTitle, BorderLayout.NORTH);
                dialog.getContentPane().add(progressBar, BorderLayout.SOUTH);
                dialog.setSize(300, 100);
                dialog.setLocationRelativeTo(frame);
                dialog.setVisible(true);
            }
        });
    }

    public static void updateSubTitle(final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                subTitle.setText(text);
            }
        });
    }

    public static void updateProgressBar(final int percent) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progressBar.setValue(percent);
            }
        });
    }

    public static void closeDialog() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (dialog != null) {
                    dialog.dispose();
                }
            }
        });
    }
}
