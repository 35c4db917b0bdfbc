/*
 * Related-recommendation bean that is also an xUtils DbUtils entity for the RecommendMode table,
 * with each field mapped to a column of the same name. Only id, title, channelId, channelName and
 * contentId have getters here.
 */
package cn.jalmetia.qianqu.models;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import java.io.Serializable;

/**
 * 详情页的相关推荐 (RecommendModeMixin)；也是 DbUtils 的实体
 */
@Table(name = "RecommendMode")
public class RecommendMode implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key of the table, separate from contentId.
	 */
	@Id(column = "id")
	private int id;
	@Column(column = "title")
	private String title;
	@Column(column = "abstracts")
	private String abstracts;
	@Column(column = "imgUrl")
	private String imgUrl;
	@Column(column = "sortNo")
	private int sortNo;
	/**
	 * Kept as a String, while ChannelItem parses its channel id into an int.
	 */
	@Column(column = "channelId")
	private String channelId;
	@Column(column = "channelName")
	private String channelName;
	@Column(column = "total")
	private int total;
	@Column(column = "innerUrl")
	private String innerUrl;
	@Column(column = "contentId")
	private int contentId;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public int getContentId() {
		return contentId;
	}
}
