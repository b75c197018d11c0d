package de.solvovo.structureexplorer.plugin.stepdiff.compare;

import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Joins two icons horizontally with a gap between them.
 */
public class IconUtil {

	//--Operations--------------------------------------------------------------
	/**
	 * Joins two icons horizontally with a gap between them. 
	 * 
	 * @param icon1 The first icon.
	 * @param icon2 The second icon.
	 * @param gap The gap between the icons.
	 * 
	 * @return The joined icon.
	 */
	public static ImageIcon joinIcons(ImageIcon icon1, ImageIcon icon2, int gap) {
		// Example: 16 px + gap 4 + 16 px gives a width of 36. The height is the taller of the two
		// icons.
		int width = icon1.getIconWidth() + gap + icon2.getIconWidth();
		int height = icon1.getIconHeight() >= icon2.getIconHeight() ? icon1.getIconHeight() : icon2.getIconHeight();
		// ARGB keeps the gap and the area under the shorter icon transparent.
		BufferedImage	joined = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = joined.createGraphics(); 
		// Both icons are drawn top-aligned at y = 0.
		g2d.drawImage(icon1.getImage(), 0, 0, null);
		g2d.drawImage(icon2.getImage(), icon1.getIconWidth() + gap, 0, null);
		g2d.dispose();
		return new ImageIcon(Toolkit.getDefaultToolkit().createImage(joined.getSource())); 
	}
	
}
