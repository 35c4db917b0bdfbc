/*
 * Jackson builds this through its creator from a discover page response. The creator merges the
 * discovers array with total_count, previous_cursor, next_cursor and update_count into one
 * CursoredList, which getList returns. Unknown keys are ignored.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import cn.jalmetia.qianqu.models.Discover;

import java.util.List;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoverList {

    private final CursoredList<Discover> FavoritesList;

    @JsonCreator
    public DiscoverList(@JsonProperty("discovers") List<Discover> discovers,
                     @JsonProperty("total_count") long totalCount, @JsonProperty("previous_cursor") long previousCursor,
                     @JsonProperty("next_cursor") long nextCursor, @JsonProperty("update_count") long updateCount) {

        // A missing numeric key reaches these long parameters as 0, so an absent next_cursor makes
        // hasNext false.
        this.FavoritesList = new CursoredList<Discover>(discovers, previousCursor, nextCursor, totalCount, updateCount);
    }

    @JsonIgnore
    public CursoredList<Discover> getList() {
        return FavoritesList;
    }

}
