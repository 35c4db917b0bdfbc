/*
 * Maps the JSON keys of a bound external account onto fields, ignoring unknown keys; several keys
 * differ from their field names.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserBindMixin {
    @JsonProperty("bool")
    Boolean bool;
    @JsonProperty("source")
    String source;
    /**
     * The uuid key feeds the uid field.
     */
    @JsonProperty("uuid")
    String uid;
    @JsonProperty("avatar")
    String avatar;
    @JsonProperty("nick")
    String nick;
    @JsonProperty("token")
    String token;
    /**
     * oauth_token_secret and access_token feed accessTokenSecret and accessToken.
     */
    @JsonProperty("oauth_token_secret")
    String accessTokenSecret;
    @JsonProperty("access_token")
    String accessToken;
}
