/*
 * Builds the main Swing window. The constructor loads the UI properties, sets the icon, the title
 * and a size of 1200 by 800, and makes closing the window end the JVM. showMainPanel places a
 * banner with a logo and a step image above a MainPanel. main calls these in that order, shows the
 * frame last and prints any exception.
 */
package com.valmeto.ilm.oracleshell;

import com.valmeto.ilm.oracleshell.gui.constants.UIProps;
import com.valmeto.ilm.oracleshell.gui.panel.MainPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ShellGUI extends JFrame {
    
    public ShellGUI(){
        
        // Loaded before any UIProps getter here or in showMainPanel is called.
        UIProps.loadUIProperties();
        
        setIconImage(new ImageIcon(UIProps.getCompanyIconFile()).getImage());
        setTitle("Informatica Oracle Shell Build");
        setSize(1200, 800);
        // Closing disposes the frame and then exits the JVM with status 0.
        addWindowListener( new WindowAdapter() {
            
            @Override
            public void windowClosing(WindowEvent e) {
                dispose();
                System.exit(0);
            }
            
        });
    }
    
    public void showMainPanel(boolean showAllPanels) {
        
        Container contentPane = this.getContentPane();
        // The banner goes NORTH at its preferred height and MainPanel fills the CENTER, taking the
        // remaining space.
        contentPane.setLayout(new BorderLayout());
        
        JPanel logo = new JPanel();
        logo.setLayout(new BorderLayout());
        
        ImageIcon icon = new ImageIcon(UIProps.getCompanyLogoFile());
        JLabel label = new JLabel();
        label.setIcon(icon);
        
        logo.add(label, BorderLayout.NORTH);
        
        ImageIcon stepicon = new ImageIcon(UIProps.getSelectOperationTypeFile());
        JLabel step = new JLabel();
        step.setIcon(stepicon);
        
        
        // Inside the banner the logo label sits at the top and the step image below it.
        logo.add(step, BorderLayout.CENTER);
        
        logo.setBackground(UIProps.getPanelBackGroundColor());
        
        contentPane.add(logo, BorderLayout.NORTH);
        
        Component comp = new MainPanel();
        
        contentPane.add(comp, BorderLayout.CENTER);
        
        logo.setVisible(true);
        
        comp.setVisible(true);
    }
    
    public static void main(String args[]) {
        
        try {
            ShellGUI mainFrame = new ShellGUI();
            mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            mainFrame.showMainPanel(true);
            // Shown only after the content is added, so the first paint already includes it.
            mainFrame.setVisible(true);
            
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
