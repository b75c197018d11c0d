/*
 * Builds an HTML rendering of the model currently loaded in the main frame, then either opens it
 * in an external browser or saves it where the user chooses. actionPerformed dispatches on the
 * action command to showHtml or exportHtml. Each of these picks a target file name and calls
 * writeHtml. writeHtml may show an options dialog, reads four feature flags from the plugin
 * configuration, and uses the data controller's type to choose buildStepHtml or buildPsHtml before
 * writing the buffer to disk. STEP entities pass through appendStepEntity and appendParameters,
 * which rely on escapeHtml, escapeScriptString and colorize. The two configurations loaded at
 * construction and the serialVerified flag are the only state kept between calls.
 */
package de.solvovo.structureexplorer.plugin.htmlview.export.action;

import de.solvovo.fileengine.psengine.model.PSEntry;
import de.solvovo.fileengine.psengine.model.PSModel;
import de.solvovo.fileengine.stepengine.model.STEPEntity;
import de.solvovo.fileengine.stepengine.model.STEPModel;
import de.solvovo.structureexplorer.controller.datacontroller.STEPDataController;
import de.solvovo.structureexplorer.gui.StructureExplorerFrame;
import de.solvovo.structureexplorer.gui.dialog.FileChooserDialog;
import de.solvovo.structureexplorer.plugin.htmlview.options.HtmlOptionsDialog;
import de.solvovo.structureexplorer.serial.gui.dialog.SerialDialog;
import de.solvovo.utility.Configuration;
import de.solvovo.utility.ConfigurationFactory;
import de.solvovo.utility.Logger;
import de.solvovo.utility.XFileFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Provides HTML export.
 *
 **/

public class HtmlExporter implements ActionListener{
    
    //================
    //== Attributes ==
    //================
    
    /** The main frame to allow access to the controller. **/
    private StructureExplorerFrame structureExplorerFrame;
    
    /** Is the serial number already verified? **/
    private boolean serialVerified;
                        
    /** StructureExplorer's configuration. **/
    private Configuration structureConfig;
   
    /** The plugin's configuration. **/
    private Configuration pluginConfig;            
    
    //=================
    //== Constructor ==
    //=================
    
    /**
     * Creates a new instance of HtmlExporter.
     *
     * @param   urlClassLoader  Needed to access resources (images).
     * @param   structureExplorerFrame  Allows access to the main frame's 
     *                                  controller. 
     * @param   serialVerified  Is the serial verified?
     *
     **/
    public HtmlExporter(URLClassLoader urlClassLoader, StructureExplorerFrame structureExplorerFrame, boolean serialVerified){
        // The frame is kept so the build methods can ask it for the data controller and model at
        // export time; each export reflects whatever model is loaded when the menu item or button
        // fires.
        this.structureExplorerFrame = structureExplorerFrame;
        this.serialVerified = serialVerified;
        
        // Both configurations are loaded once and reused for every export. structureConfig
        // supplies Path.Temp and Path.LastUsed and is saved back by exportHtml. pluginConfig
        // supplies every HTMLOutput key read during generation.
        structureConfig = ConfigurationFactory.getConfigurationByRelativeFileName("config/structureexplorer.config");
        pluginConfig = ConfigurationFactory.getConfigurationByRelativeFileName("plugins/HTMLViewPlugin/plugin.config");
    }
    
    //=============
    //== Actions ==
    //=============
    
    /**
     * Shows the HTML in the browser or exports it, depending on the command.
     *
     * @param   actionEvent The invoking action event.
     *
     **/
    public void actionPerformed(ActionEvent actionEvent){
        
        // For the menu items the action command defaults to their label text, and the toolbar
        // button sets "Show HTML" explicitly, so button and menu item reach the same branch. Any
        // other command falls through both tests and does nothing.
        String command = actionEvent.getActionCommand();
        
        if(command.equals("Show HTML")){
            
            //== Check: Serial verified? =
            if(!serialVerified){
                // Only the show path consults the serial flag. Once the dialog confirms, the flag
                // stays true for this exporter's lifetime, so the dialog is not shown again.
                SerialDialog serialDialog = new SerialDialog(structureExplorerFrame);
                if(serialDialog.showDialog()){
                    serialVerified = true;
                }
            }
            
            // This call is reached whether or not the serial dialog above was confirmed.
            showHtml();
            
        }else if(command.equals("Export HTML")){
            // The export path goes straight to exportHtml without looking at serialVerified.
            exportHtml();
        }        
    }
        
    /**
     * Invokes showing the HTML in the configured browser.
     *
     **/
    private void showHtml(){
        
        //== Wrap ====================================
        try{
            
            //== Generate temporary file name =========
            StringBuffer tmpFileNameBuffer = new StringBuffer();
            // The name joins Path.Temp, the separator, "tmpSE", the current millisecond count and
            // ".htm". For example, Path.Temp "/tmp" at millisecond count 12345 gives
            // "/tmp/tmpSE12345.htm". The timestamp keeps names from separate clicks apart.
            tmpFileNameBuffer.append(structureConfig.getValue("Path.Temp"));
            tmpFileNameBuffer.append(File.separator);
            tmpFileNameBuffer.append("tmpSE");
            tmpFileNameBuffer.append(Long.toString(System.currentTimeMillis()));
            tmpFileNameBuffer.append(".htm");
            String tmpFileName = tmpFileNameBuffer.toString();
            
            //== Write HTML file ======================
            if(writeHtml(tmpFileName)){
            
                // The browser is started only when writeHtml returned true, that is, after the
                // file was written. A cancelled options dialog ends the method here without any
                // message.
                StringBuffer browserStartBuffer = new StringBuffer();
                browserStartBuffer.append(pluginConfig.getValue("HTMLOutput.Browser.Path"));
                browserStartBuffer.append(" ");
                // The path is made absolute and turned into a file URL, so the browser receives a
                // URL rather than a platform path, for example file:/tmp/tmpSE12345.htm.
                browserStartBuffer.append(new File(tmpFileName).getAbsoluteFile().toURL().toExternalForm());
                String browserStart = browserStartBuffer.toString();
            
                Runtime runtime = Runtime.getRuntime();
                // exec(String) splits the command at whitespace, so the configured browser path
                // and the URL become separate tokens. The started process is neither waited on nor
                // read from.
                runtime.exec(browserStart);        
            }
        
        }catch(Exception exception){
        
            // Any failure, such as an IOException while writing or a failure to start the browser,
            // is reported in a dialog and printed; a temp file that was already written stays in
            // place.
            JOptionPane.showMessageDialog(structureExplorerFrame, "Error while saving / showing HTML file: "+exception.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            exception.printStackTrace();   
        }
    }
    
    /**
     * Invokes HTML export.
     *
     **/
    private void exportHtml(){
        
        //== Show file dialog (0 = save) ========
        FileChooserDialog fileChooserDialog = new FileChooserDialog(structureExplorerFrame, 0, structureConfig.getValue("Path.LastUsed"));

        // The filter only narrows what the chooser lists. The extension is still enforced further
        // down, because a typed name need not carry one.
        XFileFilter xFileFilter = new XFileFilter(new String[]{".htm", ".html"}, "HTML files");
        fileChooserDialog.addChoosableFileFilter(xFileFilter);
        
        // A null result means the dialog was cancelled.
        File selectedFile = fileChooserDialog.getFileToSave();
        
        // Cancel selected?
        if(selectedFile == null){
            // Returning before the configuration is touched leaves Path.LastUsed unchanged on
            // cancel.
            return;
        }
        
        //== Write used directory ================
        structureConfig.setValue("Path.LastUsed", selectedFile.getParent());
        
        //== Write configuration =================
        ConfigurationFactory.setConfigurationByFileName(structureConfig, "config/structureexplorer.config"); 
        
        //== Get absolute path ==================
        String fileName = selectedFile.getAbsolutePath();                                
        
        //== Wrap ==============================
        try{        
            
            //== .htm(l) at the end? =========
            if(!(fileName.toLowerCase().endsWith(".htm") || fileName.toLowerCase().endsWith(".html"))){
                // The test ignores case, so "report" becomes "report.htm", while "Report.HTML" is
                // kept as it is.
                fileName = new StringBuffer().append(fileName).append(".htm").toString();
            }                            
            
            // The success message appears only when writeHtml returns true. Cancelling its options
            // dialog yields neither a file nor a message.
            if(writeHtml(fileName)){            
                JOptionPane.showMessageDialog(structureExplorerFrame, "The HTML representation has been created successfully.", "Information", JOptionPane.INFORMATION_MESSAGE);
            }
                
        }catch(Exception ioException){
            // The configuration was already saved above, so the new last used directory is kept
            // even when writing fails here.
            JOptionPane.showMessageDialog(structureExplorerFrame, "Error while saving HTML file:\n"+ioException.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            ioException.printStackTrace();
        }            
    }
    
    /**
     * Invokes the HTML generation and stores the result to a file.
     *
     * @param   fileName    The HTML file's name.
     *
     * @return  HTML code generated (yes/no)?
	 * @throws IOException 
     *
     **/
    private boolean writeHtml(String fileName) throws IOException{
        
        //== Check: Show HTML options? ============================
        if(pluginConfig.getValue("HTMLOutput.AskForCodeComplexity").equals("true")){
            
            // The options dialog appears only when AskForCodeComplexity is exactly "true"; any
            // other value skips it.
            HtmlOptionsDialog htmlOptionsDialog = new HtmlOptionsDialog(structureExplorerFrame);
            boolean optionsConfirmed = htmlOptionsDialog.showDialog();
            
            if(!optionsConfirmed){
                // Returning false before anything is built or written lets both callers treat a
                // cancel as nothing to do, with no error.
                return false;
            }
        }
        
        // Each flag is on only for the exact value "true", so "TRUE" or "yes" turns the feature
        // off. The flags are read after the options dialog has closed.
        boolean showTooltips = pluginConfig.getValue("HTMLOutput.CreateTooltips").equals("true") ? true : false;
        boolean colorize = pluginConfig.getValue("HTMLOutput.ColorizeHTMLCode").equals("true") ? true : false;
        boolean links = pluginConfig.getValue("HTMLOutput.CreateLinks").equals("true") ? true : false;
        boolean backReferences = pluginConfig.getValue("HTMLOutput.CreateBackReferences").equals("true") ? true : false;                
                    
        //== Build HTML ===================================
        StringBuffer htmlCodeBuffer = new StringBuffer();
        
        //== STEP model? ==================================
        if(structureExplorerFrame.getDataController() instanceof STEPDataController){
            // The controller type chooses the format. A STEPDataController yields STEP markup;
            // every other controller is treated as _ps, and its model is cast to PSModel in
            // buildPsHtml.
            buildStepHtml(fileName, showTooltips, colorize, links, backReferences, htmlCodeBuffer);
        }else{
            buildPsHtml(fileName, showTooltips, colorize, links, backReferences, htmlCodeBuffer); 
        } 
            
        //== Write HTML ===================================
        BufferedWriter htmlFile = new BufferedWriter(new FileWriter(fileName));
        try{
            // The whole document is built in memory first and written in one call. The finally
            // block closes the writer even if the write throws, and the exception still reaches
            // the caller's error dialog.
            htmlFile.write(htmlCodeBuffer.toString());
        }finally{
            htmlFile.close();
        }
        
        return true;
    }    
    
    //======================
    //== STEP HTML export ==
    //======================
    
    /**
     * Builds the HTML code for a STEP file.
     *
     * @param   showTooltips    Show tooltips?
     * @param   colorize    Colorize?
     * @param   links       Create links?
     * @param   backReferences  Create back references?
     * @param   outputBuffer    The buffer to store the HTML in.
     *
     **/
    private void buildStepHtml(String fileName, boolean showTooltips, boolean colorize, boolean links, boolean backReferences, StringBuffer outputBuffer){
        
        // The comment banner and the title embed StructureExplorerFrame.TITLE. The file name in
        // the title is escaped, so characters such as < or & in a path cannot break the markup.
        outputBuffer.append("<!-------------------------------------------->\n");
        outputBuffer.append("<!-- Created by the ".concat(StructureExplorerFrame.TITLE).concat(" -->\n"));
        outputBuffer.append("<!-- Author: A. Sample                      -->\n");
        outputBuffer.append("<!-- Web   : www.author.example             -->\n");
        outputBuffer.append("<!-------------------------------------------->\n");
        outputBuffer.append("<html>\n");
        outputBuffer.append("  <head>\n");
        outputBuffer.append("    <title>".concat(StructureExplorerFrame.TITLE).concat(" - ").concat(escapeHtml(fileName)).concat("</title>\n"));
        
        //== Write JavaScript tooltips ===========
        if(showTooltips){
            // The tooltip script is written only when tooltips are on. It follows the mouse and
            // moves whichever div showTT last made visible. The document.all branch reads
            // window.event and adds the scroll offsets plus 90 to x. The box is then placed 160px
            // left of x and 20px below y, so in that branch it ends up 70px left of the pointer.
            outputBuffer.append("    <script>\n");
            outputBuffer.append("    <!--\n");
            outputBuffer.append("      tt = null;\n");
            outputBuffer.append("      document.onmousemove = updateTT;\n");
            outputBuffer.append("      function updateTT(e){\n");
            outputBuffer.append("        x = (document.all) ? window.event.x + document.body.scrollLeft + 90 : e.pageX;\n");
            outputBuffer.append("        y = (document.all) ? window.event.y + document.body.scrollTop       : e.pageY;\n");
            outputBuffer.append("        if(tt != null){\n");
            outputBuffer.append("          tt.style.left = (x - 160) + \"px\";\n");
            outputBuffer.append("          tt.style.top \t= (y + 20) + \"px\";\n");
            outputBuffer.append("        }\n");
            outputBuffer.append("      }\n");
            outputBuffer.append("      function showTT(id){\n");
            outputBuffer.append("        tt = document.getElementById(id);\n");
            outputBuffer.append("        tt.style.display = \"block\"\n");
            outputBuffer.append("      }\n");
            outputBuffer.append("      function hideTT(){\n");
            // hideTT acts on the div stored by the last showTT. The generated links call the two
            // functions as a mouseover and mouseout pair.
            outputBuffer.append("        tt.style.display = \"none\";\n");
            outputBuffer.append("      }\n");
            outputBuffer.append("    //-->\n");
            outputBuffer.append("    </script>\n");
        }
        
        //== Write HTML header ===================
        outputBuffer.append("    <style>\n");
        outputBuffer.append("    <!--\n");
        // body and td share one monospace font, so the STEP text keeps its column layout.
        outputBuffer.append("      body, td {\n");
        outputBuffer.append("        background-color: #ffffff;\n");        
        outputBuffer.append("        font-family: \"Courier New\", Courier, mono;\n");
        outputBuffer.append("        font-size: 12px;\n");
        outputBuffer.append("      }\n");
        
        if(showTooltips){
            // The tooltip class starts hidden and absolutely positioned, which is what lets showTT
            // reveal it and updateTT place it.
            outputBuffer.append("      .tooltip {\n");
            outputBuffer.append("        position: absolute;\n");
            outputBuffer.append("        display: none;\n");
            outputBuffer.append("        background-color: #E4E4E4;\n");
            outputBuffer.append("        border-width: 1px;\n");
            outputBuffer.append("        border-style: solid;\n");
            outputBuffer.append("        border-color: #000000;\n");
            outputBuffer.append("        padding: 1px;\n");
            outputBuffer.append("      }\n");            
        }
        
        outputBuffer.append("    //-->\n");
        outputBuffer.append("    </style>\n");
        outputBuffer.append("  </head>\n");
        outputBuffer.append("  <body>\n");
        
        // A fixed frame of ISO-10303-21, HEADER, ENDSEC, DATA, ENDSEC and END-ISO-10303-21 is
        // written around the model's entities, so the page follows the section layout of a STEP
        // exchange file.
        outputBuffer.append("ISO-10303-21;<br>\n");
        outputBuffer.append("HEADER;<br>\n");
        
        // The cast relies on writeHtml calling this method only when the controller is a
        // STEPDataController.
        STEPModel stepModel = (STEPModel)structureExplorerFrame.getDataController().getDataModel();
        ArrayList stepHeaderEntries = stepModel.getSTEPHeader().getSTEPHeaderEntries();
        
        for(int i = 0; i < stepHeaderEntries.size(); i++){
            // Header entries are written in list order through the same appendStepEntity path as
            // body entities.
            appendStepEntity(outputBuffer, (STEPEntity)stepHeaderEntries.get(i), showTooltips, colorize, links, backReferences);
        }
        
        outputBuffer.append("ENDSEC;<br>\n");
        outputBuffer.append("DATA;<br>\n");                
                                
        // Body entities are keyed by their line number as a decimal string. They are fetched by
        // counting up rather than by iterating the map, which puts them in ascending line-number
        // order.
        HashMap stepBodyLines = stepModel.getSTEPBodyLines();
        long numberSTEPBodyLines = stepBodyLines.size();
        
        //== Walk the line numbers until all entities are written ==
        long i = 0;
        long numberSTEPBodyEntities = 0;
        // The loop stops once it has found as many entities as the map holds. With keys "10" and
        // "12", i runs from 0 through 12, skips the misses, and ends after the second hit. An
        // empty map skips the loop entirely.
        while(numberSTEPBodyEntities < numberSTEPBodyLines){
            
            STEPEntity stepEntity = (STEPEntity)stepBodyLines.get(Long.toString(i++));
            if(stepEntity != null){
                appendStepEntity(outputBuffer, stepEntity, showTooltips, colorize, links, backReferences);
                numberSTEPBodyEntities++;
            } 
        }
        
        outputBuffer.append("ENDSEC;<br>\n");
        outputBuffer.append("END-ISO-10303-21;<br>\n");
        
        // One hundred line breaks add blank space after the last STEP line, so the page can scroll
        // anchors near the end of the data to the top of the window.
        for(int count = 0; count < 100; count++){
            outputBuffer.append("<br>\n");
        }
        
        outputBuffer.append("  </body>\n");
        outputBuffer.append("</html>\n");        
    }
    
    /**
     * Writes one entity as one HTML line: an optional tooltip div, an optional anchor, the "#n="
     * marker, the entity text and optional back references, ending with a line break. Colors are
     * read from pluginConfig on each call.
     */
    private void appendStepEntity(StringBuffer outputBuffer, STEPEntity stepEntity, boolean showTooltips, boolean colorize, boolean links, boolean backReferences){
    
        //==============================
        //== Generate HTML for entity ==
        //==============================
        
        String lineNumberColor = pluginConfig.getValue("HTMLOutput.Color.LineNumber");
        // Color values go into colorize, which places each one after a '#', so the configuration
        // holds them as hex digits without a '#'.
        String entityNameColor = pluginConfig.getValue("HTMLOutput.Color.EntityName");
        String stringColor = pluginConfig.getValue("HTMLOutput.Color.String");
        String separatorColor = pluginConfig.getValue("HTMLOutput.Color.ReferencesSeparator");
        
        String lineNumber = stepEntity.getLineNumber();
        String lineNumberHtml = escapeHtml(lineNumber);
        
        //== Show tooltip? =============
        if(!lineNumber.equals("UNSET") && showTooltips && links){
            // The tooltip div is written only when links are also on, because only linked
            // references call showTT. Its id is the escaped line number without '#', which is the
            // id the links pass to showTT.
            outputBuffer.append("<div class=\"tooltip\" id=\"").append(lineNumberHtml).append("\">").append(escapeHtml(stepEntity.toString())).append("</div>\n");
        }
        
        //== Add name ==================
        if(!lineNumber.equals("UNSET") && links){
            // The anchor name keeps a leading '#', so a reference "#12" reaches it through href
            // "##12". Escaping keeps the line number from ending the attribute.
            outputBuffer.append("<a name=\"#").append(lineNumberHtml).append("\">");
        }
        
        //== Generate line marker ======
        if(!lineNumber.equals("UNSET")){                                
            // Entities whose line number is "UNSET" get no "#n=" prefix, no anchor and no tooltip.
            outputBuffer.append("#").append(colorize(lineNumberHtml, lineNumberColor, colorize)).append("=");
        }
        
        //== Type 2: parameters are sub entities =
        switch(stepEntity.getType()){
        
            // Type 2 entities hold sub entities as their parameters. They are written as
            // "(A(..)B(..));" with no separator between the parts, for example "#5=(A(1)B(2));".
            // Every other type is written as "NAME(params);".
            case 2 :
            
                outputBuffer.append("(");
                
                ArrayList parameter = stepEntity.getParameter();
                for(int k = 0; k < parameter.size(); k++){
                    STEPEntity subEntity = (STEPEntity)parameter.get(k);
                    outputBuffer.append(colorize(escapeHtml(subEntity.getName()), entityNameColor, colorize));
                    outputBuffer.append("(");
                    appendParameters(subEntity.getParameter(), outputBuffer, showTooltips, colorize, links, stringColor);                
                    outputBuffer.append(")");
                }
                
                outputBuffer.append(");");
                
                break;
        
            default :
            
                outputBuffer.append(colorize(escapeHtml(stepEntity.getName()), entityNameColor, colorize));
                outputBuffer.append("(");
                appendParameters(stepEntity.getParameter(), outputBuffer, showTooltips, colorize, links, stringColor);                
                outputBuffer.append(");");
                    
                break;
        }
        
        // Elements of this list are used as line numbers without '#'. Links prepend "##" to reach
        // the anchor and display "#" plus the number; the unlinked branch prints the bare number.
        ArrayList referencedBy = stepEntity.getReferencingSTEPEntities();
        
        if(backReferences && referencedBy.size() != 0){
        
            outputBuffer.append(" &nbsp; &nbsp;");
            // The separator is already written as the entity &lt;=, so the browser shows "<="
            // followed by a non-breaking space.
            outputBuffer.append(colorize("&lt;=&nbsp;", separatorColor, colorize));
        
            for(int k = 0; k < referencedBy.size(); k++){
                
                if(showTooltips && links){
                    // showTT receives the plain number, matching the id of the tooltip div written
                    // for that entity.
                    outputBuffer.append("<a href=\"##").append(escapeHtml(referencedBy.get(k))).append("\" onMouseOver=\"showTT('").append(escapeScriptString(referencedBy.get(k))).append("')\" onMouseOut=\"hideTT()\">").append("#").append(escapeHtml(referencedBy.get(k))).append("</a>");
                }else if(links){
                    outputBuffer.append("<a href=\"##").append(escapeHtml(referencedBy.get(k))).append("\">").append("#").append(escapeHtml(referencedBy.get(k))).append("</a>");
                }else{
                    outputBuffer.append(escapeHtml(referencedBy.get(k)));
                }
                
                // A comma and a space go between references but not after the last one, for
                // example "#3, #7".
                if(k != referencedBy.size() - 1){
                    outputBuffer.append(", ");
                }
            }    

            // Both branches end with a line break, so each entity takes exactly one line of
            // output.
            outputBuffer.append("<br>\n");
        }else{
            outputBuffer.append("<br>\n");
        }        
    }
    
    /**
     * Appends all parameters of an entity to a buffer used for HTML writing.
     *
     * @param   parameters  The parameters to append.
     * @param   stringBuffer    The buffer to write to.
     * @param   showTooltips    Show / do not show tooltips?
     * @param   colorize    Colorize?
     * @param   links       Create links?
     *
     **/
    private void appendParameters(ArrayList parameters, StringBuffer stringBuffer, boolean showTooltips, boolean colorize, boolean links, String stringColor){
        
        // Parameters are comma separated without spaces, and nested lists are wrapped in
        // parentheses recursively. For example, ['a b', #3, [1, 2]] is written as
        // 'a&nbsp;b',#3,(1,2).
        for(int i = 0; i < parameters.size(); i++){
            
            Object parameter = parameters.get(i);
            
            //== Handle just strings ===============================
            if(parameter instanceof String){
                
                String parameterString = (String)parameter;
                
                //== String => Replace spaces ==========
                if(parameterString.startsWith("'") && parameterString.endsWith("'")){
                    
                    // Only values that both start and end with an apostrophe count as strings. The
                    // quotes are stripped before escaping and written back unescaped around the
                    // colored text.
                    String coloredString = escapeHtml(parameterString.substring(1, parameterString.length() - 1));
                    // Spaces become &nbsp; so runs of blanks inside STEP strings survive HTML
                    // whitespace collapsing. This must come after escapeHtml, which would
                    // otherwise turn the & of &nbsp; into &amp;.
                    coloredString = coloredString.replaceAll(" ", "&nbsp;");
                    
                    stringBuffer.append("'");
                    stringBuffer.append(colorize(coloredString, stringColor, colorize));
                    stringBuffer.append("'");
                    
                //== Reference => Hyperlink ============
                }else if(parameterString.startsWith("#")){
                    
                    if(showTooltips && links){                     
                        // The href puts a second '#' in front of the reference, so "#12" links to
                        // "##12", matching the anchor names that keep their '#'. showTT is given
                        // the number without the '#'.
                        stringBuffer.append("<a href=\"#").append(escapeHtml(parameterString)).append("\" onMouseOver=\"showTT('").append(escapeScriptString(parameterString.substring(1))).append("')\" onMouseOut=\"hideTT()\">").append(escapeHtml(parameterString)).append("</a>");
                    }else if(links){                             
                        stringBuffer.append("<a href=\"#").append(escapeHtml(parameterString)).append("\">").append(escapeHtml(parameterString)).append("</a>");                                
                    }else{                                
                        stringBuffer.append(escapeHtml(parameter));
                    }
                    
                //== Other parameter types =============
                }else{
                    // Any other string, such as a number or an enumeration value, is escaped and
                    // written as it is.
                    stringBuffer.append(escapeHtml(parameter));
                }
                
            //== Handle lists ======================================                    
            }else if(parameter instanceof ArrayList){                  
                stringBuffer.append("(");
                appendParameters((ArrayList)parameter, stringBuffer, showTooltips, colorize, links, stringColor);
                stringBuffer.append(")");
            
            //== Handle errors =====================================
            }else if(parameter instanceof STEPEntity){
                // An entity found among the parameters is only logged and adds no text. Objects of
                // any other type also add nothing. In both cases the comma logic below still runs.
                Logger.error(new StringBuffer().append("Unhandeled parameter type: ").append(parameter).toString());
            }
            
            // The comma is skipped after the last parameter only, so there is never a trailing
            // separator.
            if(i < parameters.size() - 1){
                stringBuffer.append(",");
            }
        }
    }
    
    /**
     * Adds color tag to string.
     *
     * @param   string  The string to colorize.
     * @param   color   The color used (hexadecimal, RGB).
     * @param   colorize    Do colorize/do nothing.
     *
     * @return  The colored string / the original string (if colorize is not
     *          activated).
     *
     **/   
    private String colorize(String string, String color, boolean colorize){
        
        // The color is placed after a '#', so "FF0000" gives <font color="#FF0000">. With colorize
        // off the text is returned unchanged, so callers pass text that is already escaped.
        if(colorize){        
            StringBuffer coloredStringBuffer = new StringBuffer();
            coloredStringBuffer.append("<font color=\"#");
            coloredStringBuffer.append(color);
            coloredStringBuffer.append("\">");
            coloredStringBuffer.append(string);
            coloredStringBuffer.append("</font>");
            return coloredStringBuffer.toString();
        }else{
            return string;
        }
    }
    
    /**
     * Encodes a text for use as HTML content or attribute value.
     *
     * @param   value   The value to encode.
     *
     * @return  The encoded text.
     *
     **/
    private static String escapeHtml(Object value){
        // String.valueOf turns null into "null", so null input yields that text rather than an
        // exception. The five characters that are special in HTML text and in single- or
        // double-quoted attributes are all replaced, so one result serves both content and
        // attribute values.
        String text = String.valueOf(value);
        StringBuffer escapedBuffer = new StringBuffer(text.length());
        for(int i = 0; i < text.length(); i++){
            char character = text.charAt(i);
            switch(character){
                case '&' : escapedBuffer.append("&amp;"); break;
                case '<' : escapedBuffer.append("&lt;"); break;
                case '>' : escapedBuffer.append("&gt;"); break;
                case '"' : escapedBuffer.append("&quot;"); break;
                case '\'' : escapedBuffer.append("&#39;"); break;
                default : escapedBuffer.append(character);
            }
        }
        return escapedBuffer.toString();
    }
    
    /**
     * Encodes a text for use inside a single quoted JavaScript string that
     * is placed in an HTML attribute.
     *
     * @param   value   The value to encode.
     *
     * @return  The encoded text.
     *
     **/
    private static String escapeScriptString(Object value){
        // Backslashes and apostrophes both get a backslash in front, so the value cannot end the
        // single-quoted JavaScript string early; for example a\b becomes a\\b.
        String text = String.valueOf(value);
        StringBuffer escapedBuffer = new StringBuffer(text.length());
        for(int i = 0; i < text.length(); i++){
            char character = text.charAt(i);
            if(character == '\\' || character == '\''){
                escapedBuffer.append('\\');
            }
            escapedBuffer.append(character);
        }
        // HTML encoding comes last because the browser decodes the attribute before it runs the
        // script. it's becomes it\'s, then it\&#39;s in the page, and the attribute value turns it
        // back into it\'s for JavaScript.
        return escapeHtml(escapedBuffer.toString());
    }
    
    //=====================
    //== _ps HTML export ==
    //=====================
    
    /**
     * Builds the HTML code for a _ps file.
     *
     * @param   showTooltips    Show tooltips?
     * @param   colorize    Colorize?
     * @param   links       Create links?
     * @param   backReferences  Create back references?
     * @param   outputBuffer    The buffer to store the HTML in.
     *
     **/
    private void buildPsHtml(String fileName, boolean showTooltips, boolean colorize, boolean links, boolean backReferences, StringBuffer outputBuffer){
                        
        outputBuffer.append("<html>\n");
        outputBuffer.append("  <head>\n");
        // The _ps title joins TITLE and the escaped file name directly, without the " - "
        // separator used on the STEP page.
        outputBuffer.append("    <title>".concat(StructureExplorerFrame.TITLE).concat(escapeHtml(fileName)).concat("</title>\n"));
        
        if(showTooltips){
            outputBuffer.append("    <script>\n");
            outputBuffer.append("    <!--\n");
            outputBuffer.append("      tt = null;\n");
            outputBuffer.append("      document.onmousemove = updateTT;\n");
            outputBuffer.append("      function updateTT(e){\n");
            outputBuffer.append("        x = (document.all) ? window.event.x + document.body.scrollLeft + 90 : e.pageX;\n");
            outputBuffer.append("        y = (document.all) ? window.event.y + document.body.scrollTop       : e.pageY;\n");
            outputBuffer.append("        if(tt != null){\n");
            outputBuffer.append("          tt.style.left = (x - 160) + \"px\";\n");
            outputBuffer.append("          tt.style.top \t= (y + 20) + \"px\";\n");
            outputBuffer.append("        }\n");
            outputBuffer.append("      }\n");
            outputBuffer.append("      function showTT(id){\n");
            outputBuffer.append("        tt = document.getElementById(id);\n");
            outputBuffer.append("        tt.style.display = \"block\"\n");
            outputBuffer.append("      }\n");
            outputBuffer.append("      function hideTT(){\n");
            outputBuffer.append("        tt.style.display = \"none\";\n");
            outputBuffer.append("      }\n");
            outputBuffer.append("    //-->\n");
            outputBuffer.append("    </script>\n");
        }
        
        outputBuffer.append("    <style>\n");
        outputBuffer.append("    <!--\n");
        outputBuffer.append("      body, td {\n");    
        outputBuffer.append("        font-family: \"Courier New\", Courier, mono;\n");
        outputBuffer.append("        font-size: 12px;\n");
        outputBuffer.append("      }\n");
        
        // The two background classes are defined only when colorize is on; the rows refer to them
        // only in that case.
        if(colorize){
            outputBuffer.append("      td.background1 {\n");
            outputBuffer.append("        background-color: #").append(pluginConfig.getValue("HTMLOutput.Color.Background1")).append(";\n");
            outputBuffer.append("      }\n");
            outputBuffer.append("      td.background2 {\n");
            outputBuffer.append("        background-color: #").append(pluginConfig.getValue("HTMLOutput.Color.Background2")).append(";\n");
            outputBuffer.append("      }\n");
        }
        
        if(showTooltips){
            outputBuffer.append("      .tooltip {\n");
            outputBuffer.append("        position: absolute;\n");
            outputBuffer.append("        display: none;\n");
            outputBuffer.append("        background-color: #E4E4E4;\n");
            outputBuffer.append("        border-width: 1px;\n");
            outputBuffer.append("        border-style: solid;\n");
            outputBuffer.append("        border-color: #000000;\n");
            outputBuffer.append("        padding: 1px;\n");
            outputBuffer.append("      }\n");            
        }
        
        outputBuffer.append("    //-->\n");
        outputBuffer.append("    </style>\n");
        outputBuffer.append("  </head>\n");
        outputBuffer.append("  <body>\n");
        outputBuffer.append("    <table border=\"0\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" align=\"center\">\n");
        
        // The cast relies on writeHtml routing every non-STEP controller here. psEntries is also
        // looked up by component name further down, to find each child's entry.
        PSModel psModel = (PSModel)structureExplorerFrame.getDataController().getDataModel();
        HashMap psEntries = psModel.getPSEntries();
        
        long i = 0;
        long currentObjectNumber = 0;
        // The flag is flipped before each row is written, so the first row uses background2, the
        // second background1, and so on.
        boolean background1 = true;
        
        String lineNumberColor = pluginConfig.getValue("HTMLOutput.Color.LineNumber");
        String entityNameColor = pluginConfig.getValue("HTMLOutput.Color.EntityName");                
        
        // i counts the rows written. Each pass looks for the entry whose object number equals
        // currentObjectNumber, counting from 1, so rows come out ordered by object number.
        while(i < psEntries.size()){
        
            currentObjectNumber++;
            
            // A fresh iterator for every object number means a full scan of the map per row. The
            // labelled break ends the scan at the first match.
            Iterator iterator = psEntries.entrySet().iterator();
            
            locatingLoop:
            while(iterator.hasNext()){
                
                Map.Entry entry = (Map.Entry)iterator.next();
                PSEntry psEntry = (PSEntry)entry.getValue();
                
                // Object numbers are stored as strings and compared as parsed decimal longs, so
                // "007" and "7" match object 7.
                if(Long.parseLong(psEntry.getObjectNumber()) == currentObjectNumber){                                                        
                    
                    String objectNumber = escapeHtml(psEntry.getObjectNumber());
                    String componentName = escapeHtml(psEntry.getComponentName());
                    
                    //== Row start ==================
                    outputBuffer.append("<tr>\n");
                    
                    //== Generate background's name =
                    background1 = background1 ? false : true;
                    
                    if(background1){
                        if(colorize){
                            outputBuffer.append("  <td class=\"background1\">\n");
                        }else{
                            outputBuffer.append("  <td>\n");
                        }
                    }else{
                        if(colorize){
                            outputBuffer.append("  <td class=\"background2\">\n");
                        }else{
                            outputBuffer.append("  <td>\n");
                        }
                    }
                    
                    //== Check: Tooltip =============    
                    if(showTooltips && links){    
                        // The tooltip's id and text are both the component name. The same name is
                        // used as the anchor name and as the link target in the references below.
                        outputBuffer.append("    <div class=\"tooltip\" id=\"").append(componentName).append("\">").append(componentName).append("</div>\n");
                    }
                    
                    //== COMPONENT-NAME =============
                    outputBuffer.append("    ");
                    
                    //== Link name ======
                    if(links){
                        // Anchors are named by component name, so both the child links and the
                        // parent link target rows by that name.
                        outputBuffer.append("<a name=\"").append(componentName).append("\">");
                    }                                        
                            
                    outputBuffer.append(colorize(objectNumber, lineNumberColor, colorize)).append(" ").append(colorize("COMPONENT-NAME", entityNameColor, colorize)).append(" ").append(componentName);
                    
                    //== Referenced by ==========================================
                    ArrayList childEntries = psEntry.getChildEntries();
                    if(backReferences && childEntries.size() != 0){
                        
                        // Children are shown by object number, looked up through psEntries by
                        // their component name, while their links point at the component-name
                        // anchor.
                        outputBuffer.append(" &nbsp; &nbsp;").append(colorize("<=", pluginConfig.getValue("HTMLOutput.Color.ReferencesSeparator"), colorize)).append(" ");
                        
                        for(int k = 0; k < childEntries.size(); k++){
                            PSEntry psChildEntry = (PSEntry)childEntries.get(k);
                            String childName = psChildEntry.getComponentName();
                            
                            String childObjectNumber = escapeHtml(((PSEntry)psEntries.get(childName)).getObjectNumber());
                            
                            if(showTooltips && links){
                                outputBuffer.append("<a href=\"#").append(escapeHtml(childName)).append("\" onMouseOver=\"showTT('").append(escapeScriptString(childName)).append("')\" onMouseOut=\"hideTT()\">").append(childObjectNumber).append("</a>");
                            }else if(links){
                                outputBuffer.append("<a href=\"#").append(escapeHtml(childName)).append("\">").append(childObjectNumber).append("</a>");
                            }else{
                                outputBuffer.append(childObjectNumber);
                            }
                            
                            // Children are separated by a comma and a space, with none after the
                            // last.
                            if(k != childEntries.size() - 1){
                                outputBuffer.append(", ");
                            }
                            
                        }                        
                            
                        outputBuffer.append("<br>\n");
                    }else{
                        outputBuffer.append("<br>\n");
                    }
                    
                    //== CLASS-NAME =================
                    outputBuffer.append("    ").append(colorize(objectNumber, lineNumberColor, colorize)).append(" ").append(colorize("CLASS-NAME", entityNameColor, colorize)).append(" ").append(escapeHtml(psEntry.getClassName())).append("<br>\n");
                    
                    //== INSTANCE ===================
                    outputBuffer.append("    ").append(colorize(objectNumber, lineNumberColor, colorize)).append(" ").append(colorize("INSTANCE", entityNameColor, colorize)).append(" ").append(escapeHtml(psEntry.getInstance())).append("<br>\n");
                    
                    //== PARENT-NAME ================
                    if(psEntry.getParentName().equals("NULL")){
                        // A parent name of "NULL" is printed as plain text without a link; any
                        // other value becomes a link to that component's anchor.
                        outputBuffer.append("    ").append(colorize(objectNumber, lineNumberColor, colorize)).append(" ").append(colorize("PARENT-NAME", entityNameColor, colorize)).append(" ").append(escapeHtml(psEntry.getParentName())).append("<br>\n");
                    }else{
                        outputBuffer.append("    ").append(colorize(objectNumber, lineNumberColor, colorize)).append(" ").append(colorize("PARENT-NAME", entityNameColor, colorize)).append(" ");
                        
                        if(showTooltips && links){
                            outputBuffer.append("<a href=\"#").append(escapeHtml(psEntry.getParentName())).append("\" onMouseOver=\"showTT('").append(escapeScriptString(psEntry.getParentName())).append("')\" onMouseOut=\"hideTT()\">").append(escapeHtml(psEntry.getParentName())).append("</a><br>");
                        }else if(links){
                            outputBuffer.append("<a href=\"#").append(escapeHtml(psEntry.getParentName())).append("\">").append(escapeHtml(psEntry.getParentName())).append("</a><br>");
                        }else{
                            outputBuffer.append(escapeHtml(psEntry.getParentName())).append("<br>");
                        }                          
                    }
                    
                    //== ITEM-NAME ==================
                    String itemName = psEntry.getItemName();
                    // The ITEM-NAME line is left out when the value is "_unset_".
                    if(!itemName.equals("_unset_")){
                        outputBuffer.append("    ").append(colorize(objectNumber, lineNumberColor, colorize)).append(" ").append(colorize("ITEM-NAME", entityNameColor, colorize)).append(" ").append(escapeHtml(itemName)).append("<br>\n");
                    }
                    
                    //== TYPE =======================
                    outputBuffer.append("    ").append(colorize(objectNumber, lineNumberColor, colorize)).append(" ").append(colorize("TYPE", entityNameColor, colorize)).append(" ").append(escapeHtml(psEntry.getType())).append("<br>\n");
                    
                    //== ORIENTATION ================
                    outputBuffer.append("    ").append(colorize(objectNumber, lineNumberColor, colorize)).append(" ").append(colorize("ORIENTATION", entityNameColor, colorize)).append(" ").append(escapeHtml(psEntry.getOrientation())).append("<br>\n");
                    
                    //== Row end ====================
                    outputBuffer.append("  </td>\n");
                    outputBuffer.append("</tr>\n");
                    
                    // i grows only on a match, so the outer loop ends after one row has been
                    // written for each entry.
                    i++;
                    
                    break locatingLoop;
                }
            }            
        }
        
        outputBuffer.append("    </table>\n");
        outputBuffer.append("  </body>\n");
        outputBuffer.append("</html>\n");
    }
}
