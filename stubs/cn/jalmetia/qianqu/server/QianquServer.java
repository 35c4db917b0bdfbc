// Stand-in for the app's own server (Constants.BASE_URL and API_BASE_URL): answers every path of api/templates
// in the JSON of api/json/mixins and the models, from in-memory state seeded from seed.json; written from this project's callers.
package cn.jalmetia.qianqu.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

@SuppressWarnings("unchecked")
public class QianquServer implements HttpHandler {
	public static final String SEED = "stubs/cn/jalmetia/qianqu/server/seed.json";
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
	private final ObjectMapper mapper = new ObjectMapper();
	private final String seed;
	private HttpServer server;
	private Map<String, Object> db;
	private List<Map<String, Object>> users, binds, tags, discovers, comments, contents, notices, feedbacks, downloads;
	private Set<String> rel;
	private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();

	public QianquServer(String seed) {
		this.seed = seed;
	}

	public static void main(String[] args) throws IOException {
		new QianquServer(args.length > 1 ? args[1] : SEED).start(Integer.parseInt(args[0]));
	}

	public void start(int port) throws IOException {
		db = mapper.readValue(new File(seed), Map.class);
		users = list("users");
		binds = list("binds");
		tags = list("tags");
		discovers = list("discovers");
		comments = list("comments");
		contents = list("contents");
		notices = list("notices");
		feedbacks = list("feedbacks");
		downloads = list("downloads");
		rel = new LinkedHashSet<String>((List<String>) db.get("relations"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Object out;
		int status = 200;
		try {
			// BASE_URL is served under /qianqu/ (its paths start with "/": the JDK server refuses "//"), the API base under /app/api/android/2/
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			out = path.matches("/(qianqu|app/api/android/2)/.*") ? route(path.replaceFirst("/(qianqu|app/api/android/2)/", ""), params(ex)) : null;
			// a version's package (downUrl, on the download host): its record stands in for the file
			Map<String, Object> apk = out == null ? find(list("versions"), "downUrl", path) : null;
			// A version's download URL returns that version's record as JSON bytes, not a package
			// file, and handle sends every byte[] body with the image/jpeg type.
			out = apk != null ? mapper.writeValueAsBytes(apk) : out;
		} catch (Fail f) {
			out = rec("error_code", f.getMessage());
		} catch (RuntimeException e) {
			out = String.valueOf(e);
			status = 400;
		}
		if (out == null) {
			out = "no such path";
			status = 404;
		}
		byte[] body = out instanceof byte[] ? (byte[]) out : out instanceof String ? ((String) out).getBytes("UTF-8") : mapper.writeValueAsBytes(out);
		ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "image/jpeg" : out instanceof String ? "text/plain;charset=UTF-8" : "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private Object route(String path, Map<String, Object> q) throws IOException {
		Map<String, Object> me, u, d, c, b;
		switch (path) {
		case "discover/list":
			me = me(q, true);
			return discovers(byTags(rel("sub", id(me), null)), q, "cursor", 0, me);
		case "discover/listByTagId":
			return discovers(byTags(Collections.singletonList(p(q, "tag_id"))), q, "cursor", 0, me(q, false));
		case "discover/anonymousListById":
			return discovers(byTags(Collections.singletonList(p(q, "tag_id"))), q, "cursor", 0, null);
		case "i/qContentList.json":
			return discovers(sorted(discovers, "created_at"), q, null, 0, null);
		case "i/getChannelAndRecommendedList2.json":
			List<Map<String, Object>> channel = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> x : sorted(discovers, "created_at")) {
				if (q.containsKey("id") ? p(q, "id").equals(s(x, "channelId")) : Boolean.TRUE.equals(x.get("recommended")))
					channel.add(x);
			}
			return discovers(channel, q, "days", 0, me(q, false));
		case "i/qChannelContentList2.json":
			return discovers(sorted(discovers, "like_count"), q, "date", 1, me(q, false));
		case "discover/otherAction":
			me = me(q, true);
			return discovers(where(sorted(discovers, "created_at"), "userId", q.containsKey("userId") ? p(q, "userId") : id(me)), q, "cursor", 0, me);
		case "i/getFavoritesList2.json":
			me = me(q, true);
			List<String> favs = rel("fav", id(me), null);
			Collections.reverse(favs);
			return discovers(byIds(favs), q, null, 0, me);
		case "discover/action":
			me = me(q, true);
			List<String> who = rel("follow", id(me), null);
			who.add(id(me));
			List<Map<String, Object>> tl = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> x : sorted(comments, "created_at")) {
				if (who.contains(s(x, "userId")))
					tl.add(x);
			}
			return page("messageInfos", tl, q, "cursor", 0, timeline(me));
		case "user/notices":
			me = me(q, true);
			return page("userNotices", where(sorted(notices, "created_at"), "userId", id(me)), q, "cursor", 0, message(me));
		case "user/deleteNotice":
			me = me(q, true);
			c = get(where(notices, "userId", id(me)), "id", p(q, "id"));
			notices.remove(c);
			return message(me).apply(c);
		case "i/qContent2.json":
			me = me(q, false);
			d = get(discovers, "id", p(q, "id"));
			d.put("view_count", n(d.get("view_count")) + 1);
			List<Map<String, Object>> related = new ArrayList<Map<String, Object>>(), friends = new ArrayList<Map<String, Object>>(), hot = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> x : sorted(discovers, "like_count")) {
				if (x != d && related.size() < n(db.get("pageSize")) && (s(x, "channelId").equals(s(d, "channelId")) || !Collections.disjoint((List<?>) x.get("tags"), (List<?>) d.get("tags"))))
					related.add(rec("id", x.get("id"), "contentId", x.get("id"), "title", x.get("title"), "abstracts", x.get("summary"), "imgUrl", x.get("thumbnail"), "sortNo", related.size() + 1, "channelId", s(x, "channelId"), "channelName", x.get("channelName"), "total", x.get("like_count"), "innerUrl", x.get("url")));
			}
			List<String> followed = me == null ? new ArrayList<String>() : rel("follow", id(me), null);
			for (Map<String, Object> x : where(sorted(comments, "assistTotal"), "discoverId", id(d))) {
				if (followed.contains(s(x, "userId")))
					friends.add(comment(x));
				else if (!Boolean.TRUE.equals(x.get("weibo")))
					hot.add(comment(x));
			}
			return rec("information", discover(me).apply(d), "recommend", related, "listFriends", friends, "listAllComment", hot);
		case "i/saveAssist":
			me = me(q, false);
			d = get(discovers, "id", p(q, "contentId"));
			if (me == null || rel.add("like:" + id(me) + ":" + id(d)))
				d.put("like_count", n(d.get("like_count")) + 1);
			return rec("success", true, "assistTotal", d.get("like_count"));
		case "i/saveFavorites":
			me = me(q, true);
			return rec("success", rel.add("fav:" + id(me) + ":" + id(get(discovers, "id", p(q, "contentId")))));
		case "i/deleteFavorites":
			me = me(q, true);
			return rec("success", rel.remove("fav:" + id(me) + ":" + p(q, "contentId")));
		case "favorite/delete":
			me = me(q, true);
			d = get(discovers, "id", p(q, "id"));
			rel.remove("fav:" + id(me) + ":" + id(d));
			return discover(me).apply(d);
		case "favorite/addByUrl":
			me = me(q, true);
			d = byUrl(q, me);
			rel.add("fav:" + id(me) + ":" + id(d));
			return discover(me).apply(d);
		case "i/saveComment":
			me = me(q, true);
			d = get(discovers, "id", p(q, "contentId"));
			addComment(me, d, p(q, "comment"), false);
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> x : where(where(sorted(comments, "created_at"), "discoverId", id(d)), "weibo", "false"))
				all.add(comment(x));
			return rec("comment", true, "listAllComment", all);
		case "twitter/twitter":
			me = me(q, true);
			c = addComment(me, byUrl(q, me), p(q, "content"), false);
			return timeline(me).apply(c);
		case "discover/comments":
		case "discover/weibo_comments":
			me = me(q, false);
			List<Map<String, Object>> cs = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> x : where(sorted(comments, "created_at"), "discoverId", id(get(discovers, "id", p(q, "id"))))) {
				if (Boolean.TRUE.equals(x.get("weibo")) == path.startsWith("discover/weibo"))
					cs.add(x);
			}
			return page("messageInfos", cs, q, "cursor", 0, timeline(me));
		case "i/uShare.json":
			d = get(discovers, "id", p(q, "id"));
			d.put("share_count", n(d.get("share_count")) + 1);
			// types as the app sends them: 1 Sina, 2 Tencent (the weibos), 3 QZone, 4 RenRen, 5 WeiXin circle, 6 WeiXin, 7 QQ
			if ("1".equals(q.get("types")) || "2".equals(q.get("types")))
				d.put("weiboShareCounts", n(d.get("weiboShareCounts")) + 1);
			return rec("success", 1);
		case "i/saveCommentAssist":
			me = me(q, false);
			c = get(comments, "id", p(q, "id"));
			if (me == null || rel.add("clike:" + id(me) + ":" + id(c)))
				c.put("assistTotal", n(c.get("assistTotal")) + 1);
			return rec("success", true, "assistTotal", c.get("assistTotal"));
		case "i/user_contents/submit.json":
			me = me(q, true);
			c = get(contents, "id", p(q, "id"));
			rel.add("vote:" + id(me) + ":" + id(c));
			String vote = p(q, "vote");
			if (vote.equals("1") || vote.equals("2"))
				c.put(vote.equals("1") ? "votesUpCount" : "votesDownCount", n(c.get(vote.equals("1") ? "votesUpCount" : "votesDownCount")) + 1);
			if (vote.equals("-1"))
				c.put("reported", true);
			if (vote.equals("1") && n(c.get("votesUpCount")) == n(db.get("publishVotes")))
				add(discovers, rec("title", c.get("title"), "url", c.get("url"), "summary", c.get("title"), "content", "", "channelId", 0, "recommended", true, "userId", c.get("userId"), "status", 2, "created_at", System.currentTimeMillis(), "tags", new ArrayList<Object>()));
			// fall through: the answer is the next content to review
		case "i/user_contents/review.json":
			me = me(q, true);
			int skip = q.containsKey("size") ? Integer.parseInt(p(q, "size")) - 1 : 0;
			for (Map<String, Object> x : contents) {
				if (!s(x, "userId").equals(id(me)) && !x.containsKey("reported") && !rel.contains("vote:" + id(me) + ":" + id(x)) && skip-- <= 0)
					return rec("userContent", rec("id", id(x), "url", x.get("url"), "votesUpCount", x.get("votesUpCount"), "votesDownCount", x.get("votesDownCount")));
			}
			throw new Fail("10001");
		case "i/user_contents/create.json":
			me = me(q, true);
			add(contents, rec("url", p(q, "url"), "title", p(q, "title"), "userId", me.get("id"), "votesUpCount", 0, "votesDownCount", 0));
			contents.get(contents.size() - 1).put("id", "c" + contents.size());
			return rec("success", true);
		case "i/getPersonalInformation.json":
			return newUser(me(q, true));
		case "i/saveUsers2":
			b = findBind(p(q, "source"), p(q, "uid"));
			u = b == null ? add(users, rec("nick", p(q, "screenName"), "avatar", p(q, "imageUrl"), "description", "", "type", 0, "verified_reason", "")) : find(users, "id", s(b, "userId"));
			putBind(u, b, q);
			u.put("token", UUID.randomUUID().toString());
			return newUser(u);
		case "i/exitUsers2":
			me = me(q, true);
			b = findBind(p(q, "source"), p(q, "uid"));
			if (b != null && !s(b, "userId").equals(id(me)))
				throw new Fail("10003");
			if (b == null)
				binds.remove(find(binds, me, p(q, "source")));
			putBind(me, b, q);
			Map<String, Object> bound = newUser(me);
			((Map<String, Object>) bound.get("user")).put("bool", true);
			return bound;
		case "i/deleteUserBinds.json":
			me = me(q, true);
			binds.remove(find(binds, me, p(q, "source")));
			return newUser(me);
		case "user/relation":
			me = me(q, true);
			u = get(users, "id", p(q, "followerId"));
			if (u == me)
				throw new Fail("10011");
			if (rel.add("follow:" + id(me) + ":" + id(u)))
				add(notices, rec("userId", u.get("id"), "type", 0, "fromUserId", me.get("id"), "created_at", System.currentTimeMillis()));
			return user(u, me);
		case "user/unRelation":
			me = me(q, true);
			u = get(users, "id", p(q, "followerId"));
			rel.remove("follow:" + id(me) + ":" + id(u));
			return user(u, me);
		case "user/update":
			me = me(q, true);
			me.put("nick", p(q, "nick"));
			me.put("description", p(q, "description"));
			if (q.get("avatarFile") instanceof byte[]) {
				avatars.put(id(me), (byte[]) q.get("avatarFile"));
				me.put("avatar", "http://" + p(q, "_host") + "/qianqu/avatars/" + id(me) + "-" + System.currentTimeMillis() + ".jpg");
			}
			return user(me, me);
		case "tag/add":
		case "tag/delete":
			me = me(q, true);
			c = get(tags, "tag_id", p(q, "id"));
			if (path.equals("tag/add"))
				rel.add("sub:" + id(me) + ":" + p(q, "id"));
			else
				rel.remove("sub:" + id(me) + ":" + p(q, "id"));
			return tag(c, me);
		case "tag/sync":
			me = me(q, true);
			for (String t : rel("sub", id(me), null))
				rel.remove("sub:" + id(me) + ":" + t);
			for (String t : p(q, "tagIds").split(","))
				rel.add("sub:" + id(me) + ":" + s(get(tags, "tag_id", t), "tag_id"));
			return user(me, me);
		case "oauth/sendWeibo":
			me = me(q, true);
			if (find(binds, me, p(q, "to")) == null)
				throw new Fail("10013");
			d = q.containsKey("url") ? find(discovers, "url", p(q, "url")) : null;
			if (d != null) {
				addComment(me, d, p(q, "message"), true);
				d.put("weiboShareCounts", n(d.get("weiboShareCounts")) + 1);
			}
			return rec("success", true);
		case "user/fans":
		case "user/attentions":
			me = me(q, !q.containsKey("userId"));
			String of = q.containsKey("userId") ? p(q, "userId") : id(me);
			return users(path.equals("user/fans") ? rel("follow", null, of) : rel("follow", of, null), q, me);
		case "tag/fans":
			return users(rel("sub", null, p(q, "tagId")), q, me(q, false));
		case "user/friends":
			me = me(q, true);
			List<Map<String, Object>> fs = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> x : platform(binds, p(q, "source"))) {
				if (!s(x, "userId").equals(id(me)))
					fs.add(find(users, "id", s(x, "userId")));
			}
			// friends on the platform who have no account here yet come with id 0: they can be invited
			fs.addAll(platform(list("weiboFriends"), p(q, "source")));
			final Map<String, Object> asker = me;
			return page("users", fs, q, "cursor", 0, x -> x.containsKey("id") ? user(x, asker) : rec("id", 0, "nick", x.get("nick"), "avatar", x.get("avatar"), "description", ""));
		case "user/search":
			me = me(q, true);
			List<String> hits = new ArrayList<String>();
			for (Map<String, Object> x : users) {
				if (s(x, "nick").contains(p(q, "key")))
					hits.add(id(x));
			}
			return users(hits, q, me);
		case "user/showUserById":
			return user(get(users, "id", p(q, "id")), me(q, false));
		case "tag/search":
			final Map<String, Object> who2 = me(q, false);
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> x : tags) {
				if (s(x, "name").contains(p(q, "key")))
					found.add(rec("flag", 0, "id", x.get("tag_id"), "name", x.get("name"), "type", 0, "following", who2 != null && rel.contains("sub:" + id(who2) + ":" + s(x, "tag_id")), "followers_count", rel("sub", null, s(x, "tag_id")).size()));
			}
			for (Map<String, Object> x : users) {
				if (s(x, "nick").contains(p(q, "key"))) {
					Map<String, Object> v = user(x, who2);
					found.add(rec("flag", 1, "id", x.get("id"), "name", x.get("nick"), "type", 1, "avatar", x.get("avatar"), "description", x.get("description"), "following", v.get("following"), "followers_count", v.get("followers_count"), "followings_count", v.get("followings_count"), "forward_count", v.get("forward_count")));
				}
			}
			return page("tagSearchs", found, q, "cursor", 0, x -> x);
		case "tag/listByUserId":
			final Map<String, Object> viewer = me(q, !q.containsKey("userId"));
			return page("tags", byIds(tags, "tag_id", rel("sub", q.containsKey("userId") ? p(q, "userId") : id(viewer), null)), q, "cursor", 0, x -> tag(x, viewer));
		case "tag/show":
			return tag(get(tags, "tag_id", p(q, "id")), me(q, false));
		case "tag/popular":
			me(q, false);
			List<Map<String, Object>> pop = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> x : tags)
				pop.add(rec("tag_id", x.get("tag_id"), "name", x.get("name"), "users_count", rel("sub", null, s(x, "tag_id")).size(), "discovers_count", byTags(Collections.singletonList(s(x, "tag_id"))).size()));
			return page("tags", sorted(pop, "users_count"), q, "cursor", 0, x -> x).get("tags");
		case "version/new":
		case "version/getLastVersion":
			me(q, false);
			Map<String, Object> last = null;
			for (Map<String, Object> x : where(list("versions"), "app", path.equals("version/new") ? "qianqu" : "yilian")) {
				if (last == null || n(x.get("versionCode")) > n(last.get("versionCode")))
					last = x;
			}
			return rec("versionCode", last.get("versionCode"), "changeLog", last.get("changeLog"), "downUrl", last.get("downUrl"));
		case "i/feedBack":
			add(feedbacks, rec("feedBack", p(q, "feedBack"), "address", p(q, "address"), "created_at", System.currentTimeMillis()));
			return rec("success", true);
		case "feedback/addDownloadRecord":
			me(q, false);
			if (find(downloads, "uuid", p(q, "uuid")) != null)
				return "0";
			add(downloads, rec("uuid", p(q, "uuid"), "type", p(q, "type"), "name", p(q, "name")));
			return "1";
		}
		return path.startsWith("avatars/") ? avatars.get(path.substring(8, path.indexOf('-'))) : null;
	}

	private Map<String, Object> user(Map<String, Object> u, Map<String, Object> me) {
		String id = id(u);
		Map<String, Object> r = rec("id", u.get("id"), "nick", u.get("nick"), "avatar", u.get("avatar"), "description", u.get("description"), "type", u.get("type"), "verified_reason", u.get("verified_reason"));
		r.put("following", me != null && rel.contains("follow:" + id(me) + ":" + id));
		r.put("followMe", me != null && rel.contains("follow:" + id + ":" + id(me)));
		r.put("followers_count", rel("follow", null, id).size());
		r.put("followings_count", rel("follow", id, null).size());
		r.put("tags_count", rel("sub", id, null).size());
		r.put("like_count", rel("like", id, null).size());
		r.put("favorites_count", rel("fav", id, null).size());
		r.put("forward_count", where(discovers, "userId", id).size());
		r.put("notices_count", where(notices, "userId", id).size());
		List<String> who = rel("follow", id, null);
		who.add(id);
		int count = 0;
		for (Map<String, Object> x : comments)
			count += who.contains(s(x, "userId")) ? 1 : 0;
		r.put("timelines_count", count);
		List<Object> ts = new ArrayList<Object>();
		for (Map<String, Object> t : byIds(tags, "tag_id", rel("sub", id, null)))
			ts.add(tag(t, u));
		r.put("tags", ts);
		if (u == me) {
			r.put("token", u.get("token"));
			r.put("user_binds", binds(u));
		}
		return r;
	}

	private Map<String, Object> newUser(Map<String, Object> u) {
		return rec("user", user(u, u), "userbinds", binds(u));
	}

	private List<Object> binds(Map<String, Object> u) {
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> b : where(binds, "userId", id(u)))
			r.add(rec("source", b.get("source"), "uuid", b.get("uuid"), "nick", b.get("nick"), "avatar", b.get("avatar"), "token", u.get("token"), "access_token", b.get("access_token"), "oauth_token_secret", b.get("oauth_token_secret")));
		return r;
	}

	private Function<Map<String, Object>, Object> discover(final Map<String, Object> me) {
		return d -> {
			String id = id(d), by = me == null ? "-" : id(me);
			Map<String, Object> r = rec("id", d.get("id"), "title", d.get("title"), "summary", d.get("summary"), "content", d.get("content"), "url", d.get("url"), "thumbnail", d.get("thumbnail"), "source", d.get("source"), "channelId", d.get("channelId"), "channelName", d.get("channelName"), "status", d.get("status"), "created_at", d.get("created_at"));
			r.put("publishDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(((Number) d.get("created_at")).longValue())));
			r.put("view_count", n(d.get("view_count")));
			r.put("share_count", n(d.get("share_count")));
			r.put("weiboShareCounts", n(d.get("weiboShareCounts")));
			r.put("like_count", n(d.get("like_count")));
			r.put("assistTotal", n(d.get("like_count")));
			r.put("liked", rel.contains("like:" + by + ":" + id));
			r.put("isAssist", rel.contains("like:" + by + ":" + id) ? 1 : 0);
			r.put("isFavorites", rel.contains("fav:" + by + ":" + id) ? 1 : 0);
			List<Map<String, Object>> cs = where(comments, "discoverId", id);
			r.put("forward_count", cs.size());
			r.put("weiboCommentCounts", where(cs, "weibo", "true").size());
			r.put("commentTotal", cs.size() - where(cs, "weibo", "true").size());
			r.put("recommanded", !where(cs, "userId", by).isEmpty());
			List<Object> ts = new ArrayList<Object>();
			for (Map<String, Object> t : byIds(tags, "tag_id", (List<?>) d.get("tags")))
				ts.add(tag(t, me));
			r.put("tags", ts);
			return r;
		};
	}

	private Map<String, Object> tag(Map<String, Object> t, Map<String, Object> me) {
		String id = s(t, "tag_id");
		return rec("tag_id", t.get("tag_id"), "name", t.get("name"), "subscribe", me != null && rel.contains("sub:" + id(me) + ":" + id), "users_count", rel("sub", null, id).size(), "discovers_count", byTags(Collections.singletonList(id)).size());
	}

	private Map<String, Object> comment(Map<String, Object> c) {
		Map<String, Object> u = find(users, "id", s(c, "userId"));
		return rec("id", c.get("id"), "nick", u.get("nick"), "avatar", u.get("avatar"), "comment", c.get("comment"), "created_at", c.get("created_at"), "assistTotal", c.get("assistTotal"));
	}

	private Function<Map<String, Object>, Object> timeline(final Map<String, Object> me) {
		return c -> rec("id", c.get("id"), "content", c.get("comment"), "created_at", c.get("created_at"), "reason", Boolean.TRUE.equals(c.get("weibo")) ? 0 : -1, "user", user(find(users, "id", s(c, "userId")), me), "discover", discover(me).apply(find(discovers, "id", s(c, "discoverId"))));
	}

	private Function<Map<String, Object>, Object> message(final Map<String, Object> me) {
		return m -> rec("id", m.get("id"), "type", m.get("type"), "created_at", m.get("created_at"), "user", user(find(users, "id", s(m, "fromUserId")), me), "discover", m.containsKey("discoverId") ? noticed(m, me) : null);
	}

	/** The discover of a notice, with the comment its sender left on it (message_info). */
	private Map<String, Object> noticed(Map<String, Object> m, Map<String, Object> me) {
		Map<String, Object> d = (Map<String, Object>) discover(me).apply(find(discovers, "id", s(m, "discoverId")));
		Map<String, Object> c = find(where(sorted(comments, "created_at"), "discoverId", s(m, "discoverId")), "userId", s(m, "fromUserId"));
		d.put("message_info", c == null ? null : rec("id", c.get("id"), "content", c.get("comment"), "created_at", c.get("created_at")));
		return d;
	}

	private Map<String, Object> addComment(Map<String, Object> me, Map<String, Object> d, String text, boolean weibo) {
		if (d.get("userId") != null && !s(d, "userId").equals(id(me)))
			add(notices, rec("userId", d.get("userId"), "type", 1, "fromUserId", me.get("id"), "discoverId", d.get("id"), "created_at", System.currentTimeMillis()));
		return add(comments, rec("discoverId", d.get("id"), "userId", me.get("id"), "comment", text, "weibo", weibo, "assistTotal", 0, "created_at", System.currentTimeMillis()));
	}

	private Map<String, Object> byUrl(Map<String, Object> q, Map<String, Object> me) {
		Map<String, Object> d = find(discovers, "url", p(q, "url"));
		return d != null ? d : add(discovers, rec("title", p(q, "title"), "url", p(q, "url"), "summary", p(q, "title"), "content", "", "channelId", 0, "userId", me.get("id"), "status", 2, "created_at", System.currentTimeMillis(), "tags", new ArrayList<Object>()));
	}

	private void putBind(Map<String, Object> u, Map<String, Object> b, Map<String, Object> q) {
		if (b == null)
			b = add(binds, rec("userId", u.get("id"), "source", p(q, "source"), "uuid", p(q, "uid")));
		b.put("nick", p(q, "screenName"));
		b.put("avatar", p(q, "imageUrl"));
		b.put("access_token", p(q, "accessToken"));
		b.put("oauth_token_secret", p(q, "accessKey"));
	}

	private Map<String, Object> findBind(String source, String uid) {
		return find(platform(binds, source), "uuid", uid);
	}

	private Map<String, Object> find(List<Map<String, Object>> l, Map<String, Object> u, String source) {
		List<Map<String, Object>> r = platform(where(l, "userId", id(u)), source);
		return r.isEmpty() ? null : r.get(0);
	}

	/** The entries of a platform: the app names it in capitals (SHARE_MEDIA) and reads it ignoring case. */
	private List<Map<String, Object>> platform(List<Map<String, Object>> l, String source) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> x : l) {
			if (s(x, "source").equalsIgnoreCase(source))
				r.add(x);
		}
		return r;
	}

	private Map<String, Object> me(Map<String, Object> q, boolean required) {
		Map<String, Object> u = q.containsKey("userToken") ? find(users, "token", p(q, "userToken")) : null;
		if (u == null && (required || q.containsKey("userToken")))
			throw new Fail("10012");
		return u;
	}

	private Map<String, Object> discovers(List<Map<String, Object>> l, Map<String, Object> q, String cursor, int first, Map<String, Object> me) {
		return page("discovers", l, q, cursor, first, discover(me));
	}

	private Map<String, Object> users(List<String> ids, Map<String, Object> q, final Map<String, Object> me) {
		return page("users", byIds(users, "id", ids), q, "cursor", 0, u -> user(u, me));
	}

	/** Cursors count pages from first (no cursor: one page); next_cursor is 0 on the last page, an empty page is error 10001. */
	private Map<String, Object> page(String name, List<Map<String, Object>> l, Map<String, Object> q, String cursor, int first, Function<Map<String, Object>, Object> view) {
		long at = q.containsKey(cursor) ? Long.parseLong(p(q, cursor)) : first;
		int size = cursor == null ? Math.max(1, l.size()) : n(db.get("pageSize")), from = (int) (at - first) * size;
		if (from < 0 || from >= l.size())
			throw new Fail("10001");
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> x : l.subList(from, Math.min(l.size(), from + size)))
			items.add(view.apply(x));
		return rec(name, items, "total_count", l.size(), "previous_cursor", at, "next_cursor", from + size < l.size() ? at + 1 : 0);
	}

	private List<Map<String, Object>> byTags(List<String> tagIds) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : sorted(discovers, "created_at")) {
			for (Object t : (List<?>) d.get("tags")) {
				if (tagIds.contains(String.valueOf(t))) {
					r.add(d);
					break;
				}
			}
		}
		return r;
	}

	private List<Map<String, Object>> byIds(List<String> ids) {
		return byIds(discovers, "id", ids);
	}

	private List<Map<String, Object>> byIds(List<Map<String, Object>> l, String key, List<?> ids) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Object id : ids) {
			Map<String, Object> x = find(l, key, String.valueOf(id));
			if (x != null)
				r.add(x);
		}
		return r;
	}

	/** Relations are "kind:a:b" strings (follow:follower:followed, sub:user:tag, like, fav, vote, clike); gives the side asked for with null. */
	private List<String> rel(String kind, String a, String b) {
		List<String> r = new ArrayList<String>();
		for (String x : rel) {
			String[] f = x.split(":");
			if (f[0].equals(kind) && (a == null || a.equals(f[1])) && (b == null || b.equals(f[2])))
				r.add(a == null ? f[1] : f[2]);
		}
		return r;
	}

	private List<Map<String, Object>> sorted(List<Map<String, Object>> l, final String key) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>(l);
		Collections.sort(r, Comparator.comparing((Map<String, Object> x) -> x.get(key) == null ? 0L : ((Number) x.get(key)).longValue()).reversed());
		return r;
	}

	private List<Map<String, Object>> where(List<Map<String, Object>> l, String key, String value) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> x : l) {
			if (s(x, key).equals(value))
				r.add(x);
		}
		return r;
	}

	private Map<String, Object> find(List<Map<String, Object>> l, String key, String value) {
		List<Map<String, Object>> r = where(l, key, value);
		return r.isEmpty() ? null : r.get(0);
	}

	private Map<String, Object> get(List<Map<String, Object>> l, String key, String value) {
		Map<String, Object> r = find(l, key, value);
		if (r == null)
			throw new Fail("10001");
		return r;
	}

	private Map<String, Object> add(List<Map<String, Object>> l, Map<String, Object> x) {
		int id = 0;
		for (Map<String, Object> y : l)
			id = Math.max(id, y.get("id") instanceof Number ? n(y.get("id")) : 0);
		x.put("id", id + 1);
		l.add(x);
		return x;
	}

	public List<Map<String, Object>> list(String name) {
		return (List<Map<String, Object>>) db.get(name);
	}

	private Map<String, Object> params(HttpExchange ex) throws IOException {
		Map<String, Object> q = new HashMap<String, Object>();
		form(ex.getRequestURI().getRawQuery(), q);
		q.put("_host", ex.getRequestHeaders().getFirst("Host"));
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		for (int c = in.read(); c >= 0; c = in.read())
			buf.write(c);
		String raw = buf.toString("ISO-8859-1"), type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (!type.startsWith("multipart/form-data")) {
			form(raw, q);
			return q;
		}
		for (String part : raw.split(Pattern.quote("--" + type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1")))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = NAME.matcher(part);
			if (head < 0 || !m.find() || m.start() > head)
				continue;
			byte[] value = part.substring(head + 4, part.length() - 2).getBytes("ISO-8859-1");
			q.put(m.group(1), part.substring(0, head).contains("filename=") ? value : new String(value, "UTF-8"));
		}
		return q;
	}

	private static void form(String s, Map<String, Object> q) throws IOException {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			q.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
	}

	private static Map<String, Object> rec(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	private static String p(Map<String, Object> q, String key) {
		return (String) q.get(key);
	}

	private static String s(Map<String, Object> x, String key) {
		return String.valueOf(x.get(key));
	}

	private static String id(Map<String, Object> x) {
		return s(x, "id");
	}

	private static int n(Object o) {
		return o == null ? 0 : ((Number) o).intValue();
	}

	static class Fail extends RuntimeException {
		Fail(String code) {
			super(code);
		}
	}
}
