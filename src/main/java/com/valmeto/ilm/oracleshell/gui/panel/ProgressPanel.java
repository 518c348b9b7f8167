/*
 * Shows the last wizard step: a read-only log area, a smaller read-only area for a run's user
 * inputs, and Exit, Start and Previous buttons. Start disables Start and Previous, then hands both
 * areas and the text field to a new ProcessThread and starts it. Previous replaces this panel in
 * its parent with a fresh PropertiesSelectionPanel for MainPanelController.inputfile. Exit ends
 * the JVM at once.
 */
package com.valmeto.ilm.oracleshell.gui.panel;

import com.valmeto.ilm.oracleshell.gui.constants.UIProps;
import com.valmeto.ilm.oracleshell.gui.controller.MainPanelController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The Class ProgressPanel.
 */
public class ProgressPanel extends JPanel implements ActionListener {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The tarea1. */
    private JTextArea tarea1;

    /** The tarea2. */
    private JTextArea tarea2;

    /** The tfld. */
    private JTextField tfld;

    /** The b o k. */
    private JButton bOK;

    /** The b start. */
    private JButton bStart;

    /** The b previous. */
    private JButton bPrevious;

    /** The label. */
    private JLabel label;

    /**
     * Instantiates a new progress panel.
     */
    public ProgressPanel() {
        // Load ui properties vales.
        UIProps.loadUIProperties();
        // The vertical box stacks the heading, the log, the inputs area and the button row from
        // top to bottom, and is the only child added to this panel.
        final Box box = new Box(BoxLayout.Y_AXIS);

        label = new JLabel("Execution log here...");
        label.setFont(new Font("SansSerif", Font.BOLD, 14));
        box.add(label);

        // The log is 24 rows by 100 columns in a monospaced font and cannot be edited, so the user
        // cannot type into it.
        tarea1 = new JTextArea("", 24, 100);
        tarea1.setFont(new Font("MonoSpaced", Font.PLAIN, 12));
        tarea1.setEditable(false);
        final JScrollPane js = new JScrollPane(tarea1);
        box.add(BorderLayout.CENTER, js);
        // The user inputs of a run, shown below the log.
        tarea2 = new JTextArea("", 6, 100);
        tarea2.setEditable(false);
        box.add(new JScrollPane(tarea2));
        // The button row lays out left to right as Previous, Start and Exit, and is wrapped in a
        // scroll pane like the text areas.
        final Box xbox = new Box(BoxLayout.X_AXIS);
        bOK = new JButton("Exit");
        bOK.setActionCommand("Exit");
        bOK.addActionListener(this);
        bStart = new JButton("Start Process>>");
        bStart.setActionCommand("Start");
        bStart.addActionListener(this);
        bPrevious = new JButton("<<Previous");
        bPrevious.setActionCommand("Previous");
        bPrevious.addActionListener(this);
        xbox.add(bPrevious);
        xbox.add(bStart);
        xbox.add(bOK);
        box.add(new JScrollPane(xbox));
        add(box);

        /** Set up ui look and feel. */
        setBackground(UIProps.getPanelBackGroundColor());
        bOK.setBackground(UIProps.getButtonsBackgroundcolor());
        bStart.setBackground(UIProps.getButtonsBackgroundcolor());
        bPrevious.setBackground(UIProps.getButtonsBackgroundcolor());
        tarea1.setBackground(UIProps.getTextareaBackgroundColor());
        tarea2.setBackground(UIProps.getTextareaBackgroundColor());
    }

    /**
     * This function creates the thread for the process.
     * 
     * @param tarea1
     *            the tarea1
     */
    public void actionStartsNow(final JTextArea tarea1) {
        // The process runs on its own thread and not on the Swing event thread that calls this
        // method, so the window keeps repainting while it works.
        final Thread t = new ProcessThread(tarea1, tarea2, tfld);
        t.start();
    }

    /**
     * Action performed.
     * 
     * @param event
     *            the event
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        final String command = event.getActionCommand();
        // Each command string matches, ignoring case, the action command set on one of the three
        // buttons in the constructor.
        if (command.equalsIgnoreCase("Exit")) {
            System.exit(0);
        } else if (command.equalsIgnoreCase("Previous")) {
            // The panel must already be inside a parent container, or the remove call below fails
            // with a null parent.
            final Container cont = this.getParent();
            this.setVisible(false);
            cont.remove(this);

            final Component comp = new PropertiesSelectionPanel(
                    MainPanelController.inputfile);
            cont.add(comp, BorderLayout.CENTER);
            comp.setVisible(true);
        } else if (command.equalsIgnoreCase("Start")) {
            // Both buttons are disabled before the thread starts, so this panel cannot launch a
            // second run or leave the page during the current one.
            bStart.setEnabled(false);
            bPrevious.setEnabled(false);
            actionStartsNow(tarea1);
        }
        // Repainting after every command shows the new enabled states and the swapped panel.
        repaint();
    }
}
