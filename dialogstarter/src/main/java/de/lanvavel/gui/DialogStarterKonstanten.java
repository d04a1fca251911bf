package de.lanvavel.gui;

/**
 * Property keys shared by the dialog starters; exactly one of the two keys must be set.
 */
public class DialogStarterKonstanten {

	public  static final String __BUILD_DATE__ = "28.11.2018 13:54";    // dd.mm.yyyy hh24:mi
	public  static final String __VERSION__ = "1.3.19";

	/** Property-Schlüssel: voller Klassenname des DialogPanels */
	static final String PANELKLASSE = "Panelklasse";

	/** Property-Schlüssel: voller Klassenname der IPanelFactory-Implementierung */
	static final String PANELFACTORY = "Panelfactory";

}
