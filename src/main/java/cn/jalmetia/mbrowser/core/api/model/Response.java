/*
 * Models the response element returned by the server, parsed with Simple XML. Every element is
 * optional, so missing primitives fall back to false or 0 and missing objects stay null. The
 * element name found under the response decides which list type fills resultList or which entry
 * type fills resultEntry. getErrorCode turns the result message into a code string.
 */
package cn.jalmetia.mbrowser.core.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementUnion;
import org.simpleframework.xml.Root;

/**
 * 表示从Builder下发请求的返回结果
 *
 *
 */
@Root(name = "response")
public class Response {

    @Element(name = "authToken", required = false)
    protected String authToken;

    @Element(name = "result", required = false)
    protected boolean result;

    @Element(name = "resultMessage", required = false)
    protected String resultMessage;

    @Element(name = "time", required = false)
    protected long time;

    //新事件历史锚点
    @Element(name = "lastUpdate", required = false)
    protected long lastUpdate;

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Union of wrapper elements: an apps element builds an ApplicationInfoListVo, bookmarks a
     * CommonUrlListVo and feedItems a Feeds, all held as CommonListVo.
     */
    @ElementUnion({
            @Element(name = "apps", required = false, type = ApplicationInfoListVo.class),
            @Element(name = "bookmarks", required = false, type = CommonUrlListVo.class),
            @Element(name = "feedItems", required = false, type = Feeds.class),
    })

    private CommonListVo resultList;

    public CommonListVo getResultList() {
        return resultList;
    }

    public void setResultList(CommonListVo resultList) {
        this.resultList = resultList;
    }

    //返回的结果实体类
    @ElementUnion({
            // Single-entry counterpart of resultList: the element name, such as holiday or
            // dataSchema, selects which CommonVo subtype is created.
            @Element(name = "app", required = false, type = ApplicationInfo.class),
            @Element(name = "holiday", required = false, type = LandingPage.class),
            @Element(name = "bookmark", required = false, type = CommonUrl.class),
            @Element(name = "version", required = false, type = Version.class),
            @Element(name = "data", required = false, type = SyncData.class),
            @Element(name = "dataSchema", required = false, type = DataSchema.class),
    })
    private CommonVo resultEntry;

    public CommonVo getResultEntry() {
        return resultEntry;
    }

    public void setResultEntry(CommonVo resultEntry) {
        this.resultEntry = resultEntry;
    }

    /**
     * Sets whether the server api call succeeded.
     */
    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * Returns false both for a reported failure and when the result element was absent.
     */
    public boolean getResult() {
        return result;
    }

    /**
     * Returns the result message of the request.
     */
    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    /**
     * Get security token for subsequent server api requests.
     *
     * @return the authToken
     */
    public String getAuthToken() {
        return authToken;
    }

    /**
     * Set the authToken received in the server response.
     *
     * @param authToken the authToken to set
     */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Prefixes the message with an underscore, so a message of 9999 yields _9999, and a null
     * message yields _null.
     */
    public String getErrorCode() {
        return "_" + this.resultMessage;
    }

    /**
     * Create a response for a network error.
     */
    public static Response createNetworkErrorResponse() {
        // Built locally without contacting the server, with the fixed message 9999 and the current
        // client time.
        Response res = new Response();
        res.setResult(false);
        res.setResultMessage(String.valueOf(9999));
        res.setTime(System.currentTimeMillis());
        return res;
    }


}
