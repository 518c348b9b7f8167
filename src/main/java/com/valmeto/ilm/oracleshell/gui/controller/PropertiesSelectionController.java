/*
 * Connects a two-column table editor to PropertiesFile. load records which file is open and loads
 * it, getData turns the properties into rows, and setData writes edited rows back and saves them.
 * When filename equals MainPanelController.inputfile, ignoring case, every method works in
 * question and answer mode, pairing key N with N.ANS; otherwise rows are plain key and value
 * pairs. load must run first so that filename matches the loaded properties.
 */
package com.valmeto.ilm.oracleshell.gui.controller;

import com.valmeto.ilm.oracleshell.files.PropertiesFile;
import com.valmeto.ilm.oracleshell.files.ResumeFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PropertiesSelectionController {

	/**
	 * Selects the table mode for getData, setData and getColumns.
	 */
	public static String filename = "";
	public static Log logger = LogFactory.getLog(PropertiesSelectionController.class);

	public static void load(String file) {

		filename = file;

		boolean isFileExists = PropertiesFile.loadProperties(file);

		if (!isFileExists) {
			logger.error(file + " does not exist.");
			logger.info("ERROR: " + file + " does not exist.");

		} else {
			
			logger.info(file + " file is loaded.");
		}
	}

	public static boolean closeResumeFile() {
		return ResumeFile.closeResumeFile();
	}

	/**
	 * The first pass sizes the array and the second pass fills it, and both skip the same keys.
	 * For example, 1=Continue?, 1.ANS=y and 2=Path? give two rows: [Continue?, y] and [Path?,
	 * null]. Row order follows the enumeration of Properties.keys(), not the order in the file.
	 */
	public static String[][] getData() {
		Properties prop = PropertiesFile.getProperties();
		int size = 0;
		Enumeration enu = prop.keys();
		String key = "";

		if (filename
				.equalsIgnoreCase(MainPanelController.inputfile)) {

			// remove invalid data from size..
			while (enu.hasMoreElements()) {
				// find the keys.
				key = (String) enu.nextElement();
				if (key == null || key.equalsIgnoreCase("")
						|| key.endsWith(".ANS"))
					continue;
				size++;
			}
			// The first pass used up the enumeration, so a new one is needed for filling.
			enu = prop.keys();
		} else {
			size = prop.size();
		}

		key = "";
		int count = 0;

		String[][] data = new String[size][2];

		if (filename
				.equalsIgnoreCase(MainPanelController.inputfile)) {
			while (enu.hasMoreElements()) {
				// find the keys.
				key = (String) enu.nextElement();
				// The same keys are skipped as in the count above.
				if (key.equalsIgnoreCase("") || key.endsWith(".ANS")) {
					continue;
				}
				data[count][0] = prop.getProperty(key);
				data[count][1] = prop.getProperty(key + ".ANS");
				count++;
			}
		} else {

			while (enu.hasMoreElements()) {
				key = (String) enu.nextElement();
				data[count][0] = key;
				data[count][1] = prop.getProperty(key);
				count++;
			}
		}

		return data;
	}

	/**
	 * All properties are cleared and rebuilt from the first r rows only, then saved. In question
	 * mode keys are renumbered by row position, and a row with a null question still uses up its
	 * number: rows [Q1, a], [null, x] and [Q3, null] store 1=Q1, 1.ANS=a, 3=Q3 and 3.ANS="".
	 */
	public static void setData(String[][] data, int r, int c) {

		PropertiesFile.clearProperties();

		int count = 0;

		for (int i = 0; i < r; i++) {
			count++;

			if (filename
					.equalsIgnoreCase(MainPanelController.inputfile)) {

				String key = String.valueOf(count);
				String val = data[i][0];
				if (val != null) {
					PropertiesFile.setProperty(key, val);
					key = String.valueOf(count) + ".ANS";
					val = data[i][1];
					if (val == null)
						val = "";
					PropertiesFile.setProperty(key, val);
				}

			} else {

				String key = data[i][0];
				String val = data[i][1];

				if (key != null) {
					PropertiesFile.setProperty(key, val);
				}
			}
		}

		PropertiesFile.savePropertiesFile();
	}

	/**
	 * Headers follow the same mode test as getData, so columns and rows always agree.
	 */
	public static String[] getColumns() {

		String[] col = new String[2];

		if (filename
				.equalsIgnoreCase(MainPanelController.inputfile)) {
			col[0] = "Question";
			col[1] = "Answer";
		} else {
			col[0] = "Key";
			col[1] = "Value";
		}

		return col;
	}

	/**
	 * Sorts rows by the first column, ignoring case, and carries each second column along. A row
	 * taken is marked in valuelist, so rows with the same first value keep their own second
	 * columns. A null first value makes Arrays.sort throw NullPointerException.
	 */
	public static String[][] sortTableData(String[][] data) {

		// A null array is returned unchanged; an empty one yields an empty result.
		if (data == null)
			return data;

		String[][] sortedData = new String[data.length][2];

		String[] array = new String[data.length];

		ArrayList<String> valuelist = new ArrayList<String>();

		for (int i = 0; i < data.length; i++) {
			array[i] = data[i][0];
			valuelist.add(i, data[i][0]);
		}

		Arrays.sort(array, String.CASE_INSENSITIVE_ORDER);

		for (int i = 0; i < data.length; i++) {
			sortedData[i][0] = array[i];
			// second column follows its first column from the original position
			final int row = valuelist.indexOf(array[i]);
			sortedData[i][1] = (data[row][1]);
			valuelist.set(row, null);

		}

		return sortedData;
	}

}
