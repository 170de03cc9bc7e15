/*
 * Stand-in for the Baidu search SDK's SuggestionResult: suggested keywords. Never made by the
 * stand-in (nothing asks for suggestions); the type exists for the listener.
 */
package com.baidu.mapapi.search.sug;

import java.util.List;

public class SuggestionResult {

	private final List<String> suggestions;

	SuggestionResult(List<String> suggestions) {
		this.suggestions = suggestions;
	}

	public List<String> getAllSuggestions() {
		return suggestions;
	}
}
