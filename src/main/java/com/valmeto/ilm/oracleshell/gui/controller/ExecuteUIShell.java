/*
 * Runs one side of a dialogue with a child process, and the role is chosen by the thread name.
 * Threads named "stdin" and "stderr" read lines from the process, echo them to tarea1, and mark a
 * line as a pending question when it matches a question in the inputs file or the QA file. The
 * "stdout" thread waits for a pending question, looks up its answer or asks the user in a dialog,
 * writes the answer to the process, and clears the flag so the readers resume. The "wakesup"
 * thread watches for the stdin reader being blocked inside readLine and takes the text held by
 * NewBufferedReader.getInline. All coordination goes through static fields, so only one such
 * conversation can run at a time. setInputfile, loadProperties and the tarea1 assignment must come
 * before the threads start.
 */
package com.valmeto.ilm.oracleshell.gui.controller;

import com.valmeto.ilm.oracleshell.files.QAPropertiesFile;
import com.valmeto.ilm.oracleshell.util.NewBufferedReader;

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

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExecuteUIShell extends Thread {
	public static Log logger = LogFactory.getLog(ExecuteUIShell.class);
	/**
	 * The stdin reader sets this to 0 just before readLine and back to 1000 after it, so 0 means
	 * that thread is currently inside readLine.
	 */
	public static int count = 1000;
	/**
	 * True only while the stdin reader is inside readLine. The wakesup thread checks this again
	 * after sleeping, to be sure the read is still blocked.
	 */
	static boolean isBefore = false;
	private InputStream in;
	private OutputStream out;
	/**
	 * While this is true, reader threads stop consuming output. Only the stdout thread clears it,
	 * after it has written an answer.
	 */
	static boolean pendingQuestion = false;
	static String currentQuestion = "";
	/**
	 * Set when a reader reaches end of stream or an IOException. The stdout and wakesup loops exit
	 * once it is set and no question is pending.
	 */
	static boolean fileCompleted = false;
	static boolean wakesUp = false;
	static String sequence = "";
	static String inputfile = "";
	public static JTextArea tarea1;
	public static JTextArea tarea2;
	static boolean jump = false;

	/**
	 * Question and answer pairs: a key such as 1 holds the question text and 1.ANS holds its
	 * answer.
	 */
	static Properties inputProps = new Properties();

	/**
	 * Used for the stdin and stderr readers. They are daemon threads, so they do not keep the JVM
	 * running on their own.
	 */
	public ExecuteUIShell(InputStream in, String type, String sequence) {
		this.in = in;
		ExecuteUIShell.sequence = sequence;
		setName(type);
		setDaemon(true);
	}

	public ExecuteUIShell(String type, String sequence) {
		ExecuteUIShell.sequence = sequence;
		setName(type);
		setDaemon(true);
	}

	/**
	 * The writer thread is not a daemon, so the JVM stays alive until its loop ends.
	 */
	public ExecuteUIShell(OutputStream out, String type, String sequence) {
		this.out = out;
		ExecuteUIShell.sequence = sequence;
		setName(type);
	}

	public static void setCount(int c) {
		count = c;

	}

	public static int getCount() {
		return count;
	}

	public static String getCurrentQuestion() {
		return currentQuestion;
	}

	public static synchronized void setCurrentQuestion(String currentQ) {
		currentQuestion = currentQ;
	}

	/**
	 * Properties.load adds to the existing inputProps, so keys from an earlier inputs file remain
	 * unless the new file overwrites them.
	 */
	public static void loadProperties() {
		try {
			File propFile = new File(getInputfile());
			FileInputStream propsFile = new FileInputStream(propFile);
			inputProps.load(propsFile);
			propsFile.close();
		} catch (Exception ex) {
			logger.error("Exception while loading properties of inputs file.",
					ex);
			tarea1.append("Exception while loading properties of inputs file.\n");
		}
	}

	@Override
	public void run() {
		try {
			// A thread with any other name returns from run at once without doing anything.
			if (getName().equals("stdin") || getName().equals("stderr")) {
				NewBufferedReader reader = null;
				try {
					reader = new NewBufferedReader(new InputStreamReader(in));
					String line = null;
					while (!isInterrupted()) {
						// Polls every 10 ms without reading, so no further process output is
						// consumed until the current question is answered.
						if (isPendingQuestion()) {
							sleep(10);
							continue;
						}
						try {

							// Sets wakesUp, count and isBefore around the blocking read so that
							// the wakesup thread can tell the reader is waiting.
							if (getName().equalsIgnoreCase("stdin")) {
								wakesUp = true;
								setCount(0);
								isBefore = true;
							}
							line = reader.readLine(getName());
							if (getName().equalsIgnoreCase("stdin")) {
								isBefore = false;
								setCount(1000);
								wakesUp = false;
							}

						} catch (IOException ex) {

							// A read failure ends the conversation the same way as end of stream
							// does.
							setCurrentQuestion(null);
							setPendingQuestion(false);
							setFileCompleted(true);
							break;
						}
						if (null == line) {
							setPendingQuestion(false);
							setCurrentQuestion(line);
							setFileCompleted(true);
							break;
						}
						logger.info(line);
						tarea1.append(line + "\n");
						// Blank lines never become questions, even if a blank value exists in the
						// properties.
						if (!line.trim().equalsIgnoreCase("") && isUserInput(line)) {

							setCurrentQuestion(line);
							setPendingQuestion(true);
						}

					}
				} finally {

					if (reader != null)
						reader.close();
				}
			} else if (getName().equals("stdout")) {
				BufferedWriter writer = null;
				BufferedReader reader = null;
				try {
					writer = new BufferedWriter(new OutputStreamWriter(out));
					reader = new BufferedReader(new InputStreamReader(
							System.in));
					while (!isInterrupted()) {
						String question = getCurrentQuestion();

						if (isPendingQuestion() && question != null) {
							// returnKey returns the answer text for a question, or null if none is
							// found.
							String ans = returnKey(question);

							// NO answer
							if (null == ans) {
								logger.error("The answer is not provided for the question: "
										+ question);
								tarea1.append("The answer is not provided for the question: "
										+ question + "\n");

								ans = "";
							}
							// An answer that is missing or configured as empty falls through to a
							// dialog. Cancelling the dialog sends an empty line.
							if (ans.equalsIgnoreCase("")) {

								ans = JOptionPane.showInputDialog(
										null,
										null != question
												&& !question.equalsIgnoreCase("") ? question
												: "Enter the expected input:",
										"Oracle Shell",
										JOptionPane.INFORMATION_MESSAGE);
								if (null == ans)
									ans = "";

								logger.info("<<<Value entered>>> :" + ans);
								tarea1.append("<<<Value entered>>> :" + ans
										+ "\n");
							} else {
								logger.info("<<<Value picked up from input file>>> :"
										+ ans);
								tarea1.append("<<<Value picked up from input file>>> :"
										+ ans + "\n");
							}

							// The newline completes the line for the process, and flush pushes it
							// out immediately rather than leaving it in the buffer.
							writer.write(ans + "\n");
							writer.flush();

							// Clearing the flag lets the reader threads continue reading.
							setCurrentQuestion(null);
							setPendingQuestion(false);

						}
						if (isFileCompleted() && !isPendingQuestion())
							break;

					}
				} catch (Exception e) {
					logger.error("Exception while writing to process.", e);
					tarea1.append("Exception while writing to process.\n");
				} finally {
					if (writer != null)
						writer.close();
				}
			} else if (getName().equals("wakesup")) {

				try {
					while (!isInterrupted()) {
						// Fires only while the stdin reader is blocked in readLine. After about
						// 1.1 s, if it is still blocked, the text held by NewBufferedReader is
						// handled like a read line.
						if (wakesUp && getCount()==0) {

							Thread.sleep(1000);
							if (isBefore)
								Thread.sleep(100);
							if ((getCount() == 0) && isBefore) {
								String line = NewBufferedReader.getInline();
								// Cleared so the same text is not reported a second time.
								NewBufferedReader.setInline("");
								if(null!=line){
								
								
								logger.info(line);
								tarea1.append(line + "\n");
								if (!line.trim().equalsIgnoreCase("")
										&& isUserInput(line)) {
									setCurrentQuestion(line);
									setPendingQuestion(true);
								}
								}
								// Stays false until the stdin reader next enters readLine, so each
								// blocked read is handled at most once.
								wakesUp = false;
							}

						}
						if (isFileCompleted() && !isPendingQuestion())
							break;
					}
				} catch (Exception ex) {
					logger.error("Exception while running wakesup thread.", ex);
					tarea1.append("Exception while running wakesup thread.\n");
				}
			}

		} catch (Exception e) {
			logger.error("Exception while running the command.", e);
			tarea1.append("Exception while running the command.\n");
		}
	}

	public static void main(String[] args) {

	}

	public static boolean isPendingQuestion() {
		return pendingQuestion;
	}

	public static synchronized void setPendingQuestion(boolean pq) {
		pendingQuestion = pq;
	}

	public static synchronized boolean isFileCompleted() {
		return fileCompleted;
	}

	public static synchronized void setFileCompleted(boolean fileCompleted) {
		ExecuteUIShell.fileCompleted = fileCompleted;
	}

	/**
	 * For example, with 1=Continue? and 1.ANS=y, the line " continue? " matches after trimming and
	 * ignoring case, and returnKey gives "y", so the method returns true. A question whose answer
	 * is empty also counts, because "" is not null. QA file values are checked only when the
	 * inputs file has no match.
	 */
	public static boolean isUserInput(String line) {
		line = line.trim();
		boolean returnVal = false;

		for (Object val : inputProps.values()) {
			if (null == val)
				continue;
			if (line.equalsIgnoreCase(((String) val).trim())) {
				String key = returnKey(((String) val).trim());
				if (key != null) {
					if (!key.endsWith(".ANS")) {
						returnVal = true;
						break;
					}
				}
			}
		}
		if (!returnVal) {
			if (QAPropertiesFile.getProperties() != null) {
				for (Object val : QAPropertiesFile.getProperties().values()) {
					if (null == val)
						continue;
					if (line.equalsIgnoreCase(((String) val).trim())) {
						String key = returnKey(((String) val).trim());
						if (key != null) {
							if (!key.endsWith(".ANS")) {
								returnVal = true;
								break;
							}
						}
					}
				}
			}
		}

		return returnVal;
	}

	/**
	 * Despite its name, this returns the answer, not the key. It finds the first key in Hashtable
	 * enumeration order whose trimmed value equals the given text, ignoring case, then reads that
	 * key plus ".ANS". If two keys share the same question text, which one wins is not defined.
	 */
	public static String returnKey(String value) {
		value = value.trim();
		try {
			String ret = null;

			Enumeration e = inputProps.keys();
			String key = "";
			boolean found = false;

			while (e.hasMoreElements()) {
				key = (String) e.nextElement();
				String val = inputProps.getProperty(key);
				if (null == val)
					val = "";
				val = val.trim();
				if (val.equalsIgnoreCase(value)) {
					found = true;
					break;
				}
			}

			if (found) {
				ret = inputProps.getProperty(key + ".ANS");
			}

			// Any answer from the inputs file, even "", takes priority over the QA file.
			if (ret != null)
				return ret;

			if (QAPropertiesFile.getProperties() != null) {

				Enumeration e2 = QAPropertiesFile.getProperties().keys();
				key = "";
				found = false;

				while (e2.hasMoreElements()) {
					key = (String) e2.nextElement();
					String val = QAPropertiesFile.getProperties().getProperty(
							key);
					if (null == val)
						val = "";
					val = val.trim();
					if (val.equalsIgnoreCase(value)) {
						found = true;
						break;
					}
				}

				if (found) {
					ret = QAPropertiesFile.getProperties().getProperty(
							key + ".ANS");
				}

				return ret;

			}
		} catch (Exception ex) {
			// Any failure during the lookup is printed and the method returns null, as if no
			// answer existed.
			ex.printStackTrace();
		}
		return null;
	}

	public static String getInputfile() {
		return inputfile;
	}

	public static void setInputfile(String inputfile) {
		ExecuteUIShell.inputfile = inputfile;
	}

}
