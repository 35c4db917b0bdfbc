/*
 * Shows a form with title and URL fields that either saves a bookmark or pins the URL to the
 * home-screen navigation list, depending on the INTENT_EDIT_FLAG extra. onCreate requests the
 * left-icon window feature, sets the layout and then calls init, which reads the intent extras to
 * pick the heading, prefill the fields and record the row id. The OK handler sends "add" and
 * "edit" to setAsBookmark, which writes through BookmarksProviderWrapper with mRowId. Any other
 * flag checks the custom navigation table for the URL, then reuses a matching nav row or builds a
 * new custom one and hands it to SubscribeService.
 */
package cn.jalmetia.qianqu.ui.activity.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.Nav;
import cn.jalmetia.qianqu.models.TableCustomNav;
import cn.jalmetia.qianqu.models.TableNav;
import cn.jalmetia.qianqu.providers.BookmarksProviderWrapper;
import cn.jalmetia.qianqu.services.SubscribeService;

import java.util.Date;

/**
 * Activity for editing a bookmark: define title and url.
 */
@SuppressLint("ParserError")
public class EditBookmarkActivity extends Activity {

    /**
     * -1 marks adding rather than editing; init overwrites it with the id extra whenever the
     * intent carries extras.
     */
    private long mRowId = -1;
    private Button mOkButton;
    private Button mCancelButton;
    private EditText mTitleEditText;
    private EditText mUrlEditText;
    private TextView title;
    private String flag;
    /**
     * Columns for the joined navs and custom_navs query, with the custom row id renamed
     * customModuleId; TableNav.fromCursor builds a Nav from a row of this shape.
     */
    private String[] projections = { "navs._id",
            "custom_navs._id as customModuleId", "navs.code", "navs.name", "navs.icon",
            "navs.summary", "navs.type", "navs.url", "navs.category_code",
            "navs.index_num", "navs.status" };
    /**
     * Only used to test whether a custom nav row with a given URL already exists.
     */
    private String[] projections1 = { "custom_navs._id" };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // requestFeature has to run before setContentView or Android throws, which is why the icon
        // drawable is only set after the layout.
        window.requestFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.edit_bookmark_activity);
        window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_input_add);

        init();
    }

    private void init() {
        title = (TextView)findViewById(R.id.UrlText);
        // getExtras is used here without a null check, so the launching intent must carry extras;
        // an unknown flag keeps the layout's default heading.
        flag =(String) getIntent().getExtras().get("INTENT_EDIT_FLAG");
        if("add".equals(flag)){
            title.setText(R.string.AddBookmarkActivity_Title);
        }else if("edit".equals(flag)){
            title.setText(R.string.EditBookmarkActivity_Title);
        }else if("add_home".equals(flag)){
            title.setText(R.string.AddHomeActivity_Title);
        }
        
        mTitleEditText = (EditText) findViewById(R.id.EditBookmarkActivity_TitleValue);
        mUrlEditText = (EditText) findViewById(R.id.EditBookmarkActivity_UrlValue);
        mOkButton = (Button) findViewById(R.id.EditBookmarkActivity_BtnOk);
        mCancelButton = (Button) findViewById(R.id.EditBookmarkActivity_BtnCancel);

        mOkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any flag other than add or edit, including "add_home" or no flag at all, takes
                // the home-screen branch.
                if ("add".equals(flag) || "edit".equals(flag)) {
                    setAsBookmark();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // add the url to the home screen unless it is already there
                    String url = mUrlEditText.getText().toString();

                    Cursor cursor3 = getContentResolver().query(TableCustomNav.CONTENT_URI, projections1,
                            "custom_navs.url= ? ", new String[] { url }, "custom_navs.index_num asc");
                    // A custom nav with the same URL, for example an earlier pin of the same page,
                    // stops the insert and only shows a toast.
                    if (cursor3.moveToFirst()) {
                        Toast.makeText(EditBookmarkActivity.this, "已添加过首屏", 0).show();
                        finish();
                    } else {
                        Nav customNav = new Nav();
                        // The "with_custom_flag" path asks the provider for the joined query;
                        // ordering by index_num descending makes the first row the match with the
                        // highest index.
                        Cursor cursor2 = getContentResolver().query(
                                Uri.withAppendedPath(TableNav.CONTENT_URI, "with_custom_flag"), projections,
                                "navs.url= ? ", new String[] { url }, "navs.index_num desc");
                        if (cursor2.moveToFirst()) {
                            // A preset nav with this URL is reused as it is, so the title typed in
                            // the form is ignored in that case.
                            customNav = TableNav.fromCursor(cursor2);
                        } else {
                            customNav.setName(mTitleEditText.getText().toString());
                            customNav.setUrl(url);
                            customNav.setType("custom");

                            Date time = new Date();
                            // A new custom nav takes the current time's Date.toString text as its
                            // code.
                            customNav.setCode(time.toString());
                        }
                        SubscribeService.subscribe(EditBookmarkActivity.this, customNav);
                        Toast.makeText(EditBookmarkActivity.this, "添加成功!", 0).show();
                        finish();
                    }
                }
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // init texts
            String title = extras.getString("EXTRA_ID_BOOKMARK_TITLE");
            if (title != null && title.length() > 0)
                mTitleEditText.setText(title);

            String url = extras.getString("EXTRA_ID_BOOKMARK_URL");
            if (url != null && url.length() > 0)
                mUrlEditText.setText(url);
            else
                // init default url value
                mUrlEditText.setHint("http://");

            // get row id to know that we're editing bookmark, not adding
            mRowId = extras.getLong("EXTRA_ID_BOOKMARK_ID");
        }

        // Without extras mRowId stays -1, so the window title switches to the add wording.
        if (mRowId == -1)
            setTitle(R.string.EditBookmarkActivity_TitleAdd);
    }

    private void setAsBookmark() {

        // The current field texts are sent with mRowId, so the id chosen in init decides which
        // bookmark row the wrapper works on.
        BookmarksProviderWrapper.setAsBookmark(getContentResolver(), mRowId, mTitleEditText.getText().toString(),
                mUrlEditText.getText().toString(), true);

        Toast.makeText(this, R.string.BookmarksListActivity_AddOk, Toast.LENGTH_SHORT).show();
    }
}
