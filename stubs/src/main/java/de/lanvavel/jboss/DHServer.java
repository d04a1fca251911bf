/* Stand-in fuer die Server- und Pool-Bibliotheken des Herstellers, die nicht zu haben sind. */
package de.lanvavel.jboss;

import com.psibt.rap4j.util.CacheLoader;

/**
 * Stand-in fuer die Server-Bibliothek des Herstellers (nicht verfuegbar):
 * bewahrt nur den Lader auf.
 */
public class DHServer
{
	private static CacheLoader loader;

	public static void setLoader(CacheLoader derLoader)
	{
		loader = derLoader;
	}
}
