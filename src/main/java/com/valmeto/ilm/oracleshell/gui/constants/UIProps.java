/*
 * Loads the UI configuration file into one shared Properties object and serves values from it.
 * loadUIProperties must run before any getter, because colorprops is null until then and each
 * getter dereferences it. Each colour getter parses three property values as decimal integers and
 * builds a Color from them. Each file getter joins the folderPath value, the platform separator
 * and one file-name value into a path string.
 */
package com.valmeto.ilm.oracleshell.gui.constants;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UIProps extends UIConstants {

	public static Log logger = LogFactory.getLog(UIProps.class);
	/**
	 * Null until loadUIProperties runs. Each call replaces it with a fresh object, so keys from an
	 * earlier load do not survive.
	 */
	public static Properties colorprops;

	public static void loadUIProperties() {

		// read the UI properties for setting colors etc...
		colorprops = new Properties();

		// A missing or unreadable file is logged as an error. colorprops then stays empty, so
		// each colour getter later throws NumberFormatException from Integer.parseInt(null).
		try (FileInputStream in = new FileInputStream(colorpropsfile)) {
			colorprops.load(in);
		} catch (IOException io) {
			logger.error("Exception while loading " + colorpropsfile, io);
		}
	}

	public static Color getPanelBackGroundColor() {
		// Integer.parseInt accepts only a plain decimal number, and Color rejects any part outside
		// 0 to 255 with IllegalArgumentException. For example, values 30, 30 and 30 give a dark
		// grey. The getters below follow the same pattern with their own keys.
		Color color = new Color(Integer.parseInt(colorprops
				.getProperty(panelBackGroundColorParam1)), Integer
				.parseInt(colorprops.getProperty(panelBackGroundColorParam2)),
				Integer.parseInt(colorprops
						.getProperty(panelBackGroundColorParam3)));
		return color;
	}

	public static Color getRadioButtonsBackgroundColor() {

		Color color = new Color(Integer.parseInt(colorprops
				.getProperty(radioButtonsBackgroundColorParam1)), Integer
				.parseInt(colorprops
						.getProperty(radioButtonsBackgroundColorParam2)),
				Integer.parseInt(colorprops
						.getProperty(radioButtonsBackgroundColorParam3)));
		return color;
	}

	public static Color getButtonsBackgroundcolor() {

		Color color = new Color(Integer.parseInt(colorprops
				.getProperty(buttonsBackgroundcolorParam1)), Integer
				.parseInt(colorprops
						.getProperty(buttonsBackgroundcolorParam2)),
				Integer.parseInt(colorprops
						.getProperty(buttonsBackgroundcolorParam3)));
		return color;
	}

	public static Color getTextareaBackgroundColor() {

		Color color = new Color(Integer.parseInt(colorprops
				.getProperty(textareaBackgroundColorParam1)), Integer
				.parseInt(colorprops
						.getProperty(textareaBackgroundColorParam2)),
				Integer.parseInt(colorprops
						.getProperty(textareaBackgroundColorParam3)));
		return color;
	}

	public static Color getTreeBackgroundColor() {

		Color color = new Color(Integer.parseInt(colorprops
				.getProperty(treeBackgroundColorParam1)), Integer
				.parseInt(colorprops
						.getProperty(treeBackgroundColorParam2)), Integer
				.parseInt(colorprops.getProperty(treeBackgroundColorParam3)));
		return color;
	}

	public static Color getTableHeaderColor() {

		Color color = new Color(Integer.parseInt(colorprops
				.getProperty(tableHeaderColorParam1)), Integer
				.parseInt(colorprops.getProperty(tableHeaderColorParam2)),
				Integer.parseInt(colorprops.getProperty(tableHeaderColorParam3)));
		return color;
	}

	public static Color getTableBackgroundColor() {

		Color color = new Color(Integer.parseInt(colorprops
				.getProperty(tableBackgroundColorParam1)), Integer
				.parseInt(colorprops.getProperty(tableBackgroundColorParam2)),
				Integer.parseInt(colorprops
						.getProperty(tableBackgroundColorParam3)));
		return color;
	}

	public static String getCompanyIconFile() {
		// A missing key makes getProperty return null, and string concatenation then inserts the
		// text "null". For example, folderPath=images and companyIconFile=icon.png give
		// "images/icon.png" where the separator is '/'. Every file getter below builds its path
		// the same way.
		return colorprops.getProperty(folderPath) + File.separatorChar
				+ colorprops.getProperty(companyIconFile);
	}

	public static String getCompanyLogoFile() {
		return colorprops.getProperty(folderPath) + File.separatorChar
				+ colorprops.getProperty(companyLogoFile);
	}

	public static String getSelectOperationTypeFile() {
		return colorprops.getProperty(folderPath) + File.separatorChar
				+ colorprops.getProperty(selectOperationTypeFile);
	}

	public static String getResumeSelectionFile() {
		return colorprops.getProperty(folderPath) + File.separatorChar
				+ colorprops.getProperty(resumeSelectionFile);
	}
	
	public static String getViewCommandListFile() {
		return colorprops.getProperty(folderPath) + File.separatorChar
				+ colorprops.getProperty(viewCommandListFile);
	}
	
	public static String getAddEnvironmentVarFile() {
		return colorprops.getProperty(folderPath) + File.separatorChar
				+ colorprops.getProperty(addEnvironmentVarFile);
	}
	
	public static String getAddCommandsFile() {
		return colorprops.getProperty(folderPath) + File.separatorChar
				+ colorprops.getProperty(addCommandsFile);
	}
	
	public static String getExecuteCommandsfile() {
		return colorprops.getProperty(folderPath) + File.separatorChar
				+ colorprops.getProperty(executeCommandsfile);
	}
	
}
