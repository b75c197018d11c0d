/*
 * Stand-in for the host application's file engine: a part's placement, the identity until changed.
 */
package de.solvovo.fileengine.stepengine.model.helper;

public class TransformationMatrix {

    private double[] translation = new double[3];
    private double[][] rotation = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};

    public double[] getTranslation() {
        return translation;
    }

    public double[][] getRotation() {
        return rotation;
    }
}
