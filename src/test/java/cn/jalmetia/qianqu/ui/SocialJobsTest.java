/*
 * Drives the app's screens end to end in Robolectric against the test server: activities are
 * built, their views clicked, and the activities and services those clicks start are run by hand.
 * Results are read back as lists of shown texts and, where the server must agree, through direct
 * api calls. Sign-in goes through UserService intents that runUserService executes, and idle then
 * lets the app's asynchronous loads finish, so each step follows the order act, idle, assert. Both
 * tab shadows are empty, and the support broadcast manager's singleton is cleared after every
 * test.
 */
package cn.jalmetia.qianqu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import cn.jalmetia.qianqu.AppTestBase;
import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.UserTag;
import cn.jalmetia.qianqu.services.ServiceHelper;
import cn.jalmetia.qianqu.services.UserService;
import cn.jalmetia.qianqu.ui.activity.LoginActivity;
import cn.jalmetia.qianqu.ui.activity.RecommendUserListActivity;
import cn.jalmetia.qianqu.ui.activity.UserInfoEditActivity;
import cn.jalmetia.qianqu.ui.activity.UserRecommendActivity;
import cn.jalmetia.qianqu.ui.activity.discover.DiscoverHomeActivity;
import cn.jalmetia.qianqu.ui.activity.discover.RecommendAndCommentsActivity;
import cn.jalmetia.qianqu.ui.activity.discover.SubPrefrenceActivity;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.PrefHelper;

import com.mobeta.android.dslv.DragSortListView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

@Config(shadows = { SocialJobsTest.RealTabHost.class, SocialJobsTest.RealTabSpec.class })
public class SocialJobsTest extends AppTestBase {

	/** The host's own TabHost (Robolectric's shadow neither selects the first tab nor puts the indicators in the TabWidget). */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Declares no methods of its own, so TabSpec calls run the framework's code.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// The application built for the current test; signIn, myTags and runUserService all act on it.
	private final QianquApplication app = (QianquApplication) RuntimeEnvironment.getApplication();

	/** The next test starts as a fresh process would: the support LocalBroadcastManager outlives each test's application. */
	@After
	public void forgetReceivers() throws Exception {
		// The singleton lives in a static field; nulling it by reflection makes the next
		// getInstance build a manager for the new test's application, with no receivers left from
		// earlier tests.
		Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
		broadcasts.setAccessible(true);
		broadcasts.set(null, null);
	}

	/** Signs in with a Sina account through the app's sign-in service, as LoginActivity hands it the account. */
	private String signIn(String uid) {
		Bundle account = new Bundle();
		account.putString("source", "SINA");
		account.putString("uid", uid);
		account.putString("screenName", "nick " + uid);
		// Robolectric records started services without running them, so runUserService executes
		// this intent, and the token is read only after it.
		ServiceHelper.getInstance(app).startService("cn.jalmetia.qbrowser.action.user_sign_in", account);
		runUserService();
		return app.getToken();
	}

	/** Lets the server's answers arrive: the app's AsyncTasks run one after another. */
	private static void idle() {
		// Repeated because work queued by a task finishing in one settle round only runs in a
		// later one.
		for (int i = 0; i < 3; i++) {
			settle();
		}
	}

	private DiscoverHomeActivity home() {
		// Building the activity fires its first loads; idle waits for them before callers read its
		// views.
		DiscoverHomeActivity home = (DiscoverHomeActivity) start(new Intent(app, DiscoverHomeActivity.class));
		idle();
		return home;
	}

	/** Taps the tab's indicator. */
	private void tab(DiscoverHomeActivity home, String tag) {
		// The list gives the indicator order in the TabWidget, so a fragment tag maps to its
		// index, e.g. "me" to 3.
		home.getmTabHost().getTabWidget().getChildTabViewAt(Arrays.asList("home", "timeline", "subscribe", "me", "prefrence").indexOf(tag)).performClick();
		idle();
	}

	private static View fragment(FragmentActivity a, String tag) {
		// A tag with no added fragment makes findFragmentByTag return null and this line throw.
		return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	@Test
	public void homeTabsSideMenuOfMyTagsTimelineAndBadges() {
		DiscoverHomeActivity home = home();
		DragSortListView menu = (DragSortListView) home.findViewById(R.id.tag_list);
		// Before sign-in the menu holds only its fixed first row.
		assertEquals("[我的兴趣]", texts(menu).toString());
		String token = signIn("s-1001");
		// Local tag rows for the new token, written straight to the provider; the menu reads these
		// rather than the server.
		myTags(token, "1", "科技", "2", "娱乐");
		idle();
		assertTrue(texts(fragment(home, "home")).contains("为您推荐"));
		// Opening the side menu shows the stored tags after the fixed row, in index_num order (0
		// then 2).
		fragment(home, "home").findViewById(R.id.leftBtn).performClick();
		assertEquals("[我的兴趣, 科技, 娱乐]", texts(menu).toString());
		// Position 2 is the second stored tag, whose discoveries then fill the home list.
		menu.performItemClick(menu.getChildAt(2), 2, 0);
		idle();
		// The regex drops each item's relative age and its two counters, so the check does not
		// depend on the day it runs.
		assertEquals("[菜单, 浏览器, 一周读完一本书, 电子书还是纸书]", texts(fragment(home, "home")).toString().replaceAll(", [0-9]+天前, [0-9]+, [0-9]+", ""));

		home.findViewById(R.id.sliding_menu_editBtn).performClick();
		idle();
		// Dragging the first list child's handle 50 px down swaps the two tags, which the commit
		// then saves.
		touch(menu, menu.getChildAt(0).findViewById(R.id.drag_handle), 50);
		home.findViewById(R.id.sliding_menu_commitBtn).performClick();
		idle();
		assertEquals("[我的兴趣, 娱乐, 科技]", texts(menu).toString());
		home.findViewById(R.id.sliding_menu_editBtn).performClick();
		idle();
		// A touch without movement on the first child's remove control deletes the tag now first;
		// the server afterwards reports one user tag as well.
		touch(menu, menu.getChildAt(0).findViewById(R.id.click_remove), 0);
		home.findViewById(R.id.sliding_menu_commitBtn).performClick();
		idle();
		assertEquals("[我的兴趣, 科技]", texts(menu).toString());
		assertEquals(1, api.tagOperations().getUserTags(1, 0).getList().size());
		// The home feed now follows the remaining tag: one discovery is gone, another is shown.
		assertTrue(texts(fragment(home, "home")).contains("机械键盘入门") == false && texts(fragment(home, "home")).contains("手机拍照的十个技巧"));

		// Unread counts are stored per token; the broadcast makes the tab badges reload them.
		PrefHelper.setNewMsgCount(app, token, 3);
		PrefHelper.setNewTlCount(app, token, 120);
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("cn.jalmetia.qbrowser.action.user_get"));
		idle();
		// 120 new timeline items show as 99 on the badge, while the message count 3 is shown as
		// stored.
		assertEquals("[首页, 动态, 99, 发现, 我, 3, 设置]", texts(home.getmTabHost().getTabWidget()).toString());
		tab(home, "timeline");
		idle();
		// Opening the timeline tab clears its own badge; the message badge stays.
		assertEquals("[首页, 动态, 发现, 我, 3, 设置]", texts(home.getmTabHost().getTabWidget()).toString());
		List<String> timeline = texts(fragment(home, "timeline"));
		// The first argument prints the whole list when the order check fails.
		assertTrue(timeline.toString(), timeline.indexOf("试试看") < timeline.indexOf("讲得清楚") && timeline.contains("120 条新内容"));
		app.logout();
		idle();
		// Logging out returns the menu to its signed-out contents.
		assertEquals("[我的兴趣]", texts(menu).toString());
	}

	@Test
	public void settingsTabRowsWork() {
		DiscoverHomeActivity home = home();
		tab(home, "prefrence");
		ViewGroup other = (ViewGroup) fragment(home, "prefrence").findViewById(R.id.otherTableView);
		// The row arrows are stripped so only the row titles are compared.
		assertEquals("[关于, 反馈, 分享, 检查更新]", texts(other).toString().replace(", ›", ""));
		// Child 6 answers with a toast about the version and child 0 starts SubPrefrenceActivity;
		// the indices count every child of the table view, not only the titled rows.
		other.getChildAt(6).performClick();
		idle();
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		other.getChildAt(0).performClick();
		assertEquals(SubPrefrenceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profileHubRowsOpenTheirScreens() {
		String token = signIn("s-1001");
		// Set up before the home screen is built so the me tab shows them on its first load: one
		// local tag and one favourite for discovery 2.
		myTags(token, "1", "科技");
		api.discoverOperations().addFavorite(2);
		DiscoverHomeActivity home = home();
		tab(home, "me");
		View me = fragment(home, "me");
		assertEquals("[我, 小千, 爱分享, 2, 推荐, 2, 粉丝, 3, 关注, 我的消息(2), 我的喜欢, 查找好友]", texts(me).toString().replace(", ›", ""));

		Activity messages = open(home, me.findViewById(R.id.msg_btn));
		ListView list = (ListView) messages.findViewById(R.id.user_message_list);
		assertEquals("[我的消息, 读书人, 关注了  你, 2014-05-13, 阿趣, 推荐了  你推荐, 第三条很有用, 手机拍照的十个技巧, 2014-05-13]", texts(messages.getWindow().getDecorView()).toString());
		// A long press on the first message opens a confirm dialog; its OK deletes the message
		// both in the list and on the server, which then returns one message.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.BtnOk).performClick();
		idle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(texts(list).contains("读书人"));
		assertEquals(1, api.discoverOperations().getMsg(0).getList().size());

		// Each profile row opens its own list screen; only some expected texts are checked with
		// containsAll, so extra items do not fail the test.
		assertTrue(texts(open(home, me.findViewById(R.id.recommend_layout)).getWindow().getDecorView()).containsAll(Arrays.asList("我的推荐(2)", "手机拍照的十个技巧", "芯片是怎样做出来的")));
		assertTrue(texts(open(home, me.findViewById(R.id.likes_btn)).getWindow().getDecorView()).containsAll(Arrays.asList("我的收藏(1)", "一周读完一本书")));
		assertTrue(texts(open(home, me.findViewById(R.id.fans_layout)).getWindow().getDecorView()).containsAll(Arrays.asList("我的粉丝", "阿趣", "读书人")));
		Activity attention = open(home, me.findViewById(R.id.follower_layout));
		assertTrue(texts(attention.getWindow().getDecorView()).containsAll(Arrays.asList("关注的人(1)", "关注的兴趣(2)", "科技")));
		// The button switches the attention screen to the followed users.
		attention.findViewById(R.id.attention_user_btn).performClick();
		idle();
		assertTrue(texts(layout(attention)).contains("阿趣"));

		// Drains pending service work, then as s-3001 follows user 1 directly through the api and
		// restores the first token; the fans count rising from 2 to 3 shows user 1 is the
		// signed-in account.
		runUserService();
		login("s-3001", "SINA");
		api.userOperations().relation("1");
		api.setToken(token);
		// Leaving the me tab and coming back reloads it; runUserService then runs the services
		// that reload started.
		tab(home, "home");
		tab(home, "me");
		runUserService();
		assertEquals("[我, 小千, 爱分享, 2, 推荐, 3, 粉丝, 3, 关注, 我的消息(2), new, 我的喜欢(1), 查找好友]", texts(fragment(home, "me")).toString().replace(", ›", ""));
		// The new follower appears as a badge of 1 on the me tab.
		assertEquals("[首页, 动态, 发现, 我, 1, 设置]", texts(home.getmTabHost().getTabWidget()).toString());
	}

	@Test
	public void findFriendsBindsTencentFollowsOneAndInvitesOne() {
		signIn("s-2001");
		DiscoverHomeActivity home = home();
		tab(home, "me");
		Activity find = open(home, fragment(home, "me").findViewById(R.id.find_friend_btn));
		find.findViewById(R.id.sina_find).performClick();
		// The Sina button only starts the friend list with FIND_FRIENDS_SINA as its type extra;
		// the QQ button first binds a Tencent account through UserService, whose toast is checked
		// before the started list is built.
		assertEquals(Constants.UserListRequestType.FIND_FRIENDS_SINA, shadowOf(find).getNextStartedActivity().getSerializableExtra("type"));
		find.findViewById(R.id.qq_find).performClick();
		runUserService();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		Activity friends = start(shadowOf(find).getNextStartedActivity());
		idle();
		ListView list = (ListView) friends.findViewById(R.id.user_list);
		// Row 0 is a member with a follow button and row 1 a non-member with an invite button.
		assertEquals("[腾讯微博好友, 搜索, 读书人, 关注, 腾讯路人, 邀请]", texts(friends.getWindow().getDecorView()).toString());
		list.getChildAt(0).findViewById(R.id.subscribeBtn).performClick();
		idle();
		assertEquals("[读书人, 取消关注]", texts(list.getChildAt(0)).toString());
		// The server's attention list confirms the follow, not only the changed button label.
		assertEquals("读书人", api.userListOperations().getAttentionsList(0).getList().get(0).getNick());
		list.getChildAt(1).findViewById(R.id.inviteBtn).performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.BtnOk).performClick();
		idle();
		assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editProfileSendsNickSignatureAndAvatarFromTheGallery() throws Exception {
		String token = signIn("s-1001");
		DiscoverHomeActivity home = home();
		tab(home, "me");
		View me = fragment(home, "me");
		UserInfoEditActivity edit = (UserInfoEditActivity) open(home, me.findViewById(R.id.edit_layout));
		// The photo row starts a chooser activity; its gallery option sets that activity's result,
		// which receiveResult hands back to the edit screen and which makes it start ACTION_PICK.
		edit.findViewById(R.id.modify_photo_layout).performClick();
		Intent menuIntent = shadowOf(edit).getNextStartedActivity();
		Activity menu = start(menuIntent);
		menu.findViewById(R.id.sdcard).performClick();
		shadowOf(edit).receiveResult(menuIntent, shadowOf(menu).getResultCode(), null);
		// A real 120 by 120 JPEG in the cache directory serves as the picked image, so the crop
		// step and decodeFile have a file to read.
		File picture = new File(app.getCacheDir(), "picture.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals(Uri.fromFile(picture), crop.getData());
		new File(Environment.getExternalStorageDirectory(), "jalmetia").mkdirs();
		// The crop result carries the bitmap in the "data" extra.
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", BitmapFactory.decodeFile(picture.getPath())));

		EditText nick = (EditText) edit.findViewById(R.id.nickname_field);
		// With an empty nickname the save only shows a toast; the test does not idle before
		// checking it.
		nick.setText("");
		shadowOf(edit).setCurrentFocus(nick);
		edit.findViewById(R.id.rightBtn).performClick();
		assertEquals("昵称不能为空!", ShadowToast.getTextOfLatestToast());
		nick.setText("千千");
		((EditText) edit.findViewById(R.id.introduct_field)).setText("爱拍照");
		edit.findViewById(R.id.rightBtn).performClick();
		idle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		// Reads the stored user row for the token: nick and description are saved and the avatar
		// URL lies under the server's avatars path for user 1.
		User row = User.findUserByToken(app, token);
		assertEquals("千千 爱拍照", row.getNick() + " " + row.getDescription());
		assertTrue(row.getAvatar(), row.getAvatar().startsWith(Constants.BASE_URL + "avatars/1-"));
		// The me view built earlier shows the new nick and signature without the tab being
		// reopened.
		assertEquals("[我, 千千, 爱拍照, 2, 推荐, 2, 粉丝, 3, 关注, 我的消息(2), 我的喜欢, 查找好友]", texts(me).toString().replace(", ›", ""));
	}

	@Test
	public void searchTagsAndUsersFromTheCloudAndByKeyword() {
		signIn("s-1001");
		DiscoverHomeActivity home = home();
		tab(home, "subscribe");
		Activity search = open(home, fragment(home, "subscribe").findViewById(R.id.search_key));
		ViewGroup cloud = (ViewGroup) search.findViewById(R.id.keywordsFlow);
		// The cloud shows three tag names; clicking the third starts an activity carrying that Tag
		// as its "tag" extra.
		assertEquals("[科技, 娱乐, 旅游]", texts(cloud).toString());
		cloud.getChildAt(2).performClick();
		assertEquals("旅游", ((Tag) shadowOf(search).getNextStartedActivity().getSerializableExtra("tag")).getName());

		EditText key = (EditText) search.findViewById(R.id.search_key);
		// An empty key only shows a toast and runs no search.
		key.setText("");
		shadowOf(search).setCurrentFocus(key);
		search.findViewById(R.id.search_btm).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		// A one-character key matches a single tag, which s-1001 already follows, so its button
		// offers unfollowing.
		key.setText("乐");
		search.findViewById(R.id.search_btm).performClick();
		idle();
		ListView list = (ListView) search.findViewById(R.id.search_tag_list);
		assertEquals("[娱乐, 取消关注]", texts(list).toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity tag = start(shadowOf(search).getNextStartedActivity());
		idle();
		assertTrue(texts(tag.getWindow().getDecorView()).containsAll(Arrays.asList("娱乐", "一周读完一本书")));
		// The same box also finds users, and the result list is reused for them.
		key.setText("读");
		search.findViewById(R.id.search_btm).performClick();
		idle();
		assertEquals("[读书人, 关注]", texts(list).toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity user = start(shadowOf(search).getNextStartedActivity());
		idle();
		// Following on the user page shows in the search list when it is read again.
		user.findViewById(R.id.subscribeBtn).performClick();
		idle();
		assertEquals("[读书人, 取消关注]", texts(list).toString());
	}

	@Test
	public void tagPageSubscribesAfterLoginAndKeepsMyLocalTags() {
		DiscoverHomeActivity home = home();
		tab(home, "subscribe");
		ListView tags = (ListView) fragment(home, "subscribe").findViewById(R.id.tag_list);
		// Row 1 of the subscribe tab's tag list opens the page of tag 2, the id checked below.
		tags.performItemClick(tags.getChildAt(1), 1, 0);
		Activity page = start(shadowOf(home).getNextStartedActivity());
		idle();
		assertTrue(texts(page.getWindow().getDecorView()).containsAll(Arrays.asList("娱乐", "关注", "一周读完一本书", "电子书还是纸书")));
		// Signed out, subscribing only brings up a login prompt whose OK starts LoginActivity.
		page.findViewById(R.id.subscribeBtn).performClick();
		idle();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("亲，登录后才可以关注更多兴趣和好友哦。"));
		ShadowDialog.getLatestDialog().findViewById(R.id.BtnOk).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// After signIn the same page subscribes, writing a local UserTag row for tag 2.
		signIn("s-2001");
		page.findViewById(R.id.subscribeBtn).performClick();
		idle();
		assertEquals("娱乐", UserTag.getTagById(2, page).getTagName());
		page.findViewById(R.id.followers_layout).performClick();
		idle();
		assertEquals("[娱乐, 取消关注, 2, 推荐, 3, 关注, V, 小千, 爱分享, 读书人, nick s-2001]", texts(page.getWindow().getDecorView()).toString());
		// Unsubscribing removes the local row, lowers the page's follower count from 3 to 2 and
		// clears isSubscribe on the server.
		page.findViewById(R.id.unsubscribeBtn).performClick();
		idle();
		assertEquals(null, UserTag.getTagById(2, page));
		assertEquals("[娱乐, 关注, 2, 推荐, 2, 关注]", texts(page.getWindow().getDecorView()).subList(0, 6).toString());
		assertFalse(api.tagOperations().getTagInfo(2).isSubscribe());
	}

	@Test
	public void userPageFollowsAndCommentsBySource() {
		signIn("s-1001");
		DiscoverHomeActivity home = home();
		tab(home, "me");
		Activity fans = open(home, fragment(home, "me").findViewById(R.id.fans_layout));
		ListView list = (ListView) fans.findViewById(R.id.user_list);
		// Opens the page of the first fan.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity page = start(shadowOf(fans).getNextStartedActivity());
		idle();
		View shown = page.getWindow().getDecorView();
		assertEquals("[阿趣, 取消关注, 喜欢科技, 3, 推荐, 1, 粉丝, 2, 关注, 一周读完一本书, 深夜食堂的十道菜, 机械键盘入门]", texts(shown).toString().replaceAll(", [0-9]+天前, [0-9]+, [0-9]+", ""));
		page.findViewById(R.id.followers_layout).performClick();
		idle();
		// The relative-age texts are not stripped here, so the checks take fixed subLists after
		// the profile header.
		assertEquals("[V, 小千, 爱分享]", texts(shown).subList(9, 12).toString());
		page.findViewById(R.id.followings_layout).performClick();
		idle();
		assertEquals("[关注的人(1), 关注的兴趣(1), 科技, 2关注者]", texts(shown).subList(9, 13).toString());
		page.findViewById(R.id.attention_user_btn).performClick();
		idle();
		assertEquals("[V, 小千, 爱分享]", texts(shown).subList(11, 14).toString());
		// Unfollowing and following again toggle the button and move the fan count between 0 and
		// 1.
		page.findViewById(R.id.unsubscribeBtn).performClick();
		idle();
		assertEquals("[阿趣, 关注, 喜欢科技, 3, 推荐, 0, 粉丝]", texts(shown).subList(0, 7).toString());
		page.findViewById(R.id.subscribeBtn).performClick();
		idle();
		assertEquals("[阿趣, 取消关注, 喜欢科技, 3, 推荐, 1, 粉丝]", texts(shown).subList(0, 7).toString());

		ListView mine = (ListView) page.findViewById(R.id.user_discovers_list);
		// Item 1 of this user's discovery list leads to the signed-in user's own page, where the
		// follow button ends in the self-follow toast instead of an exception.
		mine.performItemClick(mine.getChildAt(1), 1, 0);
		Activity self = start(shadowOf(page).getNextStartedActivity());
		idle();
		self.findViewById(R.id.subscribeBtn).performClick();
		idle();
		assertEquals("不能关注自己", ShadowToast.getTextOfLatestToast());

		// The comments screen for discovery 1 lists the recommenders, then the Weibo section with
		// its comment and repost entries.
		Activity comments = start(new Intent(app, RecommendAndCommentsActivity.class).putExtra("discover", api.discoverOperations().getNewDiscover(1).getInformation()));
		idle();
		assertEquals("[他们都在围观, 推荐(4), 微博评论(1), 读书人, 推荐, 收藏了, 2014-05-13, 阿趣, 推荐, 第三条很有用, 2014-05-13, 新浪微博还有1个转发, 读书人, 微博推荐, 转发微博, 2014-05-13]", texts(comments.getWindow().getDecorView()).toString());
		Activity mates = start(new Intent(app, RecommendUserListActivity.class));
		idle();
		assertEquals("[我的好友, 搜索, 阿趣, 喜欢科技]", texts(mates.getWindow().getDecorView()).toString());
		list = (ListView) mates.findViewById(R.id.user_list);
		// A click on a friend starts UserRecommendActivity.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(UserRecommendActivity.class.getName(), shadowOf(mates).getNextStartedActivity().getComponent().getClassName());
	}

	/** Runs the UserService intents the app started, as the system would. */
	private void runUserService() {
		// getNextStartedService removes each intent it returns, so the loop also picks up services
		// started by the handlers it runs and stops only once none is left.
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			// Each intent runs on a newly built UserService.
			Robolectric.buildIntentService(UserService.class, i).create().handleIntent();
		}
		idle();
	}

	/** Presses the view in the list and lifts it dy lower, as a finger does (the list reads the screen's coordinates). */
	private static void touch(DragSortListView list, View view, int dy) {
		int[] at = new int[2], origin = new int[2];
		view.getLocationOnScreen(at);
		list.getLocationOnScreen(origin);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			// Event 0 is DOWN, 1 to 9 MOVE and 10 UP, 20 ms apart; y goes from the view's centre
			// to centre plus dy, so dy 50 moves 5 px per step.
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2 + dy * i / 10, 0);
			// dispatchTouchEvent takes coordinates relative to the list, hence the shift by its
			// screen origin.
			e.offsetLocation(-origin[0], -origin[1]);
			list.dispatchTouchEvent(e);
		}
		// 40 steps of 10 ms advance the clock 400 ms, running one queued task per step.
		for (int i = 0; i < 40; i++) { // the list's drop animation posts itself until its time is up
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		idle();
	}

	/** Clicks the view and builds the activity the click starts. */
	private Activity open(Activity from, View view) {
		// The click only records the start; the activity is built from that intent and idled so
		// its loads finish.
		view.performClick();
		Activity next = start(shadowOf(from).getNextStartedActivity());
		idle();
		return next;
	}

	// Inserts local tag rows for the token through the content provider from id and name pairs;
	// index_num is the pair's offset (0, 2, 4...), which keeps the rows in argument order. An odd
	// count of arguments throws on the last missing name.
	private void myTags(String token, String... idsAndNames) {
		for (int i = 0; i < idsAndNames.length; i += 2) {
			ContentValues row = new ContentValues();
			row.put("token", token);
			row.put("tag_id", idsAndNames[i]);
			row.put("tag_name", idsAndNames[i + 1]);
			row.put("index_num", i);
			app.getContentResolver().insert(UserTag.CONTENT_URI, row);
		}
	}
}
