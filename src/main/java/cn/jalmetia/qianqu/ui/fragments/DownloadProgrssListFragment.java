/*
 * Lists the downloads that are in progress. The list is rebuilt from Controller's download list
 * each time the page resumes, and a placeholder view shows when it is empty.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.adapters.DownloadApkListAdapter;
import cn.jalmetia.qianqu.utils.Controller;

/**
 * 正在下载的文件列表
 */
public class DownloadProgrssListFragment extends Fragment {
    private ListView mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.download_list_fragment, container, false);
        mList = (ListView) view.findViewById(R.id.downloadlist);
        // The empty view shows in place of the list whenever the adapter has no rows.
        mList.setEmptyView(view.findViewById(R.id.empty));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh adapter on each resume shows downloads started while the page was away.
        mList.setAdapter(new DownloadApkListAdapter(getActivity(), Controller.getInstance().getDownloadList()));
    }
}
