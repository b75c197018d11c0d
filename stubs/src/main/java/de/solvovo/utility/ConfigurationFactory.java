/*
 * Stand-in for the host application's settings factory. One Configuration per settings file, read
 * once relative to the working directory and handed out again on every call, so what one part
 * sets is what the others read.
 */
package de.solvovo.utility;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class ConfigurationFactory {

    private static HashMap configurations = new HashMap();

    public static synchronized Configuration getConfigurationByRelativeFileName(String fileName) {
        Configuration configuration = (Configuration) configurations.get(fileName);
        if (configuration == null) {
            configuration = new Configuration();
            try (InputStream in = new FileInputStream(fileName)) {
                configuration.getProperties().load(in);
            } catch (IOException exception) {
                Logger.error("Can't read the settings file " + fileName + ": " + exception.getMessage());
            }
            configurations.put(fileName, configuration);
        }
        return configuration;
    }

    /** Writes the configuration to the settings file. */
    public static synchronized void setConfigurationByFileName(Configuration configuration, String fileName) {
        try (OutputStream out = new FileOutputStream(fileName)) {
            configuration.getProperties().store(out, null);
        } catch (IOException exception) {
            Logger.error("Can't write the settings file " + fileName + ": " + exception.getMessage());
        }
    }
}
