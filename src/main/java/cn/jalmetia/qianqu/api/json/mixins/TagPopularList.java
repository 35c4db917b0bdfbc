/*
 * Wraps a list of TagPopular models built by Jackson through the creator. Unlike the other list
 * wrappers it has no cursors or counts, and it keeps the very list it was given rather than
 * copying it into a CursoredList.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import cn.jalmetia.qianqu.models.TagPopular;

import java.util.List;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TagPopularList {

	private final List<TagPopular> list;

    @JsonCreator
    public TagPopularList(@JsonProperty List<TagPopular> tags) {

        list = tags;
    }

    @JsonIgnore
    public List<TagPopular> getList() {
        return list;
    }

    public boolean isEmpty() {
        // A null list returns false, so only a present list with no elements counts as empty.
        return list != null ? list.isEmpty() : false;
    }
}
