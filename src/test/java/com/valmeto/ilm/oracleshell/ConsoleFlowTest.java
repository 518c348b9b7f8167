/*
 * Runs the console flow end to end on its own thread and checks the log it produces and the resume
 * file it leaves. The User handler sits on the root java.util.logging logger and records every
 * message. When a message starts with one of the PROMPTS, it schedules the next queued answer to
 * reach the Terminal stream 300 ms later, and run installs that Terminal as System.in for the
 * length of the run. Each test writes its list, properties and inputs files into the temporary
 * folder that setUp points the static source paths at.
 */
package com.valmeto.ilm.oracleshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valmeto.ilm.oracleshell.files.ResumeFile;

import java.io.File;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The console flow as OracleShellCreator starts it with "-c", its prompts answered as a user at a
 * terminal would: a moment after each prompt, one line per read.
 */
public class ConsoleFlowTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The 150 s limit is above the 100 s that run waits for the main thread, so a single hung run
	 * fails on the "hangs" assertion instead of on this rule.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(150);

	private File dir;

	/** Log lines that wait for the user: prompts of the flow and the test's own questions. */
	private static final String[] PROMPTS = { "Please enter", "Continue by", "Shell creation is already", "Press ENTER", "ENTER ", "Gate question?" };

	/** Stands in for the terminal: each read gives at most the rest of one typed line. */
	static class Terminal extends InputStream {
		/**
		 * Each element is one typed line including its newline, and take() blocks the reading
		 * thread until the typist adds one.
		 */
		final BlockingQueue<byte[]> lines = new LinkedBlockingQueue<byte[]>();
		private byte[] current = new byte[0];
		private int pos;

		@Override
		public synchronized int read(byte[] b, int off, int len) throws InterruptedIOException {
			// A new line is fetched only once the current one is used up, so one read never
			// returns bytes from two answers.
			if (pos == current.length) {
				try {
					current = lines.take();
				} catch (InterruptedException ex) {
					// An interrupt during the wait is raised as InterruptedIOException, which the
					// read signature allows, so the blocked reader sees it as an I/O error.
					throw new InterruptedIOException();
				}
				pos = 0;
			}
			// Gives the smaller of the request and what is left of the line: asking 8 bytes with
			// "yes\n" current returns 4, while asking 2 returns "ye" and the next read returns
			// "s\n" without blocking.
			int n = Math.min(len, current.length - pos);
			System.arraycopy(current, pos, b, off, n);
			pos += n;
			return n;
		}

		@Override
		public int read() throws InterruptedIOException {
			// Goes through the bulk read, so a single-byte read blocks for the next line in the
			// same way.
			byte[] b = new byte[1];
			read(b, 0, 1);
			return b[0];
		}

		@Override
		public synchronized int available() {
			// Counts only the rest of the current line and never the queued lines, so this is 0
			// between answers even when more answers are already waiting.
			return current.length - pos;
		}
	}

	/** Records every log line and types the next answer after each prompt. */
	static class User extends Handler {
		final Terminal terminal = new Terminal();
		final List<String> log = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * Answers are used in order, one for each matching log line, and once the queue is empty a
		 * prompt gets no reply.
		 */
		private final Deque<String> answers;
		/**
		 * A single thread with the same delay for every line hands the lines over in the order
		 * their prompts were logged.
		 */
		private final ScheduledExecutorService typist = Executors.newSingleThreadScheduledExecutor();

		User(String... answers) {
			this.answers = new ArrayDeque<String>(Arrays.asList(answers));
		}

		@Override
		public void publish(LogRecord record) {
			String message = record.getMessage();
			log.add(message);
			for (String prompt : PROMPTS) {
				// The break makes sure one log line uses at most one answer, even if several
				// prefixes match it.
				if (message.startsWith(prompt) && !answers.isEmpty()) {
					final byte[] line = (answers.poll() + "\n").getBytes();
					// The delay gives the flow time to reach its read after logging the prompt, as
					// a user would answer a moment later. The line is queued either way, so a slow
					// reader still gets it.
					typist.schedule(() -> terminal.lines.add(line), 300, TimeUnit.MILLISECONDS);
					break;
				}
			}
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
			typist.shutdown();
		}
	}

	@Before
	public void setUp() throws Exception {
		dir = tmp.getRoot();
		// Both flows' source paths are static, so they are moved into this test's folder (with an
		// empty inputs file), and the static already-run flag is cleared so it does not carry over
		// from an earlier test.
		TestFiles.pointSourceAt(dir);
		ResumeFile.setAlreadyRun(false);
	}

	private List<String> run(String[] args, String... answers) throws Exception {
		User user = new User(answers);
		// On the root logger the handler sees every message that propagates up from the program's
		// loggers.
		Logger root = Logger.getLogger("");
		InputStream stdin = System.in;
		root.addHandler(user);
		// System.in is swapped before main starts, so the very first read of the flow already uses
		// the Terminal.
		System.setIn(user.terminal);
		try {
			// Running main on its own thread lets the test bound it with join and report a hang.
			Thread main = new Thread(() -> OracleShellCreator.main(args));
			main.start();
			main.join(100000);
			assertFalse("the console flow hangs", main.isAlive());
			// Waits for the last command's worker threads before stdin and the handler are put
			// back.
			TestFiles.letWorkersEnd();
		} finally {
			// Restoring these in finally keeps later tests off the Terminal and the handler, even
			// when an assertion above fails.
			System.setIn(stdin);
			root.removeHandler(user);
			user.close();
		}
		// A copy of the synchronized list, so the caller reads a snapshot that late messages
		// cannot change.
		return new ArrayList<String>(user.log);
	}

	@Test
	public void fullRunFillsVariablesAnswersQuestionsAtOnceAndDeletesResumeFile() throws Exception {
		File ask = TestFiles.write(new File(dir, "ask.sh"), "echo 'Console question?'\nread a\necho \"got=$a\"\n");
		File partial = TestFiles.write(new File(dir, "partial.sh"), "printf 'Partial question? '\nread a\necho \"partial=$a\"\n");
		TestFiles.write(new File(ShellCommandline.source_inputs), "1=Console question?\n1.ANS=stored\n2=Partial question?\n2.ANS=kept\n");
		TestFiles.write(new File(ShellCommandline.source_propfile), "OSC_DB=short\nOSC_DBNAME=long\n");
		TestFiles.list(new File(ShellCommandline.source_listfile),
				TestFiles.step("Greet", TestFiles.cmd("stop", "echo hello $OSC_MISSING"), TestFiles.cmd("stop", "echo &amp;OSC_DB &amp;OSC_DBNAME"),
						"<command type=\"shell\" desc=\"d\" source=\"new.sql\" error=\"stop\">echo scott@orcl @old/run.sql</command>"),
				TestFiles.step("Ask", TestFiles.cmd("stop", "sh " + ask.getPath()), TestFiles.cmd("stop", "sh " + partial.getPath())));

		// One answer goes out per prompt, in log order. The third, "typed", is what "hello typed"
		// expects for the unset $OSC_MISSING, and the empty strings stand for ENTER presses.
		List<String> log = run(new String[] { "-c" }, "source", "yes", "typed", "", "", "", "", "");

		assertTrue(log.contains("hello typed"));
		// "short long" shows that &OSC_DBNAME is replaced as a whole and not as &OSC_DB followed
		// by "NAME".
		assertTrue(log.contains("short long"));
		// The command's source attribute replaces only the "@old/run.sql" part. The "@" inside the
		// connect string "scott@orcl" is left as it is.
		assertTrue(log.contains("scott@orcl @new.sql"));
		// Both script questions are expected to be answered from the stored .ANS values. The
		// partial script prints its question without a newline.
		assertTrue(log.contains("got=stored"));
		assertTrue(log.contains("partial=kept"));
		assertTrue(log.contains("Shell system is created successfully."));
		assertFalse(new File(ShellCommandline.source_resumefile).exists());
	}

	@Test
	public void failedRunKeepsResumeFileAndYesResumesAtTheFailedCommand() throws Exception {
		File marker = new File(dir, "marker");
		// The gate asks a question, echoes the answer, then exits with the status of test -f, so
		// it fails until the marker file exists.
		File gate = TestFiles.write(new File(dir, "gate.sh"),
				"echo 'Gate question?'\nread a\necho \"gate=$a\"\ntest -f " + marker.getPath() + "\n");
		TestFiles.write(new File(ShellCommandline.source_inputs), "1=Gate question?\n1.ANS=open\n");
		TestFiles.list(new File(ShellCommandline.source_listfile),
				TestFiles.step("One", TestFiles.cmd("stop", "echo first")),
				TestFiles.step("Two", TestFiles.cmd("stop", "sh " + gate.getPath())));
		File resume = new File(ShellCommandline.source_resumefile);

		// "no": the question is answered from the inputs file when ENTER is pressed.
		List<String> log = run(new String[] { "-c" }, "source", "no", "", "", "");
		assertTrue(log.contains("first"));
		assertTrue(log.contains("gate=open"));
		assertTrue(log.contains("Errors while executing the steps"));
		// The run failed at the gate, so the last two resume lines name step Two and its command.
		assertTrue(TestFiles.read(resume).endsWith("step: Two\ncommand: sh " + gate.getPath() + "\n"));

		// With the marker present, the gate command succeeds on the second run.
		TestFiles.write(marker, "");
		// The third answer, "yes", accepts the resume offer, so the run restarts at the recorded
		// command.
		log = run(new String[] { "-c" }, "source", "no", "yes", "", "");
		assertTrue(log.contains("RESUME command: sh " + gate.getPath()));
		// No "first" line shows that step One was skipped on resume.
		assertFalse(log.contains("first"));
		assertTrue(log.contains("Shell system is created successfully."));
		assertFalse(resume.exists());
	}

	@Test
	public void unreadableListIsAFailureThatKeepsTheResumeFile() throws Exception {
		// An unclosed list that cannot be parsed.
		TestFiles.write(new File(ShellCommandline.source_listfile), "<commandlist><Step>");

		List<String> log = run(new String[] { "-c" }, "source", "no");

		assertTrue(log.contains("Errors while executing the steps"));
		assertTrue(new File(ShellCommandline.source_resumefile).exists());
	}

	@Test
	public void otherArgumentLogsOnlyTheUsageLine() throws Exception {
		// An unknown argument is expected to log the usage line and nothing else. No answers are
		// given because no prompt is expected.
		assertEquals(Arrays.asList("Use java -jar oracleshell.jar OR java -jar oracleshell.jar -c"), run(new String[] { "-x" }));
	}
}
