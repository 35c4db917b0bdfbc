/*
 * Compares two URL suggestion items by the Float each returns from getNote.
 */
package cn.jalmetia.qianqu.providers;

import cn.jalmetia.qianqu.models.UrlSuggestionItem;

import java.util.Comparator;

// Orders suggestions by note, highest first.
class UrlSuggestionItemComparator implements Comparator<UrlSuggestionItem> {

    @Override
    public int compare(UrlSuggestionItem object1, UrlSuggestionItem object2) {
        Float note1 = object1.getNote();
        Float note2 = object2.getNote();
        // Swapping the arguments reverses natural order: notes 0.8 and 0.3 yield negative, placing
        // 0.8 first.
        return note2.compareTo(note1);
    }
}
