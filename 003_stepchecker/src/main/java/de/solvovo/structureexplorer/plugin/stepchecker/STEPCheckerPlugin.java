/*
 * Builds the plugin's menu item and a single toolbar button, and hands the host fixed name,
 * description, version and working type through MenuItemPluginInterface. Both controls share one
 * CheckActionListener and load the same icon through the supplied class loader. All the work
 * happens in the constructor, so the getters only return what it created.
 */
package de.solvovo.structureexplorer.plugin.stepchecker;

import de.solvovo.structureexplorer.gui.StructureExplorerFrame;
import de.solvovo.structureexplorer.plugin.interfaces.MenuItemPluginInterface;
import de.solvovo.structureexplorer.plugin.stepchecker.gui.action.CheckActionListener;
import de.solvovo.utility.ImageFactory;

import java.awt.Insets;
import java.awt.event.ActionListener;
import java.net.URLClassLoader;

import javax.swing.JButton;
import javax.swing.JMenuItem;

public class STEPCheckerPlugin implements MenuItemPluginInterface {

    private static final String version = "v1.04";
    private JMenuItem menuItem;
    private JButton[] toolBarButtons;

    public STEPCheckerPlugin(final URLClassLoader classLoader, final StructureExplorerFrame frame, final Boolean serialVerified, final Boolean extendedLicensed) {
        // serialVerified is unboxed into the listener's serialAccepted flag, so a null value throws
        // NullPointerException here.
        ActionListener actionListener = new CheckActionListener(classLoader, frame, serialVerified);
        menuItem = new JMenuItem("Call STEPChecker", ImageFactory.getImageIconByClassName("de/solvovo/structureexplorer/plugin/stepchecker/images/stepchecker.gif", classLoader));
        menuItem.addActionListener(actionListener);
        JButton button = new JButton(ImageFactory.getImageIconByClassName("de/solvovo/structureexplorer/plugin/stepchecker/images/stepchecker.gif", classLoader));
        // An icon-only button has no label to serve as its command, so the menu item's label is
        // set explicitly; without it the event would not pass the command check in
        // CheckActionListener.
        button.setActionCommand("Call STEPChecker");
        // The tooltip reuses the plugin description, so both stay in step.
        button.setToolTipText(getPluginDescription());
        button.addActionListener(actionListener);
        button.setMargin(new Insets(3, 3, 3, 3));
        // Kept in an array because the interface lets a plugin add several toolbar buttons; this
        // one adds exactly one.
        toolBarButtons = new JButton[]{button};
    }

    @Override
    public JMenuItem getMenuItem() {
        return menuItem;
    }

    @Override
    public String getPluginName() {
        return "STEPChecker";
    }

    @Override
    public String getPluginDescription() {
        return "Calls the STEPChecker and presents the results";
    }

    @Override
    public String getPluginVersion() {
        return version;
    }

    @Override
    public byte getPluginWorkingType() {
        return 0;
    }

    @Override
    public JButton[] getToolBarButtons() {
        return toolBarButtons;
    }
}
