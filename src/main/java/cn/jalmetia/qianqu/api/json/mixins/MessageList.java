/*
 * Jackson builds this through its creator from a notice page: the userNotices array and its
 * total_count and cursor keys are wrapped in one CursoredList, which getList returns. No
 * update_count is read, so it stays 0.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import cn.jalmetia.qianqu.models.Message;

import java.util.List;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageList {

    private final CursoredList<Message> list;

    @JsonCreator
    public MessageList(@JsonProperty("userNotices") List<Message> userMessages,
            @JsonProperty("total_count") long totalCount, @JsonProperty("previous_cursor") long previousCursor,
            @JsonProperty("next_cursor") long nextCursor) {

        // The array comes from the userNotices key whatever the parameter is called.
        list = new CursoredList<Message>(userMessages, previousCursor, nextCursor, totalCount);
    }

    @JsonIgnore
    public CursoredList<Message> getList() {
        return list;
    }

}
