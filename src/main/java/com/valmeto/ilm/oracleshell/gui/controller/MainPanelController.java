/*
 * Holds the fixed relative paths of the source and target command lists, resume logs, command
 * properties and inputs files, plus the log and QA configuration paths. listfile, resumefile,
 * propfile and inputfile start empty and are read by other controllers once they hold the paths in
 * use. The two checks inspect whatever resumefile holds at the moment they are called.
 */
package com.valmeto.ilm.oracleshell.gui.controller;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MainPanelController {

	public static Log logger = LogFactory.getLog(MainPanelController.class);
	
	/*sources commands */
	public static String source_listfile = "./resources/source_commandlist.xml";
	public static String target_listfile = "./resources/target_commandlist.xml";
	public static String listfile = "";

	public static String source_resumefile = "./work/source_resume.log";
	public static String target_resumefile = "./work/target_resume.log";
	public static String resumefile = "";

	public static String source_propfile = "./resources/source_commands.properties";
	public static String target_propfile = "./resources/target_commands.properties";
	public static String propfile = "";

	public static String logconfig = "./resources/log4j.properties";
	
	public static String source_inputs = "./resources/source_inputs.properties";
	public static String target_inputs = "./resources/target_inputs.properties";
	public static String inputfile = "";

	// Guided question answers
	public static String QAListFile = "./resources/QAList.properties";

	/**
	 * Outcome of the last run; ProgressController sets it and uses it to decide whether the resume
	 * file is deleted.
	 */
	public static boolean success=true;
	public static boolean isResumeExists() {

		try {
			File resumeFile = new File(resumefile);

			// An empty resume file counts as absent, so only a non-empty log offers a resume.
			if (resumeFile.exists() && resumeFile.length()>0) {
				logger.info("Resume file already exists.");
				return true;
			} else {
				logger.info("Resume file does not exist.");
				return false;
			}

		} catch (Exception ex) {
			return false;
		}
	}

	public static boolean isBackupResumeExists() {
		try {
			// For example, ./work/source_resume.log becomes ./work/source_resume.log_BACK.log.
			// Unlike the check above, an empty backup file still counts as existing.
			File resumeFile = new File(resumefile+"_BACK.log");

			if (resumeFile.exists()) {
				logger.info("Resume backup file exists.");
				return true;
			} else {
				logger.info("Resume backup file does not exist.");
				return false;
			}

		} catch (Exception ex) {
			return false;
		}
	}
}
