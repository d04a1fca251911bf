package de.lanvavel.gui;

import base4jgui.panelmanager.INotVisable;

import java.awt.Desktop;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Manged Panel zum Starten einer Anwendung mit einem DialogPanel im Frame aus
 * einer eigenen GF-Anwendung. Muss in der Initialisierungsproperties-Datei entweder den Eintrag Panelklasse
 * oder Panelfactory besitzen.
 */
public class FrameStarter extends DHManagedPanel implements INotVisable, DHFensterListener
{
  private Logger log = Logger.getLogger(getClass());
  private DHFrame frame = new FrameStarterAdapter();
  /**
   * Static, so all FrameStarter instances and subclasses share the JAP properties set last.
   */
  private static Properties properties;

  /**
   * Setzt die DialogPanel-Initialisierungsproperties aus dem Japfile. Sie
   * enthalten alle Elemente, aber nicht solche, die in Direktoperationen
   * später definiert werden.
   */
  public static void setJapProperties(Properties dieProperties)
  {
    properties = dieProperties;
  }



  /**
   * @see DHManagedPanel#doOpenObject(java.lang.Object)
   */
  @Override
  protected boolean doOpenObject(Object parameter)
  {
    // Without JAP properties the panel cannot be opened and the managed panel stays closed.
    if (properties == null)
    {
      log.error("Parametrierung mit JAP-File erforderlich!");
      return false;
    }
    // Copy so call parameters override JAP values for this opening only, without changing the
    // shared static properties; non-Properties parameters are ignored.
    Properties dup = new Properties();
    dup.putAll(properties);
    if (parameter instanceof Properties)
    {
      dup.putAll((Properties)parameter);
    }
    // Dialog erzeugen
    try
    {
      JComponent panel = DialogStarterUtil.createDialogPanel(frame.getDHFenster(), dup);
      frame.getDHFenster().setComponent(panel);
    }
    catch (DialogStartException ex)
    {
      log.error("Initialisierungsfehler!", ex);
      return false;
    }
    // FensterListener registrieren
    frame.getDHFenster().addFensterListener(this);
    // The listener is registered only after the panel was created, so a failed start leaves no
    // listener behind.
    return super.doOpenObject(parameter);
  }

  @Override
  public boolean canClose()
  {
    // Fensterschliessen wird uns geblockt, wenn der Dialog nicht gecanceld oder okgeklickt wird.
    boolean rc = frame.getDHFenster().schliessen();
    if (rc)
    {
      frame.getDHFenster().removeFensterListener(this);
    }
    return rc;
  }
  
  @Override
  public void activate()
  {
    show();
    super.activate();
  }

  public void show()
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // Clears only the iconified bit and keeps a maximized state; always-on-top is toggled
        // briefly so toFront reaches the foreground, then reset.
        frame.setExtendedState(frame.getExtendedState() & ~ JFrame.ICONIFIED);
        frame.setAlwaysOnTop(true);
        frame.toFront();
        frame.requestFocusInWindow();
        frame.setAlwaysOnTop(false);
        frame.setVisible(true);
      }
    });
  }

  public void processFensterEvent(DHFensterEvent fe)
  {
    log.debug("DHFensterEvent "+fe.getID());
    // WINDOW_CLOSING and WINDOW_CLOSED close this managed panel as well, so the frame and the
    // panel close together.
    if (fe.getID()==WindowEvent.WINDOW_CLOSING || fe.getID()==WindowEvent.WINDOW_CLOSED)
    {
      log.debug("ManagedPanel wird geschlossen!");
      close(true);
    }
  }

  /**
   * Zeige Hilfedialog 
   */
  public void zeigeHilfedialog()
  {
    // Hilfeseite aufrufen
    if (properties != null && properties.getProperty("Dialog.hilfeurl") != null)
    {
      // Only the JAP properties are read here, not the per-call parameters merged in doOpenObject.
      String hilfeURL = properties.getProperty("Dialog.hilfeurl");
      log.debug("Zeige Onlinehilfe f\u00fcr "+getName()+": "+hilfeURL);
      try
      {
        URL url = new URL(hilfeURL);
        // Opening and closing the stream first makes an unreachable address fail as IOException
        // before the browser is opened.
        url.openStream().close();
        Desktop desktop = Desktop.getDesktop();
        desktop.browse(new URI(hilfeURL));
      }
      catch (IOException e)
      {
        log.warn("Hilfeseite existiert nicht: "+hilfeURL, e);
        JOptionPane.showMessageDialog(null, "Die Hilfeseite kann nicht ge\u00f6ffnet werden.\nDie angegebene Adresse ist fehlerhaft.", "Fehler", JOptionPane.ERROR_MESSAGE);
      }
      catch (URISyntaxException e)
      {
        log.warn("Ung\u00fcltige Adresse: "+hilfeURL);
        JOptionPane.showMessageDialog(null, "Die Hilfeseite kann nicht ge\u00f6ffnet werden.\nDie angegebene Seite existiert nicht.", "Fehler", JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
