/*
 * Binds the snake_case keys of a JSON tag object to package-private fields by name; any keys not
 * listed are ignored.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TagMixin {

	@JsonProperty("tag_id")
	int tagId;
	@JsonProperty("name")
	String name;
	@JsonProperty("subscribe")
	boolean subscribe;
	@JsonProperty("users_count")
	boolean usersCount;
	@JsonProperty("discovers_count")
	boolean discoversCount;

}
