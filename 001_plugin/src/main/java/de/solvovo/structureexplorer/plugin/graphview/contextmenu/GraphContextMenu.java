/*
 * Shows a right-click popup for graph vertices that offers to insert the entities the vertex's
 * STEP entity references or is referenced by, or to remove the vertex. As a MouseListener it finds
 * the cell under the pointer on release, ignores edges, rebuilds its items through populate and
 * then shows itself. Reference ids are resolved through the STEP model, and the graph panel both
 * inserts entities and tracks which lines are already shown.
 */
package de.solvovo.structureexplorer.plugin.graphview.contextmenu;

import de.solvovo.fileengine.stepengine.model.STEPEntity;
import de.solvovo.fileengine.stepengine.model.STEPModel;
import de.solvovo.structureexplorer.plugin.graphview.panel.GraphPanel;
import de.solvovo.structureexplorer.plugin.graphview.cell.StepEntityCell;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;

/**
 * Popup menu for graph vertices: adds referenced or referencing entities,
 * or removes the vertex.
 *
 */
public class GraphContextMenu extends JPopupMenu implements MouseListener {
  private JGraph graph;
  private GraphPanel graphPanel;
  private STEPModel model;
  
  /**
   * Constructor for the GraphContextMenu object
   *
   * @param graph The JGraph
   */
  public GraphContextMenu(JGraph graph, STEPModel model, GraphPanel graphPanel) {
    this.graph = graph;
    this.model = model;
    this.graphPanel = graphPanel;
  }
  
  private void populate(DefaultGraphCell cell) {
    // Items are rebuilt for every popup, so the lists match the clicked vertex and the panel's
    // current contents.
    removeAll();
    // Vertex user objects must be StepEntityCell instances, or this cast fails.
    final STEPEntity stepEntity = ((StepEntityCell) cell.getUserObject()).getEntity();
    add(createReferenceMenu("Add referenced", stepEntity.getReferencedSTEPEntities()));
    add(createReferenceMenu("Add referencing", stepEntity.getReferencingSTEPEntities()));
    add(new AbstractAction("Remove") {
      public void actionPerformed(ActionEvent event) {
        // The entity's line is dropped from the graph panel before the cell leaves the
        // layout cache.
        graphPanel.removeLine(stepEntity.getLineNumber());
        graph.getGraphLayoutCache().remove(new Object[]{cell}, false, true);
      }
    });
  }
  
  /**
   * References are entity id strings looked up in the model, and ids without an entity are
   * skipped. An empty list gives a disabled submenu, but a list whose ids all fail to resolve
   * gives an enabled, empty one.
   */
  private JMenu createReferenceMenu(String title, ArrayList references) {
    JMenu menu = new JMenu(title);
    if(references.size()>0) {
      for(int cnt=0; cnt<references.size(); cnt++) {
        final STEPEntity stepEntity = model.getSTEPEntity((String)references.get(cnt));
        if(stepEntity != null) {
          // An entity with line number 12 gets the label "#12=" followed by its short form.
          AbstractAction action = new AbstractAction("#" + stepEntity.getLineNumber()+"="+stepEntity.getShortForm()) {
            public void actionPerformed(ActionEvent event) {
              graphPanel.insertEntity(stepEntity.getLineNumber());
            }
          };
          // Entities already shown in the graph cannot be added again
          action.setEnabled(!graphPanel.containsLine(stepEntity.getLineNumber()));
          menu.add(action);
        }
      }
    } else {
      menu.setEnabled(false);
    }
    return menu;
  }
  
  public void mouseReleased(MouseEvent event) {
    Object cell = graph.getFirstCellForLocation(event.getX(), event.getY());
    if(cell != null && cell instanceof DefaultGraphCell && !(cell instanceof DefaultEdge)) {
      int mod = event.getModifiers();
      // Only the third (right) mouse button opens the menu; releases of other buttons do nothing.
      if((mod & InputEvent.BUTTON3_MASK) != 0) {
        populate((DefaultGraphCell) cell);
        // The popup appears at the pointer, relative to the component that sent the event.
        show(event.getComponent(), event.getX(), event.getY());
      }
    }
  }
  
  public void mousePressed(MouseEvent e) {
  }
  
  public void mouseClicked(MouseEvent e) {
  }
  
  public void mouseEntered(MouseEvent e) {
  }
  
  public void mouseExited(MouseEvent e) {
  }
  
}
