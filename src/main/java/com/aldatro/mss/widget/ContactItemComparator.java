package com.aldatro.mss.widget;

import java.util.Comparator;

public class ContactItemComparator implements Comparator<ContactItemInterface> {

	@Override
	public int compare(ContactItemInterface lhs, ContactItemInterface rhs) {
		// Items without a key sort first, in a stable order.
		if((lhs.getItemForIndex() == null) || (rhs.getItemForIndex() == null)){
			return lhs.getItemForIndex() == null ? (rhs.getItemForIndex() == null ? 0 : -1) : 1;
		}
		// Uses natural String order, which is case-sensitive and compares UTF-16 code units.
		int result = lhs.getItemForIndex().compareTo(rhs.getItemForIndex());
		return result;
	}

}
