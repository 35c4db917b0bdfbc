/*
 * Maps a notice's JSON keys onto fields, reading user and discover as nested User and Discover
 * models and created_at as a long; unknown keys are ignored.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.models.User;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageMixin {

    @JsonProperty("id")
    int id;
    @JsonProperty("type")
    int type;
    @JsonProperty("user")
    User user;

    @JsonProperty("discover")
    Discover discover;

    @JsonProperty("created_at")
    long createdAt;
}
