/*
 * Drives the Swing wizard that ShellGUI.main opens, only by clicking its own buttons, and checks
 * the command tree, the saved files and the run output. Components are found by walking the
 * frame's content pane and matching either a button's trimmed text or a component's tooltip. Every
 * click and text change goes through invokeAndWait, so it is done on the event thread before the
 * test goes on. Runs happen on other threads, so the tests poll with waitFor, either until a line
 * shows in the log or until Exit is enabled, which they treat as the end of a run.
 */
package com.valmeto.ilm.oracleshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valmeto.ilm.oracleshell.files.ResumeFile;
import com.valmeto.ilm.oracleshell.gui.controller.MainPanelController;
import com.valmeto.ilm.oracleshell.gui.controller.ResumeSelectionController;
import com.valmeto.ilm.oracleshell.util.MultiThread;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The wizard as ShellGUI.main opens it (under Xvfb), driven by clicks on its own buttons. Exit is
 * never clicked: it ends the JVM.
 */
public class WizardTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public Timeout timeout = Timeout.seconds(150);

	private File dir;
	/**
	 * Set by open; tearDown disposes it only when a test got that far.
	 */
	private ShellGUI frame;

	@Before
	public void setUp() throws Exception {
		dir = tmp.getRoot();
		TestFiles.pointSourceAt(dir);
		// These three flags are static and would otherwise carry state from one test to the next.
		ResumeFile.setAlreadyRun(false);
		ResumeSelectionController.setResumed(false);
		MultiThread.setQAExtract(false);
	}

	@After
	public void tearDown() throws Exception {
		// Disposed on the event thread. Frames from earlier tests are no longer displayable, which
		// is how open skips them.
		if (frame != null)
			SwingUtilities.invokeAndWait(frame::dispose);
		// Gives worker threads of the last command time to end before the next test changes the
		// static paths.
		TestFiles.letWorkersEnd();
	}

	private Container open() throws Exception {
		// The frame is looked up after main returns. If several match, the last one found is kept.
		ShellGUI.main(null);
		for (Frame f : Frame.getFrames())
			if (f instanceof ShellGUI && f.isDisplayable())
				frame = (ShellGUI) f;
		return frame.getContentPane();
	}

	/**
	 * Depth-first in child order, so find returns the first match in the order of the component
	 * tree.
	 */
	private static void all(Container root, List<Component> found) {
		for (Component c : root.getComponents()) {
			found.add(c);
			if (c instanceof Container)
				all((Container) c, found);
		}
	}

	private <T extends Component> T find(Class<T> type, String text) {
		List<Component> found = new ArrayList<Component>();
		all(frame.getContentPane(), found);
		for (Component c : found) {
			if (!type.isInstance(c))
				continue;
			// A null text matches any component of the type. Otherwise a button matches by trimmed
			// text and any component matches by tooltip, which is how the log area is found as
			// "Output log".
			if (text == null || (c instanceof AbstractButton && ((AbstractButton) c).getText().trim().equals(text))
					|| text.equals(((javax.swing.JComponent) c).getToolTipText()))
				return type.cast(c);
		}
		throw new AssertionError("no " + type.getSimpleName() + " " + text);
	}

	private void click(String text) throws Exception {
		AbstractButton button = find(AbstractButton.class, text);
		// doClick does nothing on a disabled button, so the test checks enabled first to fail with
		// a clear message.
		assertTrue(text + " is enabled", button.isEnabled());
		SwingUtilities.invokeAndWait(button::doClick);
	}

	private static void waitFor(String what, BooleanSupplier condition) throws Exception {
		// Polls every 100 ms for up to 60 s, and names what it waited for if time runs out.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100))
			if (condition.getAsBoolean())
				return;
		fail("timed out waiting for " + what);
	}

	private String log() {
		return find(JTextArea.class, "Output log").getText();
	}

	private List<String> logLines() {
		return Arrays.asList(log().split("\n"));
	}

	/** Types into the input field and presses OK, as the user answers. */
	private void answer(String text) throws Exception {
		// A null text picks the first text field in the pane, which the tests take to be the
		// answer field.
		JTextField field = find(JTextField.class, null);
		SwingUtilities.invokeAndWait(() -> field.setText(text));
		click("OK");
	}

	/** Chooses the answer mode on the execute page and starts the run. */
	private void start(String mode) throws Exception {
		click(mode);
		click("Start Process>>");
	}

	private void waitForEnd() throws Exception {
		// Exit is used as the signal that a run has ended.
		JButton exit = find(JButton.class, "Exit");
		waitFor("the run to end", exit::isEnabled);
	}

	private void toExecutePage() throws Exception {
		open();
		click("Source System");
		// Four pages lie between choosing the source system and the execute page.
		for (int page = 0; page < 4; page++)
			click("Next>>");
	}

	private static String answerOf(Properties p, String question) {
		// Finds the key whose value is the question and reads key + ".ANS". With "1=Known
		// question?" that is the value of "1.ANS". It gives null when no key holds the question.
		for (String key : p.stringPropertyNames())
			if (question.equals(p.getProperty(key)))
				return p.getProperty(key + ".ANS");
		return null;
	}

	private static List<String> keysInFile(String file) throws Exception {
		List<String> keys = new ArrayList<String>();
		// Skips the comment lines that Properties.store writes at the top. Every other line is
		// expected to contain '='.
		for (String line : TestFiles.read(new File(file)).split("\n"))
			if (!line.startsWith("#"))
				keys.add(line.substring(0, line.indexOf('=')));
		return keys;
	}

	private static int rowOf(DefaultTableModel model, String key) {
		for (int i = 0; i < model.getRowCount(); i++)
			if (key.equals(model.getValueAt(i, 0)))
				return i;
		throw new AssertionError("no row " + key);
	}

	private void addRow(DefaultTableModel model, String key, String value) throws Exception {
		click("Add");
		// Add appends an empty row, so the new row is the last one in the model.
		model.setValueAt(key, model.getRowCount() - 1, 0);
		model.setValueAt(value, model.getRowCount() - 1, 1);
	}

	@Test
	public void wizardShowsTreeSavesBothFilesAndRunsTheList() throws Exception {
		File ask = TestFiles.write(new File(dir, "ask.sh"), "echo 'Wizard question?'\nread a\necho \"answer=$a\"\n");
		TestFiles.list(new File(MainPanelController.source_listfile),
				TestFiles.step("Prepare", TestFiles.cmd("stop", "echo hello $WIZ_ENV &amp;WIZ_INPUT")),
				TestFiles.step("Ask", TestFiles.cmd("stop", "sh " + ask.getPath()), TestFiles.cmd("stop", "echo typed $WIZ_MISSING")));
		open();
		click("Source System");
		click("Next>>");

		TreeNode root = (TreeNode) find(JTree.class, null).getModel().getRoot();
		assertEquals(2, root.getChildCount());
		assertEquals("Prepare", root.getChildAt(0).toString());
		// The tree shows the command with the XML entity decoded: "&amp;WIZ_INPUT" becomes
		// "&WIZ_INPUT".
		assertEquals("echo hello $WIZ_ENV &WIZ_INPUT", root.getChildAt(0).getChildAt(0).toString());
		assertEquals("echo typed $WIZ_MISSING", root.getChildAt(1).getChildAt(1).toString());

		// Previous keeps the choice, so Next is enabled at once.
		click("<<Previous");
		click("Next>>");
		// Two pages on from the tree is the environment table.
		click("Next>>");

		DefaultTableModel env = (DefaultTableModel) find(JTable.class, null).getModel();
		env.setValueAt("env-value", rowOf(env, "WIZ_ENV"), 1);
		addRow(env, "ZETA", "z");
		// The rows are added as ZETA and then ALPHA, yet the saved file must list all keys in
		// sorted order.
		addRow(env, "ALPHA", "a");
		click("Save");
		assertEquals("env-value", TestFiles.properties(MainPanelController.source_propfile).getProperty("WIZ_ENV"));
		List<String> keys = keysInFile(MainPanelController.source_propfile);
		List<String> sorted = new ArrayList<String>(keys);
		sorted.sort(null);
		assertEquals(sorted, keys);

		click("Next>>");
		DefaultTableModel inputs = (DefaultTableModel) find(JTable.class, null).getModel();
		inputs.setValueAt("in-value", rowOf(inputs, "WIZ_INPUT"), 1);
		// In the inputs table the first column is the question text. It is saved under a numbered
		// key with its answer under that key + ".ANS".
		addRow(inputs, "Wizard question?", "yes-please");
		click("Save");
		Properties saved = TestFiles.properties(MainPanelController.source_inputs);
		assertEquals("in-value", answerOf(saved, "WIZ_INPUT"));
		assertEquals("yes-please", answerOf(saved, "Wizard question?"));
		// Each row is saved as two entries, the question and its answer.
		assertEquals(2 * inputs.getRowCount(), saved.size());

		click("Next>>");
		// $WIZ_MISSING is in neither table, so the run stops to ask for it. The prompt text has
		// two spaces after "Enter".
		start("Take default answers and keep continue");
		waitFor("the missing variable prompt", () -> log().contains("Please Enter  '$WIZ_MISSING'"));
		answer("value-typed");
		waitForEnd();

		// $WIZ_ENV comes from the environment table and &WIZ_INPUT from the inputs table.
		assertTrue(logLines().contains("hello env-value in-value"));
		assertTrue(logLines().contains("answer=yes-please"));
		assertTrue(logLines().contains("typed value-typed"));
		assertTrue(log().contains("Processing steps completed."));
		assertFalse(new File(MainPanelController.source_resumefile).exists());
	}

	@Test
	public void failedCommandEnablesRetryWhichResumesAtIt() throws Exception {
		File marker = new File(dir, "marker");
		TestFiles.list(new File(MainPanelController.source_listfile),
				TestFiles.step("A", TestFiles.cmd("stop", "echo before")),
				TestFiles.step("B", TestFiles.cmd("stop", "test -f " + marker.getPath()), TestFiles.cmd("stop", "echo after")));
		toExecutePage();
		start("Take default answers and keep continue");
		waitForEnd();
		assertTrue(log().contains("Command execution with return code 1."));
		assertFalse(logLines().contains("after"));

		TestFiles.write(marker, "");
		// Retry resumes at the failed command. The log area keeps the first run's lines, so a
		// single "before" in total shows step A did not run again.
		click("Retry");
		waitForEnd();
		assertTrue(log().contains("RESUME command: test -f " + marker.getPath()));
		assertEquals(1, logLines().stream().filter("before"::equals).count());
		assertTrue(logLines().contains("after"));
		assertFalse(new File(MainPanelController.source_resumefile).exists());
	}

	@Test
	public void leftOverResumeFileOffersResumeAtTheRecordedCommand() throws Exception {
		TestFiles.list(new File(MainPanelController.source_listfile),
				TestFiles.step("A", TestFiles.cmd("stop", "echo first")),
				TestFiles.step("B", TestFiles.cmd("stop", "echo second"), TestFiles.cmd("stop", "echo third")));
		// The last step and command recorded are B and "echo second", so a resumed run is expected
		// to start there.
		TestFiles.write(new File(MainPanelController.source_resumefile), "step: A\ncommand: echo first\nstep: B\ncommand: echo second\n");
		open();
		click("Source System");
		click("Next>>");
		click("Next>>");
		click("Resume the shell creation process.");
		// Three pages lie between the resume choice and the execute page.
		for (int page = 0; page < 3; page++)
			click("Next>>");
		start("Take default answers and keep continue");
		waitForEnd();

		assertFalse(logLines().contains("first"));
		assertTrue(logLines().contains("second"));
		assertTrue(logLines().contains("third"));
		assertFalse(new File(MainPanelController.source_resumefile).exists());
	}

	@Test
	public void shownAnswersWaitForOkAndExtractStoresTypedAnswers() throws Exception {
		File ask = TestFiles.write(new File(dir, "ask.sh"), "echo 'Extract question?'\nread a\necho \"extracted=$a\"\n");
		File known = TestFiles.write(new File(dir, "known.sh"), "echo 'Known question?'\nread a\necho \"known=$a\"\n");
		TestFiles.write(new File(MainPanelController.source_inputs), "1=Known question?\n1.ANS=shown\n");
		TestFiles.list(new File(MainPanelController.source_listfile),
				TestFiles.step("Q", TestFiles.cmd("stop", "sh " + ask.getPath()), TestFiles.cmd("stop", "sh " + known.getPath())));
		toExecutePage();
		click("Extract Question and Answer list while processing");
		// In this mode each answer waits for OK, and with extraction on the typed answers are also
		// stored in the QA list file.
		start("Show default answers and wait for user confirmation");

		waitFor("the new question", () -> log().contains("Extract question?"));
		// The ask script's question is in no file, so it is answered by typing.
		answer("typed-answer");
		JTextField field = find(JTextField.class, null);
		// For the known question the stored answer "shown" is placed in the field and waits. The
		// test waits for it to appear before pressing OK.
		waitFor("the stored answer in the field", () -> "shown".equals(field.getText()));
		click("OK");
		waitForEnd();

		assertTrue(logLines().contains("extracted=typed-answer"));
		assertTrue(logLines().contains("known=shown"));
		assertEquals("typed-answer", answerOf(TestFiles.properties(MainPanelController.QAListFile), "Extract question?"));
	}
}
