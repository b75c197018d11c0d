/*
 * Turns the "Compare STEP files" menu command into a new ComparisonView, first showing the serial
 * dialog while serialVerified is false; the view opens whatever the dialog returns.
 */
package de.solvovo.structureexplorer.plugin.stepdiff.action.menu;

import de.solvovo.structureexplorer.gui.StructureExplorerFrame;
import de.solvovo.structureexplorer.plugin.stepdiff.ComparisonView;
import de.solvovo.structureexplorer.serial.gui.dialog.SerialDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLClassLoader;

public class CompareActionListener implements ActionListener
{
	private URLClassLoader classLoader;
	private StructureExplorerFrame frame;
	/**
	 * Starts as given to the constructor; once it is true, it stays true, so the dialog is skipped
	 * from then on.
	 */
	private boolean serialVerified;
	private boolean detailedCompare;
	
	public CompareActionListener(URLClassLoader classLoader, StructureExplorerFrame frame, boolean serialVerified, boolean detailedCompare)
	{
		this.classLoader = classLoader;
		this.frame = frame;
		this.serialVerified = serialVerified;
		this.detailedCompare = detailedCompare;
	}
	
	public void actionPerformed(ActionEvent actionSource)
	{
		// Any other action command is ignored.
		if (actionSource.getActionCommand().equals("Compare STEP files"))
		{
			// serialVerified becomes whatever showDialog returns, so a false result shows the serial
			// dialog again on the next "Compare STEP files".
			if (!serialVerified) serialVerified = new SerialDialog(frame).showDialog();
			
			// Each command builds a fresh view and keeps no reference to it.
			new ComparisonView(classLoader, frame, detailedCompare);
		}
	}
}
