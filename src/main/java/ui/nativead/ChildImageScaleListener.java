/*
 * Center-crops each ImageView added as a child of the Google native media view, ignoring other
 * children and removals.
 */
package ui.nativead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ChildImageScaleListener implements ViewGroup.OnHierarchyChangeListener {

	public ChildImageScaleListener(AdFragment adFragment) {
	}

	@Override
	public void onChildViewAdded(View parent, View child) {
		if (child instanceof ImageView) {
			// An IllegalStateException here leaves the image's scale unchanged.
			try {
				ImageView imageView = (ImageView) child;
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.requestLayout();
			} catch (IllegalStateException e) {
			}
		}
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
	}
}
