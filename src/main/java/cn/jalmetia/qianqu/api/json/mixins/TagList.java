/*
 * Jackson builds this through its creator from a tag page: the tags array and its total_count and
 * cursor keys become one CursoredList, which getList returns. isEmpty reports whether that list
 * holds no elements.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import cn.jalmetia.qianqu.models.Tag;

import java.util.List;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TagList {

    private final CursoredList<Tag> list;

    @JsonCreator
    public TagList(@JsonProperty("tags") List<Tag> tags,
            @JsonProperty("total_count") long totalCount, @JsonProperty("previous_cursor") long previousCursor,
            @JsonProperty("next_cursor") long nextCursor) {

        // A missing update_count is never read, so the wrapped list's updateCount stays 0.
        list = new CursoredList<Tag>(tags, previousCursor, nextCursor, totalCount);
    }

    @JsonIgnore
    public CursoredList<Tag> getList() {
        return list;
    }

    public boolean isEmpty() {
        // A null list returns false, so only a present list with no elements counts as empty.
        return list != null ? list.isEmpty() : false;
    }
}
