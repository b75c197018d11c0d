/*
 * Plugs the STEP comparison into the host application as one menu item and one toolbar button. The
 * constructor builds both controls with the same icon and attaches one shared
 * CompareActionListener, and the interface getters then return the stored controls and fixed
 * texts.
 */
package de.solvovo.structureexplorer.plugin.stepdiff;

import de.solvovo.structureexplorer.gui.StructureExplorerFrame;
import de.solvovo.structureexplorer.plugin.interfaces.MenuItemPluginInterface;
import de.solvovo.structureexplorer.plugin.stepdiff.action.menu.CompareActionListener;
import de.solvovo.utility.ImageFactory;

import java.awt.Insets;
import java.net.URLClassLoader;

import javax.swing.JButton;
import javax.swing.JMenuItem;

/**
 * Registers one menu item and one toolbar button that share a single CompareActionListener, so
 * either control starts the same comparison with the same serialVerified and detailedCompare values.
 */
public class STEPDiffPlugin implements MenuItemPluginInterface {
  /**
   * Returned as is by getPluginVersion.
   */
  private static final String PLUGIN_VERSION = "v1.29";
  private JMenuItem   menuItem;
  private JButton[]   toolBarButtons;

  /**
   * Creates a new instance of STEPDiffPlugin.
   */
  public STEPDiffPlugin(URLClassLoader loader, StructureExplorerFrame frame, Boolean serialVerified,
                        Boolean detailedCompare) {
    CompareActionListener listener;
    
    // A single listener instance is shared, so the menu item and the button carry the same
    // settings.
    listener = new CompareActionListener(loader, frame, serialVerified, detailedCompare);
    
    // Menue-Eintrag
    menuItem = new JMenuItem(
        "Compare STEP files", ImageFactory.getImageIconByClassName(
            "de/solvovo/structureexplorer/plugin/stepdiff/images/stepdiff.gif", loader));
    menuItem.addActionListener(listener);

    // Button im ToolBar-Array
    JButton button
      = new JButton(ImageFactory.getImageIconByClassName(
            "de/solvovo/structureexplorer/plugin/stepdiff/images/stepdiff.gif", loader));
    // A JMenuItem's action command defaults to its label, so this makes the button send the same
    // command string as the menu item.
    button.setActionCommand("Compare STEP files");
    // The tooltip reuses the description text that getPluginDescription returns.
    button.setToolTipText(getPluginDescription());
    button.addActionListener(listener);
    button.setMargin(new Insets(3, 3, 3, 3));
    
    // The array always holds exactly this one button.
    toolBarButtons = new JButton[]{button};
  }

  @Override
  public JMenuItem getMenuItem() {
    return menuItem;
  }

  @Override
  public String getPluginName() {
    return "STEPDiff";
  }

  @Override
  public String getPluginDescription() {
    return "Compares the content of two STEP files";
  }

  @Override
  public String getPluginVersion() {
    return PLUGIN_VERSION;
  }

  @Override
  public byte getPluginWorkingType() {
    return(0);
  }

  @Override
  public JButton[] getToolBarButtons() {
    return toolBarButtons;
  }
}
