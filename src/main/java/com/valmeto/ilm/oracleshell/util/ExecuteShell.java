/*
 * Answers prompts read from one stream by writing replies to another, using threads of this class
 * whose role run picks by thread name. The stdin and stderr threads read lines through
 * NewBufferedReader. When a line matches a question in inputProps or QAPropertiesFile, they
 * publish it in the static currentQuestion and pendingQuestion, then pause until it is answered.
 * The stdout thread writes the answer stored under the question's key plus ".ANS", or a console
 * line when there is none, and clears both fields. The wakesup thread catches prompts without a
 * line break by taking the partial line a blocked stdin read holds. setInputfile and
 * loadProperties must run before questions arrive, and the stdout and wakesup loops end once a
 * reader reaches end of stream or fails with no question pending.
 */
package com.valmeto.ilm.oracleshell.util;

import com.valmeto.ilm.oracleshell.files.QAPropertiesFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExecuteShell  extends Thread
{
	public static  Log	logger = LogFactory.getLog(ExecuteShell.class);
	
  private InputStream in;
  private OutputStream out;
  static boolean pendingQuestion	=	false;
  static String currentQuestion	=	"";
  /**
   * Never set back to false in this class, so another run needs setFileCompleted(false) first.
   */
  static boolean fileCompleted	=	false;
  private static boolean wakesUp	=	false;
  static String sequence	=	"";
  
  
  static String inputfile	=	"";
  static boolean jump	=	false;
  /**
   * A question is any value, and its answer is the value under the same key plus ".ANS", as in
   * 1=Continue? and 1.ANS=y.
   */
  static Properties inputProps	=	new Properties();
  
  /**
   * The daemon flag keeps a thread blocked in a read from holding the JVM open; the other
   * constructor leaves its thread non-daemon.
   */
  public ExecuteShell(InputStream in, String type,String sequence) 
  {
    this.in = in;
    ExecuteShell.sequence	=	sequence;
    setName(type);
    setDaemon(true);
  }
  
  public ExecuteShell(OutputStream out, String type,String sequence) 
  {
    this.out = out;
    ExecuteShell.sequence	=	sequence;
    setName(type);
  }
  
  private static boolean isBefore = false;
  /**
   * In this class only setReadStarted sets it, to 0, and only setReadEnded sets it, to 1000;
   * wakesup acts only on 0.
   */
  public static int count = 1000;
  
    public static void setCount(int c)
    {
            count = c;

    }
  
  public static String getCurrentQuestion() 
  {
	return currentQuestion;
}

  public synchronized static void setCurrentQuestion(String currentQ) 
  {
	currentQuestion = currentQ;
}

/**
 * Reads the file named by inputfile, so setInputfile must come first. Entries are added to
 * inputProps without clearing old ones, and a missing file is only logged.
 */
public static void loadProperties()
  {
	  try
	  {
		 File propFile	=	new File (getInputfile());
		 FileInputStream propsFile	=	new FileInputStream(propFile);
		 inputProps.load(propsFile);
		 propsFile.close();
	  }
	  catch(Exception ex)
	  {
		  logger.error("Exception while loading properties of inputs file.", ex);
	  }
  }
  
  public void run() 
  {
	  try
	  {
	    if(getName().equals("stdin") || getName().equals("stderr"))
	    {
	    	NewBufferedReader reader	=	null;
	    	try
	    	{
	    		reader	=	new NewBufferedReader(new InputStreamReader(in));
	    		
	    		boolean more=true;
	    		while (!this.isInterrupted()) 
				{
	    				// Wait until the pending question has been answered
	    				if(isPendingQuestion())
	    				{
	    					Thread.sleep(10);
	    				}
	    				else
	    				{
	    						more	=	handleInput(reader,getName());
	    				}
	    				if(!more)
	    				{
	    					break;
	    				}
				}
	    	}
	    	finally
	    	{
	    		if ( reader != null )
	    			reader.close ();
	    	}
	    }
	    else if(getName().equals("stdout"))
	    {
	      BufferedWriter writer	=	null;
	      BufferedReader reader	=	null;
	      try 
	      {
	        
	        writer =	new BufferedWriter( new OutputStreamWriter(out) );
	        reader	=	new BufferedReader(new InputStreamReader(System.in));
	        
	        while(!this.isInterrupted())
	        {
	        	String question	=	getCurrentQuestion();
	        	// Readers set currentQuestion before raising pendingQuestion, so once the flag is
	        	// seen the text is already in place.
	        	if(isPendingQuestion() && question != null)
	        	{
	        		// With 1=Continue? and 1.ANS=y in inputProps, the question "continue? " yields
	        		// "y".
	        		String ans	=	returnKey(question);
	            	if(null == ans)
	            	{
	            		ans	=	"";
	            	}
	            	// No predefined answer: ask on the console
	            	if(ans.equalsIgnoreCase(""))
	            	{
	            		logger.info((null != question && !question.equalsIgnoreCase("")) ? question : "Enter the expected input:");
	            		ans		=	reader.readLine();
	            		
	            	}
	            	logger.info("<<<Value picked up from input file>>> :" + ans);
	        		writer.write(ans+"\n");
	        		writer.flush();  
	        		
	        		
	        		
	        		// Clear the question before lowering the flag: readers resume once
	        		// pendingQuestion is false and may publish a new question, which a later clear
	        		// would wipe.
	        		setCurrentQuestion(null);
	        		setPendingQuestion(false);
	        	}
				if(isFileCompleted() && !isPendingQuestion())
				{
					break;
				}
	        }
	      } 
	      catch (Exception e) 
	      {
	        logger.error("Exception while writing to process.",e);
	      } 
	      finally 
	      {
	          // Only the writer is closed, since closing reader would close System.in too.
	          if (writer != null)	writer.close();
	      }
	    }
	    else if(getName().equals("wakesup"))
	    {
	    	try
	    	{
				while(!isInterrupted())
				{		
					// A stdin read is in progress: pick up a partial line (prompt without newline)
					if(isWakesUp() && getCount() == 0)
					{
						Thread.sleep(1000);
						if(isBefore())
						{
							Thread.sleep(100);
						}
						// Recheck, since the read may have completed during the sleep; setReadEnded
						// resets count to 1000.
						if(getCount() == 0  && isBefore())
						{
							// Clearing inline also drops this text from the line the blocked
							// readLine returns, because readLine rebuilds its result from inline
							// on each character, so the prompt isn't matched twice.
							String line	=	NewBufferedReader.getInline();
							NewBufferedReader.setInline("");
							
							if(null != line)
		                    {
		                    	logger.info(line);
			                	if(!line.trim().equalsIgnoreCase(""))
			                	{
			                		if(isUserInput(line))
			                		{
			                    		setCurrentQuestion(line);
			                    		setPendingQuestion(true);
			                    	}
			                	}
		                    }
							// Detection rearms only when the next stdin read calls setReadStarted.
							setWakesUp(false);
						}
					}
					if(isFileCompleted() && !isPendingQuestion())
					{
						break;
					}
				}
	    	}
	    	catch(Exception ex)
	    	{
	    		logger.error("Exception while running wakesup thread." , ex);
	    	}
	    }
	  }
	  catch(Exception ex)
	  {
		  logger.error("Exception while running the command." , ex);
	  }
  }
  
  /**
   * Returns false when the calling loop should stop. An IOException and end of stream both mark
   * the file completed and clear the question, while other exceptions propagate to run.
   */
  public boolean handleInput(NewBufferedReader reader, String name) throws Exception
  {
      
      String line		=	null;
      try
      {
      	// Only stdin reads are bracketed, so wakesup never inspects a blocked stderr read.
      	if(name.equalsIgnoreCase("stdin"))
      		setReadStarted(name);
        line	=	reader.readLine(name);
        if(name.equalsIgnoreCase("stdin"))
        	setReadEnded(name);
      }
      catch(IOException ex)
      {
    	  setCurrentQuestion(null);
    	  setPendingQuestion(false);
    	  setFileCompleted(true);
          return false;
      }
      if(null != line)
      {
      		logger.info(line);
      		
      	if(!line.trim().equalsIgnoreCase(""))
      	{
      		if(isUserInput(line))
      		{
        		setCurrentQuestion(line);
        		setPendingQuestion(true);
        	}
      	}
      }
      else
      {
          setPendingQuestion(false);
          setCurrentQuestion(line);
          setFileCompleted(true);
          return false;
      }
      return true;
  }
  
  public synchronized static void setReadStarted(String name)
  {
	  setWakesUp(true);
	  setCount(0);
	  setBefore(true);
  }
  
  /**
   * Undoes setReadStarted; count 1000 means no stdin read is pending.
   */
  public synchronized static void setReadEnded(String name)
  {
	  setBefore(false);
	  setCount(1000);
	  setWakesUp(false);
  }
  
  public static void main(String[] args) 
  {
      
  }
  public static boolean isPendingQuestion() {
	return pendingQuestion;
}

  public synchronized static void setPendingQuestion(boolean pq) {
	pendingQuestion = pq;
}

public synchronized static boolean isFileCompleted() {
	return fileCompleted;
}

public synchronized static void setFileCompleted(boolean fileCompleted) {
	ExecuteShell.fileCompleted = fileCompleted;
}

/**
 * True when the trimmed line equals, ignoring case, a value in inputProps (or else in
 * QAPropertiesFile) for which returnKey finds an answer not ending in ".ANS". With 1=Continue? and
 * 1.ANS=y, " continue?" passes. "y" fails for inputProps, because it matches only key 1.ANS and
 * there is no 1.ANS.ANS entry.
 */
public static boolean isUserInput(String line)
  {
	  line	=	line.trim();
	  boolean returnVal = false;

	  for(Object val : inputProps.values())
	  {
		  if(val != null && line.equalsIgnoreCase(((String)val).trim()))
		  {
			  String key	=	returnKey(((String)val).trim());
			  if(key != null && !key.endsWith(".ANS"))
			  {
				  returnVal = true;
				  break;
			  }
		  }
	  }
	  if(!returnVal && QAPropertiesFile.getProperties() != null)
	  {
		  for(Object val : QAPropertiesFile.getProperties().values())
		  {
			  if(val != null && line.equalsIgnoreCase(((String)val).trim()))
			  {
				  String key	=	returnKey(((String)val).trim());
				  if(key != null && !key.endsWith(".ANS"))
				  {
					  returnVal = true;
					  break;
				  }
			  }
		  }
		  return returnVal;
	  }
	  return returnVal;
  }
  	
	/**
	 * Returns the answer, not a key: the property under the matching key plus ".ANS", searched
	 * first in inputProps and then, if that gave null, in QAPropertiesFile. It returns null when
	 * nothing is found. value must not be null, since its trim runs outside the try.
	 */
	public static String returnKey(String value)
	{ 
		value = value.trim();
		String ret	=	null;
		try
		{
			// Hashtable order is unspecified, so when two keys hold the same question either one
			// may be found.
			Enumeration<Object> e =	inputProps.keys();
		    
			// Find the key whose value is the question, the answer is stored under key + ".ANS"
			String key	=	"";
			boolean found	=	false;
			while (e.hasMoreElements()) 
			{
				key = (String) e.nextElement();
				String val	=	inputProps.getProperty(key);
				if(null == val)
				{
					val	=	"";
				}
				val = val.trim();
				if (val.equalsIgnoreCase(value))
				{
						found	=	true;
						break;
				} 
			}
			// found is needed because key still holds the last enumerated key when nothing
			// matched.
			if(found)
				ret = inputProps.getProperty(key+".ANS");
			
			if(null == ret && QAPropertiesFile.getProperties() != null)
			{
				Enumeration<Object> e1 =	QAPropertiesFile.getProperties().keys();
			    
				key	=	"";
				found	=	false;
				while (e1.hasMoreElements()) 
				{
					key = (String) e1.nextElement();
					String val	=	QAPropertiesFile.getProperties().getProperty(key);
					if(null == val)
					{
						val	=	"";
					}
					val = val.trim();
					if (val.equalsIgnoreCase(value))
					{
							found	=	true;
							break;
					} 
				}
				if(found)
					ret	=	QAPropertiesFile.getProperties().getProperty(key+".ANS");
			} 
		 } 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		return ret;
	}
	public static String getInputfile() {
		return inputfile;
	}

	public static void setInputfile(String inputfile) {
		ExecuteShell.inputfile = inputfile;
	}

	public static boolean isBefore() {
		return isBefore;
	}

	public static void setBefore(boolean isBefore) {
		ExecuteShell.isBefore = isBefore;
	}

	public static boolean isWakesUp() {
		return wakesUp;
	}

	public static void setWakesUp(boolean wakesUp) {
		ExecuteShell.wakesUp = wakesUp;
	}

public static int getCount() {
	return count;
}
}
