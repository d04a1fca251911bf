/* Stand-in fuer das Host-Programm base4jgui/rap4j, das nicht zu haben ist. */
package base4jgui.panelmanager;

/**
 * Stand-in fuer das Host-Programm (base4jgui/rap4j, nicht verfuegbar):
 * Markierung eines Panels, dessen Host-Fenster unsichtbar bleibt.
 */
public interface INotVisable
{
}
