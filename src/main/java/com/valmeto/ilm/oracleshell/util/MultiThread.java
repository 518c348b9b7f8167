/*
 * Links the streams it is given to the console or to Swing text areas, on several threads of this
 * class that each take their role from their name in run. stdin and stderr read lines, readstdin
 * and readstderr pick up text a blocked read holds without a line break, and writer and stdout
 * send input. All roles share static flags. In console mode, a line ExecuteShell recognises
 * becomes the question; its predefined answer goes out through the writer thread when
 * isContinueWithAnswer is set, otherwise a console line goes out through the stdout thread. In UI
 * mode, ExecuteUIShell does the matching, text areas show the traffic and isPressed hands each
 * answer to the stdout thread. Readers wait while a question is unanswered, and the end of the
 * stdin stream sets isClosed, which stops the writer, stdout, readstdin and readstderr loops.
 */
package com.valmeto.ilm.oracleshell.util;

import com.valmeto.ilm.oracleshell.files.QAPropertiesFile;
import com.valmeto.ilm.oracleshell.gui.controller.ExecuteUIShell;
import com.valmeto.ilm.oracleshell.gui.controller.SortedProperties;
import com.valmeto.ilm.oracleshell.gui.panel.ExecutePanel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MultiThread extends Thread
{
	public static Log logger	=	LogFactory.getLog(MultiThread.class);
	private InputStream is;
    private OutputStream os;
    private String name;
    private JTextArea tarea1,tarea2;
    private JTextField tfld;
    /**
     * Set only when the stdin stream ends. Nothing in this class sets it back to false, so a later
     * run needs setClosed(false) before its threads start.
     */
    private static boolean isClosed	=	false;
    /**
     * Set by the stdout thread once its loop has seen isClosed.
     */
    private static boolean isProcessCompleted	=	false;
    private static boolean isUIMode	=	false;
    
    private static boolean readingInputStarted	=	false;
    private static int inputReadsStarted=0, inputReadsEnded=0;
 
    private static boolean readingErrorStarted	=	false;
    private static int errorReadsStarted=0, errorReadsEnded=0;
    
    /**
     * UI mode: val holds an answer ready for the stdout thread to send, and readers wait while it
     * is set.
     */
    private static boolean isPressed =	false;
    /**
     * The current line matched a predefined question; readers busy-wait until the writer or stdout
     * thread clears it.
     */
    private static boolean isQuestionFound =		false;
    /**
     * Holds the last nonblank line from stdin or a picked-up prompt, not only matched questions;
     * QA extraction records it as the question.
     */
    private static String currentQuestion	= "";
    private static String val	=	"";
    /**
     * When set, predefined answers are sent without waiting for the user.
     */
    private static boolean isContinueWithAnswer	=	false;
    /**
     * When set, the UI stdout thread records each sent answer with its question in
     * QAPropertiesFile.
     */
    private static boolean isQAExtract	=	false;
    /**
     * Console-mode handoff: raised once val is set, lowered by the writer thread after sending.
     */
    private static boolean isWrite	=	false;
    private static boolean isThreadErrored	=	false;
    
    public static boolean isThreadErrored() {
		return isThreadErrored;
	}

	public static void setThreadErrored(boolean isThreadErrored) {
		MultiThread.isThreadErrored = isThreadErrored;
	}

	/**
	 * Number of the last recorded question pair; incrementQCount gives the next key.
	 */
	private static int QCount	=	0;
    private static Properties prop	=	new SortedProperties();
    
    /**
     * processLineinCommand appends to tarea1 in UI mode, so threads built without a text area must
     * run in console mode.
     */
    public MultiThread(String name)
    {
    	this.name	=	name;
    }
    
    public MultiThread(InputStream is, String name)
    {
    	this.is		=	is;
    	this.name	=	name;
    }
    
    public MultiThread(OutputStream os, String name)
    {
    	this.os		=	os;
    	this.name	=	name;
    }
    
    public MultiThread(InputStream is, String name, JTextArea area)
    {
    	this.is		=	is;
    	this.name	=	name;
    	this.tarea1	=	area;
    }
    
    public MultiThread(String name, JTextArea area1, JTextArea area2)
    {
    	this.name	=	name;
    	this.tarea1	=	area1;
    	this.tarea2	=	area2;
    }
    
    
    /**
     * Stdout role in UI mode: tarea2 echoes what is sent, and tfld receives a predefined answer
     * when it is not sent automatically.
     */
    public MultiThread(OutputStream os, String name, JTextArea area, JTextField tfld)
    {
    	this.os		=	os;
    	this.name	=	name;
    	this.tarea2	=	area;
    	this.tfld	=	tfld;
    }
    
    @Override
    public void run()
    {
    	try
    	{
	    	if(name.equalsIgnoreCase("stdin"))
	        {
	        	NewBufferedReader reader	=	new NewBufferedReader(new InputStreamReader(is));
	        	
	        	String line	="";
	        	while(true)
	        	{
	        		
	        		// inputReadsStarted becomes 1 before the read and inputReadsEnded 1 after it. While
	        		// the read blocks, started=1 > ended=0, which readstdin uses as its signal.
	        		inputReadsStarted = 0;
	                inputReadsEnded = 0;
	                setReadingInputStarted(true);
	              
	                inputReadsStarted++;
	                line	=	reader.readLine(name);
	                setReadingInputStarted(false);
	                inputReadsEnded++;
	                
	                if(null == line)
	                {
	                	setClosed(true);
                		if(!isUIMode())
	            		{
	                		processLineinCommand("Press ENTER to continue..");
	            		}
	                	break;
	                }
	                // Wait until the previous question has been answered
	                while(isPressed() || isQuestionFound())
	                {}
	                processLineinCommand(line);
                	if(!line.trim().equalsIgnoreCase("") && !line.trim().equalsIgnoreCase(ExceptionHandler.STT_ERROR))
                	{
                		// Every nonblank line becomes currentQuestion, even one that matches
                		// nothing, so QA extraction pairs an answer with the last line seen.
                		setCurrentQuestion(line);
                		if(isUIMode())
                		{
                			if(ExecuteUIShell.isUserInput(line))
                			{
                				setQuestionFound(true);
                			}
                		}
                		if(!isUIMode())
                		{
                			if(ExecuteShell.isUserInput(line))
                			{
                				logger.info("(Question found in predefined question list.)");
                				setQuestionFound(true);
                				
                				// Unless auto-answer is on, the answer is fetched here only for
                				// the log. The stdout thread then sends a console line, and an
                				// empty one falls back to this same answer.
                				String ans	=	ExecuteShell.returnKey(getCurrentQuestion());
            		            if(null == ans)
            		            	ans	=	"";
                				
                				logger.info("Default predefined input[" + ans + "]?:");
                				logger.info("Default predefined input[" + ans + "]?:");
            		            if(isContinueWithAnswer())
            		            {
            		            	setVal(ans);
            	            		logger.info(ans);
            		            	// setVal must come before setWrite, since the writer thread
            		            	// reads val as soon as isWrite is true.
            		            	setWrite(true);
            		            }
                			}
                		}
                	}
	        	}
	        }
	        if(name.equalsIgnoreCase("writer"))
	        {
	        	BufferedWriter writer =	new BufferedWriter( new OutputStreamWriter(os) );
	        	// Acts only in console mode; in UI mode the stdout thread sends everything.
	        	while(!isClosed() )
	        	{
	        		if(!isUIMode() && isWrite())
	            	{
	        			String ans	=	getVal();
            			if(null == ans)
            			{
            				ans	=	"";
            			}
            			if (!isClosed())
            			{
            				try
            				{
    			        		writer.write(ans+"\n");
    			        		writer.flush();
            				}
            				catch(IOException io)
            				{
            					logger.error(io);
            				}
            			}
            			
            			// Lowering questionFound releases the stdin and stderr readers waiting for
            			// this answer.
            			setWrite(false);
            			setQuestionFound(false);
	            	}
	        	}
	        }
	        else if(name.equalsIgnoreCase("stdout"))
	        {
	        	BufferedReader reader	=	new BufferedReader(new InputStreamReader(System.in));
	        	BufferedWriter writer =	new BufferedWriter( new OutputStreamWriter(os) );
	        	// The first pass runs even when the process has already ended, so the ENTER that
	        	// "Press ENTER to continue.." asks for is read here, not by the next command.
	        	do
	        	{
	        		if(!isUIMode())
	        		{
	        			String val	=	"";
	        			try
	        			{
	        				val = reader.readLine();
	        			}
	        			catch(IOException io)
	        			{
	        				val	=	"";
	        			}
	        			// End of console input sends nothing; the loop waits for the process to end.
	        			if(null == val)
	        				continue;
	        			// Empty console input takes the predefined answer
	        			if(val.equalsIgnoreCase("") && isQuestionFound())
	                	{
	                		String ans	=	ExecuteShell.returnKey(getCurrentQuestion());
	                		if(null == ans)
	    		            	ans	=	"";
	                		val	=	ans;
	                	}
	            		if (!isClosed())
	            		{
	            			try
            				{
    			        		writer.write(val+"\n");
    			        		writer.flush();
            				}
            				catch(IOException io)
            				{
            					logger.error(io);
            				}
	            		}
				           
	        			setQuestionFound(false);
	        			continue;
	        		}
	        		if(isPressed())
		        	{
	                    // The sent line is echoed in tarea2, numbered with ExecutePanel.count.
	                    String line	=	getVal();
	                    tarea2.append(ExecutePanel.count + "\t: " + line+"\n");
                        tarea2.getParent().repaint();
	                    if (!isClosed())
	                    {
	                    	try
	                    	{
			        		writer.write(line+"\n");
					        writer.flush();  
	                    	}
	                    	catch(IOException io)
	                    	{
	                    		logger.error(io);
	                    	}
	                    }
	                    if(isQAExtract() && !getCurrentQuestion().equalsIgnoreCase(""))
	                    {
	                    	// incrementQCount runs before getQCount, so both entries share one
	                    	// number. With QCount 0 this stores 1 = question and 1.ANS = answer,
	                    	// the layout returnKey in ExecuteShell searches.
	                    	QAPropertiesFile.setProperty(String.valueOf(incrementQCount()), getCurrentQuestion());
	                    	QAPropertiesFile.setProperty(String.valueOf(getQCount()) + ".ANS", line);
	                    }
	                    setPressed(false);
	                    setVal("");
		        	}
		        	if(isQuestionFound())
	            	{
		        		// UI mode uses ExecuteUIShell for both matching and lookup.
		        		String ans	=	ExecuteUIShell.returnKey(getCurrentQuestion());
	            		if(null == ans)
	            		{
	            			ans	=	"";
	            		}
						tarea2.append("Predefined input found...\n("+ans+")\n");
						tarea2.getParent().repaint();
	            		if(isContinueWithAnswer())
	            		{
	            			// With auto-answer, the value is queued through isPressed, so the
	            			// block above sends it on the next pass under the new count.
	            			ExecutePanel.count++;
		            		setVal(ans);
		            		setPressed(true);
	            		}
	            		else
	            		{
	            			// Otherwise the answer is only placed in the text field.
	            			tfld.setText(ans);
	            		}
	            		setQuestionFound(false);
	            	}
	            } while(!isClosed());
	        	setProcessCompleted(true);
	        }
	        else if(name.equalsIgnoreCase("stderr"))
	        {
	        	NewBufferedReader reader	=	new NewBufferedReader(new InputStreamReader(is));
	        	String line	="";
	        	while(true)
	        	{
	        		// Same counting as the stdin branch, watched by readstderr.
	        		errorReadsStarted =0;
	                errorReadsEnded =0;
	                setReadingErrorStarted(true);
	                
	                errorReadsStarted++;
	                line	=	reader.readLine(name);
	                setReadingErrorStarted(false);
	                errorReadsEnded++;
	                
	                if(null == line)
	                	break;
	                
	                // stderr output is held back while a question is unanswered, and the stty
	                // message is never shown.
	                while(isPressed() || isQuestionFound())
	                {}
	                if(!line.trim().equalsIgnoreCase(ExceptionHandler.STT_ERROR))
	                	processLineinCommand(line);
	        	}
	        }
	        else if(name.equalsIgnoreCase("readstdin"))
	        {
		        while(!isClosed())
		        {
		        	
		        	// A stdin read still blocked after a second: treat the partial line as a prompt
		        	if(isReadingInputStarted())
		    		{
		        		Thread.sleep(1000);
		        		// The recheck after the sleep skips a read that finished during it.
		        		if(inputReadsStarted>inputReadsEnded && isReadingInputStarted())
		        		{
		        			String line = NewBufferedReader.getInline();
		        			// Clearing inline also drops this text from the line the blocked
		        			// readLine returns, since it rebuilds its result from inline, so the
		        			// prompt isn't shown or matched twice.
		        			NewBufferedReader.setInline("");
		        			if(null != line && !line.equalsIgnoreCase(""))
		        			{	
		        				processLineinCommand(line);
		        				setCurrentQuestion(line);
		        				if(isUIMode())
		        				{	
		        					if(ExecuteUIShell.isUserInput(line))
		        					{
		        						logger.info("(Question found in predefined question list.)");
		        						setQuestionFound(true);
		        					}
		        				}
		        				if(!isUIMode())
		        				{
		        					if(ExecuteShell.isUserInput(line))
		        					{
		        						logger.info("(Question found in predefined question list.)");
		            					setQuestionFound(true);
		        						String ans	=	ExecuteShell.returnKey(getCurrentQuestion());
		        						if(null == ans)
		            		            	ans	=	"";
	            						logger.info("Default predefined input=\"" + ans + "\"?:");
	            						logger.info("Default predefined input=\"" + ans + "\"?:");
	            						// As in the stdin branch, the writer thread sends the answer.
	            						if(isContinueWithAnswer())
	            						{
	            							setVal(ans);
	            							setWrite(true);
	            						}
		            				}
		        				}
		        			}
		        		}
		        	}
		        }
	        }
	        else if(name.equalsIgnoreCase("readstderr"))
	        {
	        	while(!isClosed())
	        	{
	        		if(isReadingErrorStarted())
		    		{
	        			Thread.sleep(1000);
	        			if(errorReadsStarted>errorReadsEnded && isReadingErrorStarted())
	            		{
	            			// Only shown, never matched as a question.
	            			String line = NewBufferedReader.getErrline();
	            			NewBufferedReader.setErrline("");
	            			if(null != line && !line.equalsIgnoreCase(""))
	            				processLineinCommand(line);
	            		}
		    		}
	        	}
	        }
    	}
    	catch(Exception ex)
        {
        	ex.printStackTrace();
        }
    }
    
    
    
    public static boolean isReadingInputStarted() {
		return readingInputStarted;
	}

	public static void setReadingInputStarted(boolean readingInputStarted) {
		MultiThread.readingInputStarted = readingInputStarted;
	}

	public static boolean isReadingErrorStarted() {
		return readingErrorStarted;
	}

	public static void setReadingErrorStarted(boolean readingErrorStarted) {
		MultiThread.readingErrorStarted = readingErrorStarted;
	}

	/**
	 * Logs every line, also appends it to tarea1 in UI mode, and raises isThreadErrored when the
	 * whole line equals PERL_ERROR ignoring case. The lock is on this thread object, so calls from
	 * different threads don't exclude each other.
	 */
	public synchronized void processLineinCommand(String line)
    {
    	logger.info(line);
    	if(!isUIMode())
    	{
    		logger.info(name + "\t" + line);
    	}
    	else
    	{
    		tarea1.append(line+"\n");
    		logger.info(name + "\t" + line);
    	}
    	if(line.equalsIgnoreCase(ExceptionHandler.PERL_ERROR))
    	{
    		isThreadErrored	=	true;
    	}
    }

	public synchronized static boolean isProcessCompleted() {
		return isProcessCompleted;
	}

	public synchronized static void setProcessCompleted(boolean isProcessCompleted) {
		MultiThread.isProcessCompleted = isProcessCompleted;
	}

	public synchronized static boolean isUIMode() {
		return isUIMode;
	}

	public synchronized static void setUIMode(boolean isUIMode) {
		MultiThread.isUIMode = isUIMode;
	}
	
	public synchronized static boolean isClosed() {
		return isClosed;
	}

	public synchronized static void setClosed(boolean isClosed) {
		MultiThread.isClosed = isClosed;
	}

	public synchronized static boolean isPressed() {
		return isPressed;
	}

	public synchronized static void setPressed(boolean isPressed) {
		MultiThread.isPressed = isPressed;
	}

	public synchronized static boolean isQuestionFound() {
		return isQuestionFound;
	}

	public synchronized static void setQuestionFound(boolean isQuestionFound) {
		MultiThread.isQuestionFound = isQuestionFound;
	}

	public synchronized static String getCurrentQuestion() {
		return currentQuestion;
	}

	public synchronized static void setCurrentQuestion(String currentQuestion) {
		MultiThread.currentQuestion = currentQuestion;
	}

	public synchronized static String getVal() {
		return val;
	}

	public synchronized static void setVal(String val) {
		MultiThread.val = val;
	}

	public static boolean isContinueWithAnswer() {
		return isContinueWithAnswer;
	}

	public static void setContinueWithAnswer(boolean isContinueWithAnswer) {
		MultiThread.isContinueWithAnswer = isContinueWithAnswer;
	}

	public static boolean isQAExtract() {
		return isQAExtract;
	}
	
	public static void setQAExtract(boolean isQAExtract) {
		MultiThread.isQAExtract = isQAExtract;
	}

	public static int getQCount() {
		return QCount;
	}

	public static void setQCount(int count) {
		QCount = count;
	}
	
	/**
	 * Pre-increment returns the new value, so the first call gives 1.
	 */
	public static int incrementQCount() {
		return ++QCount;
	}

	public static boolean isWrite() {
		return isWrite;
	}

	public static void setWrite(boolean isWrite) {
		MultiThread.isWrite = isWrite;
	}
}
