/*
 * A modal dialog that loads the compare options from the plugin config file, shows them as
 * checkboxes in three titled columns and, on OK, writes them back and saves the file. The extended
 * flag chooses between the short and the long set of boxes. Each box is tied to its config key
 * only by its array index, which appears once in the constructor for reading and once in
 * actionPerformed for writing; both places must stay in step. showDialog blocks until OK, Cancel
 * or the window close hides the dialog, then reports whether OK was used.
 */
package de.solvovo.structureexplorer.plugin.stepdiff.menu;

import de.solvovo.utility.Configuration;
import de.solvovo.utility.ConfigurationFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The dialog to set the options STEP compare is using.
 */
public class ComplexityDialog extends JDialog implements ActionListener {
	
    //--Members-----------------------------------------------------------------
    /** The configuration. */
    protected Configuration config;
    /** The part attributes. */
    private JCheckBox[] partCheckBoxes;
    /** The common attributes. */
    private JCheckBox[] commonCheckBoxes;
    /** The model attributes. */
    private JCheckBox[] modelCheckBoxes;
    /** Dialog confirmed or not? */
    private boolean confirmed;
    /** Show the extended options? */
    private boolean extended;

    //--Constructors------------------------------------------------------------
    /**
     * Constructs the dialog.
     * 
     * @param parent The parent.
     * @param extended Show the extended options?
     */
    public ComplexityDialog(JFrame parent, boolean extended) {
        // Modal, so setVisible(true) in showDialog does not return until the dialog is hidden.
        super(parent, true);
        
        this.extended = extended;
        
        setResizable(false);
        setTitle("Compare complexity");

        // Stays false on Cancel or window close; only the OK branch of actionPerformed sets it.
        confirmed = false;
        
        // This one Configuration object is read here and later written and saved by
        // actionPerformed.
        config = ConfigurationFactory.getConfigurationByRelativeFileName("plugins/STEPDiffPlugin/plugin.config");
        
        // Indices 0-3 are always filled and 4-8 only when extended, so the array length, the
        // guarded block below and the guarded writes in actionPerformed must agree.
        partCheckBoxes = new JCheckBox[this.extended ? 9 : 4];
        // A box starts ticked only when the stored value is exactly "true"; any other text leaves
        // it unticked.
        partCheckBoxes[0] = new JCheckBox("Node names", config.getValue("Compare.NodeName").equals("true"));
        partCheckBoxes[1] = new JCheckBox("Transformations", config.getValue("Compare.Transformation").equals("true"));
        partCheckBoxes[2] = new JCheckBox("Classifications", config.getValue("Compare.Classifications").equals("true"));
        partCheckBoxes[3] = new JCheckBox("Persons and organizations", config.getValue("Compare.PersonsAndOrganizations").equals("true"));
        
        if (this.extended) {
        	// Only the extended keys pass "true" as a second argument to getValue; the ticked
        	// state still depends on the returned text equalling "true".
        	partCheckBoxes[4] = new JCheckBox("Effectivities", config.getValue("Compare.Effectivities", "true").equals("true"));
        	partCheckBoxes[5] = new JCheckBox("Definition maturities", config.getValue("Compare.DefinitionMaturity", "true").equals("true"));
        	partCheckBoxes[6] = new JCheckBox("Objection notice", config.getValue("Compare.ObjectionNotice", "true").equals("true"));
        	partCheckBoxes[7] = new JCheckBox("Delta DEX", config.getValue("Compare.DeltaDEX", "true").equals("true"));
        	partCheckBoxes[8] = new JCheckBox("FIN text", config.getValue("Compare.FINText", "true").equals("true"));
        }
        
        // Three common boxes, or six when extended; indices 3-5 exist only in the extended case.
        commonCheckBoxes = new JCheckBox[this.extended ? 6 : 3];
        commonCheckBoxes[0] = new JCheckBox("Descriptions", config.getValue("Compare.Description").equals("true"));
        commonCheckBoxes[1] = new JCheckBox("Versions", config.getValue("Compare.Version").equals("true"));
        commonCheckBoxes[2] = new JCheckBox("Types", config.getValue("Compare.Type").equals("true"));
        
        if (this.extended) {
        	commonCheckBoxes[3] = new JCheckBox("Environments", config.getValue("Compare.Environment", "true").equals("true"));
        	commonCheckBoxes[4] = new JCheckBox("ACE issues", config.getValue("Compare.ACEIssue", "true").equals("true"));
        	commonCheckBoxes[5] = new JCheckBox("Status", config.getValue("Compare.Status", "true").equals("true"));
        }
        
        // Two model boxes, or six when extended; indices 2-5 exist only in the extended case.
        modelCheckBoxes = new JCheckBox[this.extended ? 6 : 2];
        modelCheckBoxes[0] = new JCheckBox("Model names", config.getValue("Compare.ModelName").equals("true"));
        modelCheckBoxes[1] = new JCheckBox("Model extension", config.getValue("Compare.ModelExtension").equals("true"));
        
        if (this.extended) {
        	modelCheckBoxes[2] = new JCheckBox("Model versions", config.getValue("Compare.ModelVersion", "true").equals("true"));
        	modelCheckBoxes[3] = new JCheckBox("Model types", config.getValue("Compare.ModelType", "true").equals("true"));
        	modelCheckBoxes[4] = new JCheckBox("Model sheet numbers", config.getValue("Compare.ModelSheetNumber", "true").equals("true"));
        	modelCheckBoxes[5] = new JCheckBox("Model revisions", config.getValue("Compare.ModelRevision", "true").equals("true"));
        }
        
        // Must run after all three arrays are filled, because buildLayout adds every element of
        // each array.
        buildLayout();

        // pack sets the final size before setLocationRelativeTo, so the dialog is centred using
        // its real size.
        pack();
        setLocationRelativeTo(parent);
		// Closing from the title bar disposes without touching confirmed or the config, so it acts
		// like Cancel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				dispose();
			}			
		});
    }            

    //--Operations--------------------------------------------------------------
    /**
     * Build layout.
     */
    private void buildLayout() {
        // The padded label " OK " is the action command compared in actionPerformed; the spaces
        // are part of that match.
        JButton ok = new JButton(" OK ");
        ok.addActionListener(this);
        
        JButton cancel = new JButton(" Cancel ");
        cancel.addActionListener(this);
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(ok);
        buttonPanel.add(cancel);
        
        JPanel commonPanel = new JPanel(new GridBagLayout());
        commonPanel.setBorder(BorderFactory.createTitledBorder(" Common attributes "));

        GridBagConstraints gbc;
        for (int i=0; i<commonCheckBoxes.length; i++) {
            // Put checkbox
            gbc = new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 15), 0, 0);
            commonPanel.add(commonCheckBoxes[i], gbc);
        }

        JPanel partPanel = new JPanel(new GridBagLayout());
        partPanel.setBorder(BorderFactory.createTitledBorder(" Part attributes "));

        for (int i=0; i<partCheckBoxes.length; i++) {
            // Put checkbox
            gbc = new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 15), 0, 0);
            partPanel.add(partCheckBoxes[i], gbc);
        }

        JPanel modelPanel = new JPanel(new GridBagLayout());
        modelPanel.setBorder(BorderFactory.createTitledBorder(" Model attributes "));

        for (int i=0; i<modelCheckBoxes.length; i++) {
            // Put checkbox
            gbc = new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 15), 0, 0);
            modelPanel.add(modelCheckBoxes[i], gbc);
        }

        JPanel optionsPanel = new JPanel(new GridBagLayout());
        // The three panels sit side by side in columns 0, 1 and 2; NORTH anchoring keeps the
        // shorter columns aligned at the top.
        gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 15), 0, 0);
        optionsPanel.add(commonPanel, gbc);
        gbc = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 15), 0, 0);
        optionsPanel.add(partPanel, gbc);
        gbc = new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 15), 0, 0);
        optionsPanel.add(modelPanel, gbc);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add("North", optionsPanel);
        getContentPane().add("South", buttonPanel);
    }
    
    /**
     * Either OK or Cancel was clicked.
     * @param ev Event
     */
    public void actionPerformed(ActionEvent ev) {
        // Any other command, which here means Cancel, skips straight to hiding and disposing,
        // leaving the config unchanged.
        if (ev.getActionCommand().equals(" OK ")) {
            this.confirmed = true;
            
            // Update preferences
            config.setValue("Compare.NodeName", partCheckBoxes[0].isSelected() ? "true" : "false");
            config.setValue("Compare.Transformation", partCheckBoxes[1].isSelected() ? "true" : "false");
            config.setValue("Compare.Classifications", partCheckBoxes[2].isSelected() ? "true" : "false");
            config.setValue("Compare.PersonsAndOrganizations", partCheckBoxes[3].isSelected() ? "true" : "false");
            
            // In non-extended mode these keys are neither shown nor written, so their stored
            // values stay as they were.
            if (this.extended) {
            	config.setValue("Compare.Effectivities", partCheckBoxes[4].isSelected() ? "true" : "false");
            	config.setValue("Compare.DefinitionMaturity", partCheckBoxes[5].isSelected() ? "true" : "false");
            	config.setValue("Compare.ObjectionNotice", partCheckBoxes[6].isSelected() ? "true" : "false");
            	config.setValue("Compare.DeltaDEX", partCheckBoxes[7].isSelected() ? "true" : "false");
            	config.setValue("Compare.FINText", partCheckBoxes[8].isSelected() ? "true" : "false");
            }

            config.setValue("Compare.Description", commonCheckBoxes[0].isSelected() ? "true" : "false");
            config.setValue("Compare.Version", commonCheckBoxes[1].isSelected() ? "true" : "false");
            config.setValue("Compare.Type", commonCheckBoxes[2].isSelected() ? "true" : "false");
            
            if (this.extended) {
            	config.setValue("Compare.Environment", commonCheckBoxes[3].isSelected() ? "true" : "false");
            	config.setValue("Compare.ACEIssue", commonCheckBoxes[4].isSelected() ? "true" : "false");
            	config.setValue("Compare.Status", commonCheckBoxes[5].isSelected() ? "true" : "false");
            }

            config.setValue("Compare.ModelName", modelCheckBoxes[0].isSelected() ? "true" : "false");
            config.setValue("Compare.ModelExtension", modelCheckBoxes[1].isSelected() ? "true" : "false");
            
            if (this.extended) {
            	config.setValue("Compare.ModelVersion", modelCheckBoxes[2].isSelected() ? "true" : "false");
            	config.setValue("Compare.ModelType", modelCheckBoxes[3].isSelected() ? "true" : "false");
            	config.setValue("Compare.ModelSheetNumber", modelCheckBoxes[4].isSelected() ? "true" : "false");
            	config.setValue("Compare.ModelRevision", modelCheckBoxes[5].isSelected() ? "true" : "false");
            }
            
            // The file is saved only on OK, after all keys are set.
            ConfigurationFactory.setConfigurationByFileName(config, "plugins/STEPDiffPlugin/plugin.config");
        }
        
        // Hiding the dialog ends the modal wait in showDialog, which then returns confirmed.
        setVisible(false);
        dispose();
    }

    /**
     * Shows the dialog and returns whether it was confirmed with OK.
     * 
     * @return True, if OK was clicked.
     */
    public boolean showDialog() {
        setVisible(true);

        return this.confirmed;
    }   
}
