package com.valmeto.ilm.oracleshell.util;

import com.valmeto.ilm.oracleshell.files.PerlFile;
import com.valmeto.ilm.oracleshell.files.PropertiesFile;
import com.valmeto.ilm.oracleshell.files.ResumeFile;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class has methods to run the individual steps and commands 1 by 1.
 * 
 * 
 */
public class ShellScriptRunner {
	
    static public Log logger = LogFactory.getLog(ShellScriptRunner.class);
    /** What may follow a variable name: a character that ends it in searchVariables, or the end. */
    static private final String NAME_END = "(?=[ /\\\\\"]|$)";
    /** A script reference: "@" through ".sql" with no space between. */
    static public final Pattern SCRIPT = Pattern.compile("@\\S*?\\.sql");
    
    /**
     * This method runs the steps in XML one after another
     * 
     * @param shell
     * @return
     */
    public static boolean processSteps(
            HashMap<String, HashMap<String, ArrayList<String>>> shell) {

        // Steps are looked up by keys "0", "1", ... up to the map size, and a missing key is
        // skipped. A null or empty map counts as success. The first command that asks to stop
        // makes this return false.
        logger.info("Processing steps one by one.");
        int stepsize = 0;
        if (shell != null) stepsize = shell
                .size();
        int stepcount = 1;
        boolean success = true;
        
        for (int i = 0; i < stepsize; i++) {
            HashMap<String, ArrayList<String>> shellmap = shell
                    .get(String.valueOf(i));
            
            if (null != shellmap) {
                
                String name = shellmap
                    .get(XMLReader.NAME_ELEMENT).get(0);
                // While resuming, steps before the saved step are skipped but still numbered, so
                // step numbers match a full run. The name match ignores case. If no step matches,
                // nothing runs and the result is true.
                if (ResumeFile.isAlreadyRun()) {
                    logger.info("name: " + name);
                    logger.info("LastStep: " + ResumeFile.getLastStep());
                    if (!name.equalsIgnoreCase(ResumeFile.getLastStep())) {
                        stepcount++;
                        continue;
                    } else {
                        logger.info("Resuming the Shell Creation...");
                    }
                }

                logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>STEP " + stepcount + ": "
                        + name);
                stepcount++;

                // A step map holds the name entry plus one entry per command, keyed "0" to "n-1".
                // The last index therefore finds no entry, and executeCommand returns true for a
                // null list.
                for (int j = 0; j < shellmap.size(); j++) {
                    ArrayList<String> values = shellmap.get(String
                            .valueOf(j));
                    
                    success = executeCommand(name, values);
                    
                    if ( !success ) break;
                }
                if ( !success ) break;
            }
        }
        if ( success ) {
            logger.info("Processing steps completed.");
            return true;
        }
        else {
            logger.info("processing steps not completed.");
            return false;
        }
    }
    
    /**
     * This method executes individual command with pre-populated paramaters
     * 
     * @param step
     * @param values
     * @return
     */
    public static boolean executeCommand(String step, 
            ArrayList<String> values)
    {
        
            // The list holds command, desc, source, error, interactive and sequence, in that
            // order, as XMLReader builds it. A list with fewer than six entries throws
            // IndexOutOfBoundsException. A null or empty list counts as success.
            int index;
            String command = "";
        	String desc;
            String source = "";
            String error = "";
            String interactive = "";
            String sequence = "";
            
            if (null == values ) {
            	logger.error("Command Parameter list is empty!" );
            	return true;
            }
            else if ( 0 == values.size() ) {
            	logger.info("Command Parameter list is empty!" );
            	return true;
            }
            index = 0;
            command = values.get(index);

            // Inside the resumed step, commands before the saved one are skipped. The saved
            // command itself runs again, and clearing the flag lets every later command and step
            // run normally.
            if (ResumeFile.isAlreadyRun()) {

                if (!command.equalsIgnoreCase(ResumeFile
                        .getLastCommand()))
                    return true;
                else {
                    logger.info("RESUME command: " + command);
                    ResumeFile.setAlreadyRun(false);
                }
            }

            // The resume file is written before the run, so a failed or interrupted command is the
            // one a restart picks up.
            logger.info("COMMAND:" + command );            
            //--write to resume file
            ResumeFile.updateResumeFile("step", step);
            ResumeFile.updateResumeFile("command", command);

            index++;
            desc = values.get(index);
            logger.info("DESC:" + desc );
            index++;
            source = values.get(index);
            index++;
            error = values.get(index);
            index++;
            interactive = values.get(index);
            index++;
            sequence = values.get(index);
            
            // Variables are filled in before running, which may prompt on the console.
            command = updateCommand(command, source);
            
            //--and then execute
            int success = runProcess(command, sequence);

            // Only exit code 0 counts as success. After a failure, only error="continue" lets
            // processing go on; "stop", an empty value or anything else halts it.
            if (0 != success) {

                logger.error("Command execution with return code "
                        + success + ".");
                if (error.equalsIgnoreCase("stop")) {
                    return false;
                } else if (error.equalsIgnoreCase("continue"))
                    return true;
                else
                    return false;
            } else {
                logger.info("Command executed successfully.");
                return true;
            }
    }
    

    
    /**
     * This method updates the Property variables and asks user to enter, if
     * variables not already entered or are not present in the properties.
     * 
     * @param command
     * @param source
     * @return
     */
	private static String updateCommand(String command, String source) {
		
		// &NAME is looked up in the properties, then ExecuteShell.returnKey, then the console.
		// $NAME is looked up in the environment, then the properties, then the console. A null
		// console answer becomes an empty string. Backslashes in every value become
		// File.separator. Names are found in the original command, so text inserted by a value is
		// not scanned again. Only a whole name is replaced, so &DB leaves &DBNAME alone.
		logger.info("Updating the command...");
		String scomm = command;
		ArrayList<String> inputNames = searchVariables(command, "&");
		
		//---find the variables in command to replace with the values.
		for (Iterator it = inputNames.iterator(); it.hasNext();) {
		    String key = (String) it.next();
		    //--Program Scanner is where the interactive mode usage of unfound variables come
		    // from ExecuteShell process.
		    String propval = PropertiesFile.getProperty( key );
		    if ( (null == propval) || ("".equals(propval.trim())) ) {
		    	propval = ExecuteShell.returnKey( key );
		    }
		    if ( (null == propval) || ("".equals(propval.trim())) ) {
	            propval = UserInput.readUser("ENTER &" + key + "\t\t:");
	            if ( propval == null ) propval = "";
		    }
		    propval = replaceAllString(propval, "\\", File.separator);
		    scomm = replaceVariable(scomm, "&" + key, propval);
		}
		ArrayList<String> envNames = searchVariables(command, "$");
		for (Iterator eit = envNames.iterator(); eit.hasNext();) {
		    String key = (String) eit.next();
		    String propval = System.getenv(key);
		    if (null == propval || "".equals(propval.trim())) {
			    propval = PropertiesFile.getProperty( key );
			    if ( (null == propval) || ("".equals(propval.trim())) ) {
		            propval = UserInput.readUser("ENTER $" + key + "\t\t:");
		            if ( propval == null ) propval = "";
		        }
		    }
		    propval = replaceAllString(propval, "\\", File.separator);
		    scomm = replaceVariable(scomm, "$" + key, propval);
		}

		String sub;
		// The first script reference (SCRIPT) is replaced with "@" + source. Example: "sqlplus
		// u/p@db @old/run.sql" with source "new.sql" becomes "sqlplus u/p@db @new.sql". An empty
		// or null source leaves the command unchanged.
		Matcher script = SCRIPT.matcher(scomm);
		if (script.find()){
			sub = script.group();
			if (source != null && !source.equals("")) {
			    //--update the command ... they are unique to command
			    scomm = scomm.replace(sub, "@" + source);
			}
		}
		
		logger.info("Updating the command...completed!!" + ":" + source);
		
		return scomm;
	} 
	
    /**
     * This method searches the variables prefixed by ch(&/$) in the command and
     * returns them
     * 
     */
    private static ArrayList<String> searchVariables(String command, String ch) {
	// A name runs from the character after ch up to a space, '/', '\', '"' or the end of the
	// command. Any other character, '.' included, belongs to the name. Example: "cp &SRC/a.txt
	// &DEST.bak" with "&" gives [SRC, DEST.bak]. Duplicates are kept and empty names are dropped.
	// A null or empty input gives an empty list.
	ArrayList<String> names = new ArrayList<String>();
	
	if ( (null != command) && (null != ch) && !"".equals(ch) && !"".equals(command) ) {
    	String key = "";
    	boolean isFnd = false;
    	
    	for (int i = 0; i < command.length(); i++) {
    	    
    	    if (isFnd
    	            && 
    	            !(" ".equals(command.substring(i, i + 1))
    	                    || 
    	                    "/".equals(command.substring(i, i + 1))
    	                    || 
    	                    "\\".equals(command.substring(i, i + 1)) ||
    	                    "\"".equals(command.substring(i, i + 1)))){
    			key += command.substring(i, i + 1);
    	    }else if (isFnd) {
    			isFnd = false;
    			if (!"".equals(key)) {
    				names.add(key);
    				key = "";
    			}
    			
    		}
    	    if (command.substring(i, i + 1).equals(ch)) {
    	    	isFnd = true;
    	    }
    	}
    	// A name that reaches the end of the command is added only here.
    	if (isFnd) {
    		isFnd = false;
    		if (!"".equals(key)) {
				names.add(key);
				key = "";
			}
    	}
	}
	return names;
    }
    
    /**
     *This method runs the command 
     * @param commandToExecute: The command line to run.
     * @param sequence : unused
     * @return : exit code, return code from command.
     */
    private static int runProcess(String commandToExecute, String sequence){
    	
    	
    	// A command starting with "perl " and containing ".pl" runs in the folder
    	// PerlFile.preparePerlFile returns. Everything after "perl " is passed to that call. Any
    	// exception from preparing or restoring gives -1, and when preparing throws,
    	// restorePerlFile is skipped.
    	int ret = 0;
		if (commandToExecute.startsWith("perl ") && commandToExecute.contains(".pl")) {
		
			String name = commandToExecute.substring(5);
			String folderPath;
			
			try
			{
				folderPath = PerlFile.preparePerlFile(name);
				logger.info("CWD:"+ folderPath);
				logger.info("Command : " +  commandToExecute);
		
				ret =  runShell( commandToExecute, sequence, new File(folderPath));
				PerlFile.restorePerlFile();
			} catch (Exception e) {
				logger.info("Exception While handling Source File. If source file exists then copy File Still Persists (<fileName>_ILMcopy.pl)");
				ret = -1;
			}
		} else {
			ret =  runShell( commandToExecute, sequence, null);
		}
		return ret;
    }
    
    /**
     * This methods runs the process and starts threads to capture input and
     * output and error streams. Waits for the process to complete and returns the return code
     * from the process.
     * 
     * @param commandToExecute -> command to be executed.
     * @param cwd -> working directory
     * @return returnVal
     */
    private static int runShell( String commandToExecute,
            String sequence,
            File cwd) {
        commandToExecute = commandToExecute.trim();
        
        logger.info("Executing...>" +  commandToExecute);
        int returnVal;
        try {
            logger.info("<OUTPUT>");
            Runtime rt = Runtime.getRuntime();
            
            // Runtime.exec splits the string on whitespace without honouring quotes, so an
            // argument containing spaces arrives as several arguments. A null environment inherits
            // this process's environment, and a null cwd uses the current directory.
            Process proc = rt.exec(commandToExecute, null, cwd);
            
            ExecuteShell.loadProperties();            	
            
            // The flags are reset before the threads start, so a completed flag left over from an
            // earlier command cannot end the wait below at once.
            MultiThread.setProcessCompleted(false);
            MultiThread.setClosed(false);
            MultiThread.setUIMode(false);
            
            Thread t1 = new MultiThread(proc.getInputStream(),
                    "stdin");
            Thread t2 = new MultiThread("readstdin");
            Thread t3 = new MultiThread(proc.getErrorStream(),
                    "stderr");
            Thread t4 = new MultiThread("readstderr");
            Thread t5 = new MultiThread(proc.getOutputStream(),
            "stdout");
            Thread t6 = new MultiThread(proc.getOutputStream(),
            "writer");
            
            //-- start the main and subsidiary threads.
            t1.start();
            t2.start();
            t3.start();
            t4.start();
            t5.start();
            t6.start();
            
            proc.waitFor();
         
            // Busy-waits after the process ends and returns only once some thread sets the
            // completed flag.
            while (!MultiThread.isProcessCompleted()) {
   		 		
            	; //-- Make this thread wait so other threads can continue an do their job
			}
            
            returnVal = proc.exitValue();
            
            logger.info("</OUTPUT>");
            
            //-- Returns the response code from process.
        } catch (Exception ex) {
            logger.error("Exception while running shell script.", ex);
            ex.printStackTrace();
            logger.info("</OUTPUT>");
            // A failure to start or wait is reported as -1, which callers treat like any non-zero
            // exit.
            returnVal = -1;
        }
        return returnVal;
    }

    
    /**
     * This method runs the command as process and captures and prints the
     * stdout, stderr streams.
     * @param commandToExecute
     * @return
     */
    private static int runShell_backup( String commandToExecute) {
        commandToExecute = commandToExecute.trim();
        
        logger.info("executing...>" +  commandToExecute + "\n");
        int returnVal;
        try {
            Runtime rt = Runtime.getRuntime();
            Process proc = rt.exec(commandToExecute);
            
            BufferedOutputStream bufferout = new BufferedOutputStream(
                    proc.getOutputStream());
   
            PrintWriter commandInput = new PrintWriter(
                    new OutputStreamWriter(bufferout), true);
            // The child's stdin is closed at once, so a command that reads input sees end of
            // stream instead of waiting.
            commandInput.close();
            
            InputStream stderr = proc.getErrorStream();
            InputStream stdout = proc.getInputStream();
   
            InputStreamReader isr = new InputStreamReader(stderr);
            InputStreamReader isn = new InputStreamReader(stdout);
            BufferedReader br = new BufferedReader(isr);
            BufferedReader bro = new BufferedReader(isn);
   
            String line = null;
            logger.info("<OUTPUT>");
            
            while (true) {
   
                line = bro.readLine();
                if (line == null) {
                    line = br.readLine();
                }
                if (line == null) {
                    break;
                }
                logger.info( line );
                System.out.flush();
                line = null;
   
            }
   
            returnVal = proc.waitFor();
            isn.close();
            br.close();
            bro.close();
            logger.info("</OUTPUT>");
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.info("</OUTPUT>");
            returnVal = -1;
        }
        return returnVal;
    }
    
    /**
     * Replaces each whole occurrence of variable ("&NAME" or "$NAME") with value, so "&DB" leaves
     * "&DBNAME" alone. The value is inserted as it is.
     */
    public static String replaceVariable(String command, String variable, String value) {
        return command.replaceAll(Pattern.quote(variable) + NAME_END, Matcher.quoteReplacement(value));
    }

    public static String replaceAllString( String strOrig,
            String strFind, String strReplace ) {
        // A null original returns null, and a null replacement deletes each match. Matches are
        // searched from the end backward, so replacing in the buffer never shifts positions still
        // to be visited. Overlaps resolve from the right: replacing "aa" with "b" in "aaa" gives
        // "ab".
        if (strOrig == null) return null;
        StringBuffer sb = new StringBuffer( strOrig );
   
        String toReplace = "";
        if (strReplace == null) {
            toReplace = "";
        } else {
            toReplace = strReplace;
        }
        for (int pos = strOrig.length(); pos > -1; pos -= strFind.length()) {
            pos = strOrig.lastIndexOf( strFind, pos );
            if (pos > -1)
                sb.replace( pos, pos + strFind.length(), toReplace );
        }
        return sb.toString();
    }

}
