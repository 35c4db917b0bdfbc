package cn.jalmetia.qianqu.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.jalmetia.qianqu.api.exceptions.EmptyDataException;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.models.NewDiscover;
import cn.jalmetia.qianqu.models.User;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class QianquTemplatesTest extends ServerTestBase {

	private static List<Integer> ids(CursoredList<Discover> discovers) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Discover d : discovers)
			ids.add(d.getId());
		return ids;
	}

	@Test
	public void discoverListsPageWithTheirCursors() {
		CursoredList<Discover> first = api.discoverOperations().getRecommendDiscovers(0L, false, false).getList();
		assertEquals("[1, 2, 4]", ids(first).toString());
		assertEquals(1, first.getNextCursor());
		CursoredList<Discover> last = api.discoverOperations().getRecommendDiscovers(first.getNextCursor(), false, false).getList();
		assertEquals("[5, 7]", ids(last).toString());
		assertEquals(0, last.getNextCursor());
		assertEquals("[4, 2, 7]", ids(api.discoverOperations().getHotDiscovers(1L).getList()).toString());
		assertEquals("[1, 4, 7]", ids(api.discoverOperations().getChannelDiscovers(0L, false, 1, 2).getList()).toString());
		assertEquals("[2, 6]", ids(api.discoverOperations().getAnnoymousUserTagDiscovers(2, 0L, 0L).getList()).toString());
	}

	@Test
	public void detailLikesAndComments() {
		NewDiscover detail = api.discoverOperations().getNewDiscover(1);
		assertEquals("手机拍照的十个技巧", detail.getInformation().getTitle());
		assertEquals(4, detail.getRecommend().get(0).getContentId());
		assertEquals(2, detail.getListAllComment().size());
		assertTrue(api.discoverOperations().saveAssist(1).contains("true"));
		api.discoverOperations().addShareCount(1, "sina");
		assertTrue(api.discoverOperations().saveRecommendAssist(2).contains("true"));

		login("s-1001", "sina");
		detail = api.discoverOperations().getNewDiscover(1);
		assertEquals(9, detail.getInformation().getAssistTotal());
		assertEquals(4, detail.getInformation().getShareCount());
		assertEquals("第三条很有用", detail.getListFriends().get(0).getComment());
		assertEquals("收藏了", detail.getListAllComment().get(0).getComment());
		assertEquals(3, api.discoverOperations().recommand(1, "好文").getListAllComment().size());
		assertEquals(3, api.discoverOperations().getSysRecommendListComment(1, 0L).getList().getTotalCount());
		assertEquals("转发微博", api.discoverOperations().getWeiboRecommendListComment(1, 0L).getList().get(0).getContent());
	}

	@Test
	public void loginThenFavoritesSubscribeFollowAndProfile() throws IOException {
		User me = login("q-9", "qq").getUser();
		assertEquals("nick q-9", api.userOperations().getUserProfile().getUser().getNick());

		assertTrue(api.discoverOperations().addFavorite(2).contains("true"));
		assertEquals("[2]", ids(api.discoverOperations().getUserFavorites().getList()).toString());
		api.discoverOperations().deleteUserFavorites(2);
		try {
			api.discoverOperations().getUserFavorites();
			throw new AssertionError("favorites left");
		} catch (EmptyDataException e) {
		}

		assertTrue(api.userOperations().subscribe(3).isSubscribe());
		assertEquals(3, api.tagOperations().getUserTags(me.getId(), 0L).getList().get(0).getTagId());
		assertEquals("[3]", ids(api.discoverOperations().getUserAllTagDiscovers(0L, 0L).getList()).toString());

		User followed = api.userOperations().relation("1");
		assertTrue(followed.isFollowing());
		assertEquals(3, followed.getFollowersCount());
		assertEquals(1, api.userListOperations().getAttentionsList(0L).getList().get(0).getId());
		assertEquals(1, api.userOperations().getUserProfile().getUser().getFollowingsCount());

		File avatar = File.createTempFile("avatar", ".jpg");
		FileUtils.writeByteArrayToFile(avatar, new byte[] { 1, 2, 3 });
		User updated = api.userOperations().updateUserProfile("新名字", "简介", avatar.getPath());
		assertEquals("新名字", updated.getNick());
		assertTrue(updated.getAvatar().contains("/avatars/"));
		assertEquals("新名字", api.userOperations().getUserProfile(me.getId()).getNick());
	}

	@Test
	public void feedbackAndInstallStatistic() {
		api.userOperations().sentFeedback("好用 & 快", "me@mail.example");
		assertEquals("1", api.userOperations().stat("device-1", "1", "channel"));
		assertEquals("0", api.userOperations().stat("device-1", "1", "channel"));
	}

	@Test
	public void updateCheckGivesTheLastVersion() {
		assertEquals(21, api.userOperations().qianquRquestUpdate().getVersionCode());
		assertEquals(8, api.userOperations().yilianRquestUpdate().getVersionCode());
	}
}
