/*
 * Stand-in for the host application's log: errors go to standard error.
 */
package de.solvovo.utility;

public class Logger {

    public static void error(String text) {
        System.err.println("ERROR: " + text);
    }
}
