/*
 * Shows a tab where the user types a STEP entity number and adds that entity as a node of a
 * JGraph. Each new node gets an edge to every shown node it is linked to by reference.
 * insertedLines records which line numbers are shown, and the duplicate check reads it. The public
 * addLine, removeLine and containsLine let other code keep this list in step with the graph.
 * Buttons go through the shared PluginActionListener, while Enter in the number field reaches
 * addEnteredEntity through EnterKeyAction.
 */
package de.solvovo.structureexplorer.plugin.graphview.panel;

import de.solvovo.fileengine.stepengine.model.STEPEntity;
import de.solvovo.fileengine.stepengine.model.STEPModel;
import de.solvovo.structureexplorer.gui.StructureExplorerFrame;
import de.solvovo.structureexplorer.plugin.graphview.cell.StepEntityCell;
import de.solvovo.structureexplorer.plugin.graphview.control.action.EnterKeyAction;
import de.solvovo.structureexplorer.plugin.graphview.control.action.PluginActionListener;
import de.solvovo.structureexplorer.plugin.graphview.contextmenu.GraphContextMenu;
import de.solvovo.structureexplorer.plugin.graphview.print.GraphCellFactory;
import de.solvovo.utility.Configuration;
import de.solvovo.utility.ConfigurationFactory;
import de.solvovo.utility.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.net.URLClassLoader;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;

public class GraphPanel extends JPanel {

	private PluginActionListener listener;
	private URLClassLoader classLoader;
	private StructureExplorerFrame frame;
	
	private JTextField entityField;
	private JGraph graph;
	private JPanel scrollContent;
	
	private STEPModel model;
	/**
	 * Holds the line numbers of the shown entities, without "#", so that entered numbers can be
	 * checked for duplicates in the same form.
	 */
	private ArrayList insertedLines;
	
	private Configuration config;

	public GraphPanel(PluginActionListener listener, URLClassLoader classLoader, StructureExplorerFrame frame) {
		this.listener = listener;
		this.classLoader = classLoader;
		this.frame = frame;
		// model and config must be set before createGraph runs, because it passes model to the
		// context menu and reads config for the tooltip switch.
		this.model = (STEPModel)frame.getDataController().getDataModel();
		insertedLines = new ArrayList();
		this.config = ConfigurationFactory.getConfigurationByRelativeFileName("plugins/GraphViewPlugin/plugin.config");
		
		graph = createGraph();
		buildComponents();
	}


	private void buildComponents() {
		entityField = new JTextField(7);
		entityField.setToolTipText("STEP entity line number to insert into the graph!");
		entityField.setPreferredSize(new Dimension(81, 20));
			// override return button in text field, in a keymap of its own: the field's keymap is
			// shared by every text field of the application
		entityField.setKeymap(JTextField.addKeymap(null, entityField.getKeymap()));
		entityField.getKeymap().setDefaultAction(
			new EnterKeyAction(this, entityField.getKeymap().getDefaultAction())
		);
		
		
		JButton btAdd = new JButton("Add");
		btAdd.setToolTipText("Adds the entered STEP entity to the graph!");
		btAdd.addActionListener(listener);
		btAdd.setPreferredSize(new Dimension(56, 20));
		
		JButton btReplace = new JButton("Replace");
		btReplace.setToolTipText("Removes all STEP entities from the graph and adds the entered entity!");
		btReplace.addActionListener(listener);
		btReplace.setPreferredSize(new Dimension(80, 20));
		
		JButton btPrint = new JButton(ImageFactory.getImageIconByClassName(
			"de/solvovo/structureexplorer/plugin/graphview/images/print.gif",
			classLoader
		));
		btPrint.setActionCommand("Print");
		btPrint.setToolTipText("Prints the current graph view!");
		btPrint.addActionListener(listener);
		btPrint.setPreferredSize(new Dimension(20, 20));
		
		JPanel headerPanel = new JPanel(new GridBagLayout());
		headerPanel.add(new JLabel("STEP entity (#): "), new GridBagConstraints(
			0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets(5, 5, 5, 0), 0, 0
		));
		headerPanel.add(entityField, new GridBagConstraints(
			1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets(5, 5, 5, 0), 0, 0
		));
		headerPanel.add(btAdd, new GridBagConstraints(
			2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets(5, 5, 5, 0), 0, 0
		));
		headerPanel.add(btReplace, new GridBagConstraints(
			3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets(5, 5, 5, 0), 0, 0
		));
		headerPanel.add(btPrint, new GridBagConstraints(
			5, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH,
			new Insets(5, 5, 5, 5), 0, 0
		));
		
		
		JLabel fileName = new JLabel(frame.getDataController().getDataModel().getFileName());
		fileName.setBackground(Color.WHITE);
		fileName.setOpaque(true);

		
		// The graph and the file name label sit together in scrollContent, which is what Print
		// sends to the printer, so the printout shows the file name.
		scrollContent = new JPanel(new BorderLayout());
		scrollContent.add(graph, BorderLayout.CENTER);
		scrollContent.add(fileName, BorderLayout.SOUTH);
		
		
		setLayout(new BorderLayout());
		add(headerPanel, BorderLayout.NORTH);
		add(new JScrollPane(scrollContent), BorderLayout.CENTER);
	}
	
	
	private JGraph createGraph() {
		JGraph graph = new JGraph(new DefaultGraphModel()) {
			// A vertex shows its entity text as its tooltip and an edge shows none. The cast
			// assumes every non-edge cell here holds a StepEntityCell.
			public String getToolTipText(MouseEvent e) {
				Object cell = this.getFirstCellForLocation(e.getX(), e.getY());
				
				if ( cell != null && cell instanceof DefaultGraphCell && !(cell instanceof DefaultEdge) ) {
					return ( (StepEntityCell)((DefaultGraphCell)cell).getUserObject() ).getEntityText();
				} else {
					return null;
				}
			}
		};
		
		// Cell labels can't be edited in place, and a cell is resized to fit its value when that
		// value changes.
		graph.setEditable(false);
		graph.getGraphLayoutCache().setAutoSizeOnValueChange(true);
		graph.addMouseListener(new GraphContextMenu(graph, model, this));
		
		// Tooltips are shown only if the config value is exactly "true". The ToolTipManager is
		// shared, so the zero initial delay and the endless dismiss delay apply to every tooltip
		// in the application.
		if ( config.getValue("CellView.EnableToolTips").equals("true") ) {
			ToolTipManager.sharedInstance().registerComponent(graph);
			ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
			ToolTipManager.sharedInstance().setInitialDelay(0);
		}
		
		return graph;
	}
	
	
	public void addEnteredEntity() {
		String stepLine = validateEntityNumber( entityField.getText() );
		
		if ( stepLine != null ) {
			insertEntity(stepLine);
		}
	}


	/**
	 * Expects a number already known to the model. The line is recorded before the cell is built
	 * so that the size check below counts it.
	 */
	public DefaultGraphCell insertEntity(String stepLine) {
		STEPEntity entity = model.getSTEPEntity(stepLine);
		insertedLines.add(entity.getLineNumber());
		DefaultGraphCell newCell = null;
		
		// The first entity since the panel was created or cleared goes at x 20, near mid-height.
		// With a panel height of 400, its y is 400 / 2 - 30 = 170. Later entities start at the
		// origin.
		if ( insertedLines.size() == 1 ) {
			newCell = GraphCellFactory.createCell(new StepEntityCell(entity), 20, (getHeight() / 2 - 30));
		} else {
			newCell = GraphCellFactory.createCell(new StepEntityCell(entity), 0, 0);
		}
		
		graph.getGraphLayoutCache().insert(newCell);
		connectToExisting(newCell);
		
		return newCell;
	}
	
	
	/**
	 * Scans every root of the graph and skips edges and ports. Each existing vertex gets at most
	 * one edge to the new cell. If the existing entity's referenced list holds the new line, the
	 * edge starts at the existing cell. Otherwise, if its referencing list holds the new line, the
	 * edge starts at the new cell. For example, if existing #5 lists new #12 as referenced, the
	 * edge runs from #5 to #12.
	 */
	private void connectToExisting(DefaultGraphCell newCell) {
		String newLineNumber = ((StepEntityCell)(newCell.getUserObject())).getEntity().getLineNumber();
		
		Object[] existingCells = graph.getRoots();
		int x = 0;
		
		while ( x < existingCells.length ) {
			if (
				existingCells[x] instanceof DefaultGraphCell
				&& !(existingCells[x] instanceof DefaultEdge)
				&& !(existingCells[x] instanceof DefaultPort)
				) {
				STEPEntity existingEntity = ((StepEntityCell)((DefaultGraphCell)existingCells[x]).getUserObject()).getEntity();
				
				if ( existingEntity.getReferencedSTEPEntities().contains(newLineNumber) ) {
					graph.getGraphLayoutCache().insert(
						GraphCellFactory.createEdge((DefaultGraphCell)existingCells[x], newCell)
					);
				} else if ( existingEntity.getReferencingSTEPEntities().contains(newLineNumber) ) {
					graph.getGraphLayoutCache().insert(
						GraphCellFactory.createEdge(newCell, (DefaultGraphCell)existingCells[x])
					);
				}
			}
			
			x++;
		}
	}


	/**
	 * The list is cleared before the entered number is validated, so a number that is already
	 * shown is accepted again. If validation then fails, the graph stays empty.
	 */
	public void replaceEntities() {
		insertedLines.clear();
		graph.getGraphLayoutCache().remove(
			graph.getRoots(),
			true, true
		);
		addEnteredEntity();
	}
	

	/**
	 * Returns the number without a leading "#", or null after showing the user why. For example,
	 * "#12" becomes "12". The checks run in order: empty, already inserted, then unknown to the
	 * model. Surrounding spaces are kept as typed.
	 */
	private String validateEntityNumber(String number) {
		if ( number.equals("") ) {
			JOptionPane.showMessageDialog(frame, "Please enter a STEP entity number.");
			return null;
		}
		
		if ( number.startsWith("#") ) {
			number = number.substring(1);
		}
		
		if ( insertedLines.contains(number) ) {
			JOptionPane.showMessageDialog(frame,
				" STEP entity \"" + number + "\" has already been inserted in the graph!"
			);
			return null;
		}
		
		if ( !model.isSTEPEntityAvailable(number) ) {
			JOptionPane.showMessageDialog(frame,
				" STEP entity \"" + number + "\" is not contained in the STEP structure!"
			);
			return null;
		}
		
		return number;
	}


	/**
	 * Other code uses containsLine, addLine and removeLine to keep insertedLines in step with
	 * cells it adds or removes. Removing a number that is not listed changes nothing.
	 */
	public boolean containsLine(String stepLine) {
		return insertedLines.contains(stepLine);
	}


	public void addLine(String stepLine) {
		insertedLines.add(stepLine);
	}


	public void removeLine(String stepLine) {
		insertedLines.remove(stepLine);
	}
	
	
	public JPanel getScrollContent() {
		return scrollContent;
	}
}
