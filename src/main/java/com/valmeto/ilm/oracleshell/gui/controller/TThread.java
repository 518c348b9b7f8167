/*
 * Background thread that plays one of four roles chosen by its command string, sharing state with
 * the other instances through static volatile fields. "stdin" and "stderr" instances read a
 * process stream line by line into a text area, and the "stdin" one also flags lines that
 * ExecuteUIShell.isUserInput treats as questions. The "stdout" instance writes the user's entry to
 * the process once isPressed is set, and fills the text field with a stored answer when a question
 * is flagged. The "wakesup" instance inspects text held by NewBufferedReader when a stdin read
 * stays blocked. A null line from either reader sets the shared closed flag, which ends every
 * loop.
 */
package com.valmeto.ilm.oracleshell.gui.controller;

import com.valmeto.ilm.oracleshell.gui.panel.ExecutePanel;
import com.valmeto.ilm.oracleshell.util.NewBufferedReader;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TThread extends Thread {

	public static Log logger = LogFactory.getLog(TThread.class);

	/**
	 * Role selector read by run; any value other than stdin, stderr, stdout or wakesup makes run
	 * return at once.
	 */
	private String command;
	private JTextArea tarea1;
	private JTextArea tarea2;
	private JTextField tfld;
	private OutputStream out;
	private InputStream in;
	/**
	 * Set when the user has entered a value in val; the stdout role writes it and clears the flag,
	 * and the readers hold back further output until then.
	 */
	private static volatile boolean isPressed = false;
	private static volatile boolean isQuestionFound = false;
	private static volatile String val;
	private static volatile boolean closed =false;
	/**
	 * True from the start of each stdin read until the read returns or wakesup has handled that
	 * wait once.
	 */
	private static volatile boolean gotoSleep = false;
	private static volatile String currentQuestion;
	/**
	 * 0 while the stdin reader is inside a read and 1000 otherwise; the wakesup role acts only on
	 * 0.
	 */
	public static volatile int count = 1000;
	private static volatile boolean isBefore = false;


	public static boolean isClosed() {
		return closed;
	}

	public static void setClosed(boolean closed) {
		TThread.closed = closed;
	}

	/**
	 * Reader role; in is required by the stdin and stderr roles.
	 */
	public TThread(InputStream in,String comm,JTextArea area){

		this.in = in;

		command = comm;

		tarea1 = area;

	}

	/**
	 * Role without a stream, as used by wakesup.
	 */
	public TThread(String comm,JTextArea area1, JTextArea area2){

		command = comm;

		tarea1 = area1;

		tarea2 = area2;

	}

	/**
	 * Writer role: out receives the entries and tfld shows the answers found.
	 */
	public TThread(OutputStream out,String comm,JTextArea area,JTextField tfld){

		this.out = out;

		command = comm;

		tarea2 = area;

		this.tfld = tfld;

	}

	@Override
	public void run() {

		try {

			if(command.equalsIgnoreCase("stdin") || command.equalsIgnoreCase("stderr"))
			{

				NewBufferedReader br = new NewBufferedReader(new InputStreamReader(in));

				
				String line = null;
				
				
				while(!isClosed())
				{

					if(command.equalsIgnoreCase("stdin"))
					{
						// Marks that a stdin read is about to block, so the wakesup role can look
						// at NewBufferedReader.getInline while it waits.
						setGotoSleep(true);
						setCount(0);
						setBefore(true);
					}
					
					logger.info(command+": before read");
					
					line = br.readLine(command);
					
					logger.info(command+":\t\t\t##"+line+"##");
					
					logger.info(command+": after read");
					
					if(command.equalsIgnoreCase("stdin"))
					{
						setGotoSleep(false);
						setCount(1000);
						setBefore(false);
					}
					
					if(line != null )
					{
						// Output waits while an entry or a flagged question is pending, so the
						// next line is not shown before that is handled.
						while(isPressed() || isQuestionFound())
						{
							Thread.sleep(10);
							logger.info("sleeping...");
						}

						tarea1.append(line+"\n");

						if(command.equalsIgnoreCase("stdin") && !line.trim().equalsIgnoreCase("") && ExecuteUIShell.isUserInput(line) )
						{
							logger.info(command+": question found.");
							setCurrentQuestion(line);
							setQuestionFound(true);
						}
					}

					if(line == null)
					{
						// Either reader reaching end of stream sets the shared flag and stops all
						// roles.
						setClosed(true);
					}

				}
			}
			else
			{
				if(command.equalsIgnoreCase("stdout"))
				{
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));

					// Polls without sleeping; an answer found for a question is only placed in
					// tfld and is written after the next press.
					while(!isClosed())
					{
						if(isPressed() )
						{

							logger.info("stdout: is pressed true");

							String val = getVal();

							tarea2.append(ExecutePanel.count+"\t: "+val+"\n");

							tarea2.getParent().repaint();
							writer.write(val+"\n");

							writer.flush();

							setPressed(false);
						}

						if(isQuestionFound())
						{
							tarea2.append("Predefined Question found...\n("+getCurrentQuestion()+")"+"\n");

							tarea2.getParent().repaint();

							String ans = ExecuteUIShell.returnKey(getCurrentQuestion());

							if(ans == null)
							{
								ans = "";
							}

							logger.info("stdout: answer found:"+ans);

							tfld.setText(ans);

							setQuestionFound(false);

							logger.info("Question processed..");
						}

						logger.info("stdout");

					}
				}
				else if(command.equalsIgnoreCase("wakesup"))
				{
					while(!isClosed())
					{
						// After a second, plus 100 ms while isBefore is still set, the read is
						// checked again, so a read that returns quickly is not treated as waiting.
						if(isGotoSleep() && getCount() == 0 )
						{
							Thread.sleep(1000);

							if(isBefore())
							{
								Thread.sleep(100);
							}

							if(isGotoSleep() && isBefore())
							{

								if(getCount() == 0 )
								{
								tarea2.append("Waiting for user input...\n");

								logger.info("wakesup: reading NewBufferedReader");
								
								String line = NewBufferedReader.getInline();

								NewBufferedReader.setInline("");

								if(null != line && !line.trim().equalsIgnoreCase(""))
								{
									logger.info(command+":\t\t\t##"+line+"##");

									tarea1.append(line+"\n");

									if(ExecuteUIShell.isUserInput(line))
									{
										logger.info("wakesup: answer found");
										setCurrentQuestion(line);
										setQuestionFound(true);
									}
								}


								// Cleared so the same blocked read is handled once; the reader
								// sets it again on its next read.
								setGotoSleep(false);
								
								}
								else
								{
									logger.info("wakesup: gotoslep false and count=0");
								}
							}
							else
							{
								logger.info("wakesup: gotoslep false and count=0");
							}

						}
						else
						{
							logger.info("wakesup");
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// A dying thread releases the readers' wait for an answer, so none waits forever.
			setPressed(false);
			setQuestionFound(false);
		}
	} 


	public static boolean isPressed() {
		return isPressed;
	}

	public static synchronized void setPressed(boolean isPressed) {
		TThread.isPressed = isPressed;
	}

	public static String getVal() {
		return val;
	}

	public static synchronized void setVal(String val) {
		TThread.val = val;
	}

	public static boolean isQuestionFound() {
		return isQuestionFound;
	}

	public static synchronized void setQuestionFound(boolean isQuestionFound) {
		TThread.isQuestionFound = isQuestionFound;
	}

	public static String getCurrentQuestion() {
		return currentQuestion;
	}

	public static void setCurrentQuestion(String currentQuestion) {
		TThread.currentQuestion = currentQuestion;
	}
	public static boolean isGotoSleep() {
		return gotoSleep;
	}
	public static void setGotoSleep(boolean gotoSleep) {
		TThread.gotoSleep = gotoSleep;
	}

	public static int getCount() {
		return count;
	}
	public static void setCount(int count) {
		TThread.count = count;
	}

	public static boolean isBefore() {
		return isBefore;
	}

	public static void setBefore(boolean isBefore) {
		TThread.isBefore = isBefore;
	}

}
