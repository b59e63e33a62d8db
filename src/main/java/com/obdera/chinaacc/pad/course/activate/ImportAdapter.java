/*
 * Lists the packages of an import, each row showing the package's name and a text picked by the
 * package's numeric status. The rows come from a shared ImportItem list that the adapter reads but
 * never changes.
 */
package com.obdera.chinaacc.pad.course.activate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.frame.cwarepackage.data.ImportItem;

import java.util.List;

/**
 * The packages being imported, each with how its import went.
 */
class ImportAdapter extends BaseAdapter {

	/**
	 * Indexed directly by ImportItem.getStatus(), so a status must lie from 0 to 10 or getView
	 * throws. The listeners in this package set 1 on success, 2 when refused, 3 when unpacking
	 * fails, 4 when the detail fails, 5 when registration fails and 7 when the request fails.
	 */
	private static final String[] STATES = { "导入中", "导入成功", "未购买该课程", "解压失败", "获取课程信息失败", "激活失败",
			"网络未连接", "导入请求失败", "课件包中没有课程", "", "存储空间不足" };

	private final Context context;
	private final List<ImportItem> items;

	ImportAdapter(Context context, List<ImportItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A new row is inflated only when the list has none to recycle, so both texts must be
			// set on every call.
			view = LayoutInflater.from(context).inflate(R.layout.import_list_item, parent, false);
		}
		ImportItem item = items.get(position);
		((TextView) view.findViewById(R.id.import_item_name)).setText(item.getName());
		((TextView) view.findViewById(R.id.import_item_status)).setText(STATES[item.getStatus()]);
		return view;
	}
}
