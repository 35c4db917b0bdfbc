/*
 * Jackson builds this through its creator from a user page: the users array and its total_count
 * and cursor keys become one CursoredList, which getList returns. emptyResult offers a ready empty
 * instance for callers that need one.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import cn.jalmetia.qianqu.models.User;

import java.util.List;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserList {

    private final CursoredList<User> list;

    @JsonCreator
    public UserList(@JsonProperty("users") List<User> users,
            @JsonProperty("total_count") long totalCount, @JsonProperty("previous_cursor") long previousCursor,
            @JsonProperty("next_cursor") long nextCursor) {

        list = new CursoredList<User>(users, previousCursor, nextCursor, totalCount);
    }

    @JsonIgnore
    public CursoredList<User> getList() {
        return list;
    }

    public boolean isEmpty() {
        // A null list returns false, so only a present list with no elements counts as empty.
        return list != null ? list.isEmpty() : false;
    }

    /**
     * Passes a zero-capacity CursoredList as users and 0 for totalCount and both cursors; the
     * constructor copies it into a new, still empty CursoredList, so isEmpty is true and hasNext
     * and hasPrevious are false.
     */
    public static UserList emptyResult() {
        return new UserList(new CursoredList<User>(0, 0, 0, 0), 0, 0, 0);
    }
}
