/*
 * Tests ShellUIScriptRunner's variable search, its string replacement, the order in which values
 * are looked up, its perl handling and its step processing. The runner's text areas and answer
 * field are static, so setUp gives it fresh Swing components, points the source paths and inputs
 * file at a temporary folder and clears the resume flag. tearDown waits for worker threads.
 * Commands are passed as six-element lists: command, empty, source script, error mode "stop",
 * empty, empty.
 */
package com.valmeto.ilm.oracleshell.gui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valmeto.ilm.oracleshell.TestFiles;
import com.valmeto.ilm.oracleshell.files.PropertiesFile;
import com.valmeto.ilm.oracleshell.files.ResumeFile;
import com.valmeto.ilm.oracleshell.util.MultiThread;
import com.valmeto.ilm.oracleshell.util.ShellScriptRunner;
import com.valmeto.ilm.oracleshell.util.XMLReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

public class ShellUIScriptRunnerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	/**
	 * All runner output lands here, and logged compares whole lines.
	 */
	private JTextArea log = new JTextArea();

	@Before
	public void setUp() throws Exception {
		ShellUIScriptRunner.tarea1 = ExecuteUIShell.tarea1 = log;
		ShellUIScriptRunner.tarea2 = ExecuteUIShell.tarea2 = new JTextArea();
		ShellUIScriptRunner.tfld = new JTextField();
		TestFiles.pointSourceAt(tmp.getRoot());
		ExecuteUIShell.setInputfile(MainPanelController.source_inputs);
		ResumeFile.setAlreadyRun(false);
	}

	@After
	public void tearDown() throws Exception {
		TestFiles.letWorkersEnd();
	}

	private boolean execute(String command, String source) {
		return ShellUIScriptRunner.executeCommand("S", new ArrayList<String>(Arrays.asList(command, "", source, "stop", "", "")));
	}

	private boolean logged(String line) {
		return Arrays.asList(log.getText().split("\n")).contains(line);
	}

	@Test
	public void variableNamesEndAtSpaceSlashBackslashOrQuote() {
		// "&SRC/a.txt" gives SRC, "&DEST.bak" keeps the dot, the quote ends Q, "&A&B" keeps the
		// inner "&", backslashes bound W, both &X are kept, and a lone "&" at the end gives
		// nothing.
		assertEquals(Arrays.asList("SRC", "DEST.bak", "Q", "A&B", "W", "X", "X"),
				ShellUIScriptRunner.searchVariables("cp &SRC/a.txt &DEST.bak \"&Q\" &A&B x\\&W\\y &X &X &", "&"));
		assertEquals(Collections.emptyList(), ShellUIScriptRunner.searchVariables("", "&"));
		// A null marker gives an empty list.
		assertEquals(Collections.emptyList(), ShellUIScriptRunner.searchVariables("echo &A", null));
	}

	@Test
	public void replaceAllStringWorksFromTheRightInBothRunners() {
		// Matches are replaced from the right: in "aaa" the last "aa" becomes "b", giving "ab" and
		// not "ba". A null replacement deletes the match, and a null input comes back null.
		assertEquals("ab", ShellUIScriptRunner.replaceAllString("aaa", "aa", "b"));
		assertEquals("a/b/c", ShellUIScriptRunner.replaceAllString("a\\b\\c", "\\", "/"));
		assertEquals("ac", ShellUIScriptRunner.replaceAllString("abc", "b", null));
		assertNull(ShellUIScriptRunner.replaceAllString(null, "b", "c"));
		assertEquals("ab", ShellScriptRunner.replaceAllString("aaa", "aa", "b"));
		assertEquals("a/b/c", ShellScriptRunner.replaceAllString("a\\b\\c", "\\", "/"));
		assertEquals("ac", ShellScriptRunner.replaceAllString("abc", "b", null));
		assertNull(ShellScriptRunner.replaceAllString(null, "b", "c"));
	}

	@Test
	public void variablesAreLookedUpInOrderAndSourceReplacesTheSqlPart() throws Exception {
		// The file holds "from\\props", which loads as from\props. PK and HOME are also set in the
		// inputs or here, with values named "lose", to check which source wins.
		PropertiesFile.loadProperties(TestFiles.write(new File(MainPanelController.source_propfile),
				"PK=from-props\nHOME=props-lose\nP2=from\\\\props\nPKLONG=from-long\n").getPath());
		TestFiles.write(new File(MainPanelController.source_inputs), "1=IK\n1.ANS=from-inputs\n2=PK\n2.ANS=inputs-lose\n");
		ExecuteUIShell.loadProperties();

		assertTrue(execute("echo &PK &IK $HOME $P2 @old/run.sql", "new.sql"));
		// &PK takes the properties value over the inputs one, and $HOME takes the environment over
		// properties. The backslash in P2 comes out as "/".
		assertTrue(logged("COMMAND: echo from-props from-inputs " + System.getenv("HOME") + " from/props @new.sql"));
		assertTrue(logged("from-props from-inputs " + System.getenv("HOME") + " from/props @new.sql"));

		// With an empty source, the "@" script is left as written.
		assertTrue(execute("echo @keep/it.sql", ""));
		assertTrue(logged("COMMAND: echo @keep/it.sql"));

		// A name that begins another name, a connect string before the script, ".sql" before any "@".
		assertTrue(execute("echo &PK &PKLONG scott@orcl @old/run.sql", "new.sql"));
		assertTrue(logged("COMMAND: echo from-props from-long scott@orcl @new.sql"));
		assertTrue(execute("echo a.sql b@c", "new.sql"));
		assertTrue(logged("COMMAND: echo a.sql b@c"));
	}

	@Test
	public void unreadableListIsAFailureThatKeepsTheResumeFile() throws Exception {
		// startProcess reads the non-source paths, so they are set here. success starts true so
		// that false afterwards shows the failure.
		MainPanelController.listfile = TestFiles.write(tmp.newFile(), "<commandlist><Step>").getPath();
		MainPanelController.resumefile = MainPanelController.source_resumefile;
		MainPanelController.propfile = MainPanelController.source_propfile;
		MainPanelController.inputfile = MainPanelController.source_inputs;
		ResumeSelectionController.setResumed(false);
		MainPanelController.success = true;

		// The assertions follow at once, so the outcome is read as soon as startProcess returns.
		ProgressController.startProcess(log, new JTextArea(), new JTextField());

		assertFalse(MainPanelController.success);
		assertTrue(new File(MainPanelController.resumefile).exists());
	}

	@Test
	public void missingEnvironmentVariableWaitsForItsOwnAnswerNotAnEarlierPress() throws Exception {
		MultiThread.setVal("yes");
		// A stale press with "yes" is left from before the prompt. The runner must wait for a
		// press after its own prompt, so the command gets "typed".
		MultiThread.setPressed(true);
		Thread run = new Thread(() -> execute("echo value=$NOPE_VAR", ""));
		run.start();
		while (!logged("Please Enter  '$NOPE_VAR'"))
			Thread.sleep(20);
		MultiThread.setVal("typed");
		MultiThread.setPressed(true);
		run.join();

		assertTrue(logged("COMMAND: echo value=typed"));
	}

	@Test
	public void perlCommandRunsInItsScriptsFolderAndTheScriptIsRestored() throws Exception {
		String body = "use Cwd;\nprint getcwd(), \"\\n\";\n";
		File script = TestFiles.write(new File(tmp.getRoot(), "where.pl"), body);

		assertTrue(execute("perl " + script.getPath(), ""));
		// The script prints its working folder, which must be the script's own folder. The file
		// must read as the original body afterwards.
		assertTrue(logged(tmp.getRoot().getCanonicalPath()));
		assertEquals(body, TestFiles.read(script));
	}

	@Test
	public void errorLineFailsOnlyItsOwnCommand() throws Exception {
		XMLReader.clearShell();
		// The first command's output contains "child exited with value 1", which counts as an
		// error line. With "continue" the step goes on, and "ok" must not be failed as well.
		XMLReader.parseCommandXML(TestFiles.list(tmp.newFile(),
				TestFiles.step("S", TestFiles.cmd("continue", "echo child exited with value 1"), TestFiles.cmd("stop", "echo ok"))).getPath());

		assertTrue(ShellUIScriptRunner.processSteps(XMLReader.getShell()));
		assertTrue(logged("ok"));
		// Splitting with -1 keeps trailing parts, so parts minus one is the number of times the
		// line appears.
		assertEquals(1, log.getText().split("Command execution with return code 1.", -1).length - 1);
	}

	@Test
	public void failingStopCommandEndsTheStepsAndMakesRetryEligible() throws Exception {
		XMLReader.clearShell();
		XMLReader.parseCommandXML(TestFiles.list(tmp.newFile(),
				TestFiles.step("S", TestFiles.cmd("continue", "false"), TestFiles.cmd("stop", "false"), TestFiles.cmd("stop", "echo never"))).getPath());
		ProgressController.isRetryEligible = false;

		assertEquals(false, ShellUIScriptRunner.processSteps(XMLReader.getShell()));
		assertTrue(ProgressController.isRetryEligible);
		assertEquals(false, logged("never"));
		// The flag is static, so it is cleared for later tests.
		ProgressController.isRetryEligible = false;
	}
}
