package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the support library's LinearLayoutManager (see RecyclerView): only the
 * orientation.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

	public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
	public static final int VERTICAL = LinearLayout.VERTICAL;

	private int orientation = VERTICAL;

	public LinearLayoutManager(Context context) {
	}

	/**
	 * Keeps any value given, whereas the support library rejects orientations other than these
	 * two.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public int getOrientation() {
		return orientation;
	}
}
