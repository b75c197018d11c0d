/*
 * Stand-in for the host application's file engine: what every loaded file's model offers.
 */
package de.solvovo.fileengine;

public interface DataModel {

    /** The loaded file's absolute path. */
    String getFileName();
}
