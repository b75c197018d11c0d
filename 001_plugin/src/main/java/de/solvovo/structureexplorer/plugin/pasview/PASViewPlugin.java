/*
 * Opens XML files filtered under the "PAS-XML" label inside the host frame. The host queries the
 * descriptive getters, then calls loadFile, which checks applet mode, the extended licence and the
 * serial state in that order before building the view. The view is added as a tab only when its a
 * call accepts the file.
 */
package de.solvovo.structureexplorer.plugin.pasview;

import de.solvovo.structureexplorer.gui.StructureExplorer;
import de.solvovo.structureexplorer.gui.StructureExplorerFrame;
import de.solvovo.structureexplorer.plugin.interfaces.FileOpenPluginInterface;
import de.solvovo.structureexplorer.plugin.pasview.a.a_2;
import de.solvovo.structureexplorer.serial.gui.dialog.SerialDialog;
import de.solvovo.utility.XFileFilter;

import java.net.URLClassLoader;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class PASViewPlugin implements FileOpenPluginInterface
{
    private static final String VERSION = "v1.02";

    private URLClassLoader classLoader;
    private StructureExplorerFrame frame;
    private boolean serialOk;
    private boolean extendedLicensed;

    /**
     * The Boolean arguments are unboxed into primitive fields, so passing null throws
     * NullPointerException here.
     */
    public PASViewPlugin(URLClassLoader classLoader, StructureExplorerFrame frame, Boolean serialOk, Boolean extendedLicensed)
    {
        this.classLoader = classLoader;
        this.frame = frame;
        this.serialOk = serialOk;
        this.extendedLicensed = extendedLicensed;
    }

    public FileFilter getFileFilter()
    {
        return new XFileFilter(".xml", "PAS-XML");
    }

    public String getPluginName()
    {
        return "PASView";
    }

    public String getPluginDescription()
    {
        return "Allows easy browsing of a PAS-XML file";
    }

    public String getPluginVersion()
    {
        return VERSION;
    }

    public byte getPluginWorkingType()
    {
        return 3;
    }

    public JButton[] getToolBarButtons()
    {
        return null;
    }

    /**
     * Returns true both on success and after the applet or licence error dialogs; false only when
     * the view's a call rejects the file.
     */
    public boolean loadFile(String fileName)
    {
        if (StructureExplorer.isApplet())
        {
            JOptionPane.showMessageDialog(frame, "This PASView plugin can't be executed in applets!", "Error", JOptionPane.ERROR_MESSAGE);
            return true;
        }

        if (!extendedLicensed)
        {
            JOptionPane.showMessageDialog(frame, "The extended data model has to be licenced!" + "\n" + "Check the licencing dialog for more information.", "Missing licence", JOptionPane.ERROR_MESSAGE);
            return true;
        }

        // The dialog's result is stored, so once it returns true later loads skip it; loading
        // continues either way.
        if (!this.serialOk)
            this.serialOk = new SerialDialog(frame).showDialog();

        a_2 view = new a_2(classLoader, frame);
        if (view.a(fileName))
        {
            this.frame.addTabbedPane("PAS view", view, fileName);
            return true;
        }
        else
            return false;
    }
}
