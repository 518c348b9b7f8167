/*
 * Background thread started by ExecutePanel's Start or Retry: it runs
 * ProgressController.startProcess on the output and input widgets, then closes input by disabling
 * the field and OK, and re-enables Exit.
 */
package com.valmeto.ilm.oracleshell.gui.panel;

import com.valmeto.ilm.oracleshell.gui.controller.ProgressController;
import com.valmeto.ilm.oracleshell.gui.controller.ResumeSelectionController;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class ProcessThread2 extends Thread
{
    public static JTextArea tarea1;
    public static JTextArea tarea2;
    public static JTextField tfld;
    public static JButton bOK;
    public static JButton bExit;
    public static JButton bRetry;

    public ProcessThread2(JTextArea tarea1,JTextArea tarea2,JTextField tfld, JButton bOK,JButton bExit,JButton bRetry)
    {
        this.tarea1 = tarea1;
        this.tarea2 = tarea2;
        this.tfld = tfld;
        this.bOK = bOK;
        this.bExit = bExit;
        this.bRetry = bRetry;
    }

    public void run()
    {
        try
        {
            ProgressController.startProcess(tarea1,tarea2,tfld);
            tfld.setEnabled(false);
            bOK.setEnabled(false);
            bExit.setEnabled(true);
            // For a retry-eligible run, the flag is cleared so this fires once, the run is marked
            // resumed in ResumeSelectionController, and Retry is enabled; clicking Retry runs the
            // Start path again.
            if(ProgressController.isRetryEligible)
            {
                ProgressController.isRetryEligible = false;
                ResumeSelectionController.setResumed(true);
                bRetry.setEnabled(true);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
}
