/*
 * Declares the storage contract for a channel-item cache: add one item, update, delete, read one
 * row or a list of rows filtered by a where clause with bound argument values, and clear a feed
 * table.
 */
package cn.jalmetia.qianqu.dao;

import android.content.ContentValues;

import cn.jalmetia.qianqu.models.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {

    public boolean updateCache(ContentValues updateValues, String where,String[] values);

    public List<Map<String,String>> listCache(String where,String[] values);

    public boolean addCache(ChannelItem item);

    public Map<String,String> viewCache(String where,String[] values);

    public void clearFeedTable();

    public boolean deleteCache(String where, String[] values);
}
