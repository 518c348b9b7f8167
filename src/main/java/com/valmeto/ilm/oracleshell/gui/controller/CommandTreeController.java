package com.valmeto.ilm.oracleshell.gui.controller;

import com.valmeto.ilm.oracleshell.util.XMLReader;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds the tree that CommandPanel shows: the list file at the root, one node per step (its
 * name) and one leaf per command that will run, in the order XMLReader keys them.
 */
public class CommandTreeController {

	public static Log logger = LogFactory.getLog(CommandTreeController.class);

	public DefaultMutableTreeNode parse(String file) {

		DefaultMutableTreeNode root = new DefaultMutableTreeNode(file);

		XMLReader.clearShell();

		if (!XMLReader.parseCommandXML(file)) {
			logger.error("Could not parse " + file);
			return root;
		}
		HashMap<String, HashMap<String, ArrayList<String>>> shell = XMLReader.getShell();

		for (int i = 0; i < shell.size(); i++) {
			HashMap<String, ArrayList<String>> shellmap = shell.get(String.valueOf(i));
			DefaultMutableTreeNode step = new DefaultMutableTreeNode(shellmap.get(XMLReader.NAME_ELEMENT).get(0));
			// The step map holds the name entry plus the commands keyed "0" to "size-2".
			for (int j = 0; j < shellmap.size() - 1; j++) {
				step.add(new DefaultMutableTreeNode(shellmap.get(String.valueOf(j)).get(0)));
			}
			root.add(step);
		}
		return root;
	}
}
