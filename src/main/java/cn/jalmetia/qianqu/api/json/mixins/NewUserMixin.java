/*
 * Maps a response that pairs one User with its UserBind records; unknown keys are ignored.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.UserBind;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewUserMixin {

    @JsonProperty("user")
    User user;
    /**
     * Read from userbinds, whereas UserMixin reads its binds from user_binds.
     */
    @JsonProperty("userbinds")
    ArrayList<UserBind> userbinds;

}
