/*
 * Handles all plugin commands by comparing the action command text: opening a graph view tab,
 * printer page setup, and the Add, Replace and Print buttons of a graph panel. Panel commands
 * don't carry their panel. It is found by walking up the component tree from the pressed button,
 * so these commands rely on their source sitting inside a GraphPanel.
 */
package de.solvovo.structureexplorer.plugin.graphview.control.action;

import de.solvovo.structureexplorer.gui.StructureExplorerFrame;
import de.solvovo.structureexplorer.plugin.graphview.panel.GraphPanel;
import de.solvovo.structureexplorer.plugin.graphview.print.ComponentPrinter;
import de.solvovo.structureexplorer.serial.gui.dialog.SerialDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLClassLoader;

import javax.swing.SwingUtilities;

public class PluginActionListener implements ActionListener {

	private URLClassLoader classLoader;
	private StructureExplorerFrame frame;
	private boolean serialValid;
	

	public PluginActionListener(URLClassLoader classLoader, StructureExplorerFrame frame, boolean serialValid) {
		this.classLoader = classLoader;
		this.frame = frame;
		this.serialValid = serialValid;
	}
	
	
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
			
		if ( command.equals("Open graph view") ) {
			// The dialog result is stored, so once the dialog has returned true it is not shown on
			// later opens.
			if ( !serialValid ) {
				serialValid = (new SerialDialog(frame)).showDialog();
			}
			
			// Each open builds a new panel. Add, Replace and Print act on the panel whose button
			// was pressed.
			GraphPanel graphPanel = new GraphPanel(this, classLoader, frame);
			frame.addTabbedPane("Graph view", graphPanel);
				
		} else if ( command.equals("Add") ) {
				
			panelOf(event).addEnteredEntity();
	
		} else if ( command.equals("Replace") ) {
			
			panelOf(event).replaceEntities();
			
		} else if ( command.equals("Setup printer") ) {
		
			ComponentPrinter.setupPage();
		
		} else if ( command.equals("Print") ) {
			
			// Only the scroll content, which is the graph plus its file name label, is printed;
			// the header row of buttons is not.
			ComponentPrinter.printComponent(panelOf(event).getScrollContent(), true);
			
		}
	}
	
	
	/** The graph view that holds the pressed button. */
	private GraphPanel panelOf(ActionEvent event) {
		return (GraphPanel)SwingUtilities.getAncestorOfClass(GraphPanel.class, (Component)event.getSource());
	}
}
