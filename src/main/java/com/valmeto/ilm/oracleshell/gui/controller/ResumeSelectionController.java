package com.valmeto.ilm.oracleshell.gui.controller;

import com.valmeto.ilm.oracleshell.files.ResumeFile;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A class to serve desions taken by the Resume Selection Screen.
 * 
*/

public class ResumeSelectionController {

	public static Log logger = LogFactory.getLog(ResumeSelectionController.class);
	private static boolean isResumed =false;

	public static boolean isResumed() {
		return isResumed;
	}
	public static void setResumed(boolean isResumed) {
		ResumeSelectionController.isResumed = isResumed;
	}
	/**
	 * On resume, reads the existing resume file; otherwise backs it up and creates a new empty
	 * one. An exception in either branch is logged and the run goes on.
	 */
	public static void processSelection(){
		try{
			ExecuteUIShell.setInputfile(MainPanelController.inputfile);
		if(isResumed()){
			ResumeFile.scanResumeFile(MainPanelController.resumefile);
			logger.info("contiue with old shell creation process from the posint where it stopped.");
		}else{
			ResumeFile.backupResumeFile(MainPanelController.resumefile);
			File f =new File(MainPanelController.resumefile);
				f.createNewFile();
		}
		}
		catch(Exception ex){
			logger.error("Exception while preparing the resume file.", ex);
		}
		// This runs even if the branch above threw, so the resume file is opened in every case.
		ResumeFile.openResumefile(MainPanelController.resumefile);
		logger.info("Resume file is opened for editing.");


	}
	public static void revertResumefile(){
		ResumeFile.revertResumeFile(MainPanelController.resumefile);
	}
}
