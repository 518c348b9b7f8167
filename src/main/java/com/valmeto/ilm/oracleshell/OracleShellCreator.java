/*
 * Starts the program from its arguments: with none it opens the Swing window through ShellGUI,
 * with a first argument of "-c" in any case it runs the console flow, and otherwise it only logs
 * the usage line.
 */
package com.valmeto.ilm.oracleshell;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OracleShellCreator {
	public static Log logger = LogFactory.getLog(OracleShellCreator.class);
	
	public static void main(String[] args){
		
		OracleShellCreator creator = new OracleShellCreator();
		if(args.length==0) creator.callGUIMain();
		else if (args[0].equalsIgnoreCase("-c"))creator.callCommandlineMain();
		else logger.info("Use java -jar oracleshell.jar OR java -jar oracleshell.jar -c");
		
	}
	
	void callCommandlineMain(){
		ShellCommandline.main(null);  //not to GUI
	}
	
	void callGUIMain(){
		
		ShellGUI.main(null); //GUI
	}	
}
