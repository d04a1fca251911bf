/*
 * Base for input panels whose subclasses read parameters from the user and return them from
 * getParameter, throwing InvalidParameterException on bad input. The owner hands over a window,
 * properties and a start button. The button's enabled state is kept in a field so it survives the
 * button being attached later. Registered ActionListeners are notified by starteVerarbeitung,
 * which lets a subclass trigger processing itself.
 */
package de.lanvavel.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract class ParameterPanel extends JPanel {
  private static final Logger log = Logger.getLogger(ParameterPanel.class);

  /**
   * Used as the ID of every event that starteVerarbeitung sends; it is an instance field, not a
   * constant.
   */
  public int INPUT_ABGESCHLOSSEN = 1;

  private DHFenster fenster = null;
  private Properties properties = null;
  private List<ActionListener> listeners = new ArrayList<>();
  private JButton startButton = null;
  private boolean startButtonEnabled = true;

  public abstract Map getParameter() throws InvalidParameterException;

  public void setFenster(DHFenster fenster) {
    this.fenster = fenster;
  }

  public DHFenster getFenster() {
    return fenster;
  }

  public void setProperties(Properties properties) {
    this.properties = properties;
  }

  public Properties getProperties() {
    return properties;
  }
  
  void setStartButton(JButton startButton) {
    this.startButton = startButton;
    // A flag set through setStartButtonEnabled before any button exists is applied here, so a
    // button attached later starts in the right state.
    if (startButton != null) {
    	startButton.setEnabled(startButtonEnabled);
    }
  }
  
  /**
   * Den Button aktivieren oder sperren.
   */
  protected void setStartButtonEnabled(boolean enabled) {
  	this.startButtonEnabled = enabled;
  	if (startButton != null) {
  		startButton.setEnabled(enabled);
  	}
  }
  
  /**
   * Ermoeglicht das Anfuegen eines ActionListeners, der sich bei der
   * Betaetigung des Startbuttons aufrufen laesst.
   *
   * @param listener
   */
  public void addActionListener(ActionListener listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  /**
   * Entfernt einen ActionListener.
   * 
   * @param listener
   */
  public void removeActionListener(ActionListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }
  
  /** 
   * Verarbeitung starten, den Start-Knopf simulieren.
   */
  public void starteVerarbeitung() {
    // Each listener gets its own event with this panel as source and a null command string.
    for (ActionListener element : listeners) {
      element.actionPerformed(new ActionEvent(this, INPUT_ABGESCHLOSSEN, null));
    }
  }
}
