package de.lanvavel.gui;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Subclasses supply the connection; the JAP properties are only held here for them and stay null
 * until setJapProperties is called.
 */
public abstract class ConnectionFactory
{

  private Properties japProperties;

  /**
   * Setzt die DialogPanel-Initialisierungsproperties aus dem Japfile. Sie
   * enthalten alle Elemente, aber nicht solche, die in Direktoperationen
   * später definiert werden.
   */
  public void setJapProperties(Properties p)
  {
    japProperties = p;
  }

  public Properties getJapProperties()
  {
    return japProperties;
  }

  public abstract Connection getConnection() throws SQLException;
}
