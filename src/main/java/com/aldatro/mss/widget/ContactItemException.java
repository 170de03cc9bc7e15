/*
 * Checked exception type with a no-message constructor and a message constructor.
 */
package com.aldatro.mss.widget;

public class ContactItemException extends Exception {
	
	public ContactItemException() {
		super();
	}
	
	public ContactItemException(String detailMessage) {
		super(detailMessage);
	}
	
}
