/* Stand-in fuer die rap4j-Bibliothek, die nicht zu haben ist. */
package com.psibt.rap4j.util;

/**
 * Stand-in fuer den CacheLoader der rap4j-Bibliothek (nicht verfuegbar):
 * ein leerer Lader, den DHServer und ServerUtil nur aufbewahren.
 */
public class CacheLoader
{
}
