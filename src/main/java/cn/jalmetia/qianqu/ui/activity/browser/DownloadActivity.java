/*
 * Shows downloads in progress and finished downloads as two lists on one screen, switched by a
 * segmented radio group. On a fresh start only, onCreate adds the in-progress fragment under the
 * tag "downing". After a restore, the fragment manager recreates the saved fragments instead. Each
 * check change opens a new transaction through addFragment and detaches the "downing" and "downed"
 * fragments that exist. It then attaches or first creates the chosen one and commits.
 */
package cn.jalmetia.qianqu.ui.activity.browser;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.components.SegmentedRadioGroup;
import cn.jalmetia.qianqu.ui.fragments.DownloadAlreadyListFragment;
import cn.jalmetia.qianqu.ui.fragments.DownloadProgrssListFragment;

/**
 * 下载管理界面
 * 
 * <ul>
 * 按下载中和已完成下载的二个分组列出文件下载
 * 
 */

public class DownloadActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Replaced by addFragment before each use, because a transaction can be committed only once.
     */
    private FragmentTransaction ft;
    private FragmentManager fm;
    private SegmentedRadioGroup segmentText;

    private void addFragment() {
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabhost);
        ((RadioButton) this.findViewById(R.id.button_one)).setText("正在下载");
        ((RadioButton) this.findViewById(R.id.button_two)).setText("已经下载");
        segmentText = (SegmentedRadioGroup) this.findViewById(R.id.segment_text);
        segmentText.setOnCheckedChangeListener(this);

        // Skipped on restore, so no second in-progress fragment is stacked on the one the
        // framework recreates.
        if (savedInstanceState == null) {
            addFragment();
            ft.add(R.id.content, new DownloadProgrssListFragment(), "downing");
            ft.commit();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        addFragment();

        DownloadProgrssListFragment downding = (DownloadProgrssListFragment) fm.findFragmentByTag("downing");
        DownloadAlreadyListFragment downded = (DownloadAlreadyListFragment) fm.findFragmentByTag("downed");
        // For any other group the opened transaction is left uncommitted, so nothing changes.
        if (group == segmentText) {
            if (downding != null) {
                ft.detach(downding);
            }
            if (downded != null) {
                ft.detach(downded);
            }
            if (checkedId == R.id.button_one) {
                if (downding == null) {
                    ft.add(R.id.content, new DownloadProgrssListFragment(), "downing");
                } else {
                    ft.attach(downding);
                }
            } else if (checkedId == R.id.button_two) {
                // Created only the first time this button is chosen; after that the detached
                // instance found by its tag is reattached.
                if (downded == null) {
                    ft.add(R.id.content, new DownloadAlreadyListFragment(), "downed");
                } else {
                    ft.attach(downded);
                }
            }
            ft.commit();
        }

    }
}
