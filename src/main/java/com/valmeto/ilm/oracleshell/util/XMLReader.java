/*
 * Reads a step XML file into a static map that ShellScriptRunner.processSteps walks. Each Step
 * with a non-empty name is stored under its index "0", "1", and so on. Its map holds [name, desc]
 * under "name" and each kept command under "0", "1", and so on, as six strings in the order
 * executeCommand reads them: command, desc, source, error, interactive, sequence. Names after $
 * and & in command text are gathered into two sets. Parsing adds to the map and the sets, and
 * clearShell empties all three.
 */
package com.valmeto.ilm.oracleshell.util;

import com.valmeto.ilm.oracleshell.gui.controller.ShellUIScriptRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <class>XMLReader</class> extracts commands from XML and loads them into data structures.
 * 
 * 
 * 
 *
 */
public class XMLReader {

    static public Log logger = LogFactory.getLog(XMLReader.class);
    
      /**
     * Attributes of XML sequence
	 */
    static public String STEP_NODE = "Step";
    static public String NAME_ELEMENT = "name";
    static public String DESC_ELEMENT = "desc";
    static public String COMMANDLIST_NODE = "commandlist"; 
    
    static public String COMMAND_ELEMENT = "command";
    static public String TYPE_ATTR = "type";
    static public String PLATFORM_ATTR = "platform";
    static public String OS_ATTR = "os";
    static public String DESC_ATTR = "desc";
    static public String SEQUENCE_ATTR = "sequence";
    static public String SOURCE_ATTR = "source";
    static public String ERROR_ATTR = "error";
    static public String INTERACTIVE_ATTR = "interactive";
    
    static public String SHELL = "shell";
    static public String PERL = "perl";
    
    /**
     * Names of $ and & variables seen in commands; clearShell empties them before each parse.
     */
    private static HashSet <String> propListInXML = new HashSet <String> ();
	private static HashSet <String> inputListInXML = new HashSet <String> ();
	
    /**
     * Maps step index to step map; a step map's size is its command count plus one for the name
     * entry.
     */
    private static HashMap<String, HashMap<String, ArrayList<String>>> shell = new HashMap<String, HashMap<String, ArrayList<String>>>();

    @SuppressWarnings("unchecked") 
    public static boolean parseCommandXML( String filePath ) {        
    	
        try
        {
        File file = new File(filePath);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        //-- do not resolve external entities or DTDs
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // If the factory does not support one of these features, setFeature throws and the method
        // returns false without parsing.
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder db;
        
            db = dbf.newDocumentBuilder();
            Document doc = db.parse(file);
            
            // Merges adjacent text nodes, so the first child of name, desc and command holds its
            // whole text before it is trimmed.
            doc.getDocumentElement().normalize();
            
            logger.info("Parsing started...: " + filePath);
            logger.info("Parsing started...: " + filePath);
            int stepcount = 0;
            
            // Matches Step elements at any depth, in document order.
            NodeList stepNodeLst = doc.getElementsByTagName(STEP_NODE);
            
            for (int s = 0; s < stepNodeLst.getLength(); s++) {

                Node stepNode = stepNodeLst.item(s);
                
                HashMap<String, ArrayList<String>> shellmap = new HashMap<String,ArrayList<String>>(); 

                if (stepNode.getNodeType() == Node.ELEMENT_NODE) {

                    Element stepElmnt = (Element) stepNode;
                    
                    NodeList stepNmElmntLst = stepElmnt.getElementsByTagName(NAME_ELEMENT);
                    // A Step with no name or desc element makes a following call throw, so the
                    // whole parse returns false while steps stored before it stay in the map.
                    Element nameElmnt = (Element) stepNmElmntLst.item(0);
                    NodeList stepName = nameElmnt.getChildNodes();
                    
                    NodeList stepDescElmntLst = stepElmnt.getElementsByTagName(DESC_ELEMENT);
                    Element descElmnt = (Element) stepDescElmntLst.item(0);
                    NodeList stepDesc = descElmnt.getChildNodes();

                    ArrayList<String> namearrl = new ArrayList(2);
                    
                    // A step whose name is empty or blank is not stored and does not advance
                    // stepcount, so stored keys stay contiguous for processSteps, which loops from
                    // 0 to size minus one.
                    if (null != stepName.item(0) && !"".equals(stepName.item(0).getNodeValue().trim()) ) {
                    	namearrl.add(0, stepName.item(0).getNodeValue().trim());
                    	
                    	if (null != stepDesc.item(0) && !"".equals(stepName.item(0).getNodeValue().trim()) )
                    		namearrl.add(1, stepDesc.item(0).getNodeValue().trim());
                    	else
                    		namearrl.add(1, "");
                    	
                    	shellmap.put(NAME_ELEMENT, namearrl );
                    	
                    	int commandcount = 0;
                    	// Finds command elements anywhere inside this step.
                    	NodeList commandNodeLst = stepElmnt.getElementsByTagName(COMMAND_ELEMENT);
                    	
                    	for (int t = 0; t < commandNodeLst.getLength(); t++) {
                    		
                    		ArrayList<String> shellarrl = new ArrayList<String>();
                    		
                    		int paramcount = 0;
                    		
                    		Node commandNode = commandNodeLst.item(t);

	                    	if (commandNode.getNodeType() == Node.ELEMENT_NODE) {

	                    		Element commandElmnt = (Element) commandNode;
	                    		
	                    		NodeList commandNm = commandElmnt.getChildNodes();
	                    		
	                    		// getAttribute returns an empty string for a missing attribute;
	                    		// executeCommand treats any error value other than continue as
	                    		// stop.
	                    		String type = commandElmnt.getAttribute(TYPE_ATTR);
	                    		String desc = commandElmnt.getAttribute(DESC_ATTR);
	                    		String source = commandElmnt.getAttribute(SOURCE_ATTR);
	                    		String error = commandElmnt.getAttribute(ERROR_ATTR);
	                    		String interactive = commandElmnt.getAttribute(INTERACTIVE_ATTR);
	                    		String sequence = commandElmnt.getAttribute(SEQUENCE_ATTR);
	                    		
	                			String value = "";
	                			if ( null != commandNm.item(0) ) {
	                				value = commandNm.item(0).getNodeValue().trim();
	                			}
	                			
	                    		//--add command and its parameters into a HashMap 
	                			if ( type.equalsIgnoreCase(SHELL) && value != null && !value.equals("") ) {
	                				//-- add perl to the command.

	                				if ( !(value.startsWith("perl ")) && value.endsWith(".pl") ) {
		                				// A shell command ending in .pl runs through perl, so
		                				// "fix.pl" becomes "perl fix.pl", while "perl fix.pl" is
		                				// kept as it is.
		                				shellarrl.add( paramcount,  "perl " + value );
		                				paramcount ++;
	                				} else {
		                				shellarrl.add( paramcount,  value );
		                				paramcount ++;
	                				}
		              				shellarrl.add( paramcount, desc == null ? "" : desc );
		                			paramcount ++;
	                			} else if ( type.equalsIgnoreCase(PERL) && value != null && !value.equals("") ) {
		                			// For type perl the prefix is added whatever the extension, so
		                			// "run" becomes "perl run".
		                			if ( !(value.startsWith("perl ")) ) {
		                				shellarrl.add( paramcount,  "perl " + value );
		                				paramcount ++;
	                				} else {
		                				shellarrl.add( paramcount,  value );
		                				paramcount ++;
	                				}
		              				shellarrl.add( paramcount, desc == null ? "" : desc );
		                			paramcount ++;
	                			} else {
	                				// Commands of any other type, or with empty text, are dropped
	                				// and take no index.
	                				continue;
	                			}
	                			
	                			// Variable names are taken from the text as written, before any
	                			// perl prefix; each set keeps a name once across all steps.
	                			ArrayList<String> searchVariables = ShellUIScriptRunner.searchVariables(value, "$");
	                			
	                			getPropListInXML().addAll(searchVariables);
	                			
	                			searchVariables = ShellUIScriptRunner.searchVariables(value, "&");
	                			
	                			getInputListInXML().addAll(searchVariables);
	                			
	                			
	              				// These four fields complete the six-entry list, so every position
	              				// matches what executeCommand reads.
	              				shellarrl.add( paramcount, source == null ? "" : source );
	                			paramcount ++;
	              				shellarrl.add( paramcount, error == null ? "stop" : error );
	                			paramcount ++;
	              				shellarrl.add( paramcount, interactive == null ? "no" : interactive );
	                			paramcount ++;
	              				shellarrl.add( paramcount, sequence == null ? "" : sequence );
	                			paramcount ++;
		                		// Command keys count only kept commands, so they also stay
		                		// contiguous.
		                		shellmap.put( String.valueOf(commandcount), shellarrl);
		                		commandcount++;
		                    }
                    	}
	                    shell.put( String.valueOf(stepcount), shellmap );
	                    stepcount++;
                    }
                }
            }
            logger.info("Parsing completed!! ");
            logger.info("Parsing completed!! ");
            return true;
        } 
    	catch (Exception e) {
            e.printStackTrace();
            return false;
       	} 
    }

    /**
     * @return the shell
     */
    public static HashMap<String, HashMap<String, ArrayList<String>>> getShell() {
        // Returns the shared map itself, so callers see and change the same data.
        return shell;
    }
    
    /**
     * Without this, a new parse overwrites only the step indices it reaches and keeps the variable
     * names from earlier files.
     */
    public static void clearShell() {
        shell.clear();
        propListInXML.clear();
        inputListInXML.clear();
    }

	/**
	 * @return the propListInXML
	 */
	public static HashSet <String> getPropListInXML() {
		return propListInXML;
	}

	/**
	 * @param propListInXML the propListInXML to set
	 */
	public static void setPropListInXML(HashSet <String> propListInXML) {
		// Replaces the set, and later parses add to the new one.
		XMLReader.propListInXML = propListInXML;
	}

	/**
	 * @return the inputListInXML
	 */
	public static HashSet <String> getInputListInXML() {
		return inputListInXML;
	}

	/**
	 * @param inputListInXML the inputListInXML to set
	 */
	public static void setInputListInXML(HashSet <String> inputListInXML) {
		XMLReader.inputListInXML = inputListInXML;
	}
	
}
