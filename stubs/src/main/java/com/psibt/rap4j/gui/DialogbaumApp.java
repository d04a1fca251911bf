/* Stand-in fuer das Host-Programm base4jgui/rap4j, das nicht zu haben ist. */
package com.psibt.rap4j.gui;

import base4jgui.panelmanager.IGFApp;
import base4jgui.panelmanager.ManagedPanel;
import base4jgui.panelmanager.PanelManager;

import java.util.Properties;

/**
 * Stand-in fuer das Host-Programm (rap4j, nicht verfuegbar): eine Anwendung,
 * die je doOpen ein neues Panel ihrer Klasse mit ihrer JAP-Datei im
 * PanelManager oeffnet.
 */
public class DialogbaumApp implements IGFApp
{
	private final int id;
	private final String name;
	private final Class<?> panelklasse;
	private final Properties jap;
	private Properties context;

	/**
	 * @param jap die Properties der JAP-Datei, vor jedem Oeffnen an
	 *          setJapProperties der Klasse uebergeben
	 */
	public DialogbaumApp(int id, String name, Class<?> panelklasse, Properties jap)
	{
		this.id = id;
		this.name = name;
		this.panelklasse = panelklasse;
		this.jap = jap;
	}

	public int getId()
	{
		return id;
	}

	/** Bereitet den Kontext einmal vor. */
	public void lazyInitContext()
	{
		if (context == null)
		{
			context = new Properties();
		}
	}

	public void doOpen(Properties parameter)
	{
		try
		{
			panelklasse.getMethod("setJapProperties", Properties.class).invoke(null, jap);
			ManagedPanel panel = (ManagedPanel)panelklasse.getConstructor().newInstance();
			panel.setName(name);
			PanelManager.getInstance().open(panel, parameter == null ? null : new DialogbaumContextObject(parameter));
		}
		catch (ReflectiveOperationException ex)
		{
			throw new IllegalStateException(panelklasse + " kann nicht angelegt werden", ex);
		}
	}
}
