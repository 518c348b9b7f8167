package com.valmeto.ilm.oracleshell.gui.panel;

import org.junit.Test;

public class ProgressPanelTest {

	/** Fails by throwing, as it did while the panel's second text area was never created. */
	@Test
	public void progressPanelIsBuilt() {
		new ProgressPanel();
	}
}
