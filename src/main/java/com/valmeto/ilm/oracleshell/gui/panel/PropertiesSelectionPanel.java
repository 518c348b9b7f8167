/*
 * Builds an editable two-column table from a properties file, either the question-and-answer
 * inputs file (name ending in "_inputs.properties") or the environment variables file, and moves
 * the user between wizard pages. The constructor loads the file through
 * PropertiesSelectionController, parses the shell command XML, and appends any names listed there
 * that the table lacks, each with an empty value. Add, Remove and cell edits change only the table
 * model; Save copies the model back through the controller. Next and Previous swap this panel in
 * its parent and change the icon of the parent's logo label, so the parent must hold a JPanel at
 * index 0 whose child at index 1 is a JLabel.
 */
package com.valmeto.ilm.oracleshell.gui.panel;

import com.valmeto.ilm.oracleshell.files.PropertiesFile;
import com.valmeto.ilm.oracleshell.gui.constants.UIProps;
import com.valmeto.ilm.oracleshell.gui.controller.MainPanelController;
import com.valmeto.ilm.oracleshell.gui.controller.PropertiesSelectionController;
import com.valmeto.ilm.oracleshell.util.XMLReader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class PropertiesSelectionPanel.
 */
public class PropertiesSelectionPanel extends JPanel implements ActionListener {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The logger. */
    public static Log logger = LogFactory.getLog(PropertiesSelectionPanel.class);

    /** The table. */
    private JTable table;

    /** The previous button. */
    private JButton previousButton;

    /** The next button. */
    private JButton nextButton;

    /** The exit button. */
    private JButton exitButton;

    /** The add button. */
    private JButton addButton;

    /** The remove button. */
    private JButton removeButton;

    /** The save button. */
    private JButton saveButton;

    /** The box. */
    private Box box, rbox;

    /** The group. */
    private ButtonGroup group, rgroup;

    /** The model. */
    private DefaultTableModel model;

    /** The label. */
    private JLabel label;

    /**
     * Instantiates a new properties selection panel.
     * 
     * @param file
     *            the file
     */
    public PropertiesSelectionPanel(final String file) {
        // initialize the ui look and feel setting by reading the
        // property values.
        UIProps.loadUIProperties();
        // reading the data from the properties file provided by the user and
        // converting them for the table data model.
        PropertiesSelectionController.load(file);
        // The controller must have loaded the file on the line above before its data and column
        // names are read here.
        String[][] data = PropertiesSelectionController.getData();
        final String[] col = PropertiesSelectionController.getColumns();

        // The vertical BoxLayout stacks the heading, table, row buttons and navigation buttons in
        // the order they are added.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // reading the existing commands from the shell xml.
        XMLReader.parseCommandXML(MainPanelController.listfile);
        // The file name suffix chooses the mode: the inputs file gets a question-and-answer
        // heading and names from the XML input list, any other file gets the environment variable
        // heading and names from the XML property list.
        if(file.endsWith("_inputs.properties")) {
        	// Sorting happens before the XML names are appended, so those extra rows come after
        	// the sorted rows.
        	data = PropertiesSelectionController.sortTableData(data);
        	label = new JLabel("Add or remove Question and Answer list.");
        	label.setFont(new Font("SansSerif", Font.BOLD, 14));
        	label.setToolTipText("Add or remove Question and Answer list.");
        	add(label);
        	// adding the inputs from the shell xml that are not yet in the table.
            final HashSet<String> inputListInXML = XMLReader.getInputListInXML();
            // Reassigning data keeps the rows read from the file first and adds the missing XML
            // inputs after them.
            data = consolidateData(data, inputListInXML);
        } else {
        	label = new JLabel("Add or remove Environment variables.");
        	label.setFont(new Font("SansSerif", Font.BOLD, 14));
        	label.setToolTipText("Add or remove Environment variables.");
        	add(label);
        	// adding the properties from the shell xml that are not yet in the table.
            final HashSet<String> propListInXML = XMLReader.getPropListInXML();
            // Same merge as the inputs branch, but against the property names found in the XML.
            data = consolidateData(data, propListInXML);
        }

        // Creating the data model to the table
        model = new DefaultTableModel(data, col);

        // Creating the table with the data model.
        table = new JTable(model);
        // Only the header gets the header color; the table body is colored near the end of the
        // constructor.
        final JTableHeader header = table.getTableHeader();
        header.setBackground(UIProps.getTableHeaderColor());

        // Single selection means getSelectedRow names at most one row, which is the row Remove
        // deletes.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Both the row and the column selection models are watched, so clicking another cell in an
        // already selected row still enables Remove.
        table.getSelectionModel().addListSelectionListener(new RowListener());
        table.getColumnModel().getSelectionModel().addListSelectionListener(new ColumnListener());
        // Adding the table in the scrolling pane.
        add(new JScrollPane(table));

        // Adding the button to handle the rows operation.
        rgroup = new ButtonGroup();
        // Add, Remove and Save each get their own action command string, which actionPerformed
        // compares.
        addButton = new JButton("Add");
        addButton.setActionCommand("Add");
        removeButton = new JButton("Remove");
        removeButton.setActionCommand("Remove");
        saveButton = new JButton("Save");
        saveButton.setActionCommand("Save");
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
        saveButton.addActionListener(this);
        // Remove and Save start disabled: Remove waits for a settled selection, Save waits for a
        // change to the table.
        removeButton.setEnabled(false);
        saveButton.setEnabled(false);
        rgroup.add(addButton);
        rgroup.add(removeButton);
        rgroup.add(saveButton);

        // The row buttons sit left to right in their own box, wrapped in a scroll pane.
        rbox = new Box(BoxLayout.X_AXIS);
        rbox.add(addButton);
        rbox.add(removeButton);
        rbox.add(saveButton);
        add(new JScrollPane(rbox));

        // The navigation row is Previous, Next and Exit, laid out left to right in the same way.
        group = new ButtonGroup();
        previousButton = new JButton("<<Previous");
        previousButton.setActionCommand("Previous");
        previousButton.addActionListener(this);
        nextButton = new JButton("Next>>");
        nextButton.setActionCommand("Next");
        exitButton = new JButton("Exit");
        exitButton.setActionCommand("Exit");

        nextButton.addActionListener(this);
        exitButton.addActionListener(this);
        group.add(previousButton);
        group.add(nextButton);
        group.add(exitButton);
        box = new Box(BoxLayout.X_AXIS);
        box.add(previousButton);
        box.add(nextButton);
        box.add(exitButton);

        add(new JScrollPane(box));

        // Setting the background color to various panels.
        setBackground(UIProps.getPanelBackGroundColor());
        box.setBackground(UIProps.getPanelBackGroundColor());
        previousButton.setBackground(UIProps.getButtonsBackgroundcolor());
        nextButton.setBackground(UIProps.getButtonsBackgroundcolor());
        exitButton.setBackground(UIProps.getButtonsBackgroundcolor());
        addButton.setBackground(UIProps.getButtonsBackgroundcolor());
        removeButton.setBackground(UIProps.getButtonsBackgroundcolor());
        saveButton.setBackground(UIProps.getButtonsBackgroundcolor());

        table.setBackground(UIProps.getTableBackgroundColor());
        // The table has no editor registered for String, so this lookup falls back to the one for
        // Object, which is the editor used for DefaultTableModel cells, whose column class is
        // Object.
        table.getDefaultEditor(String.class).addCellEditorListener(new CellListener());
    }

    /**
     * Consolidate data.
     *
     * @param data
     *            the data
     * @param inputListInXML
     *            the input list in xml
     * @return the string[][]
     */
    private String[][] consolidateData(String[][] data, HashSet<String> inputListInXML) {
        // removing the values from the set which are also present in the table
        // and left over values will be added to table for new commands...
        final int arrSize = data == null ? 0 : data.length;
        // Each name in column 0 of the table is dropped from the set, so the set keeps only names
        // the table lacks; for example rows A and B with set {B, C} leave {C}.
        for (int i = 0; i < arrSize; i++) {
            final String val = data[i][0];
            if (inputListInXML.contains(val)) {
                inputListInXML.remove(val);
            }
        }
        // Continuing the example, 2 existing rows plus 1 leftover name give a new array of 3 rows.
        final int extraSize = inputListInXML.size();
        final int newArrSize = arrSize + extraSize;
        // The new array always has two columns, so any column past index 1 in the input rows is
        // not copied.
        final String[][] newDataArr = new String[newArrSize][2];
        int arrIndex = 0;
        // Existing rows are copied first and in their order; arrIndex then points at the first
        // free row.
        for (; arrIndex < arrSize; arrIndex++) {
            newDataArr[arrIndex][0] = data[arrIndex][0];
            newDataArr[arrIndex][1] = data[arrIndex][1];
        }
        // Leftover names follow in HashSet iteration order, which is not defined, each with an
        // empty value; in the example row 2 becomes C with an empty value.
        for (final String iVal : inputListInXML) {
            newDataArr[arrIndex][0] = iVal;
            newDataArr[arrIndex][1] = "";
            arrIndex++;
        }

        return newDataArr;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        final String command = e.getActionCommand();
        if (command.equalsIgnoreCase("Next")) {         	
        	// The page is chosen by the name PropertiesFile.getFilename() returns when the button
        	// is clicked: after the inputs page comes the execute page, after the environment
        	// variables page comes the inputs page.
        	if(PropertiesFile.getFilename().endsWith("_inputs.properties")){
        		final Container cont = this.getParent();
        		// These casts rely on the parent's first child being a JPanel whose second child
        		// is a JLabel; any other layout throws ClassCastException.
        		final JPanel logo = (JPanel) cont.getComponent(0);
        		final JLabel label = (JLabel) logo.getComponent(1);
                 final ImageIcon icon = new ImageIcon(
                       UIProps.getExecuteCommandsfile());
                 label.setIcon(icon);
                 // The old panel is hidden and removed before the new one is added at
                 // BorderLayout.CENTER, so the parent never shows both.
                 this.setVisible(false);
                 cont.remove(this);

                 final Component comp = new ExecutePanel();
                 cont.add(comp, BorderLayout.CENTER);
                 comp.setVisible(true);
        	} else {
        		final Container cont = this.getParent();
                final JPanel logo = (JPanel) cont.getComponent(0);
                final JLabel label = (JLabel) logo.getComponent(1);
                final ImageIcon icon = new ImageIcon(
                           UIProps.getAddCommandsFile());
                label.setIcon(icon);
                this.setVisible(false);
                cont.remove(this);

                final Component comp = new PropertiesSelectionPanel(
                            MainPanelController.inputfile);
                cont.add(comp, BorderLayout.CENTER);
                comp.setVisible(true);
        	}
        	
        } else if (command.equalsIgnoreCase("Previous")) {
        	// Going back from the inputs page shows the environment variables page; going back
        	// from that page shows the resume choice when a resume file exists, otherwise the
        	// command page.
        	if(PropertiesFile.getFilename().endsWith("_inputs.properties")){
        		 final Container cont = this.getParent();
                 final JPanel logo = (JPanel) cont.getComponent(0);
                 final JLabel label = (JLabel) logo.getComponent(1);
                 final ImageIcon icon = new ImageIcon(
                       UIProps.getAddEnvironmentVarFile());
                 label.setIcon(icon);
                 this.setVisible(false);
                 cont.remove(this);

                 final Component comp = new PropertiesSelectionPanel(
                       MainPanelController.propfile);
                 cont.add(comp, BorderLayout.CENTER);
                 comp.setVisible(true);
        	} else {
        		final Container cont = this.getParent();
                final JPanel logo = (JPanel) cont.getComponent(0);
                final JLabel label = (JLabel) logo.getComponent(1);
                final ImageIcon icon = new ImageIcon(
                           UIProps.getViewCommandListFile());
                label.setIcon(icon);
                this.setVisible(false);
                cont.remove(this);

                // MainPanelController decides which earlier page is shown; the logo icon is set to
                // the command list image in either case.
                if (MainPanelController.isResumeExists()) {
                    final Component comp = new ResumeSelectionPanel();
                    cont.add(comp, BorderLayout.CENTER);
                    comp.setVisible(true);
                } else {
                    final Component comp = new CommandPanel();
                    cont.add(comp, BorderLayout.CENTER);
                    comp.setVisible(true);
                }
        	}
        } else if (command.equalsIgnoreCase("Exit")) {
            logger.info("exit");
            // The resume file is closed through the controller before the panel is removed and the
            // JVM exits.
            PropertiesSelectionController.closeResumeFile();
            final Container cont = this.getParent();
            this.setVisible(false);
            cont.remove(this);
            System.exit(0);
        } else if (command.equalsIgnoreCase("Add")) {
            // A new row has two empty strings, matching the two-column layout, and is appended at
            // the end of the model.
            final String[] val = { "", "" };
            model.addRow(val);
            nextButton.setEnabled(true);
            saveButton.setEnabled(true);
        } else if (command.equalsIgnoreCase("Remove")) {
            // With single selection this is the one selected row, or -1 when nothing is selected.
            final int row = table.getSelectedRow();
            // A cleared selection gives -1, and then there is no row to remove.
            if (row > -1) {
                model.removeRow(row);
            }
            nextButton.setEnabled(true);
            // Remove is disabled after every click and is enabled again only when RowListener or
            // ColumnListener sees a settled selection.
            removeButton.setEnabled(false);
            saveButton.setEnabled(true);
        } else if (command.equalsIgnoreCase("Save")) {
            // An open cell editor holds its typed value outside the model; stopping it first
            // commits that value, so the copy below includes the cell still being edited.
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            final int rowcount = model.getRowCount();
            final int colcount = model.getColumnCount();

            final String[][] data = new String[rowcount][colcount];

            for (int i = 0; i < rowcount; i++) {
                for (int j = 0; j < colcount; j++) {
                    // The cast assumes every cell holds a String, which is true for file data,
                    // merged names and the empty strings that Add inserts.
                    data[i][j] = (String) model.getValueAt(i, j);
                }
            }
            // The copy passes the whole model to the controller with its row and column counts;
            // Save is then disabled until the next edit, add or remove.
            PropertiesSelectionController.setData(data, rowcount, colcount);
            saveButton.setEnabled(false);
        }

        // Repainting after every command shows the new button states and any swapped panel.
        repaint();
    }

    // class listener for row selection listener.
    /**
     * Enables the remove button once a row selection has settled.
     */
    private class RowListener implements ListSelectionListener {

        /*
         * (non-Javadoc)
         * 
         * @see
         * javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event
         * .ListSelectionEvent)
         */
        public void valueChanged(ListSelectionEvent event) {
            // Events sent while a selection is still changing, for example during a mouse drag,
            // are skipped, so the button reacts only to the final selection.
            if (event.getValueIsAdjusting()) {
                return;
            }
            removeButton.setEnabled(true);
        }
    } // row listener ends here

    // class listener for column selection listener.
    /**
     * Enables the remove button once a column selection has settled.
     */
    private class ColumnListener implements ListSelectionListener {

        /*
         * (non-Javadoc)
         * 
         * @see
         * javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event
         * .ListSelectionEvent)
         */
        public void valueChanged(ListSelectionEvent event) {
            // Same filter as RowListener, for changes of the selected column.
            if (event.getValueIsAdjusting()) {
                return;
            }
            removeButton.setEnabled(true);

        }
    } // column listener ends here

    /**
     * Enables the save button when a cell edit is stopped.
     */
    private class CellListener implements CellEditorListener {

        /*
         * (non-Javadoc)
         * 
         * @see
         * javax.swing.event.CellEditorListener#editingCanceled(javax.swing.
         * event.ChangeEvent)
         */
        public void editingCanceled(ChangeEvent e) {
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * javax.swing.event.CellEditorListener#editingStopped(javax.swing.event
         * .ChangeEvent)
         */
        public void editingStopped(ChangeEvent e) {
            // Any edit that ends normally enables Save; a cancelled edit changes no value and
            // leaves Save as it is.
            saveButton.setEnabled(true);
        }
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
