/*
 * Checks how PropertiesSelectionController turns a properties file into table rows and back, and
 * how QAPropertiesFile counts question and answer pairs. The file named by
 * MainPanelController.inputfile is read as question and answer rows, and any other file as key and
 * value rows.
 */
package com.valmeto.ilm.oracleshell.gui.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valmeto.ilm.oracleshell.TestFiles;
import com.valmeto.ilm.oracleshell.files.QAPropertiesFile;

import java.io.File;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesSelectionControllerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String file(String name, String text) throws Exception {
		return TestFiles.write(new File(tmp.getRoot(), name), text).getPath();
	}

	@Test
	public void inputsRowsAreQuestionsWithAnswersAndOtherFilesKeyValueRowsInKeyOrder() throws Exception {
		MainPanelController.inputfile = file("s_inputs.properties", "7=Seven?\n7.ANS=a\n12=Twelve?\n12.ANS=b\n30=No answer?\n");
		PropertiesSelectionController.load(MainPanelController.inputfile);
		// Rows follow the keys in string order: "12" < "30" < "7", so Twelve comes first and Seven
		// last. A question with no .ANS entry gets a null answer.
		assertArrayEquals(new String[][] { { "Twelve?", "b" }, { "No answer?", null }, { "Seven?", "a" } },
				PropertiesSelectionController.getData());

		PropertiesSelectionController.load(file("s_commands.properties", "ZETA=4\nALPHA=1\nMID=3\nC=\n"));
		// The keys are sorted, and an empty value stays an empty string.
		assertArrayEquals(new String[][] { { "ALPHA", "1" }, { "C", "" }, { "MID", "3" }, { "ZETA", "4" } },
				PropertiesSelectionController.getData());
	}

	@Test
	public void setDataNumbersInputsByRowAndSkipsRowsWithoutKey() throws Exception {
		MainPanelController.inputfile = file("s_inputs.properties", "9=Old?\n9.ANS=x\n");
		PropertiesSelectionController.load(MainPanelController.inputfile);
		// Questions are renumbered by row from 1. Row 2 has no key and is dropped, row 3's null
		// answer is saved as "", and the old "9" entries are gone, which leaves 4 entries.
		PropertiesSelectionController.setData(new String[][] { { "Q1", "a" }, { null, "lost" }, { "Q3", null } }, 3, 2);
		Properties saved = TestFiles.properties(MainPanelController.inputfile);
		assertEquals(4, saved.size());
		assertEquals("Q1", saved.getProperty("1"));
		assertEquals("a", saved.getProperty("1.ANS"));
		assertEquals("Q3", saved.getProperty("3"));
		assertEquals("", saved.getProperty("3.ANS"));

		String env = file("s_commands.properties", "OLD=1\n");
		PropertiesSelectionController.load(env);
		// For a key-value file the row without a key is dropped and OLD disappears, leaving only
		// K.
		PropertiesSelectionController.setData(new String[][] { { "K", "v" }, { null, "w" } }, 2, 2);
		saved = TestFiles.properties(env);
		assertEquals(1, saved.size());
		assertEquals("v", saved.getProperty("K"));
	}

	@Test
	public void sortTableDataIgnoresCaseAndCarriesTheSecondColumn() {
		// Sorted ignoring case, so "B" falls between "a" and "c", and each row keeps its second
		// column.
		assertArrayEquals(new String[][] { { "a", "1" }, { "B", "2" }, { "c", "3" } },
				PropertiesSelectionController.sortTableData(new String[][] { { "c", "3" }, { "a", "1" }, { "B", "2" } }));
		assertNull(PropertiesSelectionController.sortTableData(null));
	}

	@Test
	public void qAListSizeCountsPairsRoundingDown() throws Exception {
		// Seven entries hold three full pairs, since 7 / 2 rounds down to 3.
		QAPropertiesFile.loadProperties(file("qa.properties", "1=a\n1.ANS=b\n2=c\n2.ANS=d\n3=e\n3.ANS=f\n4=g\n"));
		assertEquals(3, QAPropertiesFile.getSize());
	}
}
