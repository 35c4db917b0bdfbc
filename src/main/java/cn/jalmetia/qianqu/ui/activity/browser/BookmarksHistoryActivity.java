/*
 * Shows a bookmarks list and a history list on one screen, switched by a two-button segmented
 * radio group. onCreate labels the buttons and registers this activity as the group's listener. On
 * a fresh start it also adds the bookmarks fragment under the tag "book". Each check change opens
 * a new transaction through addFragment and detaches whichever of the "book" and "history"
 * fragments exist. It then attaches the chosen fragment, or creates it on first use, and recolours
 * the labels.
 */
package cn.jalmetia.qianqu.ui.activity.browser;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.components.SegmentedRadioGroup;
import cn.jalmetia.qianqu.ui.fragments.BookmarksListFragment;
import cn.jalmetia.qianqu.ui.fragments.HistoryListFragment;

/**
 * 浏览器的书签和历史列表
 * 
 * <ul>
 * 按书签和历史分组将书签列表和历史列表显示在一个页面内
 * 
 */

public class BookmarksHistoryActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Rebuilt by addFragment before every use, since a committed transaction cannot be committed
     * again.
     */
    private FragmentTransaction ft;
    private FragmentManager fm;
    private SegmentedRadioGroup segmentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabhost);

        ((RadioButton) this.findViewById(R.id.button_one)).setText("书签");
        ((RadioButton) this.findViewById(R.id.button_two)).setText("历史");

        segmentText = (SegmentedRadioGroup) this.findViewById(R.id.segment_text);
        segmentText.setOnCheckedChangeListener(this);

        // Opened even on restore, when the commit below runs an empty transaction and the fragment
        // manager brings back the saved fragments itself.
        addFragment();
        if (savedInstanceState == null) {
            ft.add(R.id.content, new BookmarksListFragment(), "book");
        }
        ft.commit();
    }

    private void addFragment() {
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        addFragment();
        BookmarksListFragment book = (BookmarksListFragment) fm.findFragmentByTag("book");
        HistoryListFragment history = (HistoryListFragment) fm.findFragmentByTag("history");

        // Detaching both first leaves only the chosen list attached; detached fragments keep their
        // tags, so later switches find and reattach them rather than create duplicates.
        if (group == segmentText) {
            if (book != null) {
                ft.detach(book);
            }
            if (history != null) {
                ft.detach(history);
            }
            // The selected label turns white (0xff per channel) and the other grey (0x66 per
            // channel).
            if (checkedId == R.id.button_one) {
                if (book == null) {
                    ft.add(R.id.content, new BookmarksListFragment(), "book");
                } else {
                    ft.attach(book);
                }
                ((RadioButton) this.findViewById(R.id.button_one)).setTextColor(Color.rgb(0xff, 0xff, 0xff));
                ((RadioButton) this.findViewById(R.id.button_two)).setTextColor(Color.rgb(0x66, 0x66, 0x66));
            } else if (checkedId == R.id.button_two) {
                if (history == null) {
                    ft.add(R.id.content, new HistoryListFragment(), "history");
                } else {
                    ft.attach(history);
                }
                ((RadioButton) this.findViewById(R.id.button_one)).setTextColor(Color.rgb(0x66, 0x66, 0x66));
                ((RadioButton) this.findViewById(R.id.button_two)).setTextColor(Color.rgb(0xff, 0xff, 0xff));
            }
            ft.commit();
        }
    }

}
