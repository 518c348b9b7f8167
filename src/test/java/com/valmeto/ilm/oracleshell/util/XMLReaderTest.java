/*
 * Writes command list files into a temporary folder, parses them with XMLReader and checks the
 * nested map it builds: step index to a map whose name entry holds the step name and whose
 * numbered entries hold each kept command's text and attributes. The parsed result and the
 * collected variable names live in static state, so each parse is preceded by clearShell. The
 * tests cover which commands are kept or prefixed, attribute order, skipped steps and the variable
 * names found in commands.
 */
package com.valmeto.ilm.oracleshell.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valmeto.ilm.oracleshell.TestFiles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Clears the shared result, requires the parse to report success and returns the steps keyed
	 * by index.
	 */
	private HashMap<String, HashMap<String, ArrayList<String>>> parse(String... steps) throws Exception {
		XMLReader.clearShell();
		assertTrue(XMLReader.parseCommandXML(TestFiles.list(tmp.newFile(), steps).getPath()));
		return XMLReader.getShell();
	}

	@Test
	public void perlScriptsGetThePrefixAndOtherTypesOrEmptyCommandsAreSkipped() throws Exception {
		// Of seven commands the sql one and the blank one are dropped; shell text ending in ".pl"
		// and any perl type, whatever its case, get "perl " unless they already start with it.
		HashMap<String, ArrayList<String>> step = parse(TestFiles.step("S",
				"<command type=\"shell\">/opt/a.pl</command>",
				"<command type=\"shell\">perl /opt/b.pl</command>",
				"<command type=\"sql\">select 1</command>",
				"<command type=\"shell\">  </command>",
				"<command type=\"perl\">/opt/c.pl x</command>",
				"<command type=\"PERL\">perl /opt/d.pl</command>",
				"<command type=\"shell\">/opt/e.pl x</command>")).get("0");

		assertEquals(Arrays.asList("S", "S step"), step.get(XMLReader.NAME_ELEMENT));
		// One name entry plus five kept commands, numbered "0" to "4" with no gaps.
		assertEquals(6, step.size());
		String[] expected = { "perl /opt/a.pl", "perl /opt/b.pl", "perl /opt/c.pl x", "perl /opt/d.pl", "/opt/e.pl x" };
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], step.get(String.valueOf(i)).get(0));
	}

	@Test
	public void attributesComeInExecutionOrderWhateverTheirOrderInTheFile() throws Exception {
		HashMap<String, ArrayList<String>> step = parse(TestFiles.step("S",
				"<command sequence=\"7\" interactive=\"yes\" error=\"continue\" source=\"new.sql\" desc=\"D\" type=\"shell\">run</command>",
				"<command type=\"shell\">bare</command>")).get("0");

		// Values always follow text, desc, source, error, interactive, sequence.
		assertEquals(Arrays.asList("run", "D", "new.sql", "continue", "yes", "7"), step.get("0"));
		// Missing attributes become empty strings, so each command list has six entries.
		assertEquals(Arrays.asList("bare", "", "", "", "", ""), step.get("1"));
	}

	@Test
	public void stepsWithEmptyNamesAreLeftOutAndKeysStayContiguous() throws Exception {
		HashMap<String, HashMap<String, ArrayList<String>>> shell = parse(
				TestFiles.step("A", TestFiles.cmd("stop", "echo $XR_ENV")),
				TestFiles.step(" ", TestFiles.cmd("stop", "echo skipped")),
				TestFiles.step("B", TestFiles.cmd("stop", "echo &amp;XR_INPUT")));

		// The blank-named step takes no index, so "B" moves up to key "1".
		assertEquals(2, shell.size());
		assertEquals("B", shell.get("1").get(XMLReader.NAME_ELEMENT).get(0));
		// A "$" name goes to the property list and an "&" name, written as "&amp;" in XML, to the
		// input list only.
		assertTrue(XMLReader.getPropListInXML().contains("XR_ENV"));
		assertTrue(XMLReader.getInputListInXML().contains("XR_INPUT"));
		assertFalse(XMLReader.getInputListInXML().contains("XR_ENV"));
	}

	@Test
	public void variableNamesOfAnEarlierListAreGoneAfterTheNextParse() throws Exception {
		// The second parse must replace, not add to, the name lists filled by the first.
		parse(TestFiles.step("A", TestFiles.cmd("stop", "echo $XR_OLD_ENV &amp;XR_OLD_INPUT")));
		parse(TestFiles.step("B", TestFiles.cmd("stop", "echo none")));

		assertFalse(XMLReader.getPropListInXML().contains("XR_OLD_ENV"));
		assertFalse(XMLReader.getInputListInXML().contains("XR_OLD_INPUT"));
	}

	@Test
	public void stepWithoutDescFailsTheParse() throws Exception {
		XMLReader.clearShell();
		// A step lacking its desc and a file that does not exist both make the parse return false
		// instead of throwing.
		assertFalse(XMLReader.parseCommandXML(TestFiles.write(tmp.newFile(), "<commandlist><Step><name>A</name></Step></commandlist>").getPath()));
		assertFalse(XMLReader.parseCommandXML(tmp.getRoot().getPath() + "/missing.xml"));
	}
}
