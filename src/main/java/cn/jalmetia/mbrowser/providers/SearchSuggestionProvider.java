/*
 * Keeps recent search queries for suggestions by configuring the platform's recent-suggestions
 * provider with its authority and query-only mode in the constructor.
 */
package cn.jalmetia.mbrowser.providers;

import android.content.SearchRecentSuggestionsProvider;

/**
 * A Search Suggestion provider.
 */
public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
	public static final String AUTHORITY = "cn.jalmetia.mbrowser.search.suggestion.provider";
	public static final int MODE = DATABASE_MODE_QUERIES;
	
	public SearchSuggestionProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
	
}
