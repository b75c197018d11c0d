package de.solvovo.structureexplorer.plugin.htmlview;

import de.solvovo.structureexplorer.gui.StructureExplorerFrame;
import de.solvovo.structureexplorer.plugin.htmlview.export.action.HtmlExporter;
import de.solvovo.structureexplorer.plugin.interfaces.MenuPluginInterface;
import de.solvovo.utility.ImageFactory;

import java.awt.Insets;
import java.net.URLClassLoader;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * This plugin can generate HTML output.
 *
 **/

public class HTMLViewPlugin implements MenuPluginInterface{

    //######################
    //##                  ##
    //## Static constants ##
    //##                  ##
    //######################

    /** Version value. **/
    private final static String VERSION = "v1.01";
    
    //################
    //##            ##
    //## Attributes ##
    //##            ##
    //################
    
    /** The menu to show in the main frame. **/
    private JMenu menu;
        
    /** The buttons for the main frame toolbar. **/
    private JButton[] toolBarButtons;
    
    //#################
    //##             ##
    //## Constructor ##
    //##             ##
    //#################
    
    /**
     * Creates a new instance of HTMLViewPlugin.
     *
     * @param   urlClassLoader  Provides access to the resources packed in the 
     *                          JAR file.
     * @param   structureExplorerFrame  Allows access to StructureExplorer's central
     *                                  methods. 
     * @param   serialVerified  Is the serial already verified?
     * @param   v24Compliant    Not used by this plugin.
     *
     **/
    public HTMLViewPlugin(URLClassLoader urlClassLoader, StructureExplorerFrame structureExplorerFrame, Boolean serialVerified, Boolean v24Compliant){
        
        //== Create a new HtmlExporter ================
        HtmlExporter htmlExporter = new HtmlExporter(urlClassLoader, structureExplorerFrame, serialVerified.booleanValue());
        
        //== Create menu ==============================
        menu = new JMenu("HTML view");
        
        // All three controls share one HtmlExporter, which tells them apart by action command. A
        // JMenuItem built with text uses that text as its command, so these labels must keep
        // matching the strings tested in HtmlExporter.actionPerformed.
        JMenuItem showHtmlMenuItem = new JMenuItem("Show HTML", ImageFactory.getImageIconByClassName("de/solvovo/structureexplorer/plugin/htmlview/images/html_view.gif", urlClassLoader));
        showHtmlMenuItem.addActionListener(htmlExporter);
        menu.add(showHtmlMenuItem);
        menu.addSeparator();
        
        JMenuItem exportHtmlMenuItem = new JMenuItem("Export HTML", ImageFactory.getImageIconByClassName("de/solvovo/structureexplorer/plugin/htmlview/images/export_html.gif", urlClassLoader));
        exportHtmlMenuItem.addActionListener(htmlExporter);
        menu.add(exportHtmlMenuItem);
        
        //== Create button ================================
        JButton showHtmlButton = new JButton(ImageFactory.getImageIconByClassName("de/solvovo/structureexplorer/plugin/htmlview/images/html_view.gif", urlClassLoader));
        // This button shows only an icon, so it has no text to fall back on as its command.
        // Setting the command explicitly lets HtmlExporter handle it like the "Show HTML" menu
        // item.
        showHtmlButton.setActionCommand("Show HTML");
        showHtmlButton.setToolTipText(this.getPluginDescription());  
        showHtmlButton.addActionListener(htmlExporter);
        showHtmlButton.setMargin(new Insets(3, 3, 3, 3));
        
        // The toolbar gets only the show button. Export is reachable through the menu alone.
        toolBarButtons = new JButton[1];
        toolBarButtons[0] = showHtmlButton;
    }
    
    //###############
    //##           ##
    //## Functions ##
    //##           ##
    //###############
    
    public JMenu getMenu(){
        return menu;
    }
    
    public String getPluginName(){
        return "HTMLView";    
    }
    
    public String getPluginDescription(){
        return "Generates HTML pages from the STEP and _ps files";
    }
    
    public String getPluginVersion(){
        return VERSION;
    }
    
    public byte getPluginWorkingType(){
        return 2;
    }
    
    public JButton[] getToolBarButtons(){
        return toolBarButtons;        
    }     
}
