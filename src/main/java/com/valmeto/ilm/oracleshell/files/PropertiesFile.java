/*
 * Keeps one process-wide set of properties in a SortedProperties, loaded from a file whose name is
 * remembered so that savePropertiesFile writes back to it. loadProperties creates a missing file
 * empty before loading, so a first run starts with no entries. Every method reads or changes the
 * same static fields, so all callers share one state.
 */
package com.valmeto.ilm.oracleshell.files;

import com.valmeto.ilm.oracleshell.gui.controller.SortedProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PropertiesFile{
	public static Log logger = LogFactory.getLog(PropertiesFile.class);
	private static Properties prop = new SortedProperties();
	private static String filename="";
	
	public static boolean loadProperties(String fileName){

		logger.info("loading: " + fileName);

		// The old object is emptied before it is replaced, so a reference taken earlier from
		// getProperties is left empty.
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
	
	
	public static void copyProperties(Properties src_prop, Properties dest_prop) {
		Enumeration propertyNames = src_prop.propertyNames();
		while (propertyNames.hasMoreElements()) {
			Object key = propertyNames.nextElement();
			// getProperty, not get, so names that come from the defaults keep their values.
			dest_prop.put(key, src_prop.getProperty((String) key));
		}
	}
	
	public static void setProperty(String key, String value){
		// A null or empty key is ignored, and a null value makes Properties throw, which is
		// caught, so that call changes nothing.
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
			OutputStream propsFile = new FileOutputStream(filename);
			// store replaces the whole file, writing the comment and a date line above the
			// entries.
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
	/**
	 * Replaces the shared instance without changing filename, so a later save writes it to the
	 * last loaded file.
	 */
	public static void setProperties(Properties prop) {
		PropertiesFile.prop = prop;
	}
	public static void clearProperties() {
		prop.clear();
	}

	public static String getFilename() {
		return filename;
	}
	public static void setFilename(String filename) {
		PropertiesFile.filename = filename;
	}
	
	
	
	
}
