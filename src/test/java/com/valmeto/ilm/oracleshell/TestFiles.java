package com.valmeto.ilm.oracleshell;

import com.valmeto.ilm.oracleshell.gui.controller.MainPanelController;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Test helper: writes files and command lists, and points the program's static paths at a
 * temporary folder so the tracked resources/ and work/ stay untouched.
 */
public class TestFiles {

	public static File write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	public static Properties properties(String file) throws IOException {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			p.load(in);
		}
		return p;
	}

	/** Lets the worker threads of the last command see the closed flag and end. */
	public static void letWorkersEnd() throws InterruptedException {
		Thread.sleep(1200);
	}

	public static String cmd(String error, String command) {
		return "<command type=\"shell\" desc=\"d\" error=\"" + error + "\">" + command + "</command>";
	}

	public static String step(String name, String... commands) {
		return "<Step><name>" + name + "</name><desc>" + name + " step</desc>" + String.join("", commands) + "</Step>";
	}

	public static File list(File file, String... steps) throws IOException {
		return write(file, "<commandlist>" + String.join("", steps) + "</commandlist>");
	}

	/** Source system files of both flows inside dir; the inputs file is created empty. */
	public static void pointSourceAt(File dir) throws IOException {
		MainPanelController.source_listfile = ShellCommandline.source_listfile = new File(dir, "source_commandlist.xml").getPath();
		MainPanelController.source_propfile = ShellCommandline.source_propfile = new File(dir, "source_commands.properties").getPath();
		MainPanelController.source_inputs = ShellCommandline.source_inputs = write(new File(dir, "source_inputs.properties"), "").getPath();
		MainPanelController.source_resumefile = ShellCommandline.source_resumefile = new File(dir, "source_resume.log").getPath();
		MainPanelController.QAListFile = ShellCommandline.QAListFile = new File(dir, "QAList.properties").getPath();
	}
}
