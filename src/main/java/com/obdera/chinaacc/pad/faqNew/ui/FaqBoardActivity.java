/*
 * loadData checks the session, then fetches the user's board, and show turns the answer into the
 * board's ask data and the question rows. The questions list holds one FaqModel per row, at the
 * same position, so a tap opens the matching question. onRestart reloads, so the list is fresh
 * after coming back from asking or reading.
 */
package com.obdera.chinaacc.pad.faqNew.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.faqNew.bean.AskInfo;
import com.obdera.chinaacc.pad.faqNew.bean.FaqModel;
import com.obdera.chinaacc.pad.faqNew.net.api.FaqApi;
import com.obdera.chinaacc.pad.faqNew.net.api.RequestBuilder;
import com.obdera.framework.net.request.StringRequestTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 答疑板: the questions the user has asked on the board of the course bought, newest first, each
 * with whether a teacher has answered; it opens a question's answer, and asks a new one.
 */
public class FaqBoardActivity extends BaseFaqActivity {

	private ListView listView;
	private TextView emptyText;
	private final List<FaqModel> questions = new ArrayList<FaqModel>();
	/**
	 * Null until a board answer has been read; until then the ask button does nothing.
	 */
	private AskInfo board;

	@Override
	protected void initContentView() {
		setContentLayout(R.layout.faq_board_layout);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void findViews() {
		listView = (ListView) findViewById(R.id.faq_board_list);
		emptyText = (TextView) findViewById(R.id.faq_board_empty);
		setTitleText("答疑板");
		getRightButton().setText("提问");
	}

	@Override
	protected void setListeners() {
		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (board != null) {
					startActivity(new Intent(context, FaqAskActivity.class).putExtra("askinfo", board));
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(context, FaqDetailActivity.class).putExtra("faq", questions.get(position)));
			}
		});
	}

	@Override
	protected void loadData() {
		// Without a login and a purchase there is nothing to load, so the notice explains why and
		// the ask button is hidden.
		if (!UserSession.isLogin() || !UserSession.isPurchased()) {
			emptyText.setText("购买课程后可以向老师提问");
			getRightButton().setVisibility(View.GONE);
			return;
		}
		new StringRequestTask(0, new RequestBuilder().getQueryUrl(FaqApi.FAQ_BOARD), null) {
			@Override
			public void onSuccess(String response) {
				try {
					show(new JSONObject(response));
				} catch (JSONException e) {
					// A malformed answer shows the same text as a network error.
					onError(e.toString());
				}
			}

			@Override
			public void onError(String error) {
				emptyText.setText("答疑板加载失败，请检查网络");
			}
		}.start();
	}

	private void show(JSONObject answer) throws JSONException {
		board = new AskInfo();
		// boardID, the questions array and each questionID are required, and a missing one throws
		// into the failure text; the other fields fall back to empty strings.
		board.setBoardId(answer.getString("boardID"));
		board.setClassId(answer.optString("classID"));
		board.setCourseId(answer.optString("courseID"));
		board.setCourseName(answer.optString("courseName"));
		board.setTitle(answer.optString("boardName"));
		board.setUserName(UserSession.getUserName());
		// Cleared before refilling, so that across reloads the rows and questions stay matched by
		// position.
		questions.clear();
		List<String> rows = new ArrayList<String>();
		JSONArray list = answer.getJSONArray("questions");
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			FaqModel question = new FaqModel();
			question.setQuestionId(item.getString("questionID"));
			question.setTitle(item.optString("title"));
			question.setContent(item.optString("content"));
			question.setAnswerState(item.optString("answerState"));
			question.setCreateTime(item.optString("createTime"));
			questions.add(question);
			// A title with answerState "1" gets （已回复）; any other value, empty included, gets
			// （待回复）.
			rows.add(question.getTitle() + ("1".equals(question.getAnswerState()) ? "（已回复）" : "（待回复）"));
		}
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
		// An empty list shows 还没有提问; otherwise the notice is cleared.
		emptyText.setText(rows.isEmpty() ? "还没有提问" : "");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		loadData();
	}

	@Override
	public void release() {
	}

	@Override
	public void goBack() {
		finish();
	}
}
