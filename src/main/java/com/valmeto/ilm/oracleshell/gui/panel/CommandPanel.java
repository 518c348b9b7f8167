/*
 * Second screen of the wizard: it shows the commands read from the chosen list file as a tree and
 * offers Previous, Next and Exit. Navigation removes this panel from its parent container and adds
 * the next screen in the BorderLayout centre, after first swapping the step image in the parent's
 * banner. The list file, the property file and the resume check all come from shared static state
 * in MainPanelController, which MainPanel fills in before this panel is built.
 */
package com.valmeto.ilm.oracleshell.gui.panel;

import com.valmeto.ilm.oracleshell.gui.constants.UIProps;
import com.valmeto.ilm.oracleshell.gui.controller.CommandTreeController;
import com.valmeto.ilm.oracleshell.gui.controller.MainPanelController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CommandPanel is container which holds the list of commands and other
 * components .
 *
 *
 */

public class CommandPanel extends JPanel implements ActionListener {
    private static final long serialVersionUID = 1L;
    public static Log logger = LogFactory.getLog(CommandPanel.class);

    private JLabel label;

    private JButton previousButton;
    private JButton nextButton;
    private JButton exitButton;

    private Box rbox;
    private ButtonGroup group;

    public CommandPanel() {

        //Loading the UIProperties
        UIProps.loadUIProperties();
        setLayout(new BorderLayout());
        Box hbox = new Box(BoxLayout.Y_AXIS);

        label = new JLabel("View Command list.");
        label.setFont(new Font("SansSerif", Font.BOLD, 14));
        label.setToolTipText("View Command list.");
        hbox.add(label);
        hbox.add(new JLabel());

        // Parsing and Displaying the Command List in JTree
        CommandTreeController parser = new CommandTreeController();
        // MainPanelController.listfile must already point at the source or target list, which
        // MainPanel sets when a radio button is picked; the parser turns that file into the tree
        // model.
        JTree tree = new JTree(parser.parse(MainPanelController.listfile));
        hbox.add(new JScrollPane(tree));

        // The three buttons sit side by side in a horizontal box under the tree, in Previous,
        // Next, Exit order.
        rbox = new Box(BoxLayout.X_AXIS);
        group = new ButtonGroup();
        previousButton = new JButton("<<Previous");
        nextButton = new JButton("Next>>");
        exitButton = new JButton("Exit");

        // Creating buttons for further actions
        previousButton.addActionListener(this);
        nextButton.addActionListener(this);
        exitButton.addActionListener(this);
        // actionPerformed picks its branch by comparing the event source by identity, so these
        // action command strings are set but do not decide the branch.
        previousButton.setActionCommand("previousButton");
        nextButton.setActionCommand("nextButton");
        exitButton.setActionCommand("exitButton");
        group.add(previousButton);
        group.add(nextButton);
        group.add(exitButton);
        rbox.add(previousButton);
        rbox.add(nextButton);
        rbox.add(exitButton);
        hbox.add(rbox);
        add(hbox, BorderLayout.CENTER);

        //Setting Background Color for the components
        setBackground(UIProps.getPanelBackGroundColor());
        previousButton.setBackground(UIProps.getButtonsBackgroundcolor());
        nextButton.setBackground(UIProps.getButtonsBackgroundcolor());
        exitButton.setBackground(UIProps.getButtonsBackgroundcolor());
        tree.setBackground(UIProps.getTreeBackgroundColor());
    }

    // Listeners on various UI components
    public void actionPerformed(ActionEvent e) {

        // Source of the event
        Object object = e.getSource();

        if (object == nextButton) {

            // If "nextButton" is clicked, go to next screen
            if (MainPanelController.isResumeExists()) {

                //If there are any resume logs exist, display resume logs Selection Panel
                Container cont = this.getParent();
                setVisible(false);
                cont.remove(this);
                Component comp = new ResumeSelectionPanel();
                cont.add(comp, BorderLayout.CENTER);
                comp.setVisible(true);
            } else {

                // If there are no resume logs exist, display Properties Selection Panel
                Container cont = this.getParent();
                // Assumes that the parent's component at index 0 is the banner JPanel and that its
                // component at index 1 is the JLabel holding the step image; a different layout
                // would make these lookups or casts throw.
                JPanel logo = (JPanel) cont.getComponent(0);
                JLabel label = (JLabel) logo.getComponent(1);
                ImageIcon icon = new ImageIcon(UIProps.getAddEnvironmentVarFile());
                label.setIcon(icon);
                setVisible(false);
                cont.remove(this);
                // The properties screen opens on propfile, the source or target property file
                // chosen in MainPanel.
                Component comp = new PropertiesSelectionPanel(MainPanelController.propfile);
                cont.add(comp, BorderLayout.CENTER);
                comp.setVisible(true);
            }
        } else if (object == previousButton) {

            // If "previousButton is clicked, go to previous screen
            Container cont = this.getParent();
            JPanel logo = (JPanel) cont.getComponent(0);
            JLabel label = (JLabel) logo.getComponent(1);
            ImageIcon icon = new ImageIcon(UIProps.getSelectOperationTypeFile());
            label.setIcon(icon);
            setVisible(false);
            cont.remove(this);
            // The String constructor rebuilds the selection screen with the current source or
            // target choice ticked and Next already enabled.
            Component comp = new MainPanel("back");
            cont.add(comp, BorderLayout.CENTER);
            comp.setVisible(true);
        } else if (object == exitButton) {

            // If "exitButton" is pressed, Application will close.
            Container cont = this.getParent();
            setVisible(false);
            cont.remove(this);
            System.exit(0);
        }
        this.repaint();
    }
}
