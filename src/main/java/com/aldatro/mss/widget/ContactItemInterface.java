/*
 * getItemForIndex supplies the sort key used by ContactItemComparator; getDisplayInfo supplies the
 * shown text.
 */
package com.aldatro.mss.widget;

public interface ContactItemInterface {

	public String getItemForIndex();
	
	public String getDisplayInfo();
}
