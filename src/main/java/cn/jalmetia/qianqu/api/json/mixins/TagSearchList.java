/*
 * Jackson builds this through its creator from a tag search page: the tagSearchs array and its
 * total_count and cursor keys become one CursoredList, which getList returns. isEmpty reports
 * whether that list holds no elements.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import cn.jalmetia.qianqu.models.TagSearch;

import java.util.List;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TagSearchList {

    private final CursoredList<TagSearch> list;

    @JsonCreator
    public TagSearchList(@JsonProperty("tagSearchs") List<TagSearch> tagSearchs,
            @JsonProperty("total_count") long totalCount, @JsonProperty("previous_cursor") long previousCursor,
            @JsonProperty("next_cursor") long nextCursor) {

        // Previous and next cursor are passed in that order, matching CursoredList's parameter
        // order.
        list = new CursoredList<TagSearch>(tagSearchs, previousCursor, nextCursor, totalCount);
    }

    @JsonIgnore
    public CursoredList<TagSearch> getList() {
        return list;
    }

    public boolean isEmpty() {
        // A null list returns false, so only a present list with no elements counts as empty.
        return list != null ? list.isEmpty() : false;
    }
}
