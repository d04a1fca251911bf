package de.lanvavel.gui;

import java.util.Properties;

import javax.swing.JComponent;

/**
 * Anwendung mit einem DialogPanel, oder eigentlich einem ManagedPanel...
 */
public class InternalFrameStarter extends DHInternalFrame
{
  /**
   * Static and read in the constructor, so setJapProperties must be called before any instance is
   * created; otherwise only an error is printed and the window stays empty.
   */
  private static Properties properties = null;
  private JComponent panel;

  /**
   * Erzeugt das DialogPanel aus den JAP-Properties und setzt es ins Fenster.
   */
  public InternalFrameStarter()
  {
    if (properties == null)
    {
      meldeFehler("Parametrierung mit JAP-File erforderlich!");
      return;
    }
    // Dialog erzeugen
    Exception error = null;
    try
    {
      panel = DialogStarterUtil.createDialogPanel(getDHFenster(), properties);
      // Only DialogPanel instances get the window, the properties and openDialog; other components
      // are just inserted.
      if (panel instanceof DialogPanel)
      {
        DialogPanel dp = (DialogPanel)panel;
        dp.setDHFenster(getDHFenster());
        dp.setProperties(properties);
        dp.openDialog();
      }
      getDHFenster().setComponent(panel);
    }
    catch (DialogStartException ex)
    {
      error = ex;
    }
    if (error != null)
    {
      meldeFehler("Initialisierungsfehler!");
      error.printStackTrace();
    }
  }

  private void meldeFehler(String meldung)
  {
	  System.err.println(meldung);
  }

  /**
   * Setzt die DialogPanel-Initialisierungsproperties aus dem JAPFile. Sie
   * enthalten alle Elemente, aber nicht solche, die in Direktoperationen
   * später definiert werden.
   */
  public static void setJapProperties(Properties dieProperties)
  {
    properties = dieProperties;
  }

}
