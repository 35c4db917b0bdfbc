/*
 * Content item with three roles: a Serializable bean, an xUtils DbUtils entity for the Discover
 * table, and a WebView JavaScript interface. Each @Column field maps to a column of the same name.
 * getSummary(int) derives a shortened summary; the other members are plain accessors.
 */
package cn.jalmetia.qianqu.models;

import android.webkit.JavascriptInterface;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import java.io.Serializable;
import java.util.List;

/**
 * 发现（一篇内容）。JSON 见 DiscoverMixin；也是频道缓存 (DbUtils) 的实体
 */
@Table(name = "Discover")
public class Discover implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key of the DbUtils table, stored in the id column.
	 */
	@Id(column = "id")
	private int id;
	@Column(column = "title")
	private String title;
	@Column(column = "viewCount")
	private int viewCount;
	@Column(column = "status")
	private int status;
	@Column(column = "likeCount")
	private int likeCount;
	@Column(column = "summary")
	private String summary;
	@Column(column = "content")
	private String content;
	@Column(column = "createdAt")
	private long createdAt;
	/**
	 * The boxed Boolean and Integer fields can be null when never set, and unboxing their getter
	 * results then throws NullPointerException.
	 */
	@Column(column = "recommanded")
	private Boolean recommanded;
	@Column(column = "weiboCommentCounts")
	private Integer weiboCommentCounts;
	@Column(column = "weiboShareCounts")
	private Integer weiboShareCounts;
	@Column(column = "source")
	private String source;
	@Column(column = "url")
	private String url;
	@Column(column = "thumbnail")
	private String thumbnail;
	/**
	 * In this class chId is only written, through setChId.
	 */
	@Column(column = "chId")
	private int chId;
	@Column(column = "shareCount")
	private int shareCount;
	@Column(column = "liked")
	private Boolean liked;
	@Column(column = "forwardCount")
	private int forwardCount;
	@Column(column = "publishDate")
	private String publishDate;
	private TimeLine timeline;
	private List<TimeLine> timelines;
	private List<Tag> tags;
	@Column(column = "isAssist")
	private int isAssist;
	@Column(column = "assistTotal")
	private int assistTotal;
	@Column(column = "isFavorites")
	private int isFavorites;
	@Column(column = "commentTotal")
	private int commentTotal;
	@Column(column = "channelName")
	private String channelName;

	/** 摘要，超过 length 个字时截断 */
	public String getSummary(int length) {
		// A null summary is returned as null, and a summary of at most length chars is returned
		// whole; for example, "abcde" with length 5 gives "abcde".
		if (summary == null || summary.length() <= length) {
			return summary;
		}
		// Otherwise keeps the first length chars and appends an ellipsis; for example, "abcdefg"
		// with length 3 gives "abc...".
		return summary.substring(0, length) + "...";
	}

	public int getId() {
		return id;
	}

	/**
	 * Readable from page script; getContent and getSource are the only other getters exposed this
	 * way.
	 */
	@JavascriptInterface
	public String getTitle() {
		return title;
	}

	public int getStatus() {
		return status;
	}

	public String getSummary() {
		return summary;
	}

	@JavascriptInterface
	public String getContent() {
		return content;
	}

	@JavascriptInterface
	public String getSource() {
		return source;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public Boolean isRecommanded() {
		return recommanded;
	}

	public Integer getWeiboCommentCounts() {
		return weiboCommentCounts;
	}

	public Integer getWeiboShareCounts() {
		return weiboShareCounts;
	}

	public String getUrl() {
		return url;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setChId(int chId) {
		this.chId = chId;
	}

	public int getShareCount() {
		return shareCount;
	}

	public Boolean isLiked() {
		return liked;
	}

	public int getForwardCount() {
		return forwardCount;
	}

	public TimeLine getTimeline() {
		return timeline;
	}

	/**
	 * isAssist, isFavorites and the totals below have setters, so a loaded instance can be changed
	 * in place.
	 */
	public int getIsAssist() {
		return isAssist;
	}

	public void setIsAssist(int isAssist) {
		this.isAssist = isAssist;
	}

	public int getAssistTotal() {
		return assistTotal;
	}

	public void setAssistTotal(int assistTotal) {
		this.assistTotal = assistTotal;
	}

	public int getIsFavorites() {
		return isFavorites;
	}

	public void setIsFavorites(int isFavorites) {
		this.isFavorites = isFavorites;
	}

	public int getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(int commentTotal) {
		this.commentTotal = commentTotal;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
}
