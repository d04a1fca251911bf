package de.lanvavel.gui;

/**
 * Hat ausschließlich einen Zweck:
 * Durch Ausführung dieser Klasse kann die aktuelle Versionsnummer
 * ermittelt werden.
 */
public class Version 
{
	/**
	 * This prints only a fixed version and product text; it reads no argument.
	 */
	public static void main(String[] args)
	{
		System.out.println(
				"\nDialogStarter Version 1.3.19" +
				"\n(c) Copyright 2007" +
				"\nBeispielwerke GmbH\n" +
				"\nDas Archiv beinhaltet Klassen zur Integration von Dialoganwendungen" +
				"\nin die Java-Rahmenapplikation.\n"
				);
	}
}
