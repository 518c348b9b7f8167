package com.valmeto.ilm.oracleshell.gui.controller;

import com.valmeto.ilm.oracleshell.files.PropertiesFile;
import com.valmeto.ilm.oracleshell.files.ResumeFile;
import com.valmeto.ilm.oracleshell.util.XMLReader;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProgressController {

	public static Log logger = LogFactory.getLog(ProgressController.class);
	public static boolean isRetryEligible = false;

	public static void startProcess(JTextArea tarea1, JTextArea tarea2,
			JTextField tfld) {

		try {

			ResumeSelectionController.processSelection();

			
			ExecuteUIShell.loadProperties();

			PropertiesFile.loadProperties(MainPanelController.propfile);

			// Cleared before parsing so that sections from an earlier run are not merged into this
			// one.
			XMLReader.clearShell();

			// parse the XML
			if (XMLReader.parseCommandXML(MainPanelController.listfile)) {
				HashMap<String, HashMap<String, ArrayList<String>>> shell = XMLReader
						.getShell();

				// run each section process

				ShellUIScriptRunner.tarea1 = tarea1;
				ShellUIScriptRunner.tarea2 = tarea2;
				ShellUIScriptRunner.tfld = tfld;
				ExecuteUIShell.tarea1 = tarea1;
				ExecuteUIShell.tarea2 = tarea2;

				MainPanelController.success = ShellUIScriptRunner.processSteps(shell);
			} else {
				// A command list that fails to parse is a failure, so the resume file is kept.
				MainPanelController.success = false;
			}

			// On success the resume file is closed and deleted. On failure it is only closed, so
			// it remains for a later resume.
			if (MainPanelController.success) {
				ResumeFile.closeResumeFile();
				ResumeFile.deleteResumeFile(MainPanelController.resumefile);

				logger.info("Shell system is created successfully.");
			} else {
				logger.error("Errors while executing the steps");
				logger.error("Exiting the Application...");
				ResumeFile.closeResumeFile();
			}

		} catch (Exception ex) {

			// A run that throws is a failure too; the resume file is closed and kept.
			logger.error(ex.toString(), ex);
			tarea1.append(ex.toString() + "\n");
			MainPanelController.success = false;
			ResumeFile.closeResumeFile();

		}
	}
}
