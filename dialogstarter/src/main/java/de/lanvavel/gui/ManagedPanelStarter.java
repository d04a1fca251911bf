/*
 * Managed panel that builds its dialog from shared JAP properties plus per-open context properties
 * and can apply a layout when the window is first activated. setJapProperties must run before
 * doOpenObject. doOpenObject merges the properties, shows an optional info message, creates the
 * panel via DialogStarterUtil and, when a Layout value exists, registers itself as window
 * listener. processFensterEvent applies that layout on the first activation, and canClose removes
 * the listener once closing is allowed.
 */
package de.lanvavel.gui;

import com.psibt.rap4j.gui.DialogbaumContextObject;

import java.awt.Desktop;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Manged Panel zum Starten einer Anwendung mit einem DialogPanel im Frame aus
 * einer eigenen GF-Anwendung.
 */
public class ManagedPanelStarter extends DHManagedPanel implements DHFensterListener
{
  private Logger log = Logger.getLogger(getClass());
  /**
   * Static, so every instance shares the JAP properties; they are only read here, while per-open
   * values go into a copy.
   */
  private static Properties properties;
  private String layout;
  /**
   * Limits layout handling to the first WINDOW_ACTIVATED, so later activations do not reset the
   * frame bounds again.
   */
  private boolean first = true;
 
  /**
   * @see DHManagedPanel#doOpenObject(java.lang.Object)
   */
  @Override
  protected boolean doOpenObject(Object parameter)
  {
    // Code on this thread that loads through the context class loader then resolves classes from
    // this class's own loader.
    Thread.currentThread().setContextClassLoader(getClass().getClassLoader());

    if (properties == null)
    {
      log.error("Parametrierung mit JAP-File erforderlich!");
      return false;
    }
    // Copying keeps the shared JAP properties unchanged; context values added afterwards override
    // keys of the same name. A non-null parameter that is not a DialogbaumContextObject makes the
    // cast throw ClassCastException.
    Properties dup = new Properties();
    dup.putAll(properties);
    if (parameter != null)
    {
      DialogbaumContextObject obj = (DialogbaumContextObject)parameter;
      Object ctx = obj.getContext();
      if (ctx instanceof Properties)
      {
        dup.putAll((Properties)ctx);
      }
    }
    // Infomeldung wurde definiert?
    if (dup.getProperty("Dialog.infomeldung") != null)
    {
      zeigeInfomeldung(dup.getProperty("Dialog.infomeldung"));
    }
    // Dialog erzeugen
    try
    {
      JComponent comp = DialogStarterUtil.createDialogPanel(getDHFenster(), dup);
      getDHFenster().setComponent(comp);
    }
    catch (DialogStartException ex)
    {
      log.error("Initialisierungsfehler!", ex);
      return false;
    }
    layout = dup.getProperty("Layout");
    if (layout != null)
    {
      getDHFenster().addFensterListener(this);
    }
    return super.doOpenObject(parameter);
  }

  @Override
  public boolean canClose()
  {
    boolean rc = super.canClose();
    if (rc)
    {
      getDHFenster().removeFensterListener(this);
    }
    return rc;
  }

  /**
   * Setzt die DialogPanel-Initialisierungsproperties aus dem Japfile. Sie
   * enthalten alle Elemente, aber nicht solche, die in Direktoperationen
   * später definiert werden.
   */
  public static void setJapProperties(Properties dieProperties)
  {
    properties = dieProperties;
  }

  public void processFensterEvent(DHFensterEvent fe)
  {
    log.debug("DHFensterEvent "+fe.getID());
    // Layout nur beim ersten Event WINDOW_ACTIVATED anwenden.
    if (fe.getID() == WindowEvent.WINDOW_ACTIVATED && first)
    {
      first = false;
      try
      {
        if ("minimiert".equals(layout))
        {
          getFrame().setIcon(true);
        }
        else if ("maximiert".equals(layout))
        {
          getFrame().setMaximum(true);
        }
        else
        {
          // Any other value is read as x/y/w/h, e.g. "10/20/800/600" gives bounds at (10,20) sized
          // 800x600; too few parts or non-numeric parts throw and are only logged.
          String[] f = layout.split("/");
          int x = Integer.parseInt(f[0]);
          int y = Integer.parseInt(f[1]);
          int w = Integer.parseInt(f[2]);
          int h = Integer.parseInt(f[3]);
          Rectangle b = new Rectangle(x, y, w, h);
          getFrame().setBounds(b);
        }
      }
      catch (Exception ex)
      {
        log.warn("Fehler bei Layout \""+layout+"\"", ex);
      }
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
      String hilfeURL = properties.getProperty("Dialog.hilfeurl");
      log.debug("Zeige Onlinehilfe f\u00fcr "+getName()+": "+hilfeURL);
      try
      {
        URL url = new URL(hilfeURL);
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
