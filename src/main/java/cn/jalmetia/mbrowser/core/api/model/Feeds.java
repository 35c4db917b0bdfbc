package cn.jalmetia.mbrowser.core.api.model;

import org.simpleframework.xml.Root;

/**
 * 返回资讯列表的类
 *
 */
@Root(name = "feedItems")
public class Feeds extends CommonListVo {

}
