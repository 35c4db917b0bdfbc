package cn.jalmetia.mbrowser.core.api.model;

/**
 * 返回单个Server端实体类
 *
 */
public class CommonVo {

}
