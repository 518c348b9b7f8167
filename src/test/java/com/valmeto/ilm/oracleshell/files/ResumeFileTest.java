/*
 * Exercises the static ResumeFile. It writes "key: value" lines, scans them back into the last
 * step, the last command and the already-run flag, and moves the file to and from its backup. The
 * flag is static, so tearDown clears it for the tests that follow.
 */
package com.valmeto.ilm.oracleshell.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valmeto.ilm.oracleshell.TestFiles;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResumeFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		ResumeFile.setAlreadyRun(false);
	}

	@Test
	public void writtenLinesAreScannedBackAndTheLastOfEachWins() throws Exception {
		String path = new File(tmp.getRoot(), "resume.log").getPath();
		assertTrue(ResumeFile.openResumefile(path));
		assertTrue(ResumeFile.updateResumeFile("step", "A"));
		assertTrue(ResumeFile.updateResumeFile("command", "first"));
		// An empty value is refused with false.
		assertFalse(ResumeFile.updateResumeFile("step", ""));
		assertTrue(ResumeFile.updateResumeFile("step", "B"));
		assertTrue(ResumeFile.updateResumeFile("command", "second one"));
		assertTrue(ResumeFile.closeResumeFile());

		// Scanning keeps the last step and the last command line, so "B" and "second one", with
		// the value after "command: " kept whole, including its inner space.
		ResumeFile.scanResumeFile(path);
		assertTrue(ResumeFile.isAlreadyRun());
		assertEquals("B", ResumeFile.getLastStep());
		assertEquals("second one", ResumeFile.getLastCommand());
	}

	@Test
	public void onlyAStepLineMarksTheRunAsAlreadyRun() throws Exception {
		// A command line alone sets the last command but leaves the flag false.
		ResumeFile.scanResumeFile(TestFiles.write(tmp.newFile(), "command: only\n").getPath());
		assertFalse(ResumeFile.isAlreadyRun());
		assertEquals("only", ResumeFile.getLastCommand());
	}

	@Test
	public void backupRevertAndDeleteMoveTheFileAndTheFlag() throws Exception {
		File resume = TestFiles.write(new File(tmp.getRoot(), "resume.log"), "step: A\n");
		// The backup path is the resume path with "_BACK.log" appended.
		File backup = new File(resume.getPath() + "_BACK.log");
		ResumeFile.setAlreadyRun(true);

		// Backup moves the file aside and clears the flag, revert moves it back and sets the flag,
		// and delete removes both files and clears it.
		ResumeFile.backupResumeFile(resume.getPath());
		assertFalse(resume.exists());
		assertEquals("step: A\n", TestFiles.read(backup));
		assertFalse(ResumeFile.isAlreadyRun());

		ResumeFile.revertResumeFile(resume.getPath());
		assertFalse(backup.exists());
		assertEquals("step: A\n", TestFiles.read(resume));
		assertTrue(ResumeFile.isAlreadyRun());

		TestFiles.write(backup, "");
		ResumeFile.deleteResumeFile(resume.getPath());
		assertFalse(resume.exists());
		assertFalse(backup.exists());
		assertFalse(ResumeFile.isAlreadyRun());
	}
}
