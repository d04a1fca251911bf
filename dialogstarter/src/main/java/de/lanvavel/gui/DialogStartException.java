/*
 * Checked exception for failures while creating a dialog panel, optionally with a cause.
 */
package de.lanvavel.gui;

public class DialogStartException extends Exception {

	public DialogStartException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public DialogStartException(String msg) {
		super(msg);
	}

}
