/*
 * Carries one page of list results parsed by Simple XML: inline app, bookmark and feedItem
 * elements are gathered into a single list of CommonVo, with each element name choosing its
 * concrete type, alongside optional paging information.
 */
package cn.jalmetia.mbrowser.core.api.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;

/**
 * 返回数组（可能有多个）的Server端实体类
 *
 */
public class CommonListVo {

    /**
     * Inline means the entries appear directly under the parent element without a wrapper element,
     * and every kind is optional.
     */
    @ElementListUnion({
            @ElementList(inline = true, name = "app", required = false, type =ApplicationInfo.class),
            @ElementList(inline = true, name = "bookmark", required = false, type = CommonUrl.class),
            @ElementList(inline = true, name = "feedItem", required = false, type = RssFeed.class)

    })
    private ArrayList<CommonVo> entries;
    @Element(required = false)
    private PageInfo pageInfo;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public ArrayList<CommonVo> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<CommonVo> entries) {
        this.entries = entries;
    }

}
