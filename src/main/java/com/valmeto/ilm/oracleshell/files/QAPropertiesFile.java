/*
 * Holds the process-wide Q and A list as static properties, loaded from a file that is created
 * empty when missing and saved back under the same name. It works like PropertiesFile, except that
 * reloading the list named by MainPanelController.QAListFile first saves the current entries, and
 * getSize reports half the entry count.
 */
package com.valmeto.ilm.oracleshell.files;

import com.valmeto.ilm.oracleshell.gui.controller.MainPanelController;
import com.valmeto.ilm.oracleshell.gui.controller.SortedProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QAPropertiesFile{
	public static Log logger = LogFactory.getLog(QAPropertiesFile.class);
	private static Properties prop = new SortedProperties();
	private static String filename="";
	
	public static boolean loadProperties(String fileName){

		logger.info("loading: " + fileName);
                // save pending answers before reloading the Q and A list
                if(fileName.equalsIgnoreCase(MainPanelController.QAListFile) && filename.equalsIgnoreCase(MainPanelController.QAListFile))
                    savePropertiesFile();
		prop.clear();
		prop = new SortedProperties();
		filename = fileName;

		try {
			if (null == fileName || "".equals(fileName) || (!new File(fileName).exists())) {
				File file = new File(fileName);
				file.createNewFile();
			}

			InputStream propsFile = new FileInputStream(fileName);
			prop.load(propsFile);
			propsFile.close();
			return true;
		}catch(IOException ioe) {
			logger.info("I/O Exception.");
			ioe.printStackTrace();
			return false;
		}				
	}
		
	public static void setProperty(String key, String value){
		// A null or empty key is ignored, and a null value is dropped through the caught
		// exception.
		if((null == prop) || (null == key) || ("".equals(key))) return;		
		
		try{
			prop.setProperty(key, value);
		}catch(Exception ex){}
	}
	
	public static String getProperty(String key) {
		return prop.getProperty(key);
	}

	public static void savePropertiesFile(){
		
		
		try {
			// Writes to the last loaded name; with no load yet filename is empty, opening fails,
			// and this is only logged.
			OutputStream propsFile = new FileOutputStream(filename);
			prop.store(propsFile, "Properties File saved.");			
			propsFile.close();			
		}catch(IOException ioe) {
			logger.info("I/O Exception.");
			ioe.printStackTrace();
		}				
	}

	public static Properties getProperties() {
		return prop;
	}
	public static void setProperties(Properties prop) {
		QAPropertiesFile.prop = prop;
	}
	public static void clearProperties() {
		prop.clear();
	}

	public static String getFilename() {
		return filename;
	}
	public static void setFilename(String filename) {
		QAPropertiesFile.filename = filename;
	}
	
	
        public static int getSize() {
		// Integer half of the entries, so 7 entries give 3; ShellCommandline passes this to
		// MultiThread.setQCount.
		return prop.size()/2;
	}
	
}
