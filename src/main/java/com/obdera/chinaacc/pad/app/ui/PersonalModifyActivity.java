/*
 * Builds its form in code: a title with the field's label, one text box (or two masked ones for
 * the password), and a save button. Saving runs the check first and calls ProfileUpdater only when
 * the check succeeds. If either step fails, its message is shown as a toast and the screen stays
 * open.
 */
package com.obdera.chinaacc.pad.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.pad.app.helper.ProfileUpdater;
import com.obdera.chinaacc.pad.app.ui.fragment.PersonalInfoFragment.ModifyInfo;
import com.obdera.chinaacc.pad.app.util.InputChecker;
import com.obdera.chinaacc.pad.app.view.ResultCallback;

/**
 * Edits one text field of the profile (extra "modify_info": its group, row and label; "viewWidth":
 * the page's width). The value is checked by InputChecker's rule for the field, then saved
 * through ProfileUpdater; the result carries the field's key ("TAG") and the row's new text.
 */
public class PersonalModifyActivity extends Activity {

	private ModifyInfo info;
	private int type;
	private EditText input, newPassword;

	/** The field's rule and change type: 12 email, 13 name, 14 nickname, 15 phone, 16 sign, 17 password. */
	private static int typeOf(ModifyInfo info) {
		// Section 48 is the nickname and section 80 the sign. Any other section is looked up by
		// row, so its index must be 0 to 3 or the array lookup throws. For example, index 2 gives
		// 12, the email.
		switch (info.section) {
		case 48:
			return 14;
		case 80:
			return 16;
		default:
			return new int[] { 13, 15, 12, 17 }[info.index];
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present, because typeOf reads its section and index at once.
		info = (ModifyInfo) getIntent().getSerializableExtra("modify_info");
		type = typeOf(info);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xfff4f4f4);
		TextView title = new TextView(this);
		title.setText(info.value);
		title.setTextColor(0xff222222);
		title.setTextSize(20);
		root.addView(title);
		input = new EditText(this);
		root.addView(input);
		if (type == 17) {
			input.setHint("原密码");
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			newPassword = new EditText(this);
			newPassword.setHint("新密码");
			newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			root.addView(newPassword);
		} else {
			input.setHint("请输入" + info.value);
		}
		Button save = new Button(this);
		save.setText("保存");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		root.addView(save);
		// viewWidth sets the content's width; without it, the form fills the width.
		setContentView(root, new ViewGroup.LayoutParams(getIntent().getIntExtra("viewWidth", ViewGroup.LayoutParams.MATCH_PARENT),
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private void save() {
		// The password fields keep their spaces and pass both the old and new values; every other
		// field is trimmed and passed alone.
		final String[] values = type == 17 ? new String[] { input.getText().toString(), newPassword.getText().toString() }
				: new String[] { input.getText().toString().trim() };
		InputChecker.checkInput(type, new ResultCallback<String>() {
			@Override
			public void onLoadStart() {
			}

			@Override
			public void onSuccess(String checked) {
				ProfileUpdater.modify(PersonalModifyActivity.this, type, values, new ResultCallback<ProfileUpdater.Result>() {
					@Override
					public void onLoadStart() {
					}

					@Override
					public void onSuccess(ProfileUpdater.Result result) {
						Intent data = new Intent();
						data.putExtra("TAG", result.key);
						// The returned row keeps its section and index but carries the new text,
						// or an empty string for the password so the password is never sent back.
						data.putExtra("modify_info", new ModifyInfo(info.section, type == 17 ? "" : values[0], info.index));
						setResult(RESULT_OK, data);
						finish();
					}

					@Override
					public void onFail(String message) {
						toast(message);
					}
				});
			}

			@Override
			public void onFail(String message) {
				toast(message);
			}
		}, values);
	}
}
