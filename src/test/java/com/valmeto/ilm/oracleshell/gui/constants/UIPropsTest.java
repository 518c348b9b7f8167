/*
 * Checks that the table background is built as red, green and blue from the three
 * tableBackgroundColor keys, and that another colour's param3 key is ignored. The colour file path
 * is static, so finally restores it and reloads.
 */
package com.valmeto.ilm.oracleshell.gui.constants;

import static org.junit.Assert.assertEquals;

import com.valmeto.ilm.oracleshell.TestFiles;

import java.awt.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UIPropsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tableBackgroundReadsItsOwnThreeKeys() throws Exception {
		String file = UIConstants.colorpropsfile;
		try {
			UIConstants.colorpropsfile = TestFiles.write(tmp.newFile(), "tableBackgroundColor.param1=1\ntableBackgroundColor.param2=2\n"
					+ "tableBackgroundColor.param3=3\ntreeBackgroundColor.param3=99\n").getPath();
			UIProps.loadUIProperties();
			assertEquals(new Color(1, 2, 3), UIProps.getTableBackgroundColor());
		} finally {
			UIConstants.colorpropsfile = file;
			UIProps.loadUIProperties();
		}
	}
}
