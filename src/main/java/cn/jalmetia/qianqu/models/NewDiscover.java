/*
 * Serializable bundle of a Discover record with its recommendation list, friend-recommendation
 * records and long-comment records, each set and read through plain accessors.
 */
package cn.jalmetia.qianqu.models;

import android.webkit.JavascriptInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewDiscover implements Serializable{
	private Discover information;//发现内容
	private ArrayList<RecommendMode> recommend;//推荐列表
	private List<DetailFriendsRecommend> listFriends;//友荐记录列表
	private List<DetailHotRecommend> listAllComment;//长评记录列表

    /**
     * On API 17 and later only annotated methods can be called from JavaScript when this object is
     * registered with a WebView, so getInformation is the only such method here.
     */
    @JavascriptInterface
	public Discover getInformation() {
		return information;
	}
	public void setInformation(Discover information) {
		this.information = information;
	}
	public ArrayList<RecommendMode> getRecommend() {
		return recommend;
	}
	public void setRecommend(ArrayList<RecommendMode> recommend) {
		this.recommend = recommend;
	}
	public List<DetailFriendsRecommend> getListFriends() {
		return listFriends;
	}
	public void setListFriends(List<DetailFriendsRecommend> listFriends) {
		this.listFriends = listFriends;
	}
	public List<DetailHotRecommend> getListAllComment() {
		return listAllComment;
	}
	public void setListAllComment(List<DetailHotRecommend> listAllComment) {
		this.listAllComment = listAllComment;
	}
	
}
