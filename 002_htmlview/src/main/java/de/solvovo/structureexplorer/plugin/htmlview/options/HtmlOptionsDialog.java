package de.solvovo.structureexplorer.plugin.htmlview.options;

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
 * The dialog to set the options the HTML is written with.
 */
public class HtmlOptionsDialog extends JDialog implements ActionListener {

    /** The keys of the options, in the order of the check boxes. */
    private static final String[] KEYS = {
        "HTMLOutput.CreateTooltips", "HTMLOutput.ColorizeHTMLCode", "HTMLOutput.CreateLinks", "HTMLOutput.CreateBackReferences"
    };

    /** The configuration. */
    private Configuration config;
    /** The options. */
    private JCheckBox[] checkBoxes;
    /** Dialog confirmed or not? */
    private boolean confirmed;

    /**
     * Constructs the dialog.
     *
     * @param parent The parent.
     */
    public HtmlOptionsDialog(JFrame parent) {
        // Modal, so showDialog returns only after OK, Cancel or closing.
        super(parent, true);

        setResizable(false);
        setTitle("HTML options");

        // Stays false unless OK is clicked.
        confirmed = false;

        config = ConfigurationFactory.getConfigurationByRelativeFileName("plugins/HTMLViewPlugin/plugin.config");

        String[] labels = {"Tooltips", "Colours", "Links", "Back references"};
        checkBoxes = new JCheckBox[KEYS.length];
        JPanel optionsPanel = new JPanel(new GridBagLayout());
        optionsPanel.setBorder(BorderFactory.createTitledBorder(" HTML code "));
        for (int i = 0; i < KEYS.length; i++) {
            checkBoxes[i] = new JCheckBox(labels[i], config.getValue(KEYS[i]).equals("true"));
            optionsPanel.add(checkBoxes[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 15), 0, 0));
        }

        JButton ok = new JButton(" OK ");
        ok.addActionListener(this);
        JButton cancel = new JButton(" Cancel ");
        cancel.addActionListener(this);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(ok);
        buttonPanel.add(cancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add("North", optionsPanel);
        getContentPane().add("South", buttonPanel);

        pack();
        setLocationRelativeTo(parent);
        // Closing from the title bar writes nothing.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                dispose();
            }
        });
    }

    /**
     * Either OK or Cancel was clicked; OK writes the options.
     * @param ev Event
     */
    public void actionPerformed(ActionEvent ev) {
        if (ev.getActionCommand().equals(" OK ")) {
            this.confirmed = true;
            for (int i = 0; i < KEYS.length; i++) {
                config.setValue(KEYS[i], checkBoxes[i].isSelected() ? "true" : "false");
            }
            ConfigurationFactory.setConfigurationByFileName(config, "plugins/HTMLViewPlugin/plugin.config");
        }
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
