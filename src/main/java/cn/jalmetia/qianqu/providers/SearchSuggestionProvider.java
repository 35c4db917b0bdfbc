/*
 * Serves recently saved search queries as suggestions under a fixed authority, keeping one line of
 * text per query.
 */
package cn.jalmetia.qianqu.providers;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
    public static final String AUTHORITY = "cn.jalmetia.qbrowser.provider.suggestion.provider";
    public static final int MODE = DATABASE_MODE_QUERIES;

    public SearchSuggestionProvider() {
        // Configures the provider in its constructor, before the framework can query it.
        setupSuggestions(AUTHORITY, MODE);
    }
}
