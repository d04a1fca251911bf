/*
 * Supplies JDBC connections for a fixed URL through DriverManager, loading the named driver class
 * once at construction so DriverManager can find it.
 */
package de.lanvavel.gui;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DriverConnectionFactory extends ConnectionFactory
{

  private String dburl;
  
  public DriverConnectionFactory(String dbdriver, String dburl) throws ClassNotFoundException
  {
    // Treiber laden
    Class.forName(dbdriver);
    this.dburl = dburl;
  }

  @Override
  public Connection getConnection() throws SQLException
  {
    return DriverManager.getConnection(dburl);
  }
}
