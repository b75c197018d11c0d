/*
 * Wraps a text field's keymap default action. A typed Enter makes the GraphPanel add the entered
 * entity, and every other typed character goes unchanged to the previous default action, so normal
 * typing still works. Events without a command are dropped.
 */
package de.solvovo.structureexplorer.plugin.graphview.control.action;

import de.solvovo.structureexplorer.plugin.graphview.panel.GraphPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class EnterKeyAction extends AbstractAction {

	private Action defaultAction;
	private GraphPanel graphPanel;


	public EnterKeyAction(GraphPanel graphPanel, Action defaultAction) {
		this.graphPanel = graphPanel;
		this.defaultAction = defaultAction;
	}


	public void actionPerformed(ActionEvent ev) {
		if ( ev.getActionCommand() != null ) {
			String command = ev.getActionCommand();
			
			if ( command.equals("\n") ) {
				
				this.graphPanel.addEnteredEntity();
			
			} else {
				defaultAction.actionPerformed(
					new ActionEvent(
						ev.getSource(),
						ev.getID(),
						command,
						ev.getModifiers()
					)
				);
			}
		}
	}
}
