/* Stand-in fuer die Server- und Pool-Bibliotheken des Herstellers, die nicht zu haben sind. */
package de.lanvavel.util.netz;

import com.psibt.rap4j.util.CacheLoader;

/**
 * Stand-in fuer die Netz-Bibliothek des Herstellers (nicht verfuegbar):
 * bewahrt nur den Lader auf.
 */
public class ServerUtil
{
	private static CacheLoader loader;

	public static void setLoader(CacheLoader derLoader)
	{
		loader = derLoader;
	}
}
