/*
 * Runs a single dialog panel as a standalone application. main uses the system properties as
 * configuration and sets up log4j and the loaders. doOpenObject then copies the command-line
 * arguments into system properties, creates the panel from them and binds F1 to the help page.
 * show sizes, centres and displays the frame on the event thread. Because properties is static and
 * set only in main, doOpenObject and show rely on main having run first.
 */
package de.lanvavel.gui;

import com.psibt.rap4j.util.CacheLoader;

import de.lanvavel.jboss.DHServer;
import de.lanvavel.util.netz.ServerUtil;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Anwendung mit einem DialogPanel, oder eigentlich einem ManagedPanel...
 */
public class PanelStarter implements DHFensterListener
{
  private Logger log = Logger.getLogger(getClass());
  private static Properties properties;
  private DHFrame frame = new DHFrame();
  private String layout;
  
  protected boolean doOpenObject(String[] args)
  {
    for (int i = 0; i < args.length; i++)
    {
      // Example: args {"a","b"} become system properties ARG0=a and ARG1=b, which the panel sees
      // because it is created from System.getProperties().
      System.setProperty("ARG"+i, args[i]);
    }
    layout = properties.getProperty("Layout");
    // Dialog erzeugen
    try
    {
      // The system properties object is passed itself, not a copy, so it is the same object main
      // stored in properties.
      JComponent panel = DialogStarterUtil.createDialogPanel(frame.getDHFenster(), System.getProperties());
      frame.getDHFenster().setComponent(panel);
      frame.getDHFenster().addFensterListener(this);
      // F1 works anywhere in the window because the binding uses WHEN_IN_FOCUSED_WINDOW; the
      // action calls zeigeHilfedialog.
      panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F1"), "hilfe");
      panel.getActionMap().put("hilfe", new AbstractAction()
      {
        public void actionPerformed(ActionEvent e)
        {
          zeigeHilfedialog();
        }
      });
      return true;
    }
    catch (DialogStartException ex)
    {
      log.error("Initialisierungsfehler!", ex);
      return false;
    }
  }

  public void show()
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        frame.setExtendedState(frame.getState() & ~ JFrame.ICONIFIED);
        frame.setAlwaysOnTop(true);
        frame.toFront();
        frame.requestFocusInWindow();
        frame.setAlwaysOnTop(false);
        // Closing this frame exits the JVM.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        if (layout == null)
        {
          frame.pack();
        }
        else
        {
          try
          {
            if ("maximiert".equals(layout))
            {
              frame.setExtendedState(Frame.NORMAL| Frame.MAXIMIZED_BOTH);
            }
            else
            {
              // Only width and height are taken from x/y/w/h, e.g. "10/20/800/600" gives 800x600,
              // because the frame is centred afterwards; a parse error is only logged, and the
              // frame keeps its size since pack is not called.
              String[] f = layout.split("/");
              int w = Integer.parseInt(f[2]);
              int h = Integer.parseInt(f[3]);
              frame.setSize(w, h);
            }
          }
          catch (Exception ex)
          {
            log.warn("Fehler bei Layout \""+layout+"\"", ex);
          }
        }
        // Fenster auf dem Bildschirm zentrieren
        Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension fs = frame.getSize();
        // Centring example: a 1920x1080 screen and an 800x600 frame give location (560, 240).
        frame.setLocation((ss.width - fs.width) / 2, (ss.height - fs.height) / 2);
        frame.setVisible(true);
      }
    });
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
        // Opening and closing a stream first makes an unreachable address fail with IOException
        // before any browser is started.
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

  private String getName()
  {
    // Fixed name used only in the help log message.
    return "Testanwendung";
  }
  
  public void processFensterEvent(DHFensterEvent e)
  {
    log.debug("DHFensterEvent "+e.getID());
  }

  public static void main(String[] args)
  {
    properties = System.getProperties();
    PropertyConfigurator.configure(properties);
    ServerUtil.setLoader(new CacheLoader());
    DHServer.setLoader(new CacheLoader());
    properties.setProperty("Pool.password", "<POOL_PASSWORD>");
    PanelStarter starter = new PanelStarter();
    starter.doOpenObject(args);
    starter.show();
  }




}
