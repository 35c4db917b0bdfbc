/*
 * Wrapper adapter that passes each real row through to the wrapped adapter and owns one extra
 * pending row at the end. Showing that row starts at most one AsyncTask at a time. The task's
 * result sets keepOnAppending, which decides whether the extra row stays in getCount. Change
 * notifications from the wrapped adapter are relayed to this adapter's own observers.
 */
package cn.jalmetia.qianqu.models.adapters.pager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

/**
 * 分页列表：包装一个ListAdapter，末尾显示一行“加载中”；显示到这一行时在后台调用cacheInBackground()取下一页，
 * 再在主线程调用appendCachedData()把它加进被包装的adapter。cacheInBackground()返回false或出错
 * （onException()返回false）后不再分页。
 */
public abstract class EndlessAdapter extends BaseAdapter {

	private ListAdapter wrapped;
	private int pendingResource;
	private View pendingView;
	/**
	 * Starts true, so the pending row is shown from the first layout.
	 */
	private boolean keepOnAppending = true;
	/**
	 * Non-null while a fetch is running; the null check in getView stops repeated calls for the
	 * pending row from starting more fetches.
	 */
	private AsyncTask<Void, Void, Exception> task;

	public EndlessAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
		// Relays wrapped changes, so the list redraws when appendCachedData adds rows to the
		// wrapped adapter.
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource) {
		this(wrapped);
		this.pendingResource = pendingResource;
	}

	/** 在后台取下一页；还有数据时返回true */
	protected abstract boolean cacheInBackground() throws Exception;

	/** 在主线程把取到的一页加进被包装的adapter */
	protected abstract void appendCachedData();

	/** cacheInBackground()出错时调用；返回true则继续分页 */
	protected abstract boolean onException(View pendingView, Exception e);

	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	@Override
	public int getCount() {
		// For example, 20 wrapped rows give 21 while more pages may follow, and 20 once paging has
		// stopped.
		return wrapped.getCount() + (keepOnAppending ? 1 : 0);
	}

	private boolean isPending(int position) {
		// The first index after the wrapped rows; once keepOnAppending is false, getCount never
		// reaches it.
		return position == wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return isPending(position) ? null : wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return isPending(position) ? -1 : wrapped.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		// IGNORE_ITEM_VIEW_TYPE keeps the pending view out of recycling, so it is never passed to
		// the wrapped adapter as a convertView. For the same reason, getViewTypeCount adds no type
		// for it.
		return isPending(position) ? IGNORE_ITEM_VIEW_TYPE : wrapped.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False because the pending row is always disabled.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isPending(position) && wrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isPending(position)) {
			return wrapped.getView(position, convertView, parent);
		}
		if (pendingView == null) {
			// Created once and reused every time the pending row is shown again.
			pendingView = pendingResource != 0
					? LayoutInflater.from(parent.getContext()).inflate(pendingResource, parent, false)
					: new ProgressBar(parent.getContext());
		}
		if (task == null) {
			task = new AsyncTask<Void, Void, Exception>() {
				private boolean more;

				@Override
				protected Exception doInBackground(Void... params) {
					try {
						// Runs on a worker thread. An exception is returned rather than thrown, so
						// onPostExecute can handle it on the main thread.
						more = cacheInBackground();
						return null;
					} catch (Exception e) {
						return e;
					}
				}

				@Override
				protected void onPostExecute(Exception e) {
					if (e == null) {
						// Set before appendCachedData, so getCount already drops the pending row
						// when the last page is appended.
						keepOnAppending = more;
						appendCachedData();
					} else {
						keepOnAppending = onException(pendingView, e);
					}
					// Cleared before notifyDataSetChanged. If the pending row is still on screen,
					// the redraw calls getView again and starts the next fetch.
					task = null;
					notifyDataSetChanged();
				}
			}.execute();
		}
		return pendingView;
	}
}
