/*
 * Maps a response holding one Discover under information and an array of RecommendMode entries
 * under recommend, ignoring any other keys.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.models.RecommendMode;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewDiscoverMixin {
    @JsonProperty("information")
    Discover information;
    @JsonProperty("recommend")
    ArrayList<RecommendMode> recommend;
}
