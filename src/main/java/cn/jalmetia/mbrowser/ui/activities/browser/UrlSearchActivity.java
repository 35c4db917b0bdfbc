package cn.jalmetia.mbrowser.ui.activities.browser;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.model.adapters.UrlSuggestionCursorAdapter;
import cn.jalmetia.mbrowser.model.entity.TitleBean;
import cn.jalmetia.mbrowser.providers.BookmarksProviderWrapper;

import com.actionbarsherlock.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * URL搜索界面
 * 
 */
public class UrlSearchActivity extends BaseActivity {
	private static final String TAG = "UrlSearchActivity";

	private TextWatcher mUrlTextWatcher;
	private ListView lv;
	Button urlbtn;
	private UrlSuggestionCursorAdapter adapter;
	AutoCompleteTextView autoTextView;
	private ActionBar actionBar;
	private List<TitleBean> datalist = new ArrayList<TitleBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.url);

		buildComponents();
		Intent intent = getIntent();
		System.out.println("url task" + getTaskId());
		final String urlaccess = intent.getStringExtra("urlaccess");

		urlbtn.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				if ("取 消".equals(urlbtn.getText().toString().trim())) {

					if ("home".equals(getIntent().getStringExtra("from"))) {
						goHome(true);
					} else {
						finish();
					}
				} else {

					Bundle bundle = new Bundle();
					bundle.putString("searchType", "htmlUrl");
					bundle.putString("homeUrl", autoTextView.getText()
							.toString());
					bundle.putString("urlaccess", urlaccess);
					goBrowser(true, bundle);

				}

			}
		});

		if ("cn.jalmetia.mbrowser.ui.activities.urlsearchactivity".equals(
				intent.getAction())) {
			String url = intent.getStringExtra("url");

			autoTextView.setText(url);

		}

	}

	@SuppressWarnings("deprecation")
	private void initActionbar() {
		actionBar = getSupportActionBar();

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		actionBar.setDisplayShowCustomEnabled(true);

		View view = LayoutInflater.from(this).inflate(
				R.layout.actionbar_url_search, null);
		urlbtn = (Button) view.findViewById(R.id.url_gobtn);
		autoTextView = (AutoCompleteTextView) view
				.findViewById(R.id.autoTextView);

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(view, layoutParams);

	}

	private void buildComponents() {
		initActionbar();
		lv = (ListView) findViewById(R.id.url_listview);

		String[] from = { "URL_SUGGESTION_TITLE", "URL_SUGGESTION_URL" };// columns
		adapter = new UrlSuggestionCursorAdapter(this,
				R.layout.url_autocomplete_line, null, from, new int[] {
						R.id.AutocompleteTitle, R.id.AutocompleteUrl });
		adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
			@Override
			public CharSequence convertToString(final Cursor aCursor) {
				final String aColumnString = aCursor.getString(aCursor
						.getColumnIndex("URL_SUGGESTION_URL"));
				return aColumnString;
			}
		});
		adapter.setFilterQueryProvider(new FilterQueryProvider() {
			@Override
			public Cursor runQuery(final CharSequence aConstraint) {
				if (aConstraint != null && aConstraint.length() > 0) {
					return BookmarksProviderWrapper.getUrlSuggestions(
							getContentResolver(), aConstraint.toString(),
							PreferenceManager.getDefaultSharedPreferences(
									UrlSearchActivity.this).getBoolean(
									"PREFERENCE_USE_WEAVE",
									false));
				}
				return BookmarksProviderWrapper.getUrlSuggestions(
						getContentResolver(), null, PreferenceManager
								.getDefaultSharedPreferences(
										UrlSearchActivity.this).getBoolean(
										"PREFERENCE_USE_WEAVE",
										false));
			}
		});
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				autoTextView.setText((CharSequence) view.getTag());
				autoTextView.setSelection(autoTextView.getText().length());
			}

		});

		mUrlTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence aS, final int aStart, final int aBefore, final int aCount) {
				if (aS.length() > 0) {
					urlbtn.setText("前 往");
				} else {
					urlbtn.setText("取 消");
				}
			}

			@Override
			public void beforeTextChanged(final CharSequence aS, final int aStart, final int aCount,
					final int aAfter) {
			}

			@Override
			public void afterTextChanged(final Editable aS) {
				adapter.getFilter().filter(aS);
			}
		};
		autoTextView.addTextChangedListener(mUrlTextWatcher);
		autoTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View aV, final boolean aHasFocus) {
				if (aHasFocus) {
					autoTextView.setSelection(0, autoTextView.getText()
							.length());
				}
			}
		});
		autoTextView.setCompoundDrawablePadding(5);

	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {

	}

}
