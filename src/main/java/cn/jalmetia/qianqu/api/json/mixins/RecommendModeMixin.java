/*
 * Maps a recommendation entry's JSON keys onto fields and skips unknown keys.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendModeMixin {

	@JsonProperty("id")
	int id;
	@JsonProperty("title")
	String title;
	@JsonProperty("abstracts")
    String abstracts;
	@JsonProperty("imgUrl")
	String imgUrl;
	@JsonProperty("sortNo")
	int sortNo;
	/**
	 * channelId is a String here, while DiscoverMixin reads its channelId key into an int.
	 */
	@JsonProperty("channelId")
    String channelId;
	@JsonProperty("channelName")
    String channelName;
	@JsonProperty("total")
	int total;
	@JsonProperty("innerUrl")
    String innerUrl;
	@JsonProperty("contentId")
	int contentId;

}
