/*
 * Drives EndlessAdapter through a subclass whose pages come from a queue: getView on the pending
 * row starts cacheInBackground, and its result arrives through appendCachedData or onException.
 * The done counter, raised by both callbacks, lets loadAt wait until one load ends while it pumps
 * the Robolectric main looper. The tests check the extra pending row, what gets appended and that
 * the last page or a failed load removes the pending row.
 */
package cn.jalmetia.qianqu.models.adapters.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import cn.jalmetia.qianqu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EndlessAdapterTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final FrameLayout parent = new FrameLayout(context);

	/** 每次取一页，pages用完时返回false；页为null时抛出异常 */
	class Pager extends EndlessAdapter {
		LinkedList<List<String>> pages;
		List<String> pending;
		/**
		 * Number of finished loads, successful or failed; loadAt compares it with the value it had
		 * before the request.
		 */
		int done;
		Exception error;

		Pager(LinkedList<List<String>> pages) {
			super(context, new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
					new ArrayList<String>(Arrays.asList("a"))), R.layout.pending);
			this.pages = pages;
		}

		@Override
		protected boolean cacheInBackground() throws Exception {
			pending = pages.removeFirst();
			if (pending == null) {
				throw new Exception("network");
			}
			// False when the queue is now empty, marking this page as the last so the adapter
			// drops its pending row.
			return !pages.isEmpty();
		}

		@Override
		protected void appendCachedData() {
			((ArrayAdapter<String>) getWrappedAdapter()).addAll(pending);
			done++;
		}

		@Override
		protected boolean onException(View pendingView, Exception e) {
			error = e;
			done++;
			// Returning false leaves the adapter with no pending row: in stopsWhenLoadingFails the
			// count drops from 2 to 1.
			return false;
		}

		/**
		 * Asking for the pending row's view starts the load; the loop waits up to 500 rounds of 10
		 * ms, about 5 s, idling the main looper so the posted callback can run.
		 */
		void loadAt(int position) throws InterruptedException {
			int before = done;
			getView(position, null, parent);
			for (int i = 0; i < 500 && done == before; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	@Test
	public void appendsPagesUntilCacheInBackgroundReturnsFalse() throws Exception {
		Pager pager = new Pager(new LinkedList<List<String>>(Arrays.asList(Arrays.asList("b", "c"), Arrays.asList("d"))));
		// One wrapped item plus the pending row gives 2; the pending row has no item and is not
		// enabled.
		assertEquals(2, pager.getCount());
		assertNull(pager.getItem(1));
		assertFalse(pager.isEnabled(1));

		pager.loadAt(1);
		// First page b, c appended: 3 wrapped items plus the pending row make 4.
		assertEquals(4, pager.getCount());
		assertEquals("c", pager.getItem(2));

		// After the last page d the wrapped adapter has 4 items and the total stays 4 because the
		// pending row is gone.
		pager.loadAt(3);
		assertEquals(4, pager.getWrappedAdapter().getCount());
		assertEquals(4, pager.getCount());
		assertEquals("d", pager.getItem(3));
	}

	@Test
	public void stopsWhenLoadingFails() throws Exception {
		LinkedList<List<String>> pages = new LinkedList<List<String>>();
		pages.add(null);
		pages.add(Arrays.asList("b"));
		Pager pager = new Pager(pages);

		pager.loadAt(1);
		assertEquals("network", pager.error.getMessage());
		assertEquals(1, pager.getCount());
	}
}
