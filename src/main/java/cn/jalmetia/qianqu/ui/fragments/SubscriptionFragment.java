/*
 * Lists tags from a content provider and opens a tag's discoveries screen when a row is tapped. A
 * CursorLoader fills the list. When the user is logged in, it queries a per-user URI built from
 * the host's token, with a projection that carries the user_tags id, so each row can be marked
 * subscribed or not. When logged out, it queries the base tag URI with no projection. The loader
 * callbacks swap cursors into TagListAdapter, which builds a Tag for every row and stores it on
 * the row view. The item-click listener later reads that Tag back. The host must be a
 * DiscoverHomeActivity, which supplies the token.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.activity.DiscoverSearchActivity;
import cn.jalmetia.qianqu.ui.activity.discover.DiscoverHomeActivity;
import cn.jalmetia.qianqu.ui.activity.discover.TagDiscoversActivity;
import cn.jalmetia.qianqu.ui.components.SubscribeButton;
import cn.jalmetia.qianqu.utils.Lg;

import com.nostra13.universalimageloader.utils.L;

public class SubscriptionFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Starts at 1 and goes up by one each time newView inflates a row view.
     */
    private Integer currentCount = 1;
    /**
     * Row count of the most recently loaded cursor.
     */
    private Integer cursorCount;
    private DiscoverHomeActivity activity;
    private String token;
    private RelativeLayout searchbar;
    private TextView text;
    private TextView title;
    private ListView tagListView;
    private TagListAdapter mAdapter;
    /**
     * user_tags._id is aliased to userTagId so bindView can find it by that name. The other
     * columns are read there by their bare names.
     */
    private final String[] PROJECTION = { "user_tags._id as userTagId", "default_tags._id", "default_tags.name", "default_tags.tag_id",
            "default_tags.list_icon", "default_tags.index_num" };

    public static SubscriptionFragment newInstance() {
        SubscriptionFragment fragment = new SubscriptionFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is any other activity.
        activity = (DiscoverHomeActivity) getActivity();
        token = activity.getToken();
    }

    @Override
    public void onResume() {
        // Reading the token again on resume means the next onCreateLoader, for example through
        // reInit, uses the host's current token.
        activity = (DiscoverHomeActivity) getActivity();
        token = activity.getToken();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_subscription, null);
        searchbar = (RelativeLayout) v.findViewById(R.id.search_key);
        searchbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DiscoverSearchActivity.class);
                startActivity(intent);

            }

        });
        title = (TextView) v.findViewById(R.id.base_title_tv);
        title.setText("发现");

        tagListView = (ListView) v.findViewById(R.id.tag_list);
        // The adapter starts with no cursor and shows nothing until onLoadFinished swaps one in.
        mAdapter = new TagListAdapter(getActivity(), null, true);
        tagListView.setAdapter(mAdapter);

        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // This is the Tag that bindView stored on the row. It travels under the key "tag",
                // which TagDiscoversFragment reads from its arguments.
                Tag tag = (Tag) view.getTag();
                Intent intent = new Intent();

                intent.setClass(activity, TagDiscoversActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("tag", tag);
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });

        return v;
    }

    class TagListAdapter extends CursorAdapter {
        private Context context;

        public TagListAdapter(Context context, Cursor c, boolean autoRequerty) {
            super(context, c, autoRequerty);
            this.context = context;
        }

        @Override
        public void bindView(View convertView, Context context, Cursor cursor) {
            View view = convertView;

            TextView txtView = (TextView) view.findViewById(R.id.text);
            SubscribeButton subscribeButton = (SubscribeButton) view.findViewById(R.id.subscribe_btn);
            ImageView tagIcon = (ImageView) view.findViewById(R.id.tag_icon);

            view.findViewById(R.id.a).setOnClickListener(null);

            // If a column is missing or a read fails, the exception is logged and the Tag keeps
            // whatever fields were set before the failure.
            Tag tag = new Tag();
            try {
                int idIndex = cursor.getColumnIndex("_id");
                int nameIndex = cursor.getColumnIndex("name");
                int tagIdIndex = cursor.getColumnIndex("tag_id");
                int indexNumIndex = cursor.getColumnIndex("index_num");
                int indexLIcon = cursor.getColumnIndex("list_icon");

                tag.setId(cursor.getInt(idIndex));
                tag.setName(cursor.getString(nameIndex));
                tag.setTagId(cursor.getInt(tagIdIndex));
                tag.setIndexNum(cursor.getInt(indexNumIndex));
                tag.setlIcon(cursor.getString(indexLIcon));
            } catch (Exception e) {
                L.e(e, "after login");
            }

            try {
                // The icon is resolved by using the list_icon value as a drawable resource name in
                // this package. Any exception is logged together with the tag's id and name.
                tagIcon.setImageResource(getResources().getIdentifier(tag.getlIcon(), "drawable", getActivity().getPackageName()));
            } catch (Exception e) {
                L.e(e, "此兴趣无图片: " + tag.getTagId() + " | " + tag.getName());
            }

            // userTagId exists only in the logged-in projection, so the subscribe flag is set only
            // then. Logged out, it keeps the Tag's default.
            if (((BaseActivity) getActivity()).isLogin()) {
                // 用户是否使用当前银签
                int userTagId = 0;
                try {
                    userTagId = cursor.getInt(cursor.getColumnIndex("userTagId"));
                } catch (Exception e) {
                    Lg.e(e);
                }

                // If the column read fails, userTagId stays 0 and the tag counts as not
                // subscribed. For example, a row with userTagId 7 gives true, and one with 0 gives
                // false.
                if (userTagId > 0) {
                    tag.setSubscribe(true);
                } else {
                    tag.setSubscribe(false);
                }
            }

            // The row and the SubscribeButton share one Tag instance, so both the item-click
            // handler and the button see the same subscribe state.
            view.setTag(tag);
            subscribeButton.setTag(tag);

            txtView.setText(tag.getName());
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.adapter_tag_list, null);

            view.setBackgroundResource(R.drawable.list_last_record_bg_selector);
            currentCount++;

            return view;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 is the one that reInit restarts.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        Uri baseUri = Tag.CONTENT_URI;
        if (((BaseActivity) getActivity()).isLogin()) {
            // The result is CONTENT_URI/user/<token>, sorted so the smallest index_num comes
            // first.
            return new CursorLoader(getActivity(), Uri.withAppendedPath(baseUri, "user").buildUpon().appendPath(token).build(), PROJECTION, null, null, "default_tags.index_num asc");
        } else {
            return new CursorLoader(getActivity(), baseUri, null, null, null, "default_tags.index_num asc");
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        cursorCount = cursor.getCount();
        // swapCursor leaves the old cursor open, because the LoaderManager owns and closes loader
        // cursors.
        mAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader releases the cursor.
        mAdapter.swapCursor(null);
    }

    /**
     * Discards the current load and calls onCreateLoader again, so login state and token are
     * re-checked.
     */
    public void reInit() {
        getLoaderManager().restartLoader(0, null, this);
    }
}
