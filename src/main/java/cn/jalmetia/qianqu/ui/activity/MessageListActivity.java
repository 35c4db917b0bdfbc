/*
 * Loads the first page of messages from the API on a background task and shows them in a list,
 * with a pending view while loading and an empty page or an error page on failure. GetMsgListTask
 * hands the result to initData, which builds the adapter and the pager over one shared list and
 * wires up the tap and long-press handlers. A long press opens a confirm dialog whose del callback
 * removes the message from that shared list. The error and empty pages call Click to reload.
 */
package cn.jalmetia.qianqu.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.exceptions.EmptyDataException;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.api.json.mixins.MessageList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.models.Message;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.adapters.MessageListAdapter;
import cn.jalmetia.qianqu.models.adapters.pager.MessageListPager;
import cn.jalmetia.qianqu.ui.activity.discover.DiscoverDetailActivity;
import cn.jalmetia.qianqu.ui.activity.discover.UserDiscoversActivity;
import cn.jalmetia.qianqu.ui.components.EmptyDatePage;
import cn.jalmetia.qianqu.ui.components.ErrorPage;
import cn.jalmetia.qianqu.ui.fragments.dialog.ConfirmDialogFragment;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

@SuppressLint("ParserError")
public class MessageListActivity extends BaseActivity implements ConfirmDialogFragment.OnMsgdelLisener,
		ErrorPage.OnErrorClickListener {

	private static final String TAG = "MessageListActivity";
	private ErrorPage errorLayout;
	private EmptyDatePage noDataLayout;
	private ListView msgList;
	private View pendingView;
	private MessageListAdapter adapter;
	/**
	 * The one list that both the adapter and the pager are built over; del edits it in place.
	 */
	private CursoredList<Message> messageList;
	private QianquApi api;
	private TextView title;
	private Bundle bundle;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private Fragment prev;
	/**
	 * Written by the task's background step and read in onPostExecute; null means the last load
	 * reported no error.
	 */
	public Constants.Error responseError;
    /**
     * 数据适配器
     */
    private MessageListPager pager;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_message_list);
		api = getApplicationContext().getApi();
		init();
		// Cursor 0 is passed as a string and parsed back to a long in doInBackground.
		new GetMsgListTask().execute(String.valueOf(0));
	}

	public void init() {
		errorLayout = (ErrorPage) findViewById(R.id.errorLayout);
		errorLayout.setmListener(this);
		noDataLayout = (EmptyDatePage) findViewById(R.id.noDataLayout);
		noDataLayout.setmListener(this);
		bundle = new Bundle();
		bundle.putSerializable("type", Constants.EMPTY_TYPE.MESSAGE);
		noDataLayout.setEmptyCode(bundle);
		pendingView = findViewById(R.id.pending_view);
		title = (TextView) findViewById(R.id.base_title_tv);
		title.setText("我的消息");
		pendingView = findViewById(R.id.pending_view);
		msgList = (ListView) findViewById(R.id.user_message_list);
		// Once an adapter is set, the ListView itself shows noDataLayout whenever it has no items.
		msgList.setEmptyView(noDataLayout);
	}
    /**
     * 初始化数据
     * @param messageList
     */
	public void initData(MessageList messageList) {
		this.messageList = messageList.getList();
		adapter = new MessageListAdapter(context, this.messageList);
        pager = new MessageListPager(context, adapter, messageList);
        msgList.setAdapter(pager);
		msgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Message msg = adapter.getItem(position);
				User user = msg.getUser();
				Discover discover = msg.getDiscover();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// A message with no discover opens the user's discover list; a message with a
				// discover opens that discover's detail page.
				if (discover == null) {
					bundle.putSerializable("user", user);
					intent.setClass(context, UserDiscoversActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					bundle.putSerializable("discover", discover);
					intent.setClass(context, DiscoverDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}

		});

		msgList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View arg1,
					int position, long id) {
				fm = getSupportFragmentManager();
				ft = fm.beginTransaction();
				prev = fm.findFragmentByTag("dialog");
				Bundle bundle = new Bundle();
				Message msg = adapter.getItem(position);
				// If a fragment tagged "dialog" is still attached, this press only removes it, so
				// a fresh dialog needs another long press.
				if (prev != null) {
					ft.remove(prev);
					ft.commit();
				} else {
					// Passes alertType 0 and the pressed message to the dialog as its arguments.
					bundle.putInt("alertType", 0);
					bundle.putSerializable("msg", msg);
					ConfirmDialogFragment newFragment = ConfirmDialogFragment
							.newInstance(bundle);
					newFragment.show(ft, "dialog");
				}

				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}

		});
	}

	@Override
	public void del(Message msg) {
		// Removes only the first entry whose id matches, then stops; if none matches, the list is
		// unchanged but the adapter is still refreshed.
		for (int j = 0; j < messageList.size(); j++) {
			if (messageList.get(j).getId() == msg.getId()) {
				messageList.remove(j);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void Click() {
		// A retry from the error or empty page always reloads from cursor 0.
		new GetMsgListTask().execute(String.valueOf(0));
	}

	class GetMsgListTask extends AsyncTask<String, Void, MessageList> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides both result pages and clears the previous error, so a retry starts from a
			// clean state.
			errorLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			pendingView.setVisibility(View.VISIBLE);
			responseError = null;
		}

		@Override
		protected MessageList doInBackground(String... params) {
			MessageList msglist = null;
			// On any exception the method returns null and records which page onPostExecute should
			// show: EMPTY_DATA for EmptyDataException, COMMON_ERROR for anything else.
			try {
				msglist = api.discoverOperations().getMsg(Long.valueOf(params[0]));
			} catch (EmptyDataException e) {
				Lg.e(e);
				responseError = Constants.Error.EMPTY_DATA;
			} catch (Exception e) {
				Lg.e(e);
				responseError = Constants.Error.COMMON_ERROR;
			}
			return msglist;
		}

		@Override
		protected void onPostExecute(MessageList msglist) {
			super.onPostExecute(msglist);
			pendingView.setVisibility(View.GONE);
			if (responseError == null) {
				// A null list with no recorded error shows neither the list nor a result page.
				if (msglist != null) {
					initData(msglist);
				}
			} else {
				switch (responseError) {
				case EMPTY_DATA:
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

}
