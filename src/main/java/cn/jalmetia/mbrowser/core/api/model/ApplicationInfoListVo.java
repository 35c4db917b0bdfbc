package cn.jalmetia.mbrowser.core.api.model;

/**
 * 返回Server端实体类列表（结果为多个的时候使用）
 *
 */
public class ApplicationInfoListVo extends CommonListVo {
}
