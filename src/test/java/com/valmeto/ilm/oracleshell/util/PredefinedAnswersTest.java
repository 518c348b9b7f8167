/*
 * Checks that the console and the wizard resolve a question the same way: keys are matched against
 * the question text whatever its case or surrounding spaces, a question counts only when an answer
 * exists in either file, and a question unknown or unanswered gives null or false.
 */
package com.valmeto.ilm.oracleshell.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valmeto.ilm.oracleshell.TestFiles;
import com.valmeto.ilm.oracleshell.files.QAPropertiesFile;
import com.valmeto.ilm.oracleshell.gui.controller.ExecuteUIShell;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * returnKey and isUserInput of the console (ExecuteShell) and of the wizard (ExecuteUIShell): the
 * inputs file first, then the Q and A list. Keys are numbered apart from the other tests' files,
 * since the loaded inputs stay loaded.
 */
public class PredefinedAnswersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void inputsFileThenQAListAndOnlyQuestionsWithAnAnswerCount() throws Exception {
		// Question 701 has an answer here, 702 has none here but one in the Q and A list, and 703
		// has none anywhere.
		String inputs = TestFiles.write(new File(tmp.getRoot(), "pa_inputs.properties"),
				"701=PA inputs question?\n701.ANS=from-inputs\n702=PA open question?\n703=PA lonely question?\n").getPath();
		// Entry 2 repeats question 701 with another answer, so the expected "from-inputs" proves
		// the inputs file wins.
		QAPropertiesFile.loadProperties(TestFiles.write(new File(tmp.getRoot(), "pa_QAList.properties"),
				"1=PA open question?\n1.ANS=from-qa\n2=PA inputs question?\n2.ANS=qa-loses\n").getPath());
		// Both flows are pointed at the same inputs file and each then loads it, so the two flows
		// can be checked against identical expectations.
		ExecuteShell.setInputfile(inputs);
		ExecuteShell.loadProperties();
		ExecuteUIShell.setInputfile(inputs);
		ExecuteUIShell.loadProperties();

		List<Function<String, String>> returnKey = Arrays.asList(ExecuteShell::returnKey, ExecuteUIShell::returnKey);
		List<Predicate<String>> isUserInput = Arrays.asList(ExecuteShell::isUserInput, ExecuteUIShell::isUserInput);
		// Index 0 is the console and index 1 the wizard, in the order both lists are built.
		for (int flow = 0; flow < 2; flow++) {
			// Lower case and padding still reach key 701.
			assertEquals("from-inputs", returnKey.get(flow).apply("  pa INPUTS question?  "));
			assertEquals("from-qa", returnKey.get(flow).apply("PA open question?"));
			// Question 703 exists but has no answer in either file, so it yields null.
			assertNull(returnKey.get(flow).apply("PA lonely question?"));
			assertTrue(isUserInput.get(flow).test(" PA open question? "));
			assertFalse(isUserInput.get(flow).test("PA lonely question?"));
			assertFalse(isUserInput.get(flow).test("PA unknown?"));
		}
	}
}
