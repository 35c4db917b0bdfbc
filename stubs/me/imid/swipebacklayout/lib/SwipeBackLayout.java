// Stand-in for SwipeBackLayout (me.imid.swipebacklayout): holds the activity's content and, when the content is
// dragged from an enabled edge past a third of its width, asks the activity to finish. Written from this project's callers.
package me.imid.swipebacklayout.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import me.imid.swipebacklayout.lib.app.SwipeBackFinishInterface;

/**
 * Intercepts only drags that start within 20 dp of the left edge.
 */
public class SwipeBackLayout extends FrameLayout {
	public static final int EDGE_LEFT = 1;

	private final SwipeBackFinishInterface finisher;
	private final int touchSlop;
	private int edges;
	private boolean enabled = true;
	private float downX = -1;

	public SwipeBackLayout(Context context, SwipeBackFinishInterface finisher) {
		super(context);
		this.finisher = finisher;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setEdgeTrackingEnabled(int edges) {
		this.edges = edges;
	}

	public void setEnableGesture(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!enabled || (edges & EDGE_LEFT) == 0) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX() < 20 * getResources().getDisplayMetrics().density ? ev.getX() : -1;
		}
		return downX >= 0 && ev.getX() - downX > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (downX < 0) {
			return false;
		}
		View content = getChildAt(0);
		float dx = Math.max(0, ev.getX() - downX);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				content.setTranslationX(dx);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downX = -1;
				content.setTranslationX(0);
				// Unlike the library, which first slides the content off screen, this stub snaps
				// it back before finishing.
				if (dx > getWidth() / 3) {
					finisher.swipeBackFinish();
				}
				break;
		}
		return true;
	}
}
