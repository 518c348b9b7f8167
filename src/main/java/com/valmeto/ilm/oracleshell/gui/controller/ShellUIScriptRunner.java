/*
 * Runs a shell-creation plan step by step, starting each command as an operating system process
 * whose output and input are wired to Swing text components. processSteps walks the steps by the
 * keys "0", "1" and so on, and hands each command's value list to executeCommand. executeCommand
 * records the step and command in the resume file, fills in &name and $name variables through
 * updateCommand, and starts the process through runProcess and runShell. When ResumeFile reports
 * an earlier run, steps and commands are skipped until the last recorded ones are met. tarea1,
 * tarea2 and tfld are shared static fields that must be set before any step runs.
 */
package com.valmeto.ilm.oracleshell.gui.controller;

import com.valmeto.ilm.oracleshell.files.PerlFile;
import com.valmeto.ilm.oracleshell.files.PropertiesFile;
import com.valmeto.ilm.oracleshell.files.QAPropertiesFile;
import com.valmeto.ilm.oracleshell.files.ResumeFile;
import com.valmeto.ilm.oracleshell.gui.panel.ExecutePanel;
import com.valmeto.ilm.oracleshell.util.MultiThread;
import com.valmeto.ilm.oracleshell.util.ShellScriptRunner;
import com.valmeto.ilm.oracleshell.util.XMLReader;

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

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ShellUIScriptRunner {

	 public static Log logger = LogFactory.getLog(ShellUIScriptRunner.class);
	 /**
	  * Output area for progress, commands and process output; processSteps and the methods it
	  * calls append to it, so it must be set before processSteps is called.
	  */
	 public static JTextArea tarea1;
	 /**
	  * Area where resolved variable values and prompts for missing variables are listed, numbered
	  * by ExecutePanel.count.
	  */
	 public static JTextArea tarea2;
	 /**
	  * Input field handed to the thread that writes to the process's standard input.
	  */
	 public static JTextField tfld;

		/**
		 * Returns true when every reached command succeeded or was allowed to continue, which
		 * includes a null or empty shell. Step maps are looked up by the keys "0" to size-1, so a
		 * missing key skips that index and a step stored under a larger key is never reached.
		 */
		public static boolean processSteps(HashMap<String, HashMap<String, ArrayList<String>>> shell) {

			logger.info("Processing steps...");
			
			tarea1.append("Processing steps...\n");

			int stepsize = 0;

			if (shell != null) {

				stepsize = shell.size();
			}
			int stepcount = 1;
			boolean success = true;


			for (int i = 0; i < stepsize; i++)//Each step in the shell
			{
				HashMap<String, ArrayList<String>> shellmap = shell.get(String.valueOf(i));
				if(null!= shellmap)
				{

					String name = shellmap.get(XMLReader.NAME_ELEMENT).get(0);

					//Looking for the resume step here if step is already run
					if(ResumeFile.isAlreadyRun())
					{
						logger.info("name: "+name);
						tarea1.append("name: "+name+"\n");
						logger.info("LastStep: "+ResumeFile.getLastStep());
						tarea1.append("LastStep: "+ResumeFile.getLastStep()+"\n");
						// Steps before the recorded last step are skipped but still counted, so
						// step numbers match the first run; the matching step is entered with the
						// resume flag still set, which leaves executeCommand to skip its earlier
						// commands.
						if(name.equalsIgnoreCase(ResumeFile.getLastStep()))
						{
							logger.info("Resuming the Shell Creation...");
							tarea1.append("Resuming the Shell Creation...\n");
						}
						else
						{
							++stepcount;
							continue;
						}
					}



					logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>STEP "+stepcount+": "+name);


					tarea1.append(">>>>>>>>>>>>>>>>>>>>>>>>>>STEP "+stepcount+": "+name+"\n");

					++stepcount;

					// A step map holds the name entry plus its commands under "0" to size-2, hence
					// the loop bound size-1.
					int size = shellmap.size();

					for (int j = 0; j < size-1; j++)//Each command in the step
					{
						ArrayList<String> values =  shellmap.get(String.valueOf(j));

						// A failure stops the rest of this step and, through the check below,
						// every later step; unless the command's error setting at position 3 is
						// "continue", the run is also marked as eligible for retry.
						success = executeCommand(name,values);
						if(success)
						{

						}
						else
						{
							String error = values.get(3);
							if(error.equalsIgnoreCase("continue"))
							{

							}
							else
							{
								ProgressController.isRetryEligible = true;
							}
							break;
						}
					}

					if(!success)
					{
						break;
					}
				}

			}

			if(success)
			{
				logger.info("Processing steps completed.");
				tarea1.append("Processing steps completed.\n");
				return true;
			}
			else
			{
				logger.info("Processing steps not completed.");
				
				tarea1.append("Processing steps not completed.\n");
				return false;
			}

		}

		//To execute command from the XML file
		public static boolean executeCommand(String step,ArrayList<String> values) {


			// values is read by position: 0 command, 1 description, 2 source, 3 error setting, 4
			// interactive, 5 sequence, so a non-empty list needs at least six entries.
			int index;


			// A null or empty list counts as success, so the step carries on with its next
			// command.
			if(null == values)
			{
				logger.error("Command Parameter list is null!");
				logger.info(step);
				
				tarea1.append("Command Parameter list is null!\n");
				return true;
			}

			if(0 == values.size())
			{
				logger.info("Command Parameter list is empty!");
				
				tarea1.append("Command Parameter list is empty!\n");
				return true;
			}

			//Getting Values from array list

			index = 0;

			String command = values.get(index);

			//Looking for the resume step here if step is already run
			if(ResumeFile.isAlreadyRun())
			{
				// While resuming, commands before the recorded last command return success without
				// running; the recorded command is run again and clears the flag, so every later
				// command runs normally.
				if(!command.equalsIgnoreCase(ResumeFile.getLastCommand()))
				{
					return true;
				}
				else
				{
					logger.info("RESUME command: "+command);
					tarea1.append("RESUME command: "+command+"\n");
					ResumeFile.setAlreadyRun(false);
				}
			}

			//Writing the step & command to the Resume File
			logger.info("COMMAND:"+command);
			
			tarea1.append("COMMAND:"+command+"\n");
			
			// The raw command, before variable substitution, is saved before it runs, so an
			// interrupted run resumes at this command.
			ResumeFile.updateResumeFile("step", step);
			ResumeFile.updateResumeFile("command", command);

			++index;

			String desc = values.get(index);
			logger.info("DESC:"+desc);
			
			tarea1.append("DESC:"+desc+"\n");

			++index;

			String source = values.get(index);

			++index;

			String  error = values.get(index);

			++index;

			String interactive = values.get(index);

			++index;

			String sequence = values.get(index);

			// Update command 

			command = updateCommand(command,source);

			// Run the command
			int success = runProcess(command,sequence);

			// A non-zero code, including the -1 returned on an exception, counts as success only
			// when the error setting is "continue"; "stop" and any other setting fail.
			if(0 == success)
			{
				logger.info("Command executed successfully.");
				
				tarea1.append("Command executed successfully.\n");
				
				return true;
			}
			else
			{

				logger.error("Command execution with return code "+success +".");
				
				tarea1.append("Command execution with return code "+success +"." +"\n");
				
				if(error.equalsIgnoreCase("stop"))
				{
					return false;
				}
				else if(error.equalsIgnoreCase("continue"))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		}  


		// Update the command , find and replace $ or &


		private static String updateCommand(String command, String source)
		{

			// &name is taken from the properties file, then returnKey, then the user. $name is
			// taken from the environment, then the properties file, then the user. Both name lists
			// come from the unmodified command, so inserted values are never scanned again. Only a
			// whole name is replaced, so &DB leaves &DBNAME alone.
			logger.info("Updating the command...");
			
			tarea1.append("Updating the command...\n");

			String scomm = command;

			// Handling & or Dollar variables 

			ArrayList<String> inputNames = searchVariables(command, "&");


			Iterator it = inputNames.iterator();

			while(it.hasNext())
			{
				String key = it.next().toString();
				// A value that is null or only whitespace counts as missing and moves the lookup
				// on to the next source.
				String propval = PropertiesFile.getProperty(key);

				if(null != propval && !"".equals(propval.trim()))
				{

					++ExecutePanel.count;

					tarea2.append(ExecutePanel.count+"\t: "+propval+"\n");
				}
				else
				{
					propval = ExecuteUIShell.returnKey(key);

					if(null != propval && !"".equals(propval.trim()))
					{

						++ExecutePanel.count;

						tarea2.append(ExecutePanel.count+"\t: "+propval+"\n");
					}
					else
					{
						MultiThread.setPressed(false);
						
						tarea1.append("Please Enter  '&"+key +"'\n");
						tarea2.append("Variable '&"+key+"' is not found in the properties file."+"\n");

						// Spins until MultiThread reports a press. The flag was cleared just above
						// so an earlier press does not count.
						while(!MultiThread.isPressed())
						{

						}

						// After the press, both the flag and the stored value are reset, so the
						// next missing variable waits for a fresh entry; a null value becomes an
						// empty string.
						MultiThread.setPressed(false);

						propval = MultiThread.getVal();

						MultiThread.setVal("");

						if(null == propval)
							propval = "";

						tarea2.append(ExecutePanel.count+"\t: "+propval+"\n");

					}


				}
				// replace system specific file separator
				propval = replaceAllString(propval, "\\", File.separator);
				// Backslashes in the value were turned into File.separator just above, so on Unix
				// "a\b" is inserted as "a/b".
				scomm = ShellScriptRunner.replaceVariable(scomm, "&"+key, propval);

			}


			ArrayList<String> envNames = searchVariables(command, "$");


			Iterator eit = envNames.iterator();

			while(eit.hasNext())
			{
				String key = eit.next().toString();
				String propval = System.getenv(key);
				if(null != propval && !"".equals(propval.trim()))
				{

					++ExecutePanel.count;

					tarea2.append(ExecutePanel.count+"\t: "+propval+"\n");
				}
				else
				{
					// Unlike the & loop, a value found here in the properties file is not listed
					// in tarea2 and does not advance ExecutePanel.count.
					propval = PropertiesFile.getProperty(key);
					if(null != propval && !"".equals(propval.trim()))
					{
					}
					else
					{
						MultiThread.setPressed(false);

						tarea1.append("Please Enter  '$"+key +"'\n");
						tarea2.append("Environment variable '$"+key+"' is not found."+"\n");

						// Same wait as for & variables: the press flag was cleared just above, so
						// only a new press ends it.
						while(!MultiThread.isPressed())
						{	

						}

						MultiThread.setPressed(false);

						propval = MultiThread.getVal();

						MultiThread.setVal("");

						if(null == propval)
							propval = "";

						tarea2.append(ExecutePanel.count+"\t: "+propval+"\n");
					}
				}
				// replace system specific file separator
				propval = replaceAllString(propval, "\\", File.separator);
				scomm = ShellScriptRunner.replaceVariable(scomm, "$"+key, propval);
			}		
			// When a source is given, the first script reference, "@" through ".sql" with no space
			// between, is replaced. Example: "sqlplus u/p@db @a/b.sql x" with source "c.sql" becomes
			// "sqlplus u/p@db @c.sql x".
			Matcher script = ShellScriptRunner.SCRIPT.matcher(scomm);
			if(script.find()){
				String sub = script.group();
				if(source != null && !source.equals("")){
					scomm = scomm.replace(sub, "@"+source);
				}
			}
			logger.info("Updating the command...completed!!"+":"+source);
			
			tarea1.append("Updating the command...completed!!"+":"+source+"\n");
			
			logger.info("COMMAND: "+scomm);
			
			tarea1.append("COMMAND: "+scomm+"\n");
			
			return scomm;
		}

		// returns array list containing variables extracted from the command.

		public static ArrayList<String> searchVariables(String command,String ch)
		{

			// Collects each name that follows ch, ending it at a space, '/', '\', '"' or the end
			// of the string. With "&", "run &A/&B x" gives [A, B] but "&A&B" gives [A&B], because
			// ch itself does not end a name. A ch followed directly by a delimiter adds nothing, a
			// name used twice is listed twice, and a null or empty command or ch gives an empty
			// list.
			ArrayList<String> names = new ArrayList<String>();

			boolean isFnd = false;

			if(null != command && null != ch && !"".equals(ch) && !"".equals(command))
			{
				String key ="";

				for(int i=0;i<command.length();i++)
				{

					if(isFnd && !" ".equals(command.substring(i,i+1)) && !"/".equals(command.substring(i,i+1)) && !"\\".equals(command.substring(i,i+1)) && !"\"".equals(command.substring(i,i+1)))
					{
						key += command.substring(i,i+1);
					}
					else if(isFnd)
					{
						isFnd = false;

						if(!"".equals(key))
						{
							names.add(key);
							key ="";
						}
					}
					if(command.substring(i,i+1).equals(ch))
					{

						isFnd = true;
					}
				}

				// Adds a name that runs to the end of the command, as in "x &A" giving A.
				if(isFnd)
				{
					isFnd = false;

					if(!"".equals(key))
					{
						names.add(key);
						key ="";
					}
				}
			}

			return names;
		}

		// looks for different type of command call.

		private static int runProcess(String commandToExecute, String sequence)
		{

			// A command starting with "perl " and containing ".pl" runs in the folder returned by
			// PerlFile.preparePerlFile, which is given everything after "perl "; for "perl a.pl x"
			// that is "a.pl x". restorePerlFile runs after runShell returns, and an exception from
			// either PerlFile call gives -1.
			int ret;

			if(commandToExecute.startsWith("perl ") && commandToExecute.contains(".pl"))
			{

				String name = commandToExecute.substring(5);

				try{

					// preparing Perl file for execution ( if required)
					String folderPath = PerlFile.preparePerlFile(name);

					logger.info("CWD:"+folderPath );

					logger.info("Command : "+commandToExecute);

					ret = runShell(commandToExecute,sequence,new File(folderPath));  // run perl command

					PerlFile.restorePerlFile();   // restore perl file to its original state ( if modified )

				} catch (Exception e)
				{
					logger.info("Exception While handling Source File. If source file exists then copy File Still Persists (<fileName>_ILMcopy.pl)");
					
					tarea1.append("Exception While handling Source File. If source file exists then copy File Still Persists (<fileName>_ILMcopy.pl)");
					
					ret = -1;
				}
			}
			else
			{
				// Other commands get a null working directory, so Runtime.exec uses the directory
				// of this Java process.
				ret = runShell(commandToExecute,sequence,null);
			}

			return ret;
		}

		// run Unix command
		@SuppressWarnings("deprecation")
		private static int runShell(String commandToExecute, String sequence,File cwd) {

			// Runtime.exec(String) splits the command on whitespace and starts it without a shell,
			// so quotes, pipes and redirections reach the program as plain words.
			commandToExecute = commandToExecute.trim();

			logger.info("Executing...>"+commandToExecute );
			
			tarea1.append("Executing...>"+commandToExecute +"\n");

			try {
				

				logger.info("<OUTPUT>");
				
				tarea1.append("<OUTPUT>\n");

				Runtime rt = Runtime.getRuntime();

				//Execute the command
				Process proc = rt.exec(commandToExecute,null ,cwd);


				// ExecuteUIShell's properties and the question list in QAListFile are reloaded
				// before every command.
				ExecuteUIShell.loadProperties();
				
				load(MainPanelController.QAListFile);

				// Shared MultiThread flags are reset before the threads start, so state left by
				// the previous command cannot end this one early.
				MultiThread.setProcessCompleted(false);
				
				MultiThread.setClosed(false);

				MultiThread.setUIMode(true);

				MultiThread.setThreadErrored(false);
				// getInputStream is the process's output, read under the name "stdin", while
				// getOutputStream feeds the process's input under the name "stdout" together with
				// tfld.
				MultiThread t1 = new MultiThread(proc.getInputStream(),"stdin",tarea1);
				MultiThread t2 = new MultiThread("readstdin",tarea1,tarea2);
				MultiThread t3 = new MultiThread(proc.getErrorStream(),"stderr",tarea1);
				MultiThread t4 = new MultiThread("readstderr",tarea1,tarea2);
				MultiThread t5 = new MultiThread(proc.getOutputStream(),"stdout",tarea2,tfld);
				t1.start();
				t2.start();
				t3.start();
				t4.start();
				t5.start();

				// After the process exits, the spin below also waits until MultiThread reports
				// processing complete before the exit code is read.
				proc.waitFor();
				
				while(!MultiThread.isProcessCompleted())
				{

				}
				
				
				int returnVal = proc.exitValue();
				
				// An error reported through MultiThread turns the result into 1 even when the exit
				// code was 0.
				if(MultiThread.isThreadErrored())
				{
					returnVal=1;
				}
			
				logger.info("</OUTPUT>");
				
				tarea1.append("</OUTPUT>\n");
				
				logger.info("Return Val "+returnVal);
				
				return returnVal;
			} catch (Exception ex) {

				logger.error("Exception while running shell script.", ex);
				
				tarea1.append("Exception while running shell script."+ex.getMessage()+"\n");
				
				logger.info("</OUTPUT>");
				
				tarea1.append("</OUTPUT>\n");

				return -1;
			}

		}  

		// run UNIX command , scrapping output
		@SuppressWarnings("unused")
		private static int runShell_backup(String commandToExecute) {     



			commandToExecute = commandToExecute.trim();

			logger.info("executing...>"+commandToExecute+"\n" );

			try {

				Runtime rt = Runtime.getRuntime();

				//Execute the command
				Process proc = rt.exec(commandToExecute);

				// Setup writer for the process input, closed right away
				BufferedOutputStream bufferout = new BufferedOutputStream(proc.getOutputStream());
				// The writer is closed at once, so the process reaches end of input instead of
				// waiting for answers.
				PrintWriter commandInput = new PrintWriter(new OutputStreamWriter(bufferout), true);

				commandInput.close();

				InputStream stderr = proc.getErrorStream();
				InputStream stdout = proc.getInputStream();

				InputStreamReader isr = new InputStreamReader(stderr);
				InputStreamReader isn = new InputStreamReader(stdout);

				BufferedReader br = new BufferedReader(isr);
				BufferedReader bro = new BufferedReader(isn);

				String line = null;

				logger.info("<OUTPUT>");

				while (true)
				{
					// Standard output is read first and standard error only when that returns
					// null; the loop ends once both return null.
					line = bro.readLine();

					if(line == null)
						line = br.readLine();

					if ((line) == null)
						break;

					logger.info(line);

					System.out.flush();

					line = null;
				}

				// The exit code comes from waitFor after both streams end; an exception gives -1
				// instead.
				int returnVal = proc.waitFor();
				isn.close();

				br.close();
				bro.close();

				logger.info("</OUTPUT>");

				return returnVal;

			} catch (Exception ex) {
				ex.printStackTrace();
				logger.info("</OUTPUT>");
				return -1;
			}

		}

		/**
		 * A null strOrig returns null, and a null strReplace deletes each match.
		 */
		public static String replaceAllString(String strOrig, String strFind, String strReplace) 
		{
			if (strOrig == null) 
			{
				return null;
			}
			StringBuffer sb = new StringBuffer(strOrig);
			String toReplace = "";
			if (strReplace == null) 
			{
				toReplace = "";
			} 
			else 
			{
				toReplace = strReplace;
			}
			// Walks backwards with lastIndexOf, so each replacement leaves earlier positions in sb
			// unchanged and still equal to those in strOrig. For "a\b\c" with "\" and "/": pos 5
			// finds 3, then from 2 finds 1, then from 0 finds nothing, giving "a/b/c".
			int pos = strOrig.length();
			while (pos > -1) 
			{
				pos = strOrig.lastIndexOf(strFind, pos);
				if (pos > -1)
				{
					sb.replace(pos, pos + strFind.length(), toReplace);
				}
				pos -= strFind.length();
			}
			return sb.toString();
		}

		// load properties file to be used for Automatic Question Answer
		public static void load(String file)
		{

			boolean isFileExists = QAPropertiesFile.loadProperties(file);	
			
			// The question count is set from QAPropertiesFile.getSize() even when the file is
			// missing; that case is only logged.
			MultiThread.setQCount(QAPropertiesFile.getSize());

			if(!isFileExists)
			{
				logger.error(file +  " does not exist." );
			}
			else
			{
				logger.info(file +  " file is loaded."); 
			}
		}


		/**
		 * Reads the stream to its end with the platform default charset, ends every line with "\n"
		 * even when the last line had no line break, and closes the stream.
		 */
		public static String convertStreamToString(InputStream is) throws Exception {
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        while ((line = reader.readLine()) != null) {
	            sb.append(line + "\n");
	        }
	        is.close();
	        return sb.toString();
	    }

}
