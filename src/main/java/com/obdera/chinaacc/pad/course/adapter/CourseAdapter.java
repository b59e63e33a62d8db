/*
 * Shows the courses of one group chosen from a list of course groups, one row per course. The
 * group is picked by selectedIndex, and getCount, getItem and getView all read their list through
 * getCurrentItem, so changing that index switches the whole list. Rows are recycled through a
 * holder kept in each row's tag. The row whose course id equals currItemId is drawn highlighted.
 * selectPosition and setCurrItemId redraw the list themselves, but setItems does not.
 */
package com.obdera.chinaacc.pad.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.data.CourseGroup;
import com.obdera.chinaacc.pad.course.entity.Course;
import com.obdera.framework.adapter.BaseViewHolder;
import com.obdera.framework.util.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 课件列表adapter
 */
public class CourseAdapter extends BaseAdapter {

	private Context context;
	private List<CourseGroup> items;
	/**
	 * Index into items of the group whose courses are listed; 0 shows the first group.
	 */
	private int selectedIndex = 0 ;
	/**
	 * Course id compared in getView; only a row whose course id equals this text gets the
	 * highlighted background and text colour.
	 */
	private String currItemId = "currItemId";
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public CourseAdapter(Context context) {
		super();
		this.context = context;
		initImageOptions();
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list after replacing the
	 * groups.
	 */
	public void setItems(List<CourseGroup> items) {
		this.items = items;
	}

	/**
	 * Returns 0 when getCurrentItem gives null, which covers no groups, an out-of-range
	 * selectedIndex and a group without courses; for example 3 groups with selectedIndex 5 gives 0
	 * rows.
	 */
	public int getCount() {
		List<Course> data = (List<Course>) getCurrentItem();
		if (data == null || data.isEmpty())
			return 0;
		return data.size();
	}

	public Object getItem(int position) {
		List<Course> data = (List<Course>) getCurrentItem();
		if (data == null || data.isEmpty())
			return null;
		// The position must lie in 0..size-1, otherwise List.get throws.
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		List<Course> data = (List<Course>) getCurrentItem();
		ViewHolder views = null;
		// A recycled row is reused only if its tag holds a holder; otherwise a new row is inflated
		// and its holder stored in the tag, so the next recycle finds it.
		if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof BaseViewHolder) {
			views = (ViewHolder) convertView.getTag();
		} else {
			views = new ViewHolder();
			views.getRootView().setTag(views);
		}
		
		// When data is null or the position is out of range, the exception is swallowed and the
		// row is returned without being filled, possibly still showing recycled content.
		try {
			Course course = data.get(position);
			if (course != null) {
				try {
					views.teacherName.setText(course.getTeacherName());
					views.teacherName.setVisibility(View.VISIBLE);
					views.teacherIcon.setVisibility(View.VISIBLE);
					views.className.setVisibility(View.VISIBLE);
					views.className.setText(course.getClassName());
					// An open state of "1" hides the open icon and any other value shows it; a
					// null state throws, and the inner catch then skips the image and highlight
					// steps below.
					if(course.getOpenState().equals("1")){
						views.openIcon.setVisibility(View.GONE);
					} else {
						views.openIcon.setVisibility(View.VISIBLE);
					}
				
					String imageURL = course.getImageUrl();
					// Only http(s) addresses are loaded; otherwise the view shows the placeholder
					// for an empty address.
					if (!TextUtils.isEmpty(imageURL) && imageURL.startsWith("http") && UrlUtil.isValid(imageURL)) {
						imageLoader.displayImage(imageURL, views.teacherImage, displayOptions, null);
					} else {
						imageLoader.displayImage(null, views.teacherImage, displayOptions, null);
					}

					// Both branches set the background and the colour, so a recycled row never
					// keeps a previous row's highlight.
					if (course.getId()!=null && course.getId().equals(currItemId)) {
						views.teacherIcon.setBackgroundResource(R.drawable.main_class_item_curr_bg);
						views.teacherName.setTextColor(context.getResources().getColor(R.color.main_classlist_teacher_press));
					} else {
						views.teacherIcon.setBackgroundResource(R.drawable.main_class_item_bg);
						views.teacherName.setTextColor(context.getResources().getColor(R.color.main_classlist_teacher_normal));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {

		}
		return views.getRootView();
	}
	/**
	 * Field initializers run after the super constructor returns, so the lookups can read rootView
	 * from the row layout inflated in the constructor.
	 */
	private class ViewHolder extends BaseViewHolder<Object, Object> {

		TextView teacherName = (TextView) rootView.findViewById(R.id.teachername);
		View teacherIcon = rootView.findViewById(R.id.teacher_img_icon);
		ImageView openIcon = (ImageView) rootView.findViewById(R.id.main_class_open);
		ImageView teacherImage = (ImageView) rootView.findViewById(R.id.teacher_img);
		TextView className = (TextView) rootView.findViewById(R.id.classname);

		public ViewHolder() {
			super(View.inflate(context, R.layout.cware_list_item, null));
		}
	}

	/**
	 * Uses the shared ImageLoader singleton; the same course icon is shown while loading, for an
	 * empty address and on failure, and the view is reset first so a recycled row does not flash
	 * an old picture.
	 */
	private void initImageOptions() {
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.main_class_icon)// 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.main_class_icon)// image连接地址为空时
				.showImageOnFail(R.drawable.main_class_icon)// image加载失败
				.cacheInMemory()// 加载图片时会在内存中加载缓存
				.cacheOnDisc()// 加载图片时会在磁盘中加载缓存
				.imageScaleType(ImageScaleType.EXACTLY)
				.resetViewBeforeLoading()
				.build();
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Unlike setSelectedIndex alone, this also redraws the list with the newly chosen group.
	 */
	public void selectPosition(int position) {
		setSelectedIndex(position);
		notifyDataSetChanged();
	}
	
	public void setCurrItemId(String currItemId) {
		this.currItemId = currItemId;
		this.notifyDataSetChanged();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Returns the course list of the group at selectedIndex, or null when there are no groups or
	 * the index is out of range, since the IndexOutOfBoundsException is caught here.
	 */
	public Object getCurrentItem() {
		try {
			if (items != null && !items.isEmpty()) {
				Object object = items.get(selectedIndex);
				if (object instanceof CourseGroup) {
					List<Course> list = items.get(selectedIndex).getCourses();
					return list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
