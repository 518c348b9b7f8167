/*
 * First screen of the wizard: the user chooses Source System or Target System, and that choice
 * sets which list, property, input and resume files the later screens use. The choice is written
 * into static fields of MainPanelController rather than passed along, so CommandPanel and the
 * panels after it read whatever was last picked here. Next replaces this panel in its parent with
 * a CommandPanel and swaps the banner image; Exit ends the JVM. Two constructors build the same
 * layout, one for a first visit and one for returning through Previous.
 */
package com.valmeto.ilm.oracleshell.gui.panel;

import com.valmeto.ilm.oracleshell.gui.constants.UIProps;
import com.valmeto.ilm.oracleshell.gui.controller.MainPanelController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds all the components inside MainPanel.
 *
 */

public class MainPanel extends JPanel implements ActionListener {

    private static final long serialVersionUID = 1L;
    public static Log logger = LogFactory.getLog(MainPanel.class);

    private JLabel label;

    private JButton continueButton;
    private JButton exitButton;

    /**
     * Both radio buttons are in rgroup, so at most one is selected; their action events set the
     * file paths.
     */
    private JRadioButton source;
    private JRadioButton target;

    private Box box;
    private Box rbox;

    private ButtonGroup group;
    private ButtonGroup rgroup;

    // Main Constructor of MainPanel
    public MainPanel() {
        //Loading UIProps
        UIProps.loadUIProperties();
        // Sets 100-pixel gaps on both axes; only the centre region is filled.
        setLayout(new BorderLayout(100, 100));
        Box hbox = new Box(BoxLayout.Y_AXIS);

        box = new Box(BoxLayout.Y_AXIS);
        rgroup = new ButtonGroup();

        // RadioButtons for source, target selection
        source = new JRadioButton("Source System");
        target = new JRadioButton("Target System");

        // Label
        label = new JLabel("Select the Source System or Target System.");
        label.setFont(new Font("SansSerif", Font.BOLD, 14));
        label.setToolTipText("Select The Source or Target.");
        box.add(label);

        // Listeners on Source, Target Radio Buttons
        source.addActionListener(this);
        target.addActionListener(this);
        source.setActionCommand("source");
        target.setActionCommand("target");

        // Grouping Source and Target Radio Buttons
        rgroup.add(source);
        rgroup.add(target);

        // Adding Radio Buttons to Components Pane
        box.add(source);
        box.add(target);
        hbox.add(box, BorderLayout.NORTH);
        rbox = new Box(BoxLayout.X_AXIS);
        group = new ButtonGroup();

        // Buttons
        continueButton = new JButton("Next>>");
        exitButton = new JButton("Exit");

        // Adding Listeners to Buttons
        continueButton.addActionListener(this);
        exitButton.addActionListener(this);

        // Continue button is disabled until Source System or Target System button is pressed
        continueButton.setEnabled(false);
        continueButton.setActionCommand("continueButton");
        exitButton.setActionCommand("exitButton");

        // Grouping all Push Buttons
        group.add(continueButton);
        group.add(exitButton);
        rbox.add(continueButton);
        rbox.add(exitButton);
        hbox.add(rbox, BorderLayout.SOUTH);
        add(hbox, BorderLayout.CENTER);

        // Setting Background Colors to Components
        setBackground(UIProps.getPanelBackGroundColor());
        continueButton.setBackground(UIProps.getButtonsBackgroundcolor());
        exitButton.setBackground(UIProps.getButtonsBackgroundcolor());
        source.setBackground(UIProps.getRadioButtonsBackgroundColor());
        target.setBackground(UIProps.getRadioButtonsBackgroundColor());
    }

    // Constructor invokes when user clicks "<<Previous" button
    public MainPanel(String back) {
        //Loading UIProps
        UIProps.loadUIProperties();
        // Reached from CommandPanel's Previous, this constructor repeats the no-argument layout
        // with two differences: the earlier choice is restored below and Next is enabled.
        setLayout(new BorderLayout(100, 100));
        Box hbox = new Box(BoxLayout.Y_AXIS);

        box = new Box(BoxLayout.Y_AXIS);
        rgroup = new ButtonGroup();
        source = new JRadioButton("Source System");
        target = new JRadioButton("Target System");
        label = new JLabel("Select the Source System or Target System.");
        label.setFont(new Font("SansSerif", Font.BOLD, 14));
        label.setToolTipText("Select The Source or Target.");
        box.add(label);
        source.addActionListener(this);
        target.addActionListener(this);
        source.setActionCommand("source");
        target.setActionCommand("target");

        // The choice is restored by comparing the current listfile with the source and target list
        // paths, ignoring case; if it matches neither, no button is ticked.
        if (MainPanelController.listfile.equalsIgnoreCase(MainPanelController.source_listfile))
            source.setSelected(true);
        else if (MainPanelController.listfile.equalsIgnoreCase(MainPanelController.target_listfile))
            target.setSelected(true);

        // setSelected runs before the buttons join rgroup; when an already-selected button is
        // added to a group that has no selection, it becomes the group's selection.
        rgroup.add(source);
        rgroup.add(target);
        box.add(source);
        box.add(target);
        hbox.add(box, BorderLayout.NORTH);
        rbox = new Box(BoxLayout.X_AXIS);
        group = new ButtonGroup();
        continueButton = new JButton("Next>>");
        exitButton = new JButton("Exit");
        continueButton.addActionListener(this);
        exitButton.addActionListener(this);
        continueButton.setEnabled(false);
        continueButton.setActionCommand("continueButton");
        exitButton.setActionCommand("exitButton");
        // The net effect is an enabled Next, since a source or target choice was already made on
        // the way to CommandPanel.
        continueButton.setEnabled(true);
        group.add(continueButton);
        group.add(exitButton);
        rbox.add(continueButton);
        rbox.add(exitButton);
        hbox.add(rbox, BorderLayout.SOUTH);
        add(hbox, BorderLayout.CENTER);
        setBackground(UIProps.getPanelBackGroundColor());
        continueButton.setBackground(UIProps.getButtonsBackgroundcolor());
        exitButton.setBackground(UIProps.getButtonsBackgroundcolor());
        source.setBackground(UIProps.getRadioButtonsBackgroundColor());
        target.setBackground(UIProps.getRadioButtonsBackgroundColor());
    }

    // Action listeners on all Components
    public void actionPerformed(ActionEvent e) {

        // Source of all Listener Events
        Object object = e.getSource();

        // Events are told apart by source identity, so the action command strings set in the
        // constructors are not consulted.
        if (object == continueButton) {

            //Next -> Continue Button will go to Next Screen
            Container cont = this.getParent();
            // Requires the parent to hold a banner JPanel at index 0 whose component at index 1 is
            // a JLabel; the icon is swapped before the panel change so the banner shows the
            // command-list step.
            JPanel logo = (JPanel) cont.getComponent(0);
            JLabel label = (JLabel) logo.getComponent(1);
            ImageIcon icon = new ImageIcon(UIProps.getViewCommandListFile());
            label.setIcon(icon);
            this.setVisible(false);
            cont.remove(this);
            // CommandPanel parses MainPanelController.listfile in its constructor, so the source
            // or target branch must have run first; on a first visit Next stays disabled until
            // then.
            Component comp = new CommandPanel();
            cont.add(comp, BorderLayout.CENTER);
            comp.setVisible(true);
        } else if (object == exitButton) {

            //Exit Button to Exit Application
            Container cont = this.getParent();
            this.setVisible(false);
            cont.remove(this);
            System.exit(0);
        } else if (object == source) {

            //Sets all input files to Source Files
            MainPanelController.listfile = MainPanelController.source_listfile;
            MainPanelController.propfile = MainPanelController.source_propfile;
            MainPanelController.inputfile = MainPanelController.source_inputs;
            MainPanelController.resumefile = MainPanelController.source_resumefile;
            continueButton.setEnabled(true);
        } else if (object == target) {

            //Sets all input files to Target Files
            MainPanelController.listfile = MainPanelController.target_listfile;
            MainPanelController.propfile = MainPanelController.target_propfile;
            MainPanelController.inputfile = MainPanelController.target_inputs;
            MainPanelController.resumefile = MainPanelController.target_resumefile;
            continueButton.setEnabled(true);
        }
        this.repaint();
    }

    /**
     * Only delegates to JPanel, which fills the background with the colour set from UIProps.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
    }
}
