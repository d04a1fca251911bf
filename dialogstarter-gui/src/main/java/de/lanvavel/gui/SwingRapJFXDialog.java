/*
 * Adapter that implements JFXDialog by forwarding size and title calls unchanged to the wrapped
 * DHFenster window.
 */
package de.lanvavel.gui;

public class SwingRapJFXDialog implements JFXDialog {

	private DHFenster fenster;

	public SwingRapJFXDialog(DHFenster fenster) {
		this.fenster = fenster;
	}

	@Override
	public void setGroesse(int breite, int hoehe) {
		fenster.setGroesse(breite, hoehe);
	}

	@Override
	public void setTitel(String titel) {
		fenster.setTitel(titel);
	}

}
