/*
 * Final screen of the wizard: it lets the user pick how default answers are handled, start the
 * run, watch its output and type answers while it proceeds. Start hands the two text areas, the
 * input field and three buttons to a ProcessThread2, which runs ProgressController.startProcess
 * off the event thread and re-enables controls when it returns. Answers typed here reach that run
 * only through static setters on MultiThread, which also carry the continue mode, the
 * question-and-answer extract flag and the closed flag. Previous swaps this panel for the
 * properties screen in the parent container.
 */
package com.valmeto.ilm.oracleshell.gui.panel;

import com.valmeto.ilm.oracleshell.files.QAPropertiesFile;
import com.valmeto.ilm.oracleshell.gui.constants.UIProps;
import com.valmeto.ilm.oracleshell.gui.controller.MainPanelController;
import com.valmeto.ilm.oracleshell.util.MultiThread;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.DefaultCaret;

/**
 * ExecutePanel is container which holds the textareas, textfield and
 * components relate to execution of the script
 *
 */

public class ExecutePanel extends JPanel implements ActionListener {
    private static final long serialVersionUID = 1L;


    // Components inside ExecutePanel
    private JTextArea tarea1;
    private JTextArea tarea2;
    private JTextField tfld;
    private JCheckBox cbQAList;
    private ButtonGroup bgContinue;
    private JRadioButton rbContinue;
    private JRadioButton rbWait;

    private JButton bOK;
    private JButton bExit;
    private JButton bStart;
    private JButton bPrevious;
    private JButton bRetry;

    private JLabel label;

    /**
     * Static, so the count of submitted answers is shared by every ExecutePanel instance and
     * survives navigating away and back; it rises by one for each OK click or Enter in tfld.
     */
    public static int count = 0;

    public ExecutePanel() {
        //Loading the UIProperties
        UIProps.loadUIProperties();

        setLayout(new BorderLayout());
        Box box = new Box(BoxLayout.Y_AXIS);

        label = new JLabel("Execute the commands.");
        label.setFont(new Font("SansSerif", Font.BOLD, 14));
        label.setToolTipText("Execute the commands.");
        box.add(label);

        //Output log
        tarea1 = new JTextArea("", 25, 50);
        tarea1.setFont(new Font("MonoSpaced", Font.PLAIN, 12));
        tarea1.setEditable(false);
        tarea1.setToolTipText("Output log");

        DefaultCaret caret1 = (DefaultCaret)tarea1.getCaret();
        // ALWAYS_UPDATE moves the caret with every document change, including appends made outside
        // the event thread, so the view follows the newest text.
        caret1.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);

        //User input log
        tarea2 = new JTextArea("",25,40);
        tarea2.setFont(new Font("MonoSpaced", Font.PLAIN, 12));
        tarea2.setEditable(false);
        tarea2.setToolTipText("User inputs");

        DefaultCaret caret2 = (DefaultCaret)tarea2.getCaret();
        caret2.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);

        //Component Divider in Execute Panel
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,new JScrollPane(tarea1),new JScrollPane(tarea2));
        splitPane.setOneTouchExpandable(true);
        splitPane.setContinuousLayout(true);

        int loc = (int) ((splitPane.getBounds().getWidth() - splitPane.getDividerSize()) / 2 );
        tarea1.setMinimumSize(new Dimension(100,loc-10));
        splitPane.setDividerLocation(loc);
        splitPane.setDividerLocation(0.5);
        splitPane.setAlignmentX(0.5f);
        box.add(BorderLayout.CENTER,splitPane);

        //Textfield for receving user inputs
        tfld = new JTextField(10);
        tfld.setEditable(true);
        tfld.setFont(new Font("MonoSpaced", Font.PLAIN, 12));
        // Input starts disabled and is only enabled by Start, so no answer can be entered before a
        // run exists; Enter in the field takes the same path as OK.
        tfld.setEnabled(false);
        tfld.setActionCommand("tfld");
        tfld.addActionListener(this);

        //OK button
        bOK = new JButton(" OK ");
        bOK.setActionCommand("OK");
        bOK.addActionListener(this);
        bOK.setEnabled(false);

        //Inputbox
        Box inputbox = new Box(BoxLayout.X_AXIS);
        inputbox.add(tfld);
        inputbox.add(bOK);

        //Add User Inputs
        Box textbox = new Box(BoxLayout.X_AXIS);
        textbox.add(new JLabel("Enter user input: "));
        box.add(new JScrollPane(textbox));
        box.add(new JScrollPane(inputbox));

        //Radio Buttons
        Box rbBox = new Box(BoxLayout.Y_AXIS);
        //CheckBox
        cbQAList = new JCheckBox("Extract Question and Answer list while processing");
        rbContinue = new JRadioButton("Take default answers and keep continue");
        rbWait = new JRadioButton("Show default answers and wait for user confirmation");
        // Start stays disabled until one of these two modes is picked, since each of their
        // branches enables it.
        rbContinue.setActionCommand("rbContinue");
        rbWait.setActionCommand("rbWait");
        rbContinue.addActionListener(this);
        rbWait.addActionListener(this);
        bgContinue = new ButtonGroup();
        bgContinue.add(rbContinue);
        bgContinue.add(rbWait);
        rbBox.add(rbContinue);
        rbBox.add(rbWait);
        box.add(new JScrollPane(cbQAList));
        box.add(new JScrollPane(rbBox));
        cbQAList.setActionCommand("cbQAList");
        cbQAList.addActionListener(this);


        //Operation buttons
        Box xbox = new Box(BoxLayout.X_AXIS);
        bExit = new JButton("Exit");
        bExit.setActionCommand("Exit");
        bExit.addActionListener(this);

        bRetry = new JButton("Retry");
        // Retry shares the Start action command, so a retry runs the Start branch again; only
        // ProcessThread2 enables it, after a run that ProgressController marks as retry-eligible.
        bRetry.setActionCommand("Start");
        bRetry.addActionListener(this);
        bRetry.setEnabled(false);

        bStart = new JButton("Start Process>>");
        bStart.setActionCommand("Start");
        bStart.addActionListener(this);
        bStart.setEnabled(false);
        bPrevious = new JButton("<<Previous");
        bPrevious.setActionCommand("Previous");
        bPrevious.addActionListener(this);
        xbox.add(bPrevious);
        xbox.add(bStart);
        xbox.add(bRetry);
        xbox.add(bExit);
        box.add(new JScrollPane(xbox));

        add(box, BorderLayout.CENTER);

        //Setting Background Color for the components
        setBackground(UIProps.getPanelBackGroundColor());
        bOK.setBackground(UIProps.getButtonsBackgroundcolor());
        bExit.setBackground(UIProps.getButtonsBackgroundcolor());
        bStart.setBackground(UIProps.getButtonsBackgroundcolor());
        bPrevious.setBackground(UIProps.getButtonsBackgroundcolor());
        tarea1.setBackground(UIProps.getTextareaBackgroundColor());
        tarea2.setBackground(UIProps.getTextareaBackgroundColor());
        rbContinue.setBackground(UIProps.getRadioButtonsBackgroundColor());
        rbWait.setBackground(UIProps.getRadioButtonsBackgroundColor());
    }

    // Process starts here, when user clicks on "StartProcess" button
    public void actionStartsNow()
    {
        try
        {

            // ProcessThread2 runs the process in a separate thread
            Thread t = new ProcessThread2(tarea1,tarea2,tfld,bOK,bExit,bRetry);
            // The thread is started and not joined, so this returns at once and the event thread
            // stays free to deliver answers through OK while the run goes on.
            t.start();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    // Execution of various buttons takes place here
    public void actionPerformed(ActionEvent arg0) {
        String str = arg0.getActionCommand();
        // Every action first disables Retry, so it stays clickable only until the next action of
        // any kind.
        bRetry.setEnabled(false);

        if(str.equalsIgnoreCase("OK") || str.equalsIgnoreCase("tfld"))
        {
            // When User Inputs comes
            count++;
            String ans = tfld.getText();
            // The answer is stored before the pressed flag is raised, so the value is already in
            // place when the flag reports a new input; the field is then cleared for the next
            // answer.
            MultiThread.setVal(ans);

            // Signals that the user input has been entered
            MultiThread.setPressed(true);
            tfld.setText("");
        }
        else if(str.equalsIgnoreCase("Exit"))
        {

            // Application closes when clicked on Exit button here
            MultiThread.setClosed(true);
            tarea1.append("Closing Application...");

            // Questions and Answers list is saved only when user asks for it
            if(cbQAList.isSelected() && MultiThread.isQAExtract())
            {
                QAPropertiesFile.savePropertiesFile();
                tarea1.append("Questions and Answers list is stored in "+ MainPanelController.QAListFile);
                tarea2.append("Questions and Answers list is stored in "+ MainPanelController.QAListFile);
                tarea1.append("Closing application...");
            }
            try
            {

                // Process is Sleeping for 1000 milliseconds before exiting
                Thread.sleep(1000);
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
            System.exit(0);

        }
        else if(str.equalsIgnoreCase("Previous"))
        {

            // Go to Previous Screen when Previous Button is clicked
            Container cont = this.getParent();
            // This uses the same banner structure as the other panels: parent index 0 is a JPanel
            // whose index 1 is the step-image JLabel.
            JPanel logo = (JPanel) cont.getComponent(0);
            JLabel label = (JLabel) logo.getComponent(1);
            ImageIcon icon = new ImageIcon(UIProps.getAddCommandsFile());
            label.setIcon(icon);
            this.setVisible(false);
            cont.remove(this);
            // Going back reopens the properties screen on inputfile, the source or target inputs
            // chosen in MainPanel, not on propfile.
            Component comp = new PropertiesSelectionPanel(MainPanelController.inputfile);
            cont.add(comp, BorderLayout.CENTER);
            comp.setVisible(true);

        }
        else if(str.equalsIgnoreCase("Start"))
        {

            // Process starts when Start button is clicked
            bStart.setEnabled(false);
            bPrevious.setEnabled(false);
            tfld.setEnabled(true);
            bOK.setEnabled(true);
            rbContinue.setEnabled(false);
            rbWait.setEnabled(false);
            cbQAList.setEnabled(false);
            bExit.setEnabled(false);
            actionStartsNow();
        }
        else if(str.equalsIgnoreCase("rbContinue"))
        {

            // Continue without confirmation is calls MultiThread to have this value
            bStart.setEnabled(true);
            // true means default answers are taken without stopping; the rbWait branch stores
            // false.
            MultiThread.setContinueWithAnswer(true);
        }
        else if(str.equalsIgnoreCase("rbWait"))
        {

            // Wait for confirmation is calls MultiThread  to have this value
            bStart.setEnabled(true);
            MultiThread.setContinueWithAnswer(false);
        }
        else if(str.equalsIgnoreCase("cbQAList"))
        {
            // User wanted to extract the questions and answers
            MultiThread.setQAExtract(cbQAList.isSelected());
        }
        this.repaint();
    }
}
