/*
 * Shows the followers of the tag passed under the "tag" argument. The header row shows the tag's
 * discover and user counts, and a background task fetches the first page of followers and fills
 * the list through a paging adapter. The hosting activity must implement
 * OnDiscoversLayoutClickListener, because taps on the recommend area are handed to it. A pending
 * view, an error page and an empty page show the loading, failure and no-data states. A tap on the
 * error page reruns the fetch, and tapping a user opens that user's discovers screen.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.exceptions.EmptyDataException;
import cn.jalmetia.qianqu.api.json.mixins.UserList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.adapters.UserFollowersListAdapter;
import cn.jalmetia.qianqu.models.adapters.pager.UserListPager;
import cn.jalmetia.qianqu.ui.activity.discover.UserDiscoversActivity;
import cn.jalmetia.qianqu.ui.components.EmptyDatePage;
import cn.jalmetia.qianqu.ui.components.ErrorPage;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

public class TagFollowersFragment extends Fragment implements ErrorPage.OnErrorClickListener {
	private Tag tag;
	private QianquApi api;
	private ListView followersListView;
	private View pendingView;
	private ErrorPage errorLayout;
	
	private View headLayout;
	private View recommandLayout;
	private View headerView;
	private View followerLayout;
	
	public interface OnDiscoversLayoutClickListener {
		public void onDiscoversClick();
	}
	
	OnDiscoversLayoutClickListener mListener;

	private Bundle bundle;
	public Constants.Error responseError;
	private TextView tagRecommandCount;
	private TextView tagFollowersCount;
	private TextView tagFollowersCountLabel;

	/**
	 * The bundle must hold a Serializable Tag under "tag". onCreate reads it without a null check,
	 * and onCreateView dereferences it.
	 */
	public static TagFollowersFragment newInstance(Bundle bundle) {
		TagFollowersFragment fragment = new TagFollowersFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Casting here makes an activity that lacks the callback fail when the fragment
			// attaches, not on the first click.
			mListener = (OnDiscoversLayoutClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFollowersLayoutClickListener");
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context must be a QianquApplication, or this cast throws.
		api = ((QianquApplication) getActivity().getApplicationContext()).getApi();
		tag = (Tag) getArguments().getSerializable("tag");
	}

	
	private EmptyDatePage noDataLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so no layout params from the container are
		// applied.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tag_followers, null);
		pendingView = view.findViewById(R.id.pending_view);
		errorLayout = (ErrorPage)view.findViewById(R.id.errorLayout);
		errorLayout.setmListener(this);
		
		noDataLayout = (EmptyDatePage)view.findViewById(R.id.noDataLayout);
		
		followersListView = (ListView) view.findViewById(R.id.tag_followers_list);
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.tag_discovers_list_header, null);
		headerView.setPadding(0, 0, 0, 12);
		// The header is added before any adapter is set. Calling setAdapter(null) afterwards still
		// wraps the list for its header, so the counts show before followers load.
		followersListView.addHeaderView(headerView);
		followersListView.setHeaderDividersEnabled(false);
		followersListView.setAdapter(null);
		
		recommandLayout = view.findViewById(R.id.recommend_layout);
		followerLayout = view.findViewById(R.id.followers_layout);
		headLayout = view.findViewById(R.id.head_layout);
		
		tagFollowersCount = (TextView) headerView.findViewById(R.id.tag_followers_count);
		tagFollowersCountLabel = (TextView) headerView.findViewById(R.id.tag_followers_count_label);
		// The follower count uses the selected colors, which mark this list as the active section
		// of the header.
		tagFollowersCount.setTextColor(getResources().getColor(R.color.user_label_selected));
		tagFollowersCountLabel.setTextColor(getResources().getColor(R.color.user_label_count_selected));
		tagRecommandCount = (TextView) headerView.findViewById(R.id.tag_recommend_count);
		tagRecommandCount.setText(String.valueOf(tag.getDiscoversCount()));
		tagFollowersCount.setText(String.valueOf(tag.getUsersCount()));
		
		// The head and follower areas get no click handling, so only the recommend area reacts to
		// taps.
		headLayout.setOnClickListener(null);
		followerLayout.setOnClickListener(null);
		recommandLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onDiscoversClick();
				}
			}
		});
		return view;
	}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new GetFollowersTask().execute();
	}

	/**
	 * The Integer params are ignored. Each run requests the tag's followings with 0L as the second
	 * argument.
	 */
	class GetFollowersTask extends AsyncTask<Integer, Void, UserList> {
		/**
		 * The task records its outcome in its own field, which shadows the fragment's public
		 * responseError. That outer field is not set here.
		 */
		private Constants.Error responseError;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The field is cleared so that a rerun started from the error page does not keep an
			// earlier failure.
			responseError = null;
			errorLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			
			pendingView.setVisibility(View.VISIBLE);
		}

		@Override
		protected UserList doInBackground(Integer... params) {
			try {
				// An EmptyDataException becomes EMPTY_DATA and any other exception becomes
				// COMMON_ERROR. In both cases the result is null.
				return api.userOperations().getTagFollowings(tag.getTagId(), 0L);
			} catch (EmptyDataException e) {
				Lg.e(e);
				responseError = Constants.Error.EMPTY_DATA;
			} catch (Exception e) {
				Lg.e(e);
				responseError = Constants.Error.COMMON_ERROR;
			}
			return null; 
		}
		@Override
		protected void onPostExecute(UserList result) {
			super.onPostExecute(result);
			pendingView.setVisibility(View.GONE);
			// With no recorded error a non-null result fills the list, while a null result still
			// shows the error page.
			if(responseError == null) {
				if(result != null) {
					initFollowers(result);
				} else {
					errorLayout.setVisibility(View.VISIBLE);
				}
			} else {
				switch (responseError) {
				case EMPTY_DATA:
					
					// The empty page gets the FIND_TAG_FOLLOWINGS type so it can show the message
					// that fits this list.
					bundle = new Bundle();
					bundle.putSerializable("type", Constants.UserListRequestType.FIND_TAG_FOLLOWINGS);
					
					noDataLayout.setEmptyCode(bundle );
					noDataLayout.setVisibility(View.VISIBLE);
					break;
				case COMMON_ERROR:
					errorLayout.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		}
	}
	
	public void initFollowers(UserList result) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("type", Constants.UserListRequestType.FIND_TAG_FOLLOWINGS);
		bundle.putSerializable("tag", tag);
		
		UserFollowersListAdapter adapter = new UserFollowersListAdapter(getActivity(), result.getList());
		
		// The pager wraps the adapter and receives the first page along with a bundle carrying the
		// request type and the tag.
		UserListPager pager = new UserListPager(getActivity(), adapter, result, bundle);
		
		followersListView.setDividerHeight(2);
		followersListView.setAdapter(pager);
		followersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				
				// Positions include the header row, so the item is read from the list's own
				// wrapped adapter. Header or non-User rows return without navigating.
				Object item = parentView.getAdapter().getItem(position);
				if (!(item instanceof User)) {
					return;
				}
				bundle.putSerializable("user", (User) item);
				intent.putExtras(bundle);
				
				intent.setClass(getActivity(), UserDiscoversActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void Click() {
		
		// An AsyncTask instance can execute only once, so each retry from the error page builds a
		// new task.
		new GetFollowersTask().execute();
	}

	/**
	 * This works only after onCreateView has assigned tagFollowersCount, and it changes the header
	 * text alone.
	 */
	public void setFollowsCount(int count) {
		tagFollowersCount.setText(String.valueOf(count));
	}

}
