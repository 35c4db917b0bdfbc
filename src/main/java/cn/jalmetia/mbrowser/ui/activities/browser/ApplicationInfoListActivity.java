/*
 * Lists recommended apps for the fixed category code "C09", fetched in the background through
 * MbrowserApi. Tapping an entry starts a download and reports it to the server.
 * GetApplicationInfoListTask switches between the progress, error, no-data and list views around
 * the request, and on success feeds the result to an ApplicationInfoListPager adapter. The
 * activity listens for download events from onCreate until onDestroy, and shows a toast whenever a
 * download finishes.
 */
package cn.jalmetia.mbrowser.ui.activities.browser;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.controllers.Controller;
import cn.jalmetia.mbrowser.core.api.MbrowserApi;
import cn.jalmetia.mbrowser.core.api.model.ApplicationInfo;
import cn.jalmetia.mbrowser.core.api.model.ApplicationInfoListVo;
import cn.jalmetia.mbrowser.core.api.model.Response;
import cn.jalmetia.mbrowser.core.exceptions.NetworkException;
import cn.jalmetia.mbrowser.events.EventController;
import cn.jalmetia.mbrowser.events.IDownloadEventsListener;
import cn.jalmetia.mbrowser.model.adapters.pager.ApplicationInfoListPager;
import cn.jalmetia.mbrowser.model.entity.DownloadItem;
import cn.jalmetia.mbrowser.utils.ApplicationUtils;
import cn.jalmetia.mbrowser.utils.Constants;

import com.actionbarsherlock.app.ActionBar;

import java.util.HashMap;

public class ApplicationInfoListActivity extends BaseActivity implements View.OnClickListener,IDownloadEventsListener{

	private ActionBar actionBar;
	private View progressLayout;
	private View errorLayout;
	private View noDataLayout;
	private ListView appListView;
	
	/**
	 * Empty by default; onCreate sets it before the first request, and the adapter params and
	 * reloads read it.
	 */
	private String code = "";
	private int page = 1;
	private HashMap<String, String> params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_list);
		
		// Paired with removeDownloadListener in onDestroy, so events stop reaching the activity
		// once it is destroyed.
		EventController.getInstance().addDownloadListener(this);
		
		code = "C09";
		viewInit();
		
		if(!TextUtils.isEmpty(code)){
			// Only the first element is read by doInBackground; the null second element is ignored
			// and the page is always 1.
			new GetApplicationInfoListTask().execute(new String[]{code,null});
		}
		
	}
	
	private void viewInit(){
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("精品软件推荐");
		progressLayout = findViewById(R.id.progressLayout);
		errorLayout = findViewById(R.id.errorLayout);
		noDataLayout = findViewById(R.id.noDataLayout);
		appListView = (ListView) findViewById(R.id.app_list_view);
	}
	
	/**
	 * The click listener closes over appListVo, so a tapped position indexes its entries directly.
	 * This assumes the pager shows entries in the same order as getEntries().
	 */
	private void initData(final ApplicationInfoListVo appListVo){
		params = new HashMap<String, String>();
		params.put("code", code);
		ApplicationInfoListPager articleListAdapter = new ApplicationInfoListPager(this, appListVo,params);
		appListView.setAdapter(articleListAdapter);
		appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ApplicationInfo appInfo = (ApplicationInfo) appListVo.getEntries().get(position);
				doDownloadStart(appInfo.getUrl());
				// Reports the download by app id in a separate task; the download is started
				// whether or not this report succeeds.
				new RequestHttpconnTask().execute(appInfo.getId());
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(v instanceof TextView){
			new GetApplicationInfoListTask().execute(new String[]{code,null});
		}
	}
	
	class GetApplicationInfoListTask extends AsyncTask<String, Void, Response>{

		ApplicationInfoListVo appList;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// noDataLayout is not hidden here; it is reset in onPostExecute, which hides all three
			// state views before choosing one.
			progressLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			appListView.setVisibility(View.GONE);
		}

		@Override
		protected Response doInBackground(String... params) {
			String code = params[0];
			Response response;
			try{
				// A NetworkException becomes an error Response, so onPostExecute always receives a
				// Response.
				response = MbrowserApi.getClient(ApplicationInfoListActivity.this).getAppList(code, null, 1);
			}catch (NetworkException e) {
				response = Response.createNetworkErrorResponse();
			}
			return response;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			progressLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			
			if(response.getResult()){
				appList = (ApplicationInfoListVo) response.getResultList();
				appListView.setVisibility(View.VISIBLE);
				initData(appList);
				
			}else{
				// Error code 1009 shows the no-data view; every other error code shows the general
				// error view.
				Constants.ErrorCode code = Constants.ErrorCode.valueOf(response.getErrorCode());
				switch (code) {
				case _1009:
					noDataLayout.setVisibility(View.VISIBLE);
					break;

				default:
					errorLayout.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
		
	}
	
	class RequestHttpconnTask extends AsyncTask<Integer, Void, Void>{

		@Override
		protected Void doInBackground(Integer... params) {
			int code = params[0];
			try {
				// A failed report is swallowed, and the task returns null either way.
				MbrowserApi.getClient(ApplicationInfoListActivity.this).excuteDownCount(code);
			} catch (NetworkException e) {
			}
			return null;
		}
	}
	
	public void doDownloadStart(String url) {
		// If checkCardState returns false, no download item is created and no toast is shown here.
		if(ApplicationUtils.checkCardState(this, true)){
			DownloadItem item = new DownloadItem(this, url);
			Controller.getInstance().addToDownload(item);
			item.startDownload();
			Toast.makeText(this, getString(R.string.Main_DownloadStartedMsg), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {
	}

	@Override
	public void onDownloadEvent(String event, Object data) {
		// The event name is compared literally; any other event is ignored. A null error message
		// on the finished item means success.
		if(event.equals("EVT_DOWNLOAD_ON_FINISHED")){
			DownloadItem item = (DownloadItem)data;
			
			if(item.getErrorMessage() == null){
				Toast.makeText(this, this.getString(R.string.Main_DownloadFinishedMsg), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, getString(R.string.Main_DownloadErrorMsg, item.getErrorMessage()), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no download event reaches the activity during
		// teardown.
		EventController.getInstance().removeDownloadListener(this);
		super.onDestroy();
	}
}
