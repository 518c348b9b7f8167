package com.valmeto.ilm.oracleshell.files;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResumeFile {
    public static Log logger = LogFactory.getLog(ResumeFile.class);
    private static String lastStep="";
    private static String lastCommand="";
    /**
     * Set by scanResumeFile only when a "step: " line is found, and changed by backup, revert and
     * delete.
     */
    private static boolean isAlreadyRun=false;
    /**
     * Null until openResumefile succeeds; writing or closing before that hits the catch and
     * returns false.
     */
    private static BufferedWriter logBuffWriter = null;
    
    public static void scanResumeFile(String resumefile){
            logger.info("Scanning the resume file started...");
            if(new File(resumefile).exists()){
                    logger.info(resumefile + " file found.");
                    File file = new File(resumefile);
                    FileInputStream fis =null;
                    BufferedInputStream bis = null;
                    BufferedReader reader = null;

                    String line="";

                    try {
                            fis = new FileInputStream(file);
                            bis = new BufferedInputStream(fis);
                            reader = new BufferedReader(new InputStreamReader(bis));
                            // Later matches overwrite earlier ones, so the last of each wins:
                            // "step: A", "command: x", "step: B" gives step B and command x.
                            while((line = reader.readLine()) != null){
                                    if(line.startsWith("step: ")){
                                            // Drops the six-character "step: " prefix and trims
                                            // the rest.
                                            lastStep = line.substring(6).trim();
                                            isAlreadyRun=true;
                                    }
                                    else if(line.startsWith("command: ")){
                                            lastCommand = line.substring(9).trim();
                                    }
                            }
                            reader.close();
                            bis.close();
                            fis.close();

                    }catch(Exception ex){
                            lastStep="";
                            lastCommand="";
                    }
            }	
            logger.info("Scanning the resume file completed.");
    }
    
    public static String getLastStep() {
        return lastStep;
    }

    public static void setLastStep(String step) {
        ResumeFile.lastStep = step;
    }

    public static String getLastCommand() {
        return lastCommand;
    }

    public static void setLastCommand(String command) {
        ResumeFile.lastCommand = command;
    }

    public static boolean updateResumeFile(String currentStep, String currentCommand){
            try{
                    if(currentStep==null || "".equals(currentStep) || currentCommand==null || "".equals(currentCommand))
                            return false;
                    // The line is buffered and reaches the disk on closeResumeFile's flush or when
                    // the buffer fills; scanResumeFile only picks it up when currentStep is "step"
                    // or "command".
                    logBuffWriter.write(currentStep + ": "+ currentCommand + "\n");
            }catch(Exception ex){
                    return false;
            }
            return true;
    }
    
    public static boolean openResumefile(String resumefile){
        try{
            
        // Append mode keeps the lines from an earlier run when resuming.
        FileWriter logFileWriter = new FileWriter(resumefile,true);
        logBuffWriter = new BufferedWriter(logFileWriter);
        }
        catch(Exception ex){
            logger.error("exception occured while opening the resume file.",ex);
            return false;
        }
        return true;
    }

    public static boolean closeResumeFile(){
          try{
            logBuffWriter.flush();
            logBuffWriter.close();
          }catch(Exception ex){
              return false;
          }
          
          logger.info("Resume file closed.");
          return true;
    }

    public static boolean isAlreadyRun() {
            return isAlreadyRun;
    }
    public static void setAlreadyRun(boolean isAlreadyRun) {
            ResumeFile.isAlreadyRun = isAlreadyRun;
    }
    
    public static void deleteResumeFile(String resumefile){
            if(new File(resumefile).exists())
                    new File(resumefile).delete();
            // The _BACK.log copy is removed too, so no later revert can bring the log back.
            if(new File(resumefile + "_BACK.log").exists())
                    new File(resumefile + "_BACK.log").delete();
            isAlreadyRun=false;
            logger.info("Resume file deleted: " + resumefile);
    }

    public static void backupResumeFile(String resumefile){
            if(new File(resumefile).exists()){
                    new File(resumefile).renameTo(new File(resumefile + "_BACK.log"));
                    // After the rename no live log is left, so the already-run flag is cleared.
                    isAlreadyRun = false;
                    logger.info("Resume file taken backup: " + resumefile);
            }
    }
    
    public static void revertResumeFile(String resumefile){
            if(new File(resumefile + "_BACK.log").exists()){
                    new File(resumefile + "_BACK.log").renameTo(new File(resumefile));
                    // The flag is set without rescanning, so lastStep and lastCommand keep their
                    // current values.
                    isAlreadyRun = true;
                    logger.info("Resume file reverted back" + resumefile);
            }
    }
    
    
}
