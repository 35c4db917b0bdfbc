/*
 * Serializable feed entry that links a User, text content, a Discover, a type, a creation time and
 * an optional reason code. getContent(len) gives a shortened preview of the text. The three reason
 * methods turn the code into a display label or an icon resource name, and they treat a null or
 * unlisted code like -1.
 */
package cn.jalmetia.qianqu.models;

import java.io.Serializable;

public class TimeLine implements Serializable {

	private static final long serialVersionUID = -8230902488980466018L;
	private int id;
	private User user;
	private String content;
	private Discover discover;
	private int type;
	private long createdAt;
	/**
	 * Boxed so that a missing reason can be null; every reason method checks for null before
	 * switching on it.
	 */
	private Integer reason;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public User getUser() {
		return user;
	}
	/**
	 * Takes the first len characters and always appends "...", even when nothing was cut: "abcdef"
	 * with len 3 gives "abc...", and with len 10 gives "abcdef...". Null content gives "". A
	 * negative len makes substring throw StringIndexOutOfBoundsException.
	 */
	public String getContent(int len){
		int maxLength;
		String weiboText = "";
		if(content!=null){
				maxLength = content.length() > len ? len: content
						.length();
				StringBuilder builder = new StringBuilder(content
						.substring(0, maxLength));
		
				builder.append("...");
				weiboText = builder.toString();
		}else{
			weiboText = "";
		}
		
		
		return weiboText;
	}
	public String getContent(){
		return content;
	}
	public void setContent(String content){
		this.content=content;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Discover getDiscover() {
		return discover;
	}
	public void setDiscover(Discover discover) {
		this.discover = discover;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}
	
	public Integer getReason() {
		return reason;
	}
	public void setReason(Integer reason) {
		this.reason = reason;
	}
	
	/**
	 * Codes -1 to 5 each have their own label. Null and any other code get the same label as -1.
	 */
	public String getReasonText(){
		String reasonText;
		if(getReason()!=null){
			switch (getReason()) {
			case -1:
				//-1 推荐
				reasonText="推荐";
				break;
				case 0:
					//0 微博推荐
					reasonText="微博推荐";
					break;
				case 1:
					//1 觉得很棒
					reasonText="觉得很棒";
					break;
			     case 2:
			    	//2 想要
			    	 reasonText="想要";
			    	 break;
			   case 3:
				   //3 觉得搞笑
				   reasonText="觉得搞笑";
			       break;
			 case 4:
				//4 觉得无语
				 reasonText="觉得无语";
			     break;
			 case 5:
				// 5 喜欢
				 reasonText="喜欢";
			     break;
			    
			default:
				reasonText="推荐";
				break;
			}
		}else{
			reasonText="推荐";
		}
		
		
		return reasonText;
		
	}
	
	/**
	 * Uses the same mapping as getReasonText but as separate code, so a change to one label list
	 * does not reach the other.
	 */
	public String getReasonTextIntitle(){
		String reasonText;
		if(getReason()!=null){
			switch (getReason()) {
			case -1:
				//-1 推荐
				reasonText="推荐";
				break;
				case 0:
					//0 微博推荐
					reasonText="微博推荐";
					break;
				case 1:
					//1 觉得很棒
					reasonText="觉得很棒";
					break;
			     case 2:
			    	//2 想要
			    	 reasonText="想要";
			    	 break;
			   case 3:
				   //3 觉得搞笑
				   reasonText="觉得搞笑";
			       break;
			 case 4:
				//4 觉得无语
				 reasonText="觉得无语";
			     break;
			 case 5:
				// 5 喜欢
				 reasonText="喜欢";
			     break;
			    
			default:
				reasonText="推荐";
				break;
			}
		}else{
			reasonText="推荐";
		}
		
		
		return reasonText;
		
	}
	
	/**
	 * Codes -1, 0 and 1, null, and unlisted codes all give "icon_henbang". Only codes 2 to 5 map
	 * to their own icon names.
	 */
	public String getReasonImg() {
		String imgUrl;
		if (getReason() != null) {
			switch (getReason()) {
			case -1:
				// -1 推荐
				imgUrl = "icon_henbang";
				break;
			case 0:
				// 0 微博推荐
				imgUrl = "icon_henbang";
				break;
			case 1:
				// 1 觉得很棒
				imgUrl = "icon_henbang";
				break;
			case 2:
				// 2 想要
				imgUrl = "icon_xiangyao";
				break;
			case 3:
				// 3 觉得搞笑
				imgUrl = "icon_gaoxiao";
				break;
			case 4:
				// 4 觉得无语
				imgUrl = "icon_wuyu";
				break;
			case 5:
				// 5 喜欢
				imgUrl = "icon_xihuan";
				break;

			default:
				imgUrl = "icon_henbang";
				break;
			}
		} else {
			imgUrl = "icon_henbang";
		}

		return imgUrl;
	}
}
