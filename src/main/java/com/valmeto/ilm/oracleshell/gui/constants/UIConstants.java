/*
 * Holds the property keys that UIProps looks up in the UI configuration file, plus the relative
 * path of that file. Each colour group has three keys whose integer values become the first,
 * second and third arguments of a java.awt.Color, that is its red, green and blue parts. The
 * file-name keys each name one image or resource file that is joined to the directory held under
 * folderPath. All fields are public static and not final, so any code can reassign them at run
 * time. UIProps extends this class to use the keys without qualification.
 */
package com.valmeto.ilm.oracleshell.gui.constants;

public class UIConstants {

	//panel background
	public static String colorpropsfile = "./resources/uiconfig.properties";

	/**
	 * Keys ending param1, param2 and param3 feed red, green and blue in that order, so a file with
	 * 240, 248 and 255 here gives Color(240, 248, 255).
	 */
	public static String panelBackGroundColorParam1 = "panelBackGroundColor.param1";
	public static String panelBackGroundColorParam2 = "panelBackGroundColor.param2";
	public static String panelBackGroundColorParam3 = "panelBackGroundColor.param3";
	
	//radio buttons
	public static String radioButtonsBackgroundColorParam1 = "radioButtonsBackgroundColor.param1";
	public static String radioButtonsBackgroundColorParam2 = "radioButtonsBackgroundColor.param2";
	public static String radioButtonsBackgroundColorParam3 = "radioButtonsBackgroundColor.param3";
	
	//buttons
	public static String buttonsBackgroundcolorParam1 = "buttonsBackgroundcolor.param1";
	public static String buttonsBackgroundcolorParam2 = "buttonsBackgroundcolor.param2";
	public static String buttonsBackgroundcolorParam3 = "buttonsBackgroundcolor.param3";
	
	
	//text area
	public static String textareaBackgroundColorParam1 = "textareaBackgroundColor.param1";
	public static String textareaBackgroundColorParam2 = "textareaBackgroundColor.param2";
	public static String textareaBackgroundColorParam3 = "textareaBackgroundColor.param3";

	
	//tree
	public static String treeBackgroundColorParam1 = "treeBackgroundColor.param1";
	public static String treeBackgroundColorParam2 = "treeBackgroundColor.param2";
	public static String treeBackgroundColorParam3 = "treeBackgroundColor.param3";
	
	//table header
	public static String tableHeaderColorParam1 = "tableHeaderColor.param1";
	public static String tableHeaderColorParam2 = "tableHeaderColor.param2";
	public static String tableHeaderColorParam3 = "tableHeaderColor.param3";
	
	//table row background
	public static String tableBackgroundColorParam1 = "tableBackgroundColor.param1";
	public static String tableBackgroundColorParam2 = "tableBackgroundColor.param2";
	public static String tableBackgroundColorParam3 = "tableBackgroundColor.param3";
	
	//files and directories
	public static String folderPath = "folderPath";
	public static String companyIconFile = "companyIconFile";
	public static String companyLogoFile = "companyLogoFile";
	public static String selectOperationTypeFile = "selectOperationTypeFile";
	public static String resumeSelectionFile = "resumeSelectionFile";
	public static String viewCommandListFile = "viewCommandListFile";
	public static String addEnvironmentVarFile = "addEnvironmentVarFile";
	public static String addCommandsFile = "addCommandsFile";
	public static String executeCommandsfile = "executeCommandsfile";
	
	
}
