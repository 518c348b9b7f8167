/*
 * Checks that PerlFile backs a script up, puts an autoflush header at its top and puts the
 * original back afterwards, and that copying a script that already starts with the header does not
 * add it a second time.
 */
package com.valmeto.ilm.oracleshell.files;

import static org.junit.Assert.assertEquals;

import com.valmeto.ilm.oracleshell.TestFiles;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PerlFileTest {

	private static final String HEADER = "use IO::Handle;\nSTDOUT->autoflush(1);\nSTDERR->autoflush(1);\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void prepareBacksUpAndAddsAutoflushAndRestorePutsTheScriptBack() throws Exception {
		File script = TestFiles.write(new File(tmp.getRoot(), "run.pl"), "print \"hi\";\n");

		// The whole command line is passed in. The arguments " a b" do not count, and the result
		// is the script's folder with a trailing slash.
		assertEquals(tmp.getRoot().getPath() + "/", PerlFile.preparePerlFile(script.getPath() + " a b"));
		assertEquals(HEADER + "print \"hi\";\n", TestFiles.read(script));
		// The backup name puts "_ILMcopy" before the ".pl" extension.
		File copy = new File(tmp.getRoot(), "run_ILMcopy.pl");
		assertEquals("print \"hi\";\n", TestFiles.read(copy));

		PerlFile.restorePerlFile();
		assertEquals("print \"hi\";\n", TestFiles.read(script));
	}

	@Test
	public void theHeaderIsNotAddedTwice() throws Exception {
		File flushed = TestFiles.write(tmp.newFile(), HEADER + "print 1;\n");
		File target = tmp.newFile();
		PerlFile.replicateFile(flushed.getPath(), target.getPath(), true);
		assertEquals(HEADER + "print 1;\n", TestFiles.read(target));
	}
}
