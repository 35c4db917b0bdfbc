/*
 * Maps a timeline entry's JSON keys onto fields, reading discover and user as nested Discover and
 * User models and created_at as a long; unknown keys are ignored.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.models.User;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TimelineMixin {

	@JsonProperty("created_at")
	long createdAt;

	@JsonProperty("id")
	int id;
	@JsonProperty("content")
	String content;
	@JsonProperty("discover")
	Discover discover;
	@JsonProperty("type")
	int type;
	@JsonProperty("user")
	User user;

}
