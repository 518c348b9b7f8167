/*
 * Keeps one console reader over System.in for all callers; initReader must run before readUser,
 * which logs the prompt and returns the typed line, or null at end of input.
 */
package com.valmeto.ilm.oracleshell.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <class>UserInput</class> contains static methods for taking input from user.
 * 
 *
 */
public class UserInput {

	static public Log logger = LogFactory.getLog(UserInput.class);
	
	private static BufferedReader br  = null;

	public static void initReader(){
		br = new BufferedReader(
		        new InputStreamReader(System.in));
	}
	
	public static void closeReader(){
		try{
			br.close();
		}catch (Exception ex) {
		}
	}
	
	/**
	 * 
	 * @param message
	 * @return
	 */
	public static String readUser( String message ) {
	
		try {
		    logger.info( message );
		    
		    // Before initReader the reader is null, so this line throws and the catch returns an
		    // empty string.
		    String ret = br.readLine();
		    logger.info("User input for \"" + message +"\"" + "is: " + ret);
		    return ret;
		} catch (Exception ex) {
			logger.error("Error in reading user input." , ex);
			return "";
		}
	}

	/**
	 * @return the br
	 */
	public static BufferedReader getReader() {
		return br;
	}
}
