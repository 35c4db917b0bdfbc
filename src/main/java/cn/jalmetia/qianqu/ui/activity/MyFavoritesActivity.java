/*
 * Lists the user's favorites by hosting a UserDiscoversFragment, given discover_type
 * USER_FAVORITE, inside the shared fragment-container layout, under a title whose label can also
 * carry a count.
 */
package cn.jalmetia.qianqu.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.ui.fragments.UserDiscoversFragment;
import cn.jalmetia.qianqu.utils.Constants;

/**
 * 我的收藏列表-Activity
 *
 */
public class MyFavoritesActivity extends BaseActivity {
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_fragment_activity);
        FragmentManager fm = getSupportFragmentManager();
        // Skipped on recreation, because the fragment manager restores the existing fragment and a
        // second add would duplicate it.
        if (savedInstanceState == null) {
            FragmentTransaction ft = fm.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("discover_type", Constants.DiscoverType.USER_FAVORITE.toString());
            ft.add(R.id.fragment_content, UserDiscoversFragment.newInstance(bundle));
            ft.commit();
        }
        // commit() only schedules the transaction, so the title view can still be looked up here
        // after the fragment has been queued.
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.base_title_tv);
        title.setText("我的收藏");
    }

    /*
     * 设置标题栏数目
     */
    @Override
    public void setTitle(Integer totla) {
        // Appends the total in parentheses, e.g. 5 gives 我的收藏(5); a null total prints as null.
        title.setText("我的收藏" + "(" + totla + ")");
    }

}
