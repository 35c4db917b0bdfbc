package cn.jalmetia.mbrowser.core.api.model;

import java.io.Serializable;

/**
 * 从Webserver返回的书签列表
 *
 */
public class CommonUrlListVo extends CommonListVo implements Serializable{

}
