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
	private boolean dialogShown;
	private boolean sideBySide;
	
	public CompareActionListener(URLClassLoader classLoader, StructureExplorerFrame frame, boolean dialogShown, boolean sideBySide)
	{
		this.classLoader = classLoader;
		this.frame = frame;
		this.dialogShown = dialogShown;
		this.sideBySide = sideBySide;
	}
	
	public void actionPerformed(ActionEvent actionSource)
	{
		if (actionSource.getActionCommand().equals("Compare STEP files"))
		{
			// dialogShown becomes whatever showDialog returns, so a false result shows the serial
			// dialog again on the next "Compare STEP files".
			if (!dialogShown) dialogShown = new SerialDialog(frame).showDialog();
			
			// The comparison view opens whatever the dialog returned.
			new ComparisonView(classLoader, frame, sideBySide);
		}
	}
}
