/* Stand-in fuer das Host-Programm base4jgui/rap4j, das nicht zu haben ist. */
package com.psibt.rap4j.gui;

/**
 * Stand-in fuer das Host-Programm (base4jgui/rap4j, nicht verfuegbar):
 * Markierung eines Panels, neben dem kein anderes geoeffnet wird.
 */
public interface ISystemweitModal
{
}
