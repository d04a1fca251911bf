/*
 * Hands out JDBC connections from the named pool of the DatenbankPool singleton; each
 * getConnection call asks the pool again and passes any SQLException on.
 */
package de.lanvavel.gui;

import de.lanvavel.util.datenbank.DatenbankPool;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Erzeuge Verbindung aus einem Pool.
 *
 */
public class PoolConnectionFactory extends ConnectionFactory {

	private String poolname;
	
	/**
	 * CTOR
	 */
	public PoolConnectionFactory(String poolname) {
		this.poolname = poolname;
	}
	
	@Override
	public Connection getConnection() throws SQLException {
		return DatenbankPool.getInstance().getConnection(poolname);
	}
}
