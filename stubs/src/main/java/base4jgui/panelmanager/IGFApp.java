/* Stand-in fuer das Host-Programm base4jgui/rap4j, das nicht zu haben ist. */
package base4jgui.panelmanager;

/**
 * Stand-in fuer das Host-Programm (base4jgui/rap4j, nicht verfuegbar):
 * Markierung einer Anwendung des Host-Programms.
 */
public interface IGFApp
{
}
