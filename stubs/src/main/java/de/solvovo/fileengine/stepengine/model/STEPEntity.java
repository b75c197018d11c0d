/*
 * Stand-in for the host application's file engine: one entity instance of a STEP file.
 */
package de.solvovo.fileengine.stepengine.model;

import java.util.ArrayList;

public class STEPEntity {

    /** The line number of header entries and of the parts of a complex instance. */
    public static final String UNSET = "UNSET";

    private String lineNumber;
    private String name;
    private int type;
    private ArrayList parameter;
    private ArrayList referenced;
    private ArrayList referencing = new ArrayList();

    /**
     * @param type 1 for a simple instance, 2 for a complex instance whose parameters are its parts
     * @param parameter Strings as written and ArrayLists for lists, or the parts
     * @param referenced the line numbers of the referenced entities
     */
    public STEPEntity(String lineNumber, String name, int type, ArrayList parameter, ArrayList referenced) {
        this.lineNumber = lineNumber;
        this.name = name;
        this.type = type;
        this.parameter = parameter;
        this.referenced = referenced;
    }

    /** The line number without '#', or UNSET. */
    public String getLineNumber() {
        return lineNumber;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public ArrayList getParameter() {
        return parameter;
    }

    public ArrayList getReferencedSTEPEntities() {
        return referenced;
    }

    public ArrayList getReferencingSTEPEntities() {
        return referencing;
    }

    /** The entity without its line number, cut after 60 characters. */
    public String getShortForm() {
        String text = body();
        return text.length() > 60 ? text.substring(0, 57) + "..." : text;
    }

    public String toString() {
        return (UNSET.equals(lineNumber) ? "" : "#" + lineNumber + "=") + body();
    }

    private String body() {
        StringBuffer text = new StringBuffer();
        if (type == 2) {
            text.append("(");
            for (int i = 0; i < parameter.size(); i++) {
                text.append(((STEPEntity) parameter.get(i)).body());
            }
            return text.append(")").toString();
        }
        return text.append(name).append("(").append(format(parameter)).append(")").toString();
    }

    private static String format(ArrayList values) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                text.append(",");
            }
            Object value = values.get(i);
            text.append(value instanceof ArrayList ? "(" + format((ArrayList) value) + ")" : value);
        }
        return text.toString();
    }
}
