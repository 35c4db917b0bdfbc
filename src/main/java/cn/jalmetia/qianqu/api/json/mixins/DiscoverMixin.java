/*
 * Declares which JSON key feeds each field of a discover item; the key, not the field name,
 * decides the match, so channelId lands in chId. Nested keys are read as TimeLine and Tag models,
 * and keys not listed are skipped rather than failing.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.TimeLine;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoverMixin {

    @JsonProperty("id")
    int id;
    @JsonProperty("title")
    String title;
    @JsonProperty("view_count")
    int viewCount;
    @JsonProperty("status")
    int status;
    @JsonProperty("like_count")
    int likeCount;
    @JsonProperty("summary")
    String summary;
    @JsonProperty("content")
    String content;
    /**
     * created_at is read as a long, whereas publishDate is kept as a String.
     */
    @JsonProperty("created_at")
    long createdAt;
    /**
     * These use Boolean and Integer so they can hold null, which the int fields cannot.
     */
    @JsonProperty("recommanded")
    Boolean recommanded;
    @JsonProperty("weiboCommentCounts")
    Integer weiboCommentCounts;
    @JsonProperty("weiboShareCounts")
    Integer weiboShareCounts;
    @JsonProperty("source")
    String source;
    @JsonProperty("url")
    String url;
    @JsonProperty("thumbnail")
    String thumbnail;
    @JsonProperty("channelId")
    int chId;
    @JsonProperty("share_count")
    int shareCount;

    @JsonProperty("liked")
    Boolean liked;
    @JsonProperty("forward_count")
    int forwardCount;
    @JsonProperty("publishDate")
    String publishDate;

    /**
     * message_info yields a single TimeLine, while messageInfos below yields a list of them.
     */
    @JsonProperty("message_info")
    TimeLine timeline;

    @JsonProperty("messageInfos")
    List<TimeLine> timelines;

    @JsonProperty("tags")
    List<Tag> tags;
}
