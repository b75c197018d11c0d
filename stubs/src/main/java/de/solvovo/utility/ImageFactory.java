/*
 * Stand-in for the host application's image loader: icons are resources of a class loader.
 */
package de.solvovo.utility;

import javax.swing.ImageIcon;

public class ImageFactory {

    /** The icon at the resource path of the given class loader. */
    public static ImageIcon getImageIconByClassName(String path, ClassLoader classLoader) {
        return new ImageIcon(classLoader.getResource(path));
    }

    /** The icon at the resource path of the host's own class loader. */
    public static ImageIcon getImageIconByClassName(String path) {
        return getImageIconByClassName(path, ImageFactory.class.getClassLoader());
    }
}
