/*
 * Loads one fixed RSS feed while the activity is created and shows the feed description in a text
 * field. Each feed item becomes a map of title, content, link and publish date, which a
 * SimpleAdapter binds to list rows. If loading throws RSSReaderException, the list is shown empty.
 */
package com.draroren.reader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.jalmetia.mbrowser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.mcsoxford.rss.RSSFeed;
import org.mcsoxford.rss.RSSItem;
import org.mcsoxford.rss.RSSReader;
import org.mcsoxford.rss.RSSReaderException;

/**
 * WordPressReader
 *
 */
public class WPReaderActivity extends Activity 
{
	public String tag = "WPReaderActivity";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abs__action_bar_home);
		
		RSSReader ReadRss = new RSSReader();
	
		String channelUrl = "http://news.163.com/special/00011K6L/rss_sh.xml";
		List result = null;
		RSSFeed rssFeed = null;

		ArrayList<HashMap<String,Object>> listItem = new ArrayList<HashMap<String,Object>>();
		HashMap<String,Object> map = null;
		try 
		{
			// The feed is fetched and parsed before any view is filled, so a failed load skips the
			// description and all items.
			rssFeed = ReadRss.load(channelUrl);
			
			EditText et = (EditText)findViewById(R.id.etTitle);
	        et.setText(rssFeed.getDescription());//标题
			result = rssFeed.getItems();		//返回一个List
			Integer gg =  result.size();
	
			for (int i = 0; i < gg; i++) 
			{
				RSSItem rssItem = (RSSItem) result.get(i);
	            map = new HashMap<String,Object>();
	            map.put("itemtitle", rssItem.getTitle());
	            map.put("itemcontent", rssItem.getDescription());
	            // getLink returns an object that is converted to a string here, while the other
	            // values are stored as returned.
	            map.put("link", rssItem.getLink().toString());
	            map.put("pubtime", rssItem.getPubDate());
	            listItem.add(map);//加入容器
	        }
	    } 
		catch (RSSReaderException e) 
		{
			e.printStackTrace();
		}
	  
    	ListView lv = (ListView) findViewById(R.id.listView1);
    	 
    	// The key array and the id array match by position: itemtitle fills R.id.itemtitle,
    	// itemcontent fills R.id.itemcontent, and so on within each row of the given layout.
    	SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem, 
    			//The list layout is assgined
    		R.layout.about_activity,
    		//下面为映射所列在ListView上面的控件
        	new String[] {"itemtitle","itemcontent", "pubtime","link" }, 
        	new int[] {R.id.itemtitle,R.id.itemcontent, R.id.pubtime, R.id.link});
    	// add and refresh
    	lv.setAdapter(listItemAdapter);
  }//end oncreat
}
