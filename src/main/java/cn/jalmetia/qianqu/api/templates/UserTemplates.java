/*
 * Implements the user-side operations: profile reads, login and binding with third-party
 * credentials, follow and unfollow, tag subscription, profile updates and posts with an optional
 * image, paged follower lists, version checks, feedback and download stats. GETs put arguments
 * into the query string via buildUrl or buildApiUrl; most POSTs send a string MultiValueMap as a
 * form body, while updateUserProfile and sentWeibo build a multipart body that can carry a file.
 * Most methods call requireAuthorization first; login, yilianRquestUpdate and sentFeedback do not.
 * The token is supplied through setToken by QianquTemplates.
 */
package cn.jalmetia.qianqu.api.templates;

import android.text.TextUtils;

import cn.jalmetia.qianqu.api.json.mixins.TagSearchList;
import cn.jalmetia.qianqu.api.json.mixins.UserList;
import cn.jalmetia.qianqu.api.operations.AbstractOperations;
import cn.jalmetia.qianqu.api.operations.UserOperations;
import cn.jalmetia.qianqu.models.NewUser;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.Update;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class UserTemplates extends AbstractOperations implements UserOperations {
	private final RestTemplate restTemplate;

	public UserTemplates(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	public void setToken(String token) {
		super.setAccessToken(token);
	}

	@Override
	public NewUser getUserProfile() {
		requireAuthorization();
		// No parameters are needed; the profile belongs to whoever the stored token identifies.
		URI url = buildUrl("i/getPersonalInformation.json");
		return restTemplate.getForObject(url, NewUser.class);
	}

	@Override
	public NewUser login(String uid, String screenName, String imageUrl,
			String accessToken, String accessTokenSecret, String source) {
		// Sent as form fields in a POST body; the token secret goes under the field name
		// accessKey. This method skips the authorization check.
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("uid", uid);
		params.add("screenName", screenName);
		params.add("imageUrl", imageUrl);
		params.add("accessToken", accessToken);
		params.add("accessKey", accessTokenSecret);
		params.add("source", source);
		return restTemplate.postForObject(buildUrl("i/saveUsers2"), params,
				NewUser.class);
	}

	@Override
	public NewUser bind(String uid, String screenName, String imageUrl,
			String accessToken, String accessTokenSecret, String source,
			String userToken) {
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("uid", uid);
		params.add("screenName", screenName);
		params.add("imageUrl", imageUrl);
		params.add("accessToken", accessToken);
		params.add("accessKey", accessTokenSecret);
		params.add("source", source);
		// Takes the same fields as login but posts to a different path, and checks authorization
		// only after the parameters are built.
		requireAuthorization();
		return restTemplate.postForObject(buildUrl("i/exitUsers2"), params,
				NewUser.class);
	}

	@Override
	public User relation(String userId) {
		requireAuthorization();
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		// The target user's id travels under the field name followerId, in both relation and
		// unRelation.
		params.add("followerId", userId);

		return restTemplate.postForObject(buildUrl("user/relation"), params,
				User.class);
	}

	@Override
	public User unRelation(String userId) {
		requireAuthorization();
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("followerId", userId);
		return restTemplate.postForObject(buildUrl("user/unRelation"), params,
				User.class);
	}

	@Override
	public User updateUserProfile(String nickName, String desc, String avatarName) {
		// Object values let a file Resource and plain text fields share one multipart body.
		LinkedMultiValueMap<String, Object> formData = new LinkedMultiValueMap<String, Object>();
		// The avatar part is added only when the path is non-empty and the file exists; otherwise
		// the request still goes out with just nick and description.
		if (!TextUtils.isEmpty(avatarName)) {
			File file = new File(avatarName);
			if (file.exists()) {
				Resource resource = new FileSystemResource(avatarName);
				formData.add("avatarFile", resource);
			}
		}
		formData.add("nick", nickName);
		formData.add("description", desc);

		// The multipart content type makes the form converter write each entry as a separate part;
		// accept-charset lists utf-8 first, then GBK.
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
		ArrayList<Charset> charsetList = new ArrayList<Charset>();
		charsetList.add(Charset.forName("utf-8"));
		charsetList.add(Charset.forName("GBK"));
		requestHeaders.setAcceptCharset(charsetList);

		HttpEntity<?> requestEntity = new HttpEntity<Object>(formData,
				requestHeaders);
		requireAuthorization();
		return restTemplate.postForObject(buildUrl("user/update"),
				requestEntity, User.class);
	}

	@Override
	public Tag subscribe(int tagId) {
		requireAuthorization();
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("id", String.valueOf(tagId));
		return restTemplate.postForObject(buildUrl("tag/add"), params,
				Tag.class);
	}

	@Override
	public Tag unSubscribe(int tagId) {
		requireAuthorization();
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("id", String.valueOf(tagId));
		return restTemplate.postForObject(buildUrl("tag/delete"), params,
				Tag.class);
	}

	@Override
	public void sentWeibo(String msg, String source, String url,
			String title, String imgPath) {
		requireAuthorization();
		LinkedMultiValueMap<String, Object> formData = new LinkedMultiValueMap<String, Object>();
		// The image is sent under the same part name avatarFile that updateUserProfile uses.
		if (!TextUtils.isEmpty(imgPath)) {
			File file = new File(imgPath);
			if (file.exists()) {
				Resource resource = new FileSystemResource(imgPath);
				formData.add("avatarFile", resource);
			}
		}
		formData.add("message", msg);
		formData.add("to", source);
		// url and title go out only as a pair: for example, a url with a null title sends neither.
		if (url != null && title != null) {
			formData.add("url", url);
			formData.add("title", title);
		}
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
		ArrayList<Charset> charsetList = new ArrayList<Charset>();
		charsetList.add(Charset.forName("utf-8"));
		charsetList.add(Charset.forName("GBK"));
		requestHeaders.setAcceptCharset(charsetList);

		HttpEntity<?> requestEntity = new HttpEntity<Object>(formData,
				requestHeaders);
		// The reply is read as a String and discarded; only errors raised through the error
		// handler reach the caller.
		restTemplate.postForObject(buildUrl("oauth/sendWeibo"), requestEntity,
				String.class);

	}

	@Override
	public UserList getUserFollowers(int userId, long cursor) {
		requireAuthorization();
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("userId", String.valueOf(userId));
		params.add("cursor", String.valueOf(cursor));
		// Uses the same user/fans path as UserListTemplates.getFansList but adds the userId whose
		// followers are wanted.
		return restTemplate.getForObject(buildUrl("user/fans", params),
				UserList.class);
	}

	@Override
	public User getUserProfile(int userId) {
		requireAuthorization();
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("id", String.valueOf(userId));
		return restTemplate.getForObject(buildUrl("user/showUserById", params),
				User.class);
	}

	@Override
	public TagSearchList getTagListByKey(String key, long cursor) {
		requireAuthorization();
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		// String.valueOf turns a null key into the text "null" instead of leaving the value null.
		params.add("key", String.valueOf(key));
		params.add("cursor", String.valueOf(cursor));
		buildUrl("tag/search", params);
		String url = buildUrl("tag/search", params).toString();
		try {
			// Decoding mirrors the user search: RestTemplate encodes the string URL itself; if
			// decoding fails the error is logged and the encoded URL is used.
			url = URLDecoder.decode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Lg.e(e);
		}
		return restTemplate.getForObject(url, TagSearchList.class);
	}

	@Override
	public UserList getUserFollowings(int userId, long cursor) {
		requireAuthorization();
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("userId", String.valueOf(userId));
		params.add("cursor", String.valueOf(cursor));
		return restTemplate.getForObject(buildUrl("user/attentions", params),
				UserList.class);
	}

	@Override
	public UserList getTagFollowings(int tagId, long cursor) {
		requireAuthorization();
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("tagId", String.valueOf(tagId));
		params.add("cursor", String.valueOf(cursor));
		return restTemplate.getForObject(buildUrl("tag/fans", params),
				UserList.class);
	}

	@Override
	public NewUser unBind(String source) {
		requireAuthorization();
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("source", source);
		return restTemplate.getForObject(
				buildUrl("i/deleteUserBinds.json", params), NewUser.class);
	}

	@Override
	public Update qianquRquestUpdate() {
		requireAuthorization();
		// Like stat, this uses buildApiUrl rather than buildUrl.
		return restTemplate.getForObject(buildApiUrl("version/new"),
				Update.class);
	}

	@Override
	public Update yilianRquestUpdate() {

		// No authorization check, so this works before any token is set.
		return restTemplate.getForObject(buildApiUrl("version/getLastVersion"),
				Update.class);
	}

	@Override
	public void sentFeedback(String content, String email) {
		// values are passed as URI variables so they get encoded
		String feedback = Constants.BASE_URL
				+ "/i/feedBack?feedBack={feedBack}&address={address}";

		// The URI variables are filled by position: content goes into {feedBack} and email into
		// {address}. The URL comes straight from Constants.BASE_URL rather than buildUrl, and no
		// authorization check is made.
		restTemplate.getForObject(feedback, String.class, content, email);

	}

	@Override
	public User syncTag(String tagIds) {
		requireAuthorization();
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		// tagIds is passed through as one string; its format is left to the caller.
		params.add("tagIds", tagIds);
		return restTemplate.postForObject(buildUrl("tag/sync"), params,
				User.class);
	}

	@Override
	public String stat(String uuid, String type, String channel) {
		requireAuthorization();
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("uuid", uuid);
		params.add("type", type);
		// channel is sent under the field name name.
		params.add("name", channel);
		return restTemplate.postForObject(buildApiUrl("feedback/addDownloadRecord"), params,
				String.class);
	}

}
