/*
 * Shows the output of an external command in a read-only, wrapping text area while the command
 * runs on a background thread in the given directory. That thread starts two StreamReader threads,
 * one for each process stream, which append tagged lines to the shared text area as they arrive.
 * It then waits for the process and both readers and appends the exit value. The constructor
 * returns at once, output keeps arriving afterwards, and a failure to start or wait shows up as
 * one failure line.
 */
package de.solvovo.structureexplorer.plugin.stepchecker.result;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ResultPane extends JScrollPane {

	/**
	 * StreamReader compares these tags to choose the prefix for each line.
	 */
	private static byte outputType = 0;
	private static byte errorType = 1;
	private JTextArea textArea;
	
    public ResultPane(String dir, String command) {
		// The text area must exist before runCommand, because the executor thread appends to it
		// straight away.
		initTextArea();
		runCommand(dir, command);
	}

	private void initTextArea() {
        textArea = new JTextArea();
        textArea.setBackground(Color.WHITE);
        textArea.setFont(new Font("Courier New", Font.PLAIN, 12));
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        setViewportView(textArea);
	}
	
	private void runCommand(final String dir, final String command) {
	    Thread executorThread = new Thread() {
               @Override
			public void run() {
                try {
                   // A null environment makes the child inherit this process's environment, and
                   // the File sets its working directory.
                   Process p = Runtime.getRuntime().exec(command, null, new File(dir));
                   textArea.append(" EXECUTING EXTERNAL PROCESS:");
                   textArea.append("\n-----------------------------\n\n" + command + "\n\n");
                   // Both streams are read at the same time, so a full pipe on one stream cannot
                   // stall the process while the other is being read.
                   StreamReader outputReader = new StreamReader(p.getInputStream(), outputType);
                   StreamReader errorReader = new StreamReader(p.getErrorStream(), errorType);
                   outputReader.start();
                   errorReader.start();
                   // Blocks only this executor thread until the process ends, after which
                   // exitValue below is defined, and until both streams are drained, so the
                   // return value comes last.
                   p.waitFor();
                   outputReader.join();
                   errorReader.join();
                   p.getInputStream().close();
                   p.getErrorStream().close();
                   textArea.append("\n------------------------------------------------");
                   textArea.append("\n EXTERNAL PROCESS FINISHED WITH RETURN VALUE: " + p.exitValue());
                } catch (Exception e) {
                    e.printStackTrace();
                    textArea.append(" EXTERNAL PROCESS FAILED: " + e.getMessage() + "\n");
                }
		   }
        };
        executorThread.start();
	}

	// Copies the lines of a process stream into the text area, prefixed by the stream type
	private class StreamReader extends Thread {

		private InputStream inputStream;
		private int streamType;
		
		public StreamReader(InputStream inputStream, int streamType) {
			this.inputStream = inputStream;
			this.streamType = streamType;
		}
		
		@Override
		public void run() {
			BufferedReader inReader = new BufferedReader(new InputStreamReader(inputStream));
			String line = "";
			try {
				while ((line = inReader.readLine()) != null) {
					// " [ERROR]" carries a leading space, so both prefixes are eight characters
					// wide and the lines stay aligned in the monospaced font.
					if (streamType == errorType) {
						textArea.append(" [ERROR]" + line + "\n");
					}
					else if (streamType == outputType) {
						textArea.append("[OUTPUT]" + line + "\n");
					}
					else {
						// Any other tag appends the line without a prefix.
						textArea.append(line + "\n");
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
