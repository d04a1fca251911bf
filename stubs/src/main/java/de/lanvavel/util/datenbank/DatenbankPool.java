/* Stand-in fuer die Server- und Pool-Bibliotheken des Herstellers, die nicht zu haben sind. */
package de.lanvavel.util.datenbank;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Stand-in fuer den Datenbankpool des Herstellers (nicht verfuegbar): oeffnet
 * je Aufruf eine JDBC-Verbindung mit der URL aus der Systemproperty
 * "Pool.&lt;poolname&gt;.url", Benutzer "Pool.user" und Passwort "Pool.password".
 */
public class DatenbankPool
{
	private static final DatenbankPool instance = new DatenbankPool();

	public static DatenbankPool getInstance()
	{
		return instance;
	}

	public Connection getConnection(String poolname) throws SQLException
	{
		return DriverManager.getConnection(System.getProperty("Pool." + poolname + ".url"),
				System.getProperty("Pool.user"), System.getProperty("Pool.password"));
	}
}
