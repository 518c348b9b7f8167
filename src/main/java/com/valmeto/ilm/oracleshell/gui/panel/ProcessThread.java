/*
 * Thread that runs ProgressController.startProcess on the two text areas and the input field given
 * to its constructor; the fields are static, so they hold the components of the most recently
 * constructed thread.
 */
package com.valmeto.ilm.oracleshell.gui.panel;

import com.valmeto.ilm.oracleshell.gui.controller.ProgressController;

import javax.swing.JTextArea;
import javax.swing.JTextField;

class ProcessThread extends Thread {
    public static JTextArea tarea1;
    public static JTextArea tarea2;
    public static JTextField tfld;

    public ProcessThread(JTextArea tarea1, JTextArea tarea2, JTextField tfld) {
        this.tarea1 = tarea1;
        this.tarea2 = tarea2;
        this.tfld = tfld;
    }

    public void run() {
        ProgressController.startProcess(tarea1, tarea2, tfld);
    }
}
