/*
 * Adds the graph view to the host application: the constructor builds a "Graph view" menu with two
 * items and one toolbar button, all sharing a single PluginActionListener, and the host reads them
 * back through the getters. The menu item labels double as action commands, so these strings must
 * match the ones the listener compares. Menu and button are built only in the constructor, and the
 * getters return those same instances.
 */
package de.solvovo.structureexplorer.plugin.graphview;

import de.solvovo.structureexplorer.gui.StructureExplorerFrame;
import de.solvovo.structureexplorer.plugin.graphview.control.action.PluginActionListener;
import de.solvovo.structureexplorer.plugin.interfaces.MenuPluginInterface;
import de.solvovo.utility.ImageFactory;

import java.awt.Insets;
import java.net.URLClassLoader;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * GraphViewPlugin v1.06
 *
 */
public class GraphViewPlugin implements MenuPluginInterface {

	private static final String VERSION = "v1.06";
	private JMenu menu;
	private JButton[] toolBarButtons;
	
	
	/**
	 * One listener serves both menu items and the toolbar button, and it dispatches on the action
	 * command text. serialVerified is unboxed here, so passing null throws a NullPointerException.
	 */
	public GraphViewPlugin(URLClassLoader classLoader, StructureExplorerFrame frame, Boolean serialVerified, Boolean extendedLicensed) {
		PluginActionListener listener = new PluginActionListener(classLoader, frame, serialVerified.booleanValue());
		
		menu = new JMenu("Graph view");
		JMenuItem menuItem;
		
		menuItem = new JMenuItem(
			"Open graph view",
			ImageFactory.getImageIconByClassName("de/solvovo/structureexplorer/plugin/graphview/images/graph_view.gif", classLoader)
		);
		menuItem.addActionListener(listener);
		menu.add(menuItem);
		
		menu.addSeparator();
		
		// Its label "Setup printer" is also its action command, on which the listener opens the
		// printer page setup.
		menuItem = new JMenuItem(
			"Setup printer",
			ImageFactory.getImageIconByClassName("de/solvovo/structureexplorer/plugin/graphview/images/page_setup.gif", classLoader)
		);
		menuItem.addActionListener(listener);
		menu.add(menuItem);
		
		JButton toolBarButton = new JButton(ImageFactory.getImageIconByClassName("de/solvovo/structureexplorer/plugin/graphview/images/graph_view.gif", classLoader));
		// The button shows only an icon, so it needs this explicit command to send the "Open graph
		// view" string that the listener compares against.
		toolBarButton.setActionCommand("Open graph view");
		toolBarButton.setToolTipText(getPluginDescription());
		toolBarButton.addActionListener(listener);
		toolBarButton.setMargin(new Insets(3, 3, 3, 3));
		
		toolBarButtons = new JButton[] { toolBarButton };
	}
	

	public JMenu getMenu() {
		return menu;
	}


	public String getPluginName() {
		return "GraphView";
	}


	public String getPluginDescription() {
		return "Shows the STEP AIM entities in a graph";
	}


	public String getPluginVersion() {
		return VERSION;
	}


	public byte getPluginWorkingType() {
		return 0;
	}


	public JButton[] getToolBarButtons() {
		return toolBarButtons;
	}
}
