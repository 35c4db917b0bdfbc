/*
 * Maps the JSON keys of a favorite entry onto fields, mixing camel-case and snake-case keys, and
 * skips unknown keys.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FavorityMixin {

    @JsonProperty("id")
    int id;
    @JsonProperty("title")
    String title;
    @JsonProperty("publishDate")
    String publishDate;
    @JsonProperty("share_count")
    int shareCount;

    /**
     * isAssist is read as an int, not a boolean.
     */
    @JsonProperty("isAssist")
    int isAssist;
    @JsonProperty("assistTotal")
    int assistTotal;

}
