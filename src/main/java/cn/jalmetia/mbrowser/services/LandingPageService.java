/*
 * Keeps a cached landing-page image in step with the server from a background IntentService.
 * onHandleIntent asks the API client for the landing page and picks the image path for the screen
 * density. It then compares the server record with the one saved in preferences and with the file
 * on disk. Only when no record is saved, the saved id differs or the image file is absent does it
 * call downloadFile. That method streams the image to a temporary file and copies it into place if
 * the size matches Content-Length. A server result of false clears the saved record.
 */
package cn.jalmetia.mbrowser.services;

import android.app.IntentService;
import android.content.Intent;

import cn.jalmetia.mbrowser.core.api.MbrowserApi;
import cn.jalmetia.mbrowser.core.api.model.LandingPage;
import cn.jalmetia.mbrowser.core.api.model.Response;
import cn.jalmetia.mbrowser.core.exceptions.NetworkException;
import cn.jalmetia.mbrowser.core.utils.JalmetiaHelper;
import cn.jalmetia.mbrowser.utils.DensityUtil;
import cn.jalmetia.mbrowser.utils.IOUtils;
import cn.jalmetia.mbrowser.utils.PrefHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.FileUtils;

/**
 * 登陆页服务
 */
public class LandingPageService extends IntentService {

	// 静态数据区
	private static final String TAG = "LandingPageService";
	private JalmetiaHelper helper = JalmetiaHelper.getInstance();
	private File landingPageDir = IOUtils.getLandingPageFolder();

	/**
	 * 构造过程
	 */
	public LandingPageService() {
		super("Sync Landing Page Service");
	}

	/**
	 * 主Intent 服务方法
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		helper.logi(TAG, "landingpage service handle intent");
		// isReached starts true, so the comparison below is true exactly when the image is already
		// present. After a download it holds that download's result.
		boolean isReached = true;
		boolean sharedPreExisted;
		boolean levelEqual;
		boolean imageExisted;

		String pathPostfix;
		File imageFile;
		try {
			// 新建一个本地数据模型，用于放置从网络获取到的登陆页面的数据
			Response response;
			LandingPage server_landingPage = null;
			LandingPage localLanding = null;

			// 网络检查请求
			response = MbrowserApi.getClient(this).getLandingPage();

			// 开始解析返回数据
			if (response != null) {
				if (response.getResult()) {
					server_landingPage = (LandingPage) response.getResultEntry();
					// 获取屏幕密度
					DensityUtil densityUtil = new DensityUtil(this);
					// The density is in dpi. Values above 160 take the hDpi path, so 240 uses the
					// hDpi path and 160 uses the mDpi path.
					float density = densityUtil.getDmDensityDpi();
					helper.logi(TAG, "" + densityUtil.getDmDensityDpi());
					// 根据不同屏幕选择不同尺寸的图片的路径
					if (density > 160.0F) {
						pathPostfix = server_landingPage.gethDpiPicPath();
					} else {
						pathPostfix = server_landingPage.getmDpiPicPath();
					}
					// 图片文件名
					server_landingPage.setFileName(pathPostfix.substring(pathPostfix.lastIndexOf("/") + 1));
					// 判断本地数据判断标准
					localLanding = PrefHelper.getLandingPage(this);
					// The file name is the part of the path after its last slash, so a/b/c.png
					// gives c.png. The file is resolved inside the landing page folder.
					imageFile = new File(landingPageDir.getAbsolutePath()	+ "/" + server_landingPage.getFileName());
					sharedPreExisted = localLanding != null;
					helper.logi(TAG,"LandingPage Sync: check sharedPrefrence => " + sharedPreExisted);
					// Short-circuiting keeps localLanding from being read when nothing was saved.
					// Each check can only pass if the previous one did.
					levelEqual = sharedPreExisted&& localLanding.getId() == server_landingPage.getId();
					helper.logi(TAG,"LandingPage Sync: check Id => " + levelEqual);
					imageExisted = levelEqual&& imageFile.exists();
					helper.logi(TAG,"LandingPage Sync: check Image => " + imageExisted);
					if (imageExisted == isReached) {
						helper.logi(TAG,"LandingPage Sync: check over! No need to sync LandingPage!");
					} else {
						// 文件同步
						helper.logi(TAG,"LandingPage Sync: downloading start: "+ MbrowserApi.ht + pathPostfix);
						// The server record is written to preferences below whether or not this
						// download succeeded.
						isReached = downloadFile(MbrowserApi.ht + pathPostfix,imageFile);
						if (isReached) {
							helper.logi(TAG,"LandingPage :  downloading end!!");
						}
					}
					// 偏好数据写入
					PrefHelper.setLandingPage(this, server_landingPage);
				} else {
					// A false result removes the saved landing page, while a null response leaves
					// it unchanged.
					PrefHelper.removeLandingPage(this);
				}
			}
		} catch (NetworkException e) {
			helper.loge(TAG, "networing error", e);
		} catch (Exception e) {
			helper.loge(TAG, "Exception", e);
		}
	}

	/**
	 * 下载文件方法
	 * 
	 * @param urlPsth 下载地址
	 * @param outputFile 目标文件
	 * @return 是否下载成功
	 */
	public boolean downloadFile(String urlPsth, File outputFile) {
		boolean isDownloadSuccessful = false;
		int contentLength;
		File tempFile = null;

		try {
			// Every download reuses this one temporary file name. The finally block deletes the
			// file whether or not it was copied.
			tempFile = new File(IOUtils.getTempleteFolder() + "/landingPageTemp");
			URL url = new URL(urlPsth);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// getContentLength returns -1 when the server sends no length, and the size check
				// below then fails, so nothing is copied.
				contentLength = conn.getContentLength();
				InputStream is = conn.getInputStream();

				FileOutputStream fos = new FileOutputStream(tempFile);
				byte[] bt = new byte[1024];
				int i = 0;
				while ((i = is.read(bt)) > 0) {
					fos.write(bt, 0, i);
				}
				fos.flush();
				fos.close();
				is.close();
				helper.logi(TAG, "LandingPage Sync: content  length " + contentLength);
				helper.logi(TAG, "LandingPage Sync: tempfile length " + tempFile.length());
				// Only a download of the full advertised size replaces the target, so a short
				// transfer leaves the existing image untouched.
				if (tempFile.length() == contentLength) {
					FileUtils.copyFile(tempFile, outputFile);
					isDownloadSuccessful = true;
					helper.logi(TAG,"LandingPage Sync: copy tempFile to  " + outputFile.getAbsolutePath());
				}
			}
		} catch (Exception e) {
			helper.logi(TAG, "下载失败");
		} finally {
			if(tempFile != null && tempFile.exists()){
				try {
					FileUtils.forceDelete(tempFile);
				} catch (Exception e) {
					helper.logi(TAG, "临时文件删除失败");
				}
			}
		}
		// The result is false unless the response was 200, the stream was read to its end and the
		// size matched. A non-200 response skips the block without throwing.
		return isDownloadSuccessful;
	}

 
}
