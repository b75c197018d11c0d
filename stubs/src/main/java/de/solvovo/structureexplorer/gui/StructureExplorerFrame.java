/*
 * Stand-in for the host application's main window: the loaded file's data controller, a menu bar
 * and a toolbar for the plug-ins' controls, and the tabs that the plug-ins add.
 */
package de.solvovo.structureexplorer.gui;

import de.solvovo.structureexplorer.controller.datacontroller.DataController;
import de.solvovo.structureexplorer.plugin.interfaces.FileOpenPluginInterface;
import de.solvovo.structureexplorer.plugin.interfaces.MenuItemPluginInterface;
import de.solvovo.structureexplorer.plugin.interfaces.MenuPluginInterface;
import de.solvovo.structureexplorer.plugin.interfaces.PluginInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class StructureExplorerFrame extends JFrame {

    public static final String TITLE = "Plug-in host (stand-in)";

    private DataController dataController;
    private JMenu fileMenu = new JMenu("File");
    private JMenu pluginMenu = new JMenu("Plug-ins");
    private JToolBar toolBar = new JToolBar();
    private JTabbedPane tabbedPane = new JTabbedPane();

    public StructureExplorerFrame(DataController dataController) {
        super(TITLE + " - " + dataController.getDataModel().getFileName());
        this.dataController = dataController;
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(pluginMenu);
        setJMenuBar(menuBar);
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(tabbedPane, BorderLayout.CENTER);
        setSize(1000, 700);
    }

    public DataController getDataController() {
        return dataController;
    }

    /** Puts the plug-in's menu, menu item or open item, and its toolbar buttons in the window. */
    public void addPlugin(final PluginInterface plugin) {
        if (plugin instanceof MenuPluginInterface) {
            getJMenuBar().add(((MenuPluginInterface) plugin).getMenu());
        }
        if (plugin instanceof MenuItemPluginInterface) {
            pluginMenu.add(((MenuItemPluginInterface) plugin).getMenuItem());
        }
        if (plugin instanceof FileOpenPluginInterface) {
            final FileOpenPluginInterface fileOpenPlugin = (FileOpenPluginInterface) plugin;
            JMenuItem openItem = new JMenuItem("Open " + fileOpenPlugin.getFileFilter().getDescription() + " file...");
            openItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    JFileChooser fileChooser = new JFileChooser(new File("."));
                    fileChooser.setFileFilter(fileOpenPlugin.getFileFilter());
                    if (fileChooser.showOpenDialog(StructureExplorerFrame.this) == JFileChooser.APPROVE_OPTION) {
                        fileOpenPlugin.loadFile(fileChooser.getSelectedFile().getAbsolutePath());
                    }
                }
            });
            fileMenu.add(openItem);
        }
        JButton[] buttons = plugin.getToolBarButtons();
        for (int i = 0; buttons != null && i < buttons.length; i++) {
            toolBar.add(buttons[i]);
        }
    }

    public void addTabbedPane(String title, Component component) {
        addTabbedPane(title, component, null);
    }

    /** Adds and selects a tab; plug-ins call it from worker threads too. */
    public void addTabbedPane(final String title, final Component component, final String toolTip) {
        Runnable addTab = new Runnable() {
            public void run() {
                tabbedPane.addTab(title, null, component, toolTip);
                tabbedPane.setSelectedComponent(component);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            addTab.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(addTab);
            } catch (Exception exception) {
                throw new RuntimeException(exception);
            }
        }
    }
}
