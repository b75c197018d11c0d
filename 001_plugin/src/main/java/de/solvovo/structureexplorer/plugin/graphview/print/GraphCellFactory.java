/*
 * Builds JGraph vertices and edges for STEP entity cells. createCell gives each vertex a black
 * border, an origin at x,y, a 1x1 starting size that auto-sizing replaces, and one port as child
 * 0. createEdge relies on that layout by connecting the first child of source and target, so both
 * vertices must come from createCell. Edges end in a filled circle and cannot be disconnected.
 */
package de.solvovo.structureexplorer.plugin.graphview.print;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;

import de.solvovo.structureexplorer.plugin.graphview.cell.StepEntityCell;

public class GraphCellFactory {
  public static DefaultGraphCell createCell(StepEntityCell userObject, double x, double y) {
    DefaultGraphCell result = new DefaultGraphCell(userObject);
    // Set Border
    GraphConstants.setBorderColor(result.getAttributes(), Color.black);
    // Size is auto set
    Rectangle2D r2d = new Rectangle2D.Double(x, y, 1d, 1d);
    GraphConstants.setBounds(result.getAttributes(), r2d);
    GraphConstants.setAutoSize(result.getAttributes(), true);
    // Add a Port
    DefaultPort port = new DefaultPort();
    result.add(port);
    port.setParent(result);
    return result;
  }
  
  public static DefaultEdge createEdge(DefaultGraphCell source, DefaultGraphCell target) {
    DefaultEdge result = new DefaultEdge();
    // Fetch the ports from the new vertices, and
    // connect them with the edge
    result.setSource(source.getChildAt(0));
    // A target with no children makes getChildAt throw here.
    result.setTarget(target.getChildAt(0));
    // Set Arrow
    GraphConstants.setLineEnd(result.getAttributes(), GraphConstants.ARROW_CIRCLE);
    GraphConstants.setEndFill(result.getAttributes(), true);
    // Edge ends stay fixed to their ports, so the user cannot drag them loose.
    GraphConstants.setDisconnectable(result.getAttributes(), false);
    return result;
  }
}
