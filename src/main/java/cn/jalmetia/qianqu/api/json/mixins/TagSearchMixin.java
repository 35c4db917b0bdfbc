/*
 * Maps the JSON keys of a tag search result onto fields, covering profile text, avatar and follow
 * counts, and skips unknown keys.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TagSearchMixin {

	@JsonProperty("forward_count")
	int forwardCount;
	@JsonProperty("id")
	int id;
	@JsonProperty("name")
	String name;
	@JsonProperty("type")
	int type;
	@JsonProperty("avatar")
	String avatar;
	@JsonProperty("flag")
	int flag;
	@JsonProperty("description")
	String description;
	/**
	 * following is a plain boolean read from the following key.
	 */
	@JsonProperty("following")
	boolean following;
	@JsonProperty("followings_count")
	int followingsCount;
	@JsonProperty("followers_count")
	int followersCount;

}
