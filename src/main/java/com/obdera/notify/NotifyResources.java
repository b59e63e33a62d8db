/*
 * Holds notification resource ids in three static holder classes. Every value is a literal,
 * drawables and views in hex, layouts in decimal, none read from R, so all track the built
 * resources by hand.
 */
package com.obdera.notify;

final public class NotifyResources
{
	public final static class NotifyDrawable
	{
		public static final int ic_launcher = 0x7f02018f;
	}

	public final static class NotifyId
	{

		public static final int base_content = 0x7f0b0042;

		public static final int base_title = 0x7f0b0041;

		public static final int msg_textView = 0x7f0b027e;

		public static final int notify_imageView = 0x7f0b027d;

		public static final int notify_progressBar = 0x7f0b027c;

		public static final int notify_textView = 0x7f0b027f;
	}

	public final static class NotifyLayout
	{
		public static final int activity_base = 2130903043;

		public static final int notifi_layout = 2130903183;
	}

}
