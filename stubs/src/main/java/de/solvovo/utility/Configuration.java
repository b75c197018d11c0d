/*
 * Stand-in for the host application's settings class: a settings file held as java.util.Properties.
 */
package de.solvovo.utility;

import java.util.Properties;

public class Configuration {

    private Properties properties = new Properties();

    /** Returns the value of a key, or null when the key is absent. */
    public String getValue(String key) {
        return properties.getProperty(key);
    }

    /** Returns the value of a key, or the default when the key is absent. */
    public String getValue(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public void setValue(String key, String value) {
        properties.setProperty(key, value);
    }

    /** The keys and values, both Strings. */
    public Properties getProperties() {
        return properties;
    }
}
