/*
 * Shows a notice page that merges the "content" extra and the user name into HTML text. It also
 * keeps the "selectCourse" extra in a package-visible field. The "i know" button, the close button
 * and the empty backdrop are wired to listener objects built with this activity, and the backdrop
 * shares the close listener. When a result comes back for request code 462, the page finishes, and
 * it passes result code 759 back only when it received that code.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;

/**
 * 提示页面
 * 
 */
public class PromptActivty extends BaseShopActivity {

	/**
	 * 知道了按钮
	 */
	private Button iKnowButton;

	private String content;
	/**
	 * Package-visible so the listener objects built with this activity can read the selected
	 * course code.
	 */
	String selectedCourse;
	private TextView contentView;
	private Button closeButton;
	private RelativeLayout emptyView;

	@Override
	protected void initLayout() {

	}

	@Override
	protected void init() {

	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void process() {

	}

	@Override
	protected void release() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// readIntent must run before initViews, because initViews uses content to build the text.
		setContentView(R.layout.shopping_prompt);
		readIntent();
		initViews();
		bindListeners();
	}

	private void readIntent() {
		content = getIntent().getStringExtra("content");
		// 读取选课code
		selectedCourse = getIntent().getStringExtra("selectCourse");
	}

	private void initViews() {
		iKnowButton = (Button) findViewById(R.id.i_know);
		contentView = (TextView) findViewById(R.id.content);
		// When no "content" extra was sent, the TextView keeps the text from the layout.
		if (content != null) {
			StringBuffer sb = new StringBuffer();
			// The heading places the user name between two string resources, and the passed
			// content follows it before the closing lines.
			sb.append("<h2>"+getString(R.string.shopping_prompt_content1)+UserSession.getUserName()+getString(R.string.shopping_prompt_content2)+"</h2>")
					.append(content + "<br />").append("</div>")
					.append(getString(R.string.shopping_prompt_content3) + "<br/>")
					.append(getString(R.string.shopping_prompt_content4) + "</p>");
			// Html.fromHtml turns the tags into styled text, so the content extra may itself
			// contain markup.
			contentView.setText(Html.fromHtml(sb.toString()));
		}
		closeButton = (Button) findViewById(R.id.close_btn);
		emptyView = (RelativeLayout) findViewById(R.id.shop_empty_view);
	}

	/**
	 * 给所有控件初始化点击事件
	 */
	private void bindListeners() {
		iKnowButton.setOnClickListener(iKnowListener);
		closeButton.setOnClickListener(closeListener);
		// Tapping the empty backdrop behaves the same as the close button.
		emptyView.setOnClickListener(closeListener);
	}

	/**
	 * 点击关闭按钮
	 */
	private View.OnClickListener closeListener = new PromptCloseListener(this);

	/**
	 * 点击知道了
	 */
	private View.OnClickListener iKnowListener = new PromptKnowListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes are ignored; for 462 the page always finishes, and it
		// forwards 759 to its caller only when it received 759.
		if (requestCode == 462) {
			if (resultCode == 759) {
				setResult(759);
			}
			finish();
		}
	}

}
