package com.obdera.webcast.vo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

/**
 * A loaded slide picture and the view to show it in, handed to the main thread in a message's
 * bundle; it stays in this process, so nothing is written to a parcel.
 */
public class BitmapData implements Parcelable {

	public ImageView imageView;
	public Bitmap bitmap;

	@Override
	public int describeContents() {
		// 0 means the contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
