/*
 * Wraps the app's HTTP calls to its backend service behind one shared client built on Spring's
 * RestTemplate. Callers get the instance through getClient and then call one method per endpoint.
 * Each method takes a URL template and adds fixed query parameters through buildUrl or
 * buildHtmlUrl. RestTemplate then fills the numbered placeholders from the method's arguments and
 * maps the body into a Response or a String. Every endpoint method turns any exception into a
 * NetworkException, and the feedback path goes through static form state that buildEntity turns
 * into a request entity.
 */
package cn.jalmetia.mbrowser.core.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.jalmetia.mbrowser.core.api.model.Response;
import cn.jalmetia.mbrowser.core.exceptions.NetworkException;
import cn.jalmetia.mbrowser.core.utils.Constants;
import cn.jalmetia.mbrowser.core.utils.JalmetiaHelper;

import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class MbrowserApi {

    /**
     * Base address for every endpoint template below, chosen by Constants.DEBUG when the class
     * initializes, so changing hosts means rebuilding with the other flag value.
     */
    public static final String ht = Constants.DEBUG ? "http://192.168.2.9:8080" : "http://203.0.113.10:8082";

    // Recommend Urls
    private static final String COMMON_RECOMMEND_URL = ht + "/mbrowse/service/bookmarksRecommend";
    /**
     * RestTemplate fills {0}, {1}, {2} from the varargs in the order the placeholders appear, so
     * each caller must pass its arguments in that left-to-right order.
     */
    private static final String ALL_SEARCH_APP_URL = ht + "/mbrowse/service/apps?q={0}&_pn={1}";
    private static final String SORT_RECOMMEND_APP_URL = ht + "/mbrowse/service/apps?code={0}&hot={1}&_pn={2}";
    private static final String ALL_SORT_RECOMMEND_APP_URL = ht + "/mbrowse/service/apps?hot={0}&_pn={1}";
    private static final String RSS_ADD_COUNT = ht + "/mbrowse/service/updateCountNum?id={0}";
    private static final String APP_DOWNLOAD_COUNT = ht+"/mbrowse/service/appDownload?id={0}&mobile=android";

    private static final String ALL_SORT_RSS_FEED = ht +"/mbrowse/service/feedItems?code={0}&_pn={1}";
    private static final String RSS_FEED_DETAIL = ht+"/mbrowse/service/feedItem/?id={0}&fontSize={1}";

    /**
     * The single shared instance, created lazily by getClient.
     */
    private static MbrowserApi client = null;
    /**
     * Together with requestEntity, this is static state written by feedback and buildEntity, so it
     * only ever holds the data of the most recent feedback call.
     */
    private static MultiValueMap<String, Object> formData;
    private static HttpEntity<MultiValueMap<String, Object>> requestEntity;
    private final String TAG = "MbrowserApi";
    private static final String SEARCH_APP_URL = ht +
            "/mbrowse/service/apps?code={0}&q={1}&_pn={2}";
    private static final String FEEDBACK_URL = ht+"/mbrowse/service/feedback";
    private static final String LANDING_PAGE_URL = ht+"/mbrowse/service/holidays";
    private static final String CHECK_DATA_SCHEMA_URL = ht+"/mbrowse/init/check?versionNum={0}";
    private static final String UPDATE_DATA_URL = ht+"/mbrowse/init/update?versionNum={0}";
    private static final String CHECK_VERSION_URL = ht+"/mbrowse/service/versionCheck?versionCode={0}";
    private static final String API_VERSION = "2";
    /**
     * Every endpoint method sends through this template, and setRestTemplate replaces it for all
     * later calls on the shared client.
     */
    private RestTemplate restTemplate = new RestTemplate();
    /**
     * The installed app version that checkVersion sends, or 1 when the package lookup fails.
     */
    private int versionCode;
    private Context context;
    private JalmetiaHelper helper;

    /**
     * Reads the installed package's versionCode once. The context stored here is the one every
     * endpoint method except feedback passes to NetworkException.
     */
    private MbrowserApi(Context context) {
        helper = JalmetiaHelper.getInstance();
        this.context = context;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    "cn.jalmetia.mbrowser", 16);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 1;
        }

    }

    /**
     * Synchronized lazy singleton: only the context from the first call is kept, and the argument
     * of any later call is ignored.
     */
    public static synchronized MbrowserApi getClient(Context context) {
        if (client == null) {
            client = new MbrowserApi(context);
        }
        return client;
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * Appends three fixed query parameters and leaves the placeholders for RestTemplate. For
     * example, .../service/feedback becomes
     * .../service/feedback?mobile=android&format=xml&version=2, and .../apps?q={0}&_pn={1} gets
     * the same three parameters after _pn.
     */
    public String buildUrl(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("mobile", "android");
        builder.appendQueryParameter("format", "xml");
        builder.appendQueryParameter("version", API_VERSION);
        return builder.build().toString();
    }

    /**
     * Same as buildUrl but asks for format=html, which getRssFeedDetail uses to get the page as
     * raw text.
     */
    public String buildHtmlUrl(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("mobile", "android");
        builder.appendQueryParameter("format", "html");
        builder.appendQueryParameter("version", API_VERSION);
        return builder.build().toString();
    }

    /**
     * Wraps an object in an entity whose content type is XML with UTF-8, using a fresh header set
     * on each call.
     */
    private HttpEntity<?> setHeaders(Object obj) {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setContentType(new MediaType("application", "xml",
                Charset.forName("UTF-8")));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(obj,
                requestHeaders);
        return requestEntity;
    }

    // 应用列表搜索
    public Response getAppList(String code, String q, int pn)
            throws NetworkException {
        // Code C00 routes to the all-apps search, so the category code is dropped and only q and
        // pn go to the server.
        if ("C00".equals(code)) {
            return getAllSearchAppList(q,pn);
        } else {
            try {
                // MessageFormat only renders the URL for the log and formats numbers with
                // grouping. So pn 1234 shows as 1,234 in the log, while the request itself sends
                // String.valueOf(pn), which is 1234.
                helper.logi(TAG,
                        "Request: " + MessageFormat.format(buildUrl(SEARCH_APP_URL), code, q, pn));
                Response result = restTemplate.getForObject(buildUrl(SEARCH_APP_URL),
                        Response.class, code, q, String.valueOf(pn));
                helper.logi(TAG,
                        "Response: " + result.getResult() + " => " + result.getResultMessage());
                return result;
            } catch (Exception e) {
                // Any failure, whether the connection, the HTTP status or parsing the body, is
                // rethrown as a NetworkException carrying the stored context and tag.
                throw new NetworkException(context, TAG, "网络连错错误，请重试", e);
            }
        }
    }

    // 所有应用搜索
    public Response getAllSearchAppList( String q, int pn)
            throws NetworkException {
            try {
                helper.logi(TAG,
                        "Request: " + MessageFormat.format(buildUrl(ALL_SEARCH_APP_URL),  q, pn));
                Response result = restTemplate.getForObject(buildUrl(ALL_SEARCH_APP_URL),
                        Response.class, q, String.valueOf(pn));
                helper.logi(TAG,
                        "Response: " + result.getResult() + " => " + result.getResultMessage());
                return result;
            } catch (Exception e) {
                throw new NetworkException(context, TAG, "网络连错错误，请重试", e);
            }
    }

    //分类推荐应用列表加载
    public Response getSortRecommendList(String code, int hot, int _pn) throws NetworkException{

            try {
                helper.logi(TAG,
                        "Request: " + MessageFormat.format(buildUrl(SORT_RECOMMEND_APP_URL), code, hot, _pn));
                // hot and _pn are turned into strings first, and the three values fill code, hot
                // and _pn in that order.
                Response result = restTemplate.getForObject(buildUrl(SORT_RECOMMEND_APP_URL),
                        Response.class, code,String.valueOf(hot), String.valueOf(_pn));
                helper.logi(TAG,
                        "Response: " + result.getResult() + " => " + result.getResultMessage());
                return result;
            } catch (Exception e) {
                throw new NetworkException(context, TAG, "网络连错错误，请重试", e);
            }
    }

    //全部推荐应用列表加载
    public Response getAllSortRecommendList(int hot, int _pn) throws NetworkException{

        try {
            helper.logi(TAG,
                    "Request: " + MessageFormat.format(buildUrl(ALL_SORT_RECOMMEND_APP_URL), hot, _pn));
            Response result = restTemplate.getForObject(buildUrl(ALL_SORT_RECOMMEND_APP_URL),
                    Response.class, String.valueOf(hot), String.valueOf(_pn));
            helper.logi(TAG,
                    "Response: " + result.getResult() + " => " + result.getResultMessage());
            return result;
        } catch (Exception e) {
            throw new NetworkException(context, TAG, "网络连错错误，请重试", e);
        }
    }

    //订阅RSS列表加载
    public Response getRssFeedList(String code,int _pn) throws NetworkException{

        try {
            helper.logi(TAG,
                    "Request: " + MessageFormat.format(buildUrl(ALL_SORT_RSS_FEED), code,_pn));
            // _pn is passed as an int here, and RestTemplate converts it to text while expanding
            // the template.
            Response  result = restTemplate.getForObject(buildUrl(ALL_SORT_RSS_FEED), Response.class, code,_pn);
            helper.logi(TAG, "Response: " + result.getResult() + " => " + result.getResultMessage());
            return result;
        } catch (Exception e) {
            throw new NetworkException(context, TAG, "网络连错错误，请重试", e);
        }
    }
    //订阅RSS详细
    public String getRssFeedDetail(String id,String fontSize) throws NetworkException{

        try {
            helper.logi(TAG,
                    "Request: " + MessageFormat.format(buildHtmlUrl(RSS_FEED_DETAIL), id,fontSize));
            // Returns the server's HTML body as a plain String instead of mapping it into a
            // Response, so no result code is logged.
            String result = restTemplate.getForObject(buildHtmlUrl(RSS_FEED_DETAIL), String.class, id,fontSize);
            return result;
        } catch (Exception e) {
            throw new NetworkException(context, TAG, "网络连错错误，请重试", e);
        }
    }

    //配置文件常用网址加载
    public Response getCommonUrlListList() throws NetworkException{

        try {
            helper.logi(TAG,
                    "Request: " + buildUrl(MbrowserApi.COMMON_RECOMMEND_URL));
            // The template has no placeholders, so no URI variables are passed.
            Response result = restTemplate.getForObject(buildUrl(MbrowserApi.COMMON_RECOMMEND_URL), Response.class);
            helper.logi(TAG,
                    "Response: " + result.getResult() + " => " + result.getResultMessage());
            return result;
        } catch (Exception e) {
            throw new NetworkException(context, TAG, "网络连错错误，请重试", e);
        }
    }
    //更新应用下载次数
    public  void excuteDownCount(int id)throws NetworkException{

        try {
            // This template already carries mobile=android and is used without buildUrl, so no
            // format or version parameters are added and the id fills {0}.
            helper.logi(TAG,
                    "Request: " + MessageFormat.format(MbrowserApi.APP_DOWNLOAD_COUNT,String.valueOf(id) ,"android"));
            // The parsed Response is discarded, so the caller only learns whether the call
            // succeeded or threw.
            restTemplate.getForObject(MbrowserApi.APP_DOWNLOAD_COUNT,Response.class,String.valueOf(id));
            return;
        } catch (Exception e) {
            throw new NetworkException(context, TAG, "网络连错错误，请重试", e);
        }
    }

    //更新RSS文点击次数
    public void excuteRssCount(int id) throws NetworkException{

        try {
            helper.logi(TAG,
                    "Request: " + MessageFormat.format(buildUrl(RSS_ADD_COUNT),String.valueOf(id)));
            // execute with a null request callback and a null response extractor sends the GET
            // without reading any body, so nothing is returned.
            restTemplate.execute(buildUrl(RSS_ADD_COUNT),HttpMethod.GET,null,null,String.valueOf(id));
            return;
        } catch (Exception e) {
            throw new NetworkException(context, TAG, "网络连错错误，请重试", e);
        }
    }

    // 意见反馈
    public Response feedback(Context context, String content, String contact)
            throws NetworkException {
        try {
            // The feedback URL has no placeholders, so content and contact don't appear in this
            // log text.
            helper.logi(TAG, MessageFormat.format(FEEDBACK_URL, content, contact));
            // formData has to be filled before buildEntity runs, because buildEntity reads the
            // static field to build requestEntity. A new map on each call keeps earlier feedback
            // out of the form.
            formData = new LinkedMultiValueMap<String, Object>();
            formData.add("content", content);
            // The contact value is sent under the form key email.
            formData.add("email", contact);

            // false selects URL-encoded form content rather than multipart.
            buildEntity(false);

            Response result = restTemplate.postForObject(buildUrl(FEEDBACK_URL), requestEntity, Response.class);
            return result;
        } catch (Exception e) {
            // Here context is the method's parameter, which shadows the field, so the caller's
            // context goes into the exception.
            throw new NetworkException(context, TAG, "网络连错错误，请重试", e);
        }
    }

    // 加载欢迎页
    public Response getLandingPage() throws NetworkException {
        try {
            helper.logi(TAG,
                    "Request: " + buildUrl(LANDING_PAGE_URL));
            Response result = restTemplate.getForObject(
                    buildUrl(LANDING_PAGE_URL), Response.class);
            helper.logi(TAG,
                    "Response: " + result.getResult() + " => " + result.getResultMessage());
            return result;
        } catch (Exception e) {
            throw new NetworkException(context, TAG, "网络连错错误，请重试", e);
        }
    }

    // 检测数据文件兼容性
    public Response checkDataSchema(int versionNumber) throws NetworkException {
        try {
            helper.logi(TAG,
                    "Request: " + MessageFormat.format(buildUrl(CHECK_DATA_SCHEMA_URL), versionNumber));
            // versionNumber is passed as an int and expanded into versionNum={0}.
            Response  result = restTemplate.getForObject(
                    buildUrl(CHECK_DATA_SCHEMA_URL), Response.class, versionNumber);
            helper.logi(TAG,
                    "Response: " + result.getResult() + " => " + result.getResultMessage());
            return result;
        } catch (Exception e) {
            throw new NetworkException(context, TAG, "网络连错错误，请重试", e);
        }
    }

    // 数据文件同步
    public Response syncNavData(int versionNumber) throws NetworkException {
        try {
            helper.logi(TAG,
                    "Request: " + MessageFormat.format(buildUrl(UPDATE_DATA_URL), versionNumber));
            Response result = restTemplate.getForObject(
                    buildUrl(UPDATE_DATA_URL), Response.class, versionNumber);
            helper.logi(TAG,
                    "Response: " + result.getResult() + " => " + result.getResultMessage());
            return result;
        } catch (Exception e) {
            throw new NetworkException(context, TAG, "网络连错错误，请重试", e);
        }
    }

    // 版本升级
    public Response checkVersion() throws NetworkException {
        try {
            helper.logi(TAG,
                    "Request: " + MessageFormat.format(buildUrl(CHECK_VERSION_URL), versionCode));
            // Sends the versionCode read once in the constructor, not a value supplied by the
            // caller.
            Response result = restTemplate.getForObject(
                    buildUrl(CHECK_VERSION_URL), Response.class, versionCode);
            helper.logi(TAG,
                    "Response: " + result.getResult() + " => " + result.getResultMessage());
            return result;
        } catch (Exception e) {
            throw new NetworkException(context, TAG, "网络连错错误，请重试", e);
        }
    }

    /**
     * Builds requestEntity from the current static formData. isUpload true gives
     * multipart/form-data and false gives application/x-www-form-urlencoded, and in both cases the
     * Accept-Charset header lists UTF-8 and then GBK.
     */
    private static void buildEntity(Boolean isUpload) {
        HttpHeaders requestHeaders = new HttpHeaders();
        if (isUpload) {
            requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
        } else {
            requestHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        }

        List<Charset> charsetList = new ArrayList<Charset>();
        charsetList.add(Charset.forName("utf-8"));
        charsetList.add(Charset.forName("GBK"));
        requestHeaders.setAcceptCharset(charsetList);

        requestEntity = new HttpEntity<MultiValueMap<String, Object>>(formData,
                requestHeaders);
    }

}
