/*
 * Maps a user profile's JSON keys onto fields: counts, follow flags, token and verification text.
 * The tags and user_binds keys are read as nested Tag and UserBind lists, and unknown keys are
 * ignored.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.UserBind;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserMixin {

	@JsonProperty("id")
	int id;
	@JsonProperty("nick")
	String nick;
	@JsonProperty("forward_count")
	int forwardCount;
	@JsonProperty("type")
	int type;
	@JsonProperty("avatar")
	String avatar;
	@JsonProperty("description")
	String description;
	@JsonProperty("following")
	boolean following;
	@JsonProperty("followings_count")
	int followingsCount;
	@JsonProperty("followers_count")
	int followersCount;

	@JsonProperty("token")
	String token;
	/**
	 * Keeps the snake-case key as its field name, unlike the other fields.
	 */
	@JsonProperty("verified_reason")
	String verified_reason;
	@JsonProperty("timelines_count")
	int timelineCount;
    @JsonProperty("tags_count")
	int tagsCount;
	@JsonProperty("like_count")
	int likeCount;
	@JsonProperty("favorites_count")
	int favoritesCount;
	/**
	 * followMe is read separately from following above.
	 */
	@JsonProperty("followMe")
	boolean followMe;

    @JsonProperty("tags")
    List<Tag> tags;

    @JsonProperty("notices_count")
    int noticesCount;

    /**
     * Read from user_binds, whereas NewUserMixin reads binds from userbinds.
     */
    @JsonProperty("user_binds")
    List<UserBind> userBinds;

}
