/*
 * Lets the user type a search term, choose a search engine, and send the search to the browser.
 * Each tap of a search also records the term in a history table. The history list and the text box
 * are linked through MyAdapter: each text change refilters the list via runQuery, and tapping a
 * history row copies its text back into the box. The chosen engine lives in the static fields
 * searchType and tempPosition. onCreate loads them from preferences, the QuickAction picker
 * changes them, and searchButton saves them back. The button label doubles as state, telling
 * searchButton whether to cancel or to search.
 */
package cn.jalmetia.qianqu.ui.activity.browser;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmetia.mbrowser.core.utils.JalmetiaHelper;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.db.MyDbHelper;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.utils.AppConst;
import cn.jalmetia.qianqu.utils.Constants;

import java.text.MessageFormat;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class SearchActivity extends BaseActivity implements FilterQueryProvider, View.OnClickListener {

    protected static final String TAG = "SearchActivity";
    /**
     * Index into the three parallel engine arrays, valid range 0..5. It is static, so a choice
     * stays set for later instances in the same process, even if it was never saved.
     */
    static private int tempPosition;
    private static String searchType;
    private QuickAction quickAction;
    ListView lv;
    private ImageView webLogo;
    private Button searchBtn;
    private Cursor cursor;
    EditText autoTextView;
    /**
     * Index i of this array, menu_name_array and menu_image_array describe the same engine, and
     * the picker gives that engine the action id i + 1.
     */
    private String[] menu_value_array = {"baidu", "google", "soso", "sogou", "bing", "youdao"};
    private String[] menu_name_array = {"百度", "谷歌", "搜搜", "搜狗", "必应", "有道"};
    LinearLayout switchEnginLayout;
    LinearLayout lvLayout;
    int[] menu_image_array = {R.drawable.engine_baidu, R.drawable.engine_google,
            R.drawable.engine_soso, R.drawable.engine_sougou, R.drawable.engine_bing,
            R.drawable.engine_youdao};
    SharedPreferences shared;
    String SHARED_NAME = "search_type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        shared = getSharedPreferences(SHARED_NAME, 0);
        searchType = shared.getString("Search_Type", "baidu");
        tempPosition = shared.getInt("Item_Position", 0);
        quickAction = new QuickAction(this, 0);
        initView();

        initQuickAction();
        // The first query keeps only the 20 newest rows whose search text contains "xxxxxx", so
        // the list starts almost empty until the user types.
        cursor = managedQuery(MyDbHelper.TableSearchs.CONTENT_URI, new String[]{"_id",
                        "search"}, "search" + " like ?",
                new String[]{"%" + "xxxxxx" + "%"}, "date" + " desc limit 20");
        final MyAdapter myAdapter = new MyAdapter(this, cursor, true);
        myAdapter.setFilterQueryProvider(this);
        lv.setAdapter(myAdapter);
        switchEnginLayout.setOnClickListener(this);
        autoTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text made only of whitespace counts as empty, so "   " shows the cancel label
                // and a tap on the button closes the screen.
                if (TextUtils.isEmpty(s) || s.toString().trim().equals("")) {
                    searchBtn.setText("取 消");
                } else {
                    searchBtn.setText("搜 索");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty constraint would become LIKE '%%' in runQuery and list every row. A
                // clear box is therefore filtered with a fixed string instead.
                if (s.length() == 0) {
                    myAdapter.getFilter().filter("xxxxxxx");
                } else
                    myAdapter.getFilter().filter(s.toString());
            }

        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tag holds the search text that bindView stored on the row. The cursor is
                // then moved to the end of the copied text.
                autoTextView.setText(view.getTag().toString());
                autoTextView.setSelection(autoTextView.getText().length());
            }

        });

    }

    @SuppressWarnings("deprecation")
    private void initActionbar() {
        View view = getWindow().getDecorView();
        webLogo = (ImageView) view.findViewById(R.id.webLogo);
        // tempPosition must already be in 0..5 here, or the array lookup throws.
        webLogo.setImageResource(menu_image_array[tempPosition]);
        switchEnginLayout = (LinearLayout) view.findViewById(R.id.swtichEnginLayout);
        searchBtn = (Button) view.findViewById(R.id.search_gobtn);
        autoTextView = (EditText) view.findViewById(R.id.autoTextView);// EditText
    }

    private void initView() {

        initActionbar();
        lv = (ListView) findViewById(R.id.search_listview);
        lvLayout = (LinearLayout) findViewById(R.id.search_listViewParent);
    }

    private void initQuickAction() {
        ActionItem baiduItem = new ActionItem(1, menu_name_array[0],
                getResources().getDrawable(menu_image_array[0]));
        ActionItem googleItem = new ActionItem(2, menu_name_array[1],
                getResources().getDrawable(menu_image_array[1]));
        ActionItem sosoItem = new ActionItem(3, menu_name_array[2],
                getResources().getDrawable(menu_image_array[2]));
        ActionItem sogouItem = new ActionItem(4, menu_name_array[3],
                getResources().getDrawable(menu_image_array[3]));
        ActionItem biyingItem = new ActionItem(5, menu_name_array[4],
                getResources().getDrawable(menu_image_array[4]));
        ActionItem youdaoItem = new ActionItem(6, menu_name_array[5],
                getResources().getDrawable(menu_image_array[5]));
        quickAction.addActionItem(baiduItem);
        quickAction.addActionItem(googleItem);
        quickAction.addActionItem(sosoItem);
        quickAction.addActionItem(sogouItem);
        quickAction.addActionItem(biyingItem);
        quickAction.addActionItem(youdaoItem);

        quickAction.setAnimStyle(5);
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction quickAction, int pos, int actionId) {
                ActionItem actionItem = SearchActivity.this.quickAction.getActionItem(pos);
                // Example: the third item has actionId 3, which gives index 2, so searchType
                // becomes "soso" and the logo becomes menu_image_array[2].
                searchType = menu_value_array[actionItem.getActionId() - 1]; // 因为actionId是从1开始的
                tempPosition = (actionItem.getActionId() - 1);
                webLogo.setImageResource(menu_image_array[tempPosition]);
            }

        });
        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    @SuppressWarnings("deprecation")
    public void searchButton(View v) {

        System.out.println(searchBtn.getText());
        // The label that onTextChanged set decides the action, so a change to either string breaks
        // this comparison.
        if (searchBtn.getText().toString().trim().equals("取 消")) {
            if ("home".equals(getIntent().getStringExtra("from"))) {
                finish();
            } else {
                finish();
            }
        } else {
            // The engine choice is saved only when a search is made. A choice made without
            // searching is lost once the process ends.
            SharedPreferences.Editor editor = shared.edit(); // To save current type of search
            editor.putString("Search_Type", searchType);
            editor.putInt("Item_Position", tempPosition);
            editor.commit();

            Bundle bundle = new Bundle();
            // The engine key and the term are passed as arguments to the URL pattern. The term is
            // percent-encoded first, so "a b" becomes "a%20b".
            bundle.putString("content", MessageFormat.format(Constants.Url.BROWSER_SEARCH_ENGINE_URL, searchType,
                    Uri.encode(autoTextView.getText().toString())));
            goBrowser(true, AppConst.Action.ACTION_BROWSER_HOME, bundle);

            Handler handler = new Handler();
            // The insert runs 1000 ms later and reads the box at that moment, not at tap time.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ContentValues search = new ContentValues();
                    search.put("search", autoTextView.getText().toString());
                    search.put("date", System.currentTimeMillis());
                    search.put("is_system", false);
                    try {
                        SearchActivity.this.getContentResolver().insert(
                                MyDbHelper.TableSearchs.CONTENT_URI, search);
                    } catch (SQLiteConstraintException e) {
                        JalmetiaHelper.getInstance(SearchActivity.this).loge(TAG,
                                "该搜索词已经有了,无需重复插入");
                    } catch (Exception e) {
                        JalmetiaHelper.getInstance(SearchActivity.this).loge(TAG, "插入搜索词错误", e);
                    }

                }
            }, 1000);
        }


    }

    /**
     * Binds each history row to the list. It shows the "search" column and keeps the same text as
     * the row's tag, which the item click handler reads.
     */
    class MyAdapter extends CursorAdapter {

        public MyAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ((TextView) view.findViewById(R.id.listview_textview)).setText(cursor.getString(cursor
                    .getColumnIndex("search")));
            view.setTag(cursor.getString(cursor.getColumnIndex("search")));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The row layout is inflated with no parent, so it is not attached to the list here.
            return ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.search_listview, null);
        }

    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // Example: the constraint "abc" selects all columns where search LIKE '%abc%', newest
        // first by date, at most 20 rows. A % or _ typed by the user acts as a LIKE wildcard.
        return getContentResolver().query(MyDbHelper.TableSearchs.CONTENT_URI, null,
                "search" + " like ?", new String[]{"%" + constraint + "%"},
                "date" + " desc limit 20");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The engine layout is the only view given this listener, so every other id is
            // ignored.
            case R.id.swtichEnginLayout:
                quickAction.show(v);
                break;
        }
    }
}
