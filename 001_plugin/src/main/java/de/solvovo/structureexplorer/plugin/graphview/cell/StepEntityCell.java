package de.solvovo.structureexplorer.plugin.graphview.cell;

import de.solvovo.fileengine.stepengine.model.STEPEntity;

import java.util.ArrayList;

/**
 * User object of a graph vertex wrapping a STEP entity.
 *
 */
public class StepEntityCell {
  private STEPEntity entity;
  private String text;
  
  /**
   * Constructor for the StepEntityCell object
   *
   * @param entity The wrapped STEP entity
   */
  public StepEntityCell(STEPEntity entity) {
    this.entity = entity;
    // The label is captured once here. toString returns this snapshot for non-type-2 entities,
    // while getEntityText reads the entity on every call.
    this.text = entity.toString();
  }
  
  /**
   * Gets the entity attribute of the StepEntityCell object
   *
   * @return The entity value
   */
  public STEPEntity getEntity() {
    return entity;
  }
  
  public String getEntityText() {
    return entity.toString();
  }
  
  /**
   * Returns the vertex label; entities of type 2 are shown as an HTML table
   * with one row per parameter entity.
   *
   * @return The label text
   */
  public String toString() {
    // Only the first row carries the line number, and later rows are indented with a blank cell.
    // Every parameter must be a STEPEntity. An empty list gives an empty table.
    if(entity.getType()==2) {
      StringBuffer sb = new StringBuffer("<html><table border='0' cellspacing='0' cellpadding='0'>");
      ArrayList entityList = entity.getParameter();
      for(int i=0; i<entityList.size(); i++) {
        if(i==0) {
          sb.append("<tr><td>"+entity.getLineNumber()+"=</td><td>"+((STEPEntity) entityList.get(i)).toString()+"</td></tr>");
        } else {
          sb.append("<tr><td>&nbsp;</td><td>"+((STEPEntity) entityList.get(i)).toString()+"</td></tr>");
        }
      }
      sb.append("</table></html>");
      return sb.toString();
    } else {
      return text;
    }
  }
}
