/*
 * Narrow contract that lets a JavaFX node set its window's size and title.
 */
package de.lanvavel.gui;

public interface JFXDialog {

	public void setGroesse(int breite, int hoehe);

	public void setTitel(String titel);

}
