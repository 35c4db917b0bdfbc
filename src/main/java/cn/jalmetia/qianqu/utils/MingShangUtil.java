/*
 * Runs a background HTTP GET for a search key and records the key as a "history" navigation entry.
 * It records only when the response length is nonzero and no entry already has the same search
 * URL. Before inserting, it deletes the lowest-indexed history row when exactly eight exist.
 * getMaxIndexNumber separately reports the highest index_num among non-history entries. Call
 * start() to run off the calling thread; any exception is printed and dropped.
 */
package cn.jalmetia.qianqu.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.jalmetia.qianqu.models.Nav;
import cn.jalmetia.qianqu.models.TableCustomNav;
import cn.jalmetia.qianqu.services.SubscribeService;

import java.net.URI;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MingShangUtil implements Runnable {
	private Context context;
	private String key;

	public MingShangUtil(Context context, String key) {
		this.context = context;
		this.key = key;
	}

	public void start() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			String murl = String.format(Constants.Url.MINGSHANGCI, key);
			// Only murl is requested. url is the value stored in the entry and compared against
			// existing rows.
			String url = String.format(Constants.Url.URL_SEARCH_JALMETIA, key);
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(murl));
			HttpResponse response = client.execute(request);
			// A length of -1 (unknown) also passes this check. Only an explicit zero length skips
			// recording.
			if (response.getEntity().getContentLength() != 0) {
				Cursor cursor = context.getContentResolver().query(TableCustomNav.CONTENT_URI, null, "custom_navs.url= ? ",
						new String[] { url }, "custom_navs.index_num asc");
				// A row with the same URL already exists, so nothing is added.
				if (!cursor.moveToFirst()) {
					cursor = context.getContentResolver().query(TableCustomNav.CONTENT_URI, null, "custom_navs.type= ? ",
							new String[] { "history" },"custom_navs.index_num asc");
					// 历史记录已满8条时删除最早的一条
					if (cursor.getCount() == 8) {
						// Rows are sorted by index_num ascending, so the first row is the
						// oldest-indexed one. Its "code" column becomes the path segment of the
						// delete URI.
						cursor.moveToFirst();
						int codeIndex = cursor.getColumnIndex("code");
						String code = cursor.getString(codeIndex);
						context.getContentResolver().delete(Uri.withAppendedPath(TableCustomNav.CONTENT_URI, String.valueOf(code)), null, null);
					}
					int last_index;
					// Takes index_num from the highest-indexed history row. With no history rows,
					// last_index falls back to 1001.
					if (cursor.moveToLast()) {
						int indexNumberIndex = cursor.getColumnIndex("index_num");
						last_index = cursor.getInt(indexNumberIndex);
					}else{
						last_index=1001;
					}
					  
					  
					Nav module = new Nav();
					module.setName(key);
					module.setUrl(url);
					module.setType("history");
					Date time = new Date();
					// The row's code is the current Date's toString. This is the value the delete
					// above appends to the URI.
					module.setCode(time.toString());
					SubscribeService.historyscribe(context, module,last_index);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes max(index_num) over rows that are neither "history" nor at Integer.MAX_VALUE. Returns
	 * 0 when the cursor has no row.
	 */
	public static int getMaxIndexNumber(Context context){
		int max=0;
		Cursor cursor=context.getContentResolver().query(TableCustomNav.CONTENT_URI, new String[]{"max(index_num)"},
				"index_num!= ? and type!=?",
				new String[]{String.valueOf(Integer.MAX_VALUE),"history"}, null);
		if(cursor.moveToLast()){
			max=cursor.getInt(0);
		}
		return max;
	}

}
