/*
 * Offers a choice between resuming a previous shell creation run and starting again, shown when a
 * resume file exists. The two radio buttons share a ButtonGroup, so at most one is selected, and
 * each click stores the choice through ResumeSelectionController.setResumed. Next stays disabled
 * until a choice is made, unless the controller already reports a resumed run. Next always leads
 * to the environment variables page and Previous to the command page, each by swapping this panel
 * inside its parent container.
 */
package com.valmeto.ilm.oracleshell.gui.panel;

import com.valmeto.ilm.oracleshell.gui.constants.UIProps;
import com.valmeto.ilm.oracleshell.gui.controller.MainPanelController;
import com.valmeto.ilm.oracleshell.gui.controller.ResumeSelectionController;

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
 * The Class ResumeSelectionPanel.
 */
public class ResumeSelectionPanel extends JPanel implements ActionListener {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The logger. */
    public static Log logger = LogFactory.getLog(ResumeSelectionPanel.class);

    /** The label. */
    private JLabel label;

    /** The previous button. */
    private JButton previousButton;

    /** The next button. */
    private JButton nextButton;

    /** The exit button. */
    private JButton exitButton;

    /** The resume. */
    private JRadioButton resume;

    /** The fresh. */
    private JRadioButton fresh;

    /** The box. */
    private Box box, rbox;

    /** The group. */
    private ButtonGroup group, rgroup;

    /**
     * Instantiates a new resume selection panel.
     */
    public ResumeSelectionPanel() {
        // initialize the ui look and feel setting by reading the
        // property values.
        UIProps.loadUIProperties();
        // The vertical box holds the message, the radio buttons and the navigation row from top to
        // bottom.
        final Box hbox = new Box(BoxLayout.Y_AXIS);
        label = new JLabel("A previous run resume file is found. Select the option.");
        label.setFont(new Font("SansSerif", Font.BOLD, 14));
        hbox.add(label);
        box = new Box(BoxLayout.Y_AXIS);
        rgroup = new ButtonGroup();
        resume = new JRadioButton("Resume the shell creation process.");
        fresh = new JRadioButton("Start shell creation from the start.");
        resume.addActionListener(this);
        fresh.addActionListener(this);
        resume.setActionCommand("Resume");
        fresh.setActionCommand("Fresh");
        // Grouping the radio buttons makes selecting one clear the other.
        rgroup.add(resume);
        rgroup.add(fresh);

        box.add(resume);
        box.add(fresh);
        hbox.add(box);
        rbox = new Box(BoxLayout.X_AXIS);
        group = new ButtonGroup();
        previousButton = new JButton("<<Previous");
        nextButton = new JButton("Next>>");
        exitButton = new JButton("Exit");
        previousButton.addActionListener(this);
        nextButton.addActionListener(this);
        exitButton.addActionListener(this);
        // Next starts disabled, so the user cannot go on without choosing resume or fresh.
        nextButton.setEnabled(false);

        previousButton.setActionCommand("Previous");
        nextButton.setActionCommand("Next");
        exitButton.setActionCommand("Exit");

        group.add(previousButton);
        group.add(nextButton);
        group.add(exitButton);

        rbox.add(previousButton);
        rbox.add(nextButton);
        rbox.add(exitButton);
        hbox.add(rbox);

        add(hbox);

        // setSelected does not fire an ActionEvent, so the handler does not run here and Next has
        // to be enabled directly when the saved choice is resume.
        if (ResumeSelectionController.isResumed()) {
            resume.setSelected(true);
            nextButton.setEnabled(true);
        }

        // setting the background colors.
        setBackground(UIProps.getPanelBackGroundColor());
        previousButton.setBackground(UIProps.getButtonsBackgroundcolor());
        nextButton.setBackground(UIProps.getButtonsBackgroundcolor());
        exitButton.setBackground(UIProps.getButtonsBackgroundcolor());
        resume.setBackground(UIProps.getRadioButtonsBackgroundColor());
        fresh.setBackground(UIProps.getRadioButtonsBackgroundColor());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        final String command = e.getActionCommand();
        // Next goes to the environment variables page whichever option was chosen; the choice
        // reaches later steps only through ResumeSelectionController.
        if (command.equalsIgnoreCase("Next")) {
            final Container cont = this.getParent();
            // These casts rely on the parent's first child being a JPanel whose second child is a
            // JLabel; any other layout throws ClassCastException.
            final JPanel logo = (JPanel) cont.getComponent(0);
            final JLabel label = (JLabel) logo.getComponent(1);
            final ImageIcon icon = new ImageIcon(
                    UIProps.getAddEnvironmentVarFile());
            label.setIcon(icon);
            this.setVisible(false);

            // The panel is removed before the new one is added at BorderLayout.CENTER, so the
            // parent never shows both.
            cont.remove(this);

            final Component comp = new PropertiesSelectionPanel(
                    MainPanelController.propfile);
            cont.add(comp, BorderLayout.CENTER);
            comp.setVisible(true);

        } else if (command.equalsIgnoreCase("Previous")) {
            // Previous swaps in a new CommandPanel and leaves the logo icon unchanged.
            final Container cont = this.getParent();
            this.setVisible(false);
            cont.remove(this);
            final Component comp = new CommandPanel();
            cont.add(comp, BorderLayout.CENTER);
            comp.setVisible(true);
        } else if (command.equalsIgnoreCase("Exit")) {
            final Container cont = this.getParent();
            this.setVisible(false);
            cont.remove(this);
            // System.exit ends the JVM right away, so removing the panel first has no visible
            // effect.
            System.exit(0);
        } else if (command.equalsIgnoreCase("Resume")) {
            // Each radio click overwrites the stored choice, so the last option clicked before
            // Next is the one kept.
            ResumeSelectionController.setResumed(true);
            nextButton.setEnabled(true);
        } else if (command.equalsIgnoreCase("Fresh")) {
            ResumeSelectionController.setResumed(false);
            nextButton.setEnabled(true);
        }
        // Repainting after every command shows the new state of the Next button and any swapped
        // panel.
        repaint();

    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    public void paintComponent(Graphics g) {
        // Painting only delegates to JPanel, which fills the background color set in the
        // constructor.
        super.paintComponent(g);

    }
}
