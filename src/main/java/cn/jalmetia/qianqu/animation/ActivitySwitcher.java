/*
 * Builds a Y-axis flip animation and plays it on a container view, then calls back once it ends.
 * apply3DRotation takes the pivot from the default display's size, sets duration, interpolation
 * and fill, and starts a Rotate3dAnimation on the view. The animation framework then calls
 * applyTransformation on every frame with the interpolated time, and that method combines a camera
 * depth move with the rotation.
 */
package cn.jalmetia.qianqu.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 切换Activity时的3D翻转：以屏幕中心为轴绕Y轴旋转，结束后回调
 */
public class ActivitySwitcher {

	private static final int DURATION = 300;
	/**
	 * Camera Z distance at the far end of the depth move; the near end is 0.
	 */
	private static final float DEPTH = 400f;

	public interface AnimationFinishedListener {
		public void onAnimationFinished();
	}

	/**
	 * @param reverse true时边转边远离，false时由远及近
	 */
	public static void apply3DRotation(float fromDegree, float toDegree, boolean reverse, View container,
			WindowManager windowManager, final AnimationFinishedListener listener) {
		Display display = windowManager.getDefaultDisplay();
		// The pivot is the display center, not the container's own center, so the flip is centered
		// only when the container fills the screen.
		Animation animation = new Rotate3dAnimation(fromDegree, toDegree, display.getWidth() / 2f,
				display.getHeight() / 2f, reverse);
		animation.setDuration(DURATION);
		// Keeps the last frame's transform applied after the animation ends, instead of snapping
		// back to the start.
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				listener.onAnimationFinished();
			}
		});
		// Drops any animation still running on the container, so the new one starts from its own
		// first frame.
		container.clearAnimation();
		container.startAnimation(animation);
	}

	private static class Rotate3dAnimation extends Animation {
		private final float fromDegree;
		private final float toDegree;
		private final float centerX;
		private final float centerY;
		private final boolean reverse;
		/**
		 * One Camera per animation instance, reused on every frame.
		 */
		private final Camera camera = new Camera();

		Rotate3dAnimation(float fromDegree, float toDegree, float centerX, float centerY, boolean reverse) {
			this.fromDegree = fromDegree;
			this.toDegree = toDegree;
			this.centerX = centerX;
			this.centerY = centerY;
			this.reverse = reverse;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			Matrix matrix = t.getMatrix();
			// save and restore bracket each frame's moves, so they do not accumulate on the reused
			// camera.
			camera.save();
			// With reverse, Z runs from 0 to 400 as time goes from 0 to 1; otherwise it runs from
			// 400 to 0. At time 0.5 both give 200.
			camera.translate(0, 0, DEPTH * (reverse ? interpolatedTime : 1 - interpolatedTime));
			// Linear between the two angles over interpolated time; for example, 0 to 90 gives 45
			// at time 0.5.
			camera.rotateY(fromDegree + (toDegree - fromDegree) * interpolatedTime);
			camera.getMatrix(matrix);
			camera.restore();
			// Moves the pivot to the origin before the camera transform and back after it, so
			// rotation and depth happen around (centerX, centerY).
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}
}
