/*
 * Frame used by FrameStarter: the platform chooses its position, and its window icon comes from a
 * GIF on the classpath, with only a logged warning if the image is missing.
 */
package de.lanvavel.gui;

import java.net.URL;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Frame für FrameStarter
 */
class FrameStarterAdapter extends DHFrame
{
  private Logger log = Logger.getLogger(getClass());

  /**
   * Erzeugt ein FrameStarterAdapter
   */
  public FrameStarterAdapter()
  {
    setLocationByPlatform(true);
    ClassLoader cl = getClass().getClassLoader();
    // Hier nach Icon suchen ...
    URL url = cl.getResource("base4jgui/icons/DH-Logo_16.gif");
    if (url != null)
    {
      ImageIcon icon = new ImageIcon(url);
      setIconImage(icon.getImage());
    }
    else
    {
      log.warn("Icon kann nicht gesetzt werden, Imagefile nicht im Classpath.");
    }
  }
}
