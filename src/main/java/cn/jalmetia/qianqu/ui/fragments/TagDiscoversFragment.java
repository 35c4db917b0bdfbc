/*
 * Shows the discoveries for one Tag that the caller passes in the arguments under "tag". The list
 * has a header with recommend and follower counts. After the activity is created, GetDiscoversTask
 * fetches the list off the UI thread. Its failures are mapped to an error kind, and onPostExecute
 * then chooses between the adapter, an empty-state view or the error page. The error page's retry
 * calls Click, and the empty view's button opens a browser search for the tag's name. The host
 * activity must implement OnFollowersLayoutClickListener, which receives taps on the followers
 * layout.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.exceptions.EmptyDataException;
import cn.jalmetia.qianqu.api.json.mixins.DiscoverList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.adapters.pager.TagDiscoversListPager;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.activity.discover.TagDiscoversActivity;
import cn.jalmetia.qianqu.ui.components.ErrorPage;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

public class TagDiscoversFragment extends Fragment implements ErrorPage.OnErrorClickListener, View.OnClickListener {
	private Tag tag;
	private QianquApi api;
	private ListView discoverListView;
	private View emptyListView;
	private TextView emptyText;
	private View pendingView;
	private ErrorPage errorLayout;
	private View recommandLayout;
	private View followerLayout;
	
	private View headLayout;
	public interface OnFollowersLayoutClickListener {
		public void onFollowersClick();
	}
	
	/**
	 * Set in onAttach to the host. The followers layout's click listener forwards to it.
	 */
	OnFollowersLayoutClickListener mListener;
	private TextView tagRecommandCount;
	private TextView tagRecommandCountLabel;
	private TextView tagFollowersCount;
	private View headerView;
	private Bundle bundle;
	public Constants.Error responseError;
	
	@SuppressLint("ParserError")
	public static TagDiscoversFragment newInstance(Bundle bundle) {
		TagDiscoversFragment fragment = new TagDiscoversFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity != null) {
			try {
				mListener = (OnFollowersLayoutClickListener) activity;
			} catch (ClassCastException e) {
				// Failing here, at attach time, makes a host without the interface fail at once
				// with a message that names it.
				throw new ClassCastException(activity.toString() + " must implement OnFollowersLayoutClickListener");
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = ((QianquApplication) getActivity().getApplicationContext()).getApi();
		// A Tag must be present under "tag", because onCreateView dereferences it.
		tag = (Tag) getArguments().getSerializable("tag");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_tag_discovers, null);
		pendingView = view.findViewById(R.id.pending_view);
		errorLayout = (ErrorPage)view.findViewById(R.id.errorLayout);
		errorLayout.setmListener(this);
		
		// Inflated on its own so it can later serve either as a list footer or as the list's empty
		// view.
		emptyListView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_listview, null);
		emptyText = (TextView) emptyListView.findViewById(R.id.Empty_text);
		emptyListView.findViewById(R.id.Empty_btn).setOnClickListener(this);
		
		discoverListView = (ListView) view.findViewById(R.id.tag_discovers_list);
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.tag_discovers_list_header, null);
		discoverListView.setHeaderDividersEnabled(false);
		// The header is added before any adapter is set, which ListView requires on older platform
		// versions.
		discoverListView.addHeaderView(headerView);
		discoverListView.setAdapter(null);
		
		followerLayout = view.findViewById(R.id.followers_layout);
		recommandLayout = view.findViewById(R.id.recommend_layout);
		headLayout = view.findViewById(R.id.head_layout);
		
		tagRecommandCount = (TextView) headerView.findViewById(R.id.tag_recommend_count);
		tagRecommandCountLabel = (TextView) headerView.findViewById(R.id.tag_recommend_count_label);
		tagRecommandCount.setTextColor(getResources().getColor(R.color.user_label_selected));
		tagRecommandCountLabel.setTextColor(getResources().getColor(R.color.user_label_count_selected));
		tagFollowersCount = (TextView) headerView.findViewById(R.id.tag_followers_count);
		tagRecommandCount.setText(String.valueOf(tag.getDiscoversCount()));
		tagFollowersCount.setText(String.valueOf(tag.getUsersCount()));
		
		// Adds a new line and the tag's name in quotes after the layout's existing empty text.
		emptyText.setText(emptyText.getText() +"\n“"+tag.getName().toString()+"”");
		headLayout.setOnClickListener(null);
		recommandLayout.setOnClickListener(null);
		
		followerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onFollowersClick();
				}
			}
		});
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each start of the task clears the error page and shows the pending view in onPreExecute.
		new GetDiscoversTask().execute();
	}

	class GetDiscoversTask extends AsyncTask<Integer, Void, DiscoverList> {
		/**
		 * This field is reset in onPreExecute so a re-run does not inherit an earlier failure.
		 */
		private Constants.Error responseError;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			responseError = null;
			errorLayout.setVisibility(View.GONE);
			pendingView.setVisibility(View.VISIBLE);
		}

		@Override
		protected DiscoverList doInBackground(Integer... params) {
			try {
				// EmptyDataException maps to EMPTY_DATA and any other exception maps to
				// COMMON_ERROR. In both cases the task returns null.
				return api.discoverOperations().getUserTagDiscovers(tag.getTagId(), 0L, 0L);
			} catch (EmptyDataException e) {
				Lg.e(e);
				responseError = Constants.Error.EMPTY_DATA;
			}catch (Exception e) {
				Lg.e(e);
				responseError = Constants.Error.COMMON_ERROR;
			}
			return null; 
		}
		@Override
		protected void onPostExecute(DiscoverList result) {
			super.onPostExecute(result);
			pendingView.setVisibility(View.GONE);
			if(responseError == null) {
				if(result != null) {
					initDiscovers(result);
			
					// When a page has fewer than 10 items, for example 3, the empty view is added
					// below them as a footer so its search button is still reachable.
					if(result.getList().size()<10){
						discoverListView.addFooterView(emptyListView);
					}
				} else {
					errorLayout.setVisibility(View.VISIBLE);
				}
			} else {
				switch (responseError) {
				case EMPTY_DATA:
					// For empty data, the view is made to fill the list's parent and starts GONE.
					// setEmptyView then shows it while the list's adapter is empty.
					emptyListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
					emptyListView.setVisibility(View.GONE);
					((ViewGroup)discoverListView.getParent()).addView(emptyListView);
					discoverListView.setEmptyView(emptyListView);
					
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
	
	public void initDiscovers(DiscoverList result) {
		// The task can finish after the fragment has detached, and getActivity is null in that
		// case.
		if(getActivity() != null) {
			TagDiscoversListPager pager = new TagDiscoversListPager(getActivity(), result, tag);
			discoverListView.setAdapter(pager);
			discoverListView.setOnItemClickListener(null);
		}
	}

	/**
	 * This is the retry from the error page. With a nonzero tag id, it only acts when the host is
	 * a TagDiscoversActivity and delegates to its doAsyncTaskMethod. With an id of 0, it runs
	 * GetDiscoversTask here again.
	 */
	@Override
	public void Click() {
		if(tag.getId()!=0){
			
			if(getActivity() instanceof TagDiscoversActivity){
				
				((TagDiscoversActivity)getActivity()).doAsyncTaskMethod();
				
			}
			
		}else{
			
			new GetDiscoversTask().execute();
		}
	}

	/**
	 * Only valid after onCreateView has bound tagFollowersCount.
	 */
	public void setFollowsCount(int count) {
		tagFollowersCount.setText(String.valueOf(count));
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.Empty_btn:
			
			Bundle bundle = new Bundle();
			// The tag's name is placed into the format string's %s and passed under the key
			// "content" to goBrowser along with an action string. After that, the slide transition
			// is applied.
			bundle.putString("content", String.format("http://wap.baidu.com/ssid=0/from=0/bd_page_type=1/uid=UID_PLACEHOLDER/s?uc_param_str=upssntdnvelami&sa=ib&st_1&word=%s", tag.getName().toString()));
			
			
			((BaseActivity)getActivity()).goBrowser(false, "cn.jalmetia.qbrowser.action.ui.activity.browser.BrowserHomeActivity", bundle);
			getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			
			break;
		default:
			break;
		}
	}

}
