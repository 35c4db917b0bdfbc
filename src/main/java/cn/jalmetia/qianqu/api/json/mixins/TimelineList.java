/*
 * Jackson builds this through its creator from a timeline page: the messageInfos array and its
 * total_count, cursor and update_count keys become one CursoredList, which getList returns.
 * Unknown keys are ignored.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import cn.jalmetia.qianqu.models.TimeLine;

import java.util.List;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TimelineList {

    private final CursoredList<TimeLine> list;

    @JsonCreator
    public TimelineList(@JsonProperty("messageInfos") List<TimeLine> timelines,
                     @JsonProperty("total_count") long totalCount, @JsonProperty("previous_cursor") long previousCursor,
                     @JsonProperty("next_cursor") long nextCursor, @JsonProperty("update_count") long updateCount) {

        // Uses the five-value constructor, so update_count reaches getUpdateCount on the wrapped
        // list.
        this.list = new CursoredList<TimeLine>(timelines, previousCursor, nextCursor, totalCount, updateCount);
    }

    @JsonIgnore
    public CursoredList<TimeLine> getList() {
        return list;
    }

}
