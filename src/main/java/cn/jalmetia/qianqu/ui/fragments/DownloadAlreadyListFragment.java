/*
 * Lists finished downloads. On each resume, fillData reads the stored download list from IOUtils
 * and drops every entry whose file name matches one still in the Controller's active download
 * list. It then binds what is left to the ListView through a new DownloadApkListAdapter. Tapping a
 * row asks ApplicationUtils for an intent that opens the file named by the last path segment of
 * its URL. An options menu item deletes all stored files through IOUtils and then calls fillData
 * again to refresh the rows.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.DownloadItem;
import cn.jalmetia.qianqu.models.adapters.DownloadApkListAdapter;
import cn.jalmetia.qianqu.utils.ApplicationUtils;
import cn.jalmetia.qianqu.utils.Controller;
import cn.jalmetia.qianqu.utils.IOUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class DownloadAlreadyListFragment extends Fragment {
    private ListView mList;
    /**
     * Replaced on every fillData call; if reading the file list throws, the previous adapter (null
     * on the first call) is set on the list again.
     */
    private DownloadApkListAdapter mAdapter;

    // Menu item ids
    private static final int MENU_CLEAR_DOWNLOADS = Menu.FIRST;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.download_list_fragment, container, false);

        View emptyView = view.findViewById(R.id.empty);
        mList = (ListView) view.findViewById(R.id.downloadlist);
        // The ListView shows the empty view by itself whenever the adapter has no rows, for
        // example right after the clear menu item runs.
        mList.setEmptyView(emptyView);

        // setAnimation uses mList, so it has to run after mList is assigned above.
        setAnimation();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // 打开已下载的文件
                DownloadItem downloadItem = (DownloadItem) l.getItemAtPosition(position);
                try {
                    // For a URL ending in "/files/app.apk", lastIndexOf("/") finds the last slash
                    // and +1 leaves "app.apk"; a URL with no slash gives -1 + 1 = 0, so the whole
                    // string is used. Any exception from building or starting the intent is
                    // swallowed, so the tap then does nothing.
                    startActivity(ApplicationUtils.openFile(downloadItem.getUrl().substring(
                            downloadItem.getUrl().lastIndexOf("/") + 1)));
                } catch (Exception e) {
                }

            }
        });
        registerForContextMenu(mList);
        return view;
    }

    @Override
    public void onResume() {
        // Reloading on every resume picks up downloads that finished while this screen was not
        // showing; mList is already set by onCreateView at this point.
        fillData();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework does not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    private void fillData() {
        try {
            List<DownloadItem> plist = Controller.getInstance().getDownloadList();
            List<DownloadItem> alist = IOUtils.readfile();

            // 去掉仍在下载列表中的项
            DownloadItem p = new DownloadItem();
            DownloadItem a = new DownloadItem();
            Iterator<DownloadItem> pIt = plist.iterator();
            while (pIt.hasNext()) {
                p = pIt.next();
                Iterator<DownloadItem> aIt = alist.iterator();
                while (aIt.hasNext()) {
                    a = aIt.next();
                    // 如果列表中的名称和下载列表中的相同就删除
                    if (a.getFileName().equals(p.getFileName())) {
                        // Removing through the iterator lets alist shrink during the scan without
                        // a ConcurrentModificationException; each duplicate is removed, so alist
                        // [a.apk, b.apk, a.apk] with active [a.apk] leaves [b.apk].
                        aIt.remove();
                    }
                }
            }
            mAdapter = new DownloadApkListAdapter(getActivity(), alist);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even when reading failed, so the list keeps whatever adapter was built last.
        mList.setAdapter(mAdapter);
    }

    /**
     * 设置ListView动画
     */
    private void setAnimation() {
        // 设置集合动画
        AnimationSet set = new AnimationSet(true);
        // 创建动画类
        // 透明动画
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        // 位移动画
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(100);

        // 把动画添加到集合中
        set.addAnimation(animation);

        // 创建控制器
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        mList.setLayoutAnimation(controller);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.add(0, MENU_CLEAR_DOWNLOADS, 0,
                R.string.DownloadListActivity_RemoveCompletedDownloads);
        item.setIcon(R.drawable.ic_menu_delete);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Files are deleted first so that the fillData call right after reads the emptied
                // list; returning false leaves the click unconsumed for the framework's normal
                // handling.
                IOUtils.delAllFile();
                fillData();
                return false;
            }
        });
    }

}
