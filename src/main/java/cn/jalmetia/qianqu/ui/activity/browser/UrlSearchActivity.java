/*
 * Lets the user type or pick a URL and opens it in the browser. Each edit of the
 * AutoCompleteTextView does two things through one TextWatcher: it switches the button label
 * between go and cancel, and it refilters a suggestion list drawn from BookmarksProviderWrapper.
 * The adapter starts with no cursor, so the list stays empty until the first filter runs. A launch
 * with ACTION_WEB_URL_SEARCH fills the box with the given URL, which triggers the same watcher.
 */
package cn.jalmetia.qianqu.ui.activity.browser;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.adapters.UrlSuggestionCursorAdapter;
import cn.jalmetia.qianqu.providers.BookmarksProviderWrapper;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.utils.AppConst;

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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.url);

		buildComponents();
		Intent intent = getIntent();
		System.out.println("url task" + getTaskId());

		urlbtn.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				// The button label set by onTextChanged decides whether a tap closes the screen or
				// navigates.
				if ("取 消".equals(urlbtn.getText().toString().trim())) {

					if ("home".equals(getIntent().getStringExtra("from"))) {
						finish();
					} else {
						finish();
					}
				} else {

					Bundle bundle = new Bundle();
					// The raw text is passed without any encoding or URL checks.
					bundle.putString("content", autoTextView.getText()
							.toString());
					goBrowser(true, AppConst.Action.ACTION_BROWSER_HOME, bundle);

				}

			}
		});

		// setText is called after the watcher was added in buildComponents, so the prefilled URL
		// also updates the button label and the suggestions.
		if (AppConst.Action.ACTION_WEB_URL_SEARCH.equals(
				intent.getAction())) {
			String url = intent.getStringExtra("url");

			autoTextView.setText(url);

		}

	}

	@SuppressWarnings("deprecation")
	private void initActionbar() {
		View view = getWindow().getDecorView();
		urlbtn = (Button) view.findViewById(R.id.url_gobtn);
		autoTextView = (AutoCompleteTextView) view
				.findViewById(R.id.autoTextView);

	}

	private void buildComponents() {
		initActionbar();
		lv = (ListView) findViewById(R.id.url_listview);

		String[] from = { "URL_SUGGESTION_TITLE", "URL_SUGGESTION_URL" };// columns
		adapter = new UrlSuggestionCursorAdapter(this,
				R.layout.url_autocomplete_line, null, from, new int[] {
						R.id.AutocompleteTitle, R.id.AutocompleteUrl });
		// When a suggestion row is turned into text, the URL column is used rather than the title.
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
				// A non-empty constraint is passed on as the query text. Otherwise null is passed,
				// so an empty box still runs a suggestion query. Both calls read the
				// PREFERENCE_USE_WEAVE flag, which defaults to false.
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

				// The row's tag is cast straight to CharSequence, so every suggestion row must
				// carry a text tag.
				autoTextView.setText((CharSequence) view.getTag());
				autoTextView.setSelection(autoTextView.getText().length());
			}

		});

		mUrlTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence aS, final int aStart, final int aBefore, final int aCount) {
				// No trimming is done here, so whitespace-only text shows the go label.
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
				// Gaining focus selects the whole text, so typing replaces it.
				if (aHasFocus) {
					autoTextView.setSelection(0, autoTextView.getText()
							.length());
				}
			}
		});
		autoTextView.setCompoundDrawablePadding(5);

	}

}
