/*
 * Runs the console version of the shell build. main asks for the source or target system, and the
 * answer decides which command list, properties, inputs and resume paths go into the shared static
 * fields. initFiles uses those paths to settle an old resume file, load the command properties and
 * the optional Q and A list, and give the input file to ExecuteShell. main then parses the command
 * XML and passes the parsed steps to ShellScriptRunner. The resume file is kept or deleted
 * depending on the result.
 */
package com.valmeto.ilm.oracleshell;

import com.valmeto.ilm.oracleshell.files.PropertiesFile;
import com.valmeto.ilm.oracleshell.files.QAPropertiesFile;
import com.valmeto.ilm.oracleshell.files.ResumeFile;
import com.valmeto.ilm.oracleshell.util.ExecuteShell;
import com.valmeto.ilm.oracleshell.util.MultiThread;
import com.valmeto.ilm.oracleshell.util.ShellScriptRunner;
import com.valmeto.ilm.oracleshell.util.UserInput;
import com.valmeto.ilm.oracleshell.util.XMLReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ShellCommandline {
	public static Log logger = LogFactory.getLog(ShellCommandline.class);
	public static String source_listfile = "./resources/source_commandlist.xml";
	public static String target_listfile = "./resources/target_commandlist.xml";
	/**
	 * Empty until main picks source or target; initFiles and the rest of main read this and the
	 * other selected paths, so that choice must come first.
	 */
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
	public static String QAListFile = "./resources/QAList.properties";
	private static boolean success = true;
	
	public static void main(String[] args) {
		UserInput.initReader();
		String input = UserInput.readUser("Please enter \"source\" for SOURCE system or \"target\" for the TARGET system:\n");
		if (input.equalsIgnoreCase("source")){
			listfile = source_listfile;
			propfile = source_propfile;
			inputfile = source_inputs;
			resumefile = source_resumefile;
		}else if (input.equalsIgnoreCase("target")){
			listfile = target_listfile;
			propfile = target_propfile;
			inputfile = target_inputs;
			resumefile = target_resumefile;
		}else {
			UserInput.closeReader();
			System.exit(0);
		}	
                
		input = UserInput.readUser("Continue by taking predefined answers from Q and A list?[yes/no]:\n");
		// Only "yes" in any case turns on predefined answers; every other reply, an empty one
		// included, turns them off.
		if (input.equalsIgnoreCase("yes")){
                    MultiThread.setContinueWithAnswer(true);
                }
                else{
                    MultiThread.setContinueWithAnswer(false);
                }
		
		initFiles();
				
		try {
                    // Opened for appending, so lines kept from an interrupted run stay in front of
                    // the new ones.
                    ResumeFile.openResumefile(resumefile);
                    logger.info("Resume file is opened for editing.");
                    XMLReader.clearShell();
                    if(XMLReader.parseCommandXML(listfile)){
                        HashMap<String, HashMap<String, ArrayList<String>>> shell = XMLReader.getShell();
                            success=ShellScriptRunner.processSteps(shell);
                    }else{
                        // A command XML that fails to parse is a failure, so the resume file is kept.
                        success=false;
                    }
                    // On success the file is closed before it is deleted, and its _BACK.log copy
                    // is deleted too, so the next run starts fresh; on failure it is only closed
                    // and kept, so the next run is offered a resume.
                    if(success){
                        ResumeFile.closeResumeFile();
                         ResumeFile.deleteResumeFile(resumefile);
                        logger.info("Shell system is created successfully.");
                    } else{
                        logger.error("Errors while executing the steps");
                        logger.error("Exiting the Application...");
                        ResumeFile.closeResumeFile();
                    }
                    UserInput.closeReader();			
		}catch (Exception ex){
                    logger.info(ex.toString());
		}			
	}
	
	public static void initFiles(){
		try {
			ExecuteShell.setInputfile(inputfile);
			File resumeFile = new File(resumefile);
			if(resumeFile.exists()){
				logger.info("Resume file already exists.");
                                // Only "yes" loads the last step and command from the file; any
                                // other answer deletes it and its backup.
                                String input = UserInput.readUser("Shell creation is already in processing state. \nEnter 'yes' to continue 'no' to start a new shell creation:\n");
                                if (input.equalsIgnoreCase("yes")){
                                    ResumeFile.scanResumeFile(resumefile);
                                    logger.info("contiue with old shell creation process from the posint where it stopped.");
                                }
                                else{
                                    ResumeFile.deleteResumeFile(resumefile);
                                    logger.info("Deleting the old Resume file and starting the shell creation process again.");
                                }
			}
			File file = new File(resumefile);
				// Creates an empty file when none exists; when an old file was kept this does
				// nothing.
				file.createNewFile();
					
			PropertiesFile.loadProperties(propfile);
			ExecuteShell.loadProperties();
                        if(MultiThread.isContinueWithAnswer()){
                            // loadProperties creates a missing file and returns false only on an
                            // I/O error, so the error below is logged only when creating or
                            // reading the file fails.
                            boolean isFileExists= QAPropertiesFile.loadProperties(QAListFile);
                            // The count is set even after a failed load, and then the emptied list
                            // gives zero.
                            MultiThread.setQCount(QAPropertiesFile.getSize());
                            if(!(isFileExists))
                                logger.error(QAListFile + " does not exist.");
                            else
                                logger.info(QAListFile + " file is loaded.");
                        }                    
			logger.info("command.properties file is loaded.");
			
		}catch(IOException ex){
			logger.error("Exception while initializing the files.",ex);
		}
	}
	
	
}
