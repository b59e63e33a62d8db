/*
 * Shows and edits player settings held in the AppConfig and PlayerConfig singletons.
 * updateSettingViews reads both stores into the check boxes and labels. bindCheckListeners and
 * bindClickListeners wire the widgets back, so each change is written straight to the store with
 * no separate save step. Choices made in a ChoiceDialog come back as messages to messageHandler,
 * which stores the play mode or colour depth and relabels the row. The font-size and background
 * dialogs write through their own item listeners, and selectedIndex carries the current choice
 * into whichever ChoiceDialog opens next.
 */
package com.obdera.chinaacc.pad.app.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.app.util.MessageUtil;
import com.obdera.chinaacc.pad.app.ui.widget.ChoiceDialog;
import com.obdera.classroom.cdelplayer.PlayerConfig;
import com.obdera.framework.util.ConfigLoader;

import io.vov.vitamio.utils.CPUUtils;

@ContentView(R.layout.setting_play_layout)
public class PlayerSettingView extends BaseSettingView
{
	@ViewInject(R.id.use_exam)
	private CheckBox examCheckBox;
	
	@ViewInject(R.id.play_check)
	private CheckBox playCheckBox;
	
	@ViewInject(R.id.use_system_player)
	private CheckBox systemPlayerCheckBox;
	@ViewInject(R.id.hardware_speedup)
	private CheckBox hardwareSpeedupCheckBox;
	
	@ViewInject(R.id.play_video_isType)
	private CheckBox videoTypeCheckBox;
	
	@ViewInject(R.id.play_video_domain)
	private CheckBox videoDomainCheckBox;
	
	
	@ViewInject(R.id.play_model)
	private TextView playModeText;
	
	@ViewInject(R.id.tv_chrominance)
	private TextView chrominanceText;
	
	@ViewInject(R.id.rl_chrominance)
	private RelativeLayout chrominanceLayout;
	
	@ViewInject(R.id.play_default)
	private RelativeLayout defaultPlayLayout;
	
	@ViewInject(R.id.player_select_layout)
	private RelativeLayout playerSelectLayout;
	
	@ViewInject(R.id.speedup_status_tv)
	private TextView speedupStatusText;
	
	@ViewInject(R.id.player_select_line)
	private View playerSelectLine;
	
	@ViewInject(R.id.player_select_linetwo)
	private View playerSelectLineTwo;
	
	@ViewInject(R.id.rl_jiangyi_background_color)
	private RelativeLayout backgroundColorLayout;
	
	@ViewInject(R.id.tv_jiangyi_background_color)
	private TextView backgroundColorText;
	
	@ViewInject(R.id.rl_jiangyi_text_size)
	private RelativeLayout textSizeLayout;
	
	@ViewInject(R.id.tv_jiangyi_text_size)
	private TextView textSizeText;

	@ViewInject(R.id.vitamio_layout)
	private RelativeLayout vitamioLayout;

	/**
	 * Times of the last six taps on the player-select row, oldest at index 0; a zero stands for a
	 * tap that has not happened yet.
	 */
	private long clickTimes[] = new long[6];

	/**
	 * Preselected row handed to ChoiceDialog; the play-mode and colour-depth rows both write it
	 * before opening, so they share it.
	 */
	public int selectedIndex = -1;

	public boolean dirty = false;

	public PlayerSettingView(Context context)
	{
		super(context);
		// Field initializers such as messageHandler and clickTimes run after super(context)
		// returns and before this line, so they are already set when initView runs.
		initView(context);
	}
	
	/**
	 * Built with no Looper argument, so it is tied to the looper of the thread that creates this
	 * view; its what codes are the values passed to ChoiceDialog in bindClickListeners.
	 */
	private Handler messageHandler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Codes 0 and 1 come from the play-mode choices and 3 and 4 from the colour-depth
			// choices; 2 and 5, paired with the cancel entries, have no case and change nothing.
			switch (msg.what)
			{
			case 0:
				// 选择视频
				AppConfig.getInstance().setPlayMode(0);
				playModeText.setText("视频");
				break;
			case 1:
				AppConfig.getInstance().setPlayMode(1);
				playModeText.setText("音频");
				break;
			case 3:
				AppConfig.getInstance().setChrominance(0);
				chrominanceText.setText("16位");
				break;
			case 4:
				AppConfig.getInstance().setChrominance(1);
				chrominanceText.setText("32位");
				break;

			}
		}
	};

	
	/**
	 * Returning false marks back navigation as off for this view.
	 */
	@Override
	protected boolean isBackEnabled()
	{
		return false;
	}
	
	
	/**
	 * Copies the stored settings into the widgets; if the check listeners are already bound, each
	 * setChecked that changes a box fires its listener, which writes the same value back.
	 */
	public void updateSettingViews()
	{
		// 设置启动系统播放器
		if (AppConfig.getInstance().isUseSystemPlayer() )
		{
			systemPlayerCheckBox.setChecked(true);
		}else{
			systemPlayerCheckBox.setChecked(false);
		}
		
		if (AppConfig.getInstance().getPlayMode() == 0)
		{
			playModeText.setText(R.string.setting_play_video);
		}else{
			playModeText.setText(R.string.setting_play_audio);
		}
		// A negative colour depth clears the label; 1 shows 32-bit and any other non-negative
		// value shows 16-bit.
		if (AppConfig.getInstance().getChrominance() >=0 ) 
		{
			if (AppConfig.getInstance().getChrominance() == 1) 
			{
				chrominanceText.setText("32位");
			}else{
				chrominanceText.setText("16位");
			}
		}else {
			chrominanceText.setText("");
		}
		
		//硬件加速
		if (AppConfig.getInstance().isHardwareSpeedupDisabled() )
		{
			// The box shows the inverse of the stored flag: checked means hardware speedup is not
			// disabled.
			hardwareSpeedupCheckBox.setChecked(false);
		}else{
			hardwareSpeedupCheckBox.setChecked(true);
		}
		
		if (AppConfig.getInstance().isPlayCheckEnabled() )
		{
			playCheckBox.setChecked(true);
		}else{
			playCheckBox.setChecked(false);
		}
		
		if ("1".equals(AppConfig.getInstance().getVideoType()))
		{
			videoTypeCheckBox.setChecked(true);
		}else{
			videoTypeCheckBox.setChecked(false);
		}

		if (PlayerConfig.getInstance().isUseVideoDomain() )
		{
			videoDomainCheckBox.setChecked(true);
		}else{
			videoDomainCheckBox.setChecked(false);
		}
		
		// When the hasCdelPlayer property is the string false, the player-choice row, the
		// colour-depth row and the second divider are hidden; otherwise their visibility is left
		// as it is.
		if (ConfigLoader.getInstance().getProperties().getProperty("hasCdelPlayer").equals("false"))
		{
			playerSelectLayout.setVisibility(View.GONE);
			chrominanceLayout.setVisibility(View.GONE);
			playerSelectLineTwo.setVisibility(View.GONE);
		}
		
		// Only the five sizes the font dialog stores (40, 70, 100, 130, 160) have labels; any
		// other value, such as 85, leaves the previous text in place.
		int setTextSize = PlayerConfig.getInstance().getTextSize();
		if (40 == setTextSize)
		{
			textSizeText.setText("超小");
		}
		if (70 == setTextSize)
		{
			textSizeText.setText("小");
		}
		if (100 == setTextSize)
		{
			textSizeText.setText("中");
		}
		if (130 == setTextSize)
		{
			textSizeText.setText("大");
		}
		if (160 == setTextSize)
		{
			textSizeText.setText("超大");
		}
		
		// Same pattern for the four colour strings the background dialog stores; String.equals is
		// case-sensitive, so #ECEDEE would leave the label unchanged.
		String setBackGroundColor = PlayerConfig.getInstance().getBackgroundColor();
		if ("#ecedee".equals(setBackGroundColor))
		{
			backgroundColorText.setText("默认");
		}
		if ("#ffdbbd".equals(setBackGroundColor))
		{
			backgroundColorText.setText("纸张");
		}
		if ("#baffee".equals(setBackGroundColor))
		{
			backgroundColorText.setText("蓝色");
		}
		if ("#b3b3b3".equals(setBackGroundColor))
		{
			backgroundColorText.setText("护眼");
		}
		if (AppConfig.getInstance().isUseExam()) {
			examCheckBox.setChecked(true);
		} else {
			examCheckBox.setChecked(false);
		}
	}

	
	/**
	 * Each listener writes the new check state straight into its config store, so a toggle takes
	 * effect at once.
	 */
	public void bindCheckListeners()
	{
		systemPlayerCheckBox.setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						
						if (isChecked) {
							AppConfig.getInstance().setUseSystemPlayer(true);
						}else{
							AppConfig.getInstance().setUseSystemPlayer(false);	
						}
					}
				});
		
		hardwareSpeedupCheckBox.setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						
						// Inverted again: checking the box clears the disabled flag.
						if (isChecked) {
							AppConfig.getInstance().setHardwareSpeedupDisabled(false);
						}else{
							AppConfig.getInstance().setHardwareSpeedupDisabled(true);	
						}
					}
				});
		
		//选择清晰度
		videoTypeCheckBox.setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// When CPUUtils.checkFeature reports false, a warning toast is shown,
							// but the type is still stored as 1 on the next line.
							if (!CPUUtils.checkFeature()) {
								MessageUtil.showToastById(context, MessageUtil.MessageLevel.WARNING, R.string.setting_not_support_hd);
							}
							AppConfig.getInstance().setVideoType("1");
						}else{
							AppConfig.getInstance().setVideoType("0");	
						}
					}
				});
		
		videoDomainCheckBox.setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							PlayerConfig.getInstance().setUseVideoDomain(true);
						}else{
							PlayerConfig.getInstance().setUseVideoDomain(false);	
						}
						
					}
				});
		
		playCheckBox.setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							AppConfig.getInstance().setPlayCheckEnabled(true);
						}else{
							AppConfig.getInstance().setPlayCheckEnabled(false);	
						}
					}
				});
	
	examCheckBox.setOnCheckedChangeListener(
			new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								AppConfig.getInstance().setUseExam(true);
							} else {
								AppConfig.getInstance().setUseExam(false);	
							}
						}
					});
	}

	/**
	 * Wires the rows that open dialogs or act on taps; both ChoiceDialog rows pass the shared
	 * messageHandler, which receives the chosen code.
	 */
	@Override
	public void bindClickListeners()
	{
		// 默认播放事件方式
		defaultPlayLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Play mode 0 preselects row 0 (video); any other value preselects row 1 (audio).
				if (AppConfig.getInstance().getPlayMode() == 0 )
				{
					selectedIndex = 0;
				}else{
					selectedIndex = 1;
				}
				
				final ChoiceDialog choiceDialog = new ChoiceDialog(context, new String[]
				{ "视频", "音频", "取消" }, new int[]
				{ 0, 1, 2 }, selectedIndex, messageHandler);
				choiceDialog.show();
			}
		});

		chrominanceLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Values other than 0 or 1 leave selectedIndex at whatever it last held, starting
				// from -1.
				if (AppConfig.getInstance().getChrominance() == 0)
				{
					selectedIndex = 0;
				} else if (AppConfig.getInstance().getChrominance() == 1){
					selectedIndex = 1;
				}
				final ChoiceDialog choiceDialog = new ChoiceDialog(context, new String[]
				{ "RGB565(16位)", "RGBA8888(32位)", "取消" },	new int[]
				{ 3, 4, 5 }, selectedIndex,messageHandler);
				choiceDialog.show();
			}
		});
		
		textSizeLayout.setOnClickListener(new FontSizeClickListener());
		backgroundColorLayout.setOnClickListener(new BackgroundClickListener());
		// A single tap turns on the backup player flag; unlike the six-tap path below, it leaves
		// the system player setting as it is.
		vitamioLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppConfig.getInstance().setBackupPlayerEnabled(true);
				Toast.makeText(context, "已开启备用播放器", Toast.LENGTH_SHORT).show();
				
			}
		});
		//开启系统播放器
		playerSelectLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Shift the history left and append now; the row acts only when the oldest of the
				// six taps is within 1000 ms of now. For example, taps at 5000, 5150 ... 5900 give
				// 5900 - 5000 = 900, so it acts, and a seventh tap at 6000 acts again since 6000 -
				// 5150 = 850.
				System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
				clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
				if (SystemClock.uptimeMillis() - clickTimes[0] <= 1*1000) {
					Toast.makeText(context, "已开启备用播放器", Toast.LENGTH_SHORT).show();
					// If the box changes, setChecked fires the system-player listener, which
					// stores true; the next line stores it again either way.
					systemPlayerCheckBox.setChecked(true);
					AppConfig.getInstance().setUseSystemPlayer(true);
					AppConfig.getInstance().setBackupPlayerEnabled(true);
					playerSelectLine.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	public void setSpeedupStatus(CharSequence status)
	{
		setTextViewValue(speedupStatusText, status);
	}

	/**
	 * Changing the state fires the bound listener, so AppConfig is updated as well.
	 */
	public void setSystemPlayerChecked(boolean checked)
	{
		systemPlayerCheckBox.setChecked(checked);
	}

	/**
	 * Opens the font dialog with five labels and maps each item id to a stored size that
	 * updateSettingViews also recognises.
	 */
	private class FontSizeClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{

			final OptionDialog dialog = new OptionDialog(context);
			dialog.show();
			// setup runs after show and takes the dialog kind, one click listener shared by every
			// item, and the item labels in display order.
			dialog.setup("font", new View.OnClickListener()
			{

				public void onClick(View view)
				{
					// Each size case sets the label, stores the size and closes the dialog; the
					// cancel id only closes it, and any other id does nothing.
					switch (view.getId())
					{
					case R.id.item_one_zero:					
						setTextSizeLabel("超小");
						// 设置文字大小
						PlayerConfig.getInstance().setTextSize(40);
						dialog.cancel();
						break;
					case R.id.item_one_one:
						setTextSizeLabel("小");
						// 设置文字大小
						PlayerConfig.getInstance().setTextSize(70);
						dialog.cancel();
						break;
					case R.id.item_two_two:
						setTextSizeLabel("中");
						// 设置文字大小
						PlayerConfig.getInstance().setTextSize(100);
						dialog.cancel();
						break;
					case R.id.item_three_three:
						setTextSizeLabel("大");
						// 设置文字大小
						PlayerConfig.getInstance().setTextSize(130);
						dialog.cancel();
						break;
					case R.id.item_four_four:
						setTextSizeLabel("超大");
						// 设置文字大小
						PlayerConfig.getInstance().setTextSize(160);
						dialog.cancel();
						break;
					case R.id.item_setting_cancel:
						dialog.cancel();
						break;
					}
				}
			}, "超小", "小", "中", "大", "超大");
		}
	}

	/**
	 * Background picker with four labels, its ids starting at item_one_one; each item stores one
	 * colour string that updateSettingViews matches.
	 */
	private class BackgroundClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{

			final OptionDialog dialog = new OptionDialog(context);
			dialog.show();
			dialog.setup("background", new View.OnClickListener()
			{

				public void onClick(View view)
				{
					switch (view.getId())
					{
					case R.id.item_one_one:
						setBackgroundLabel("默认");
						// 设置默认
						PlayerConfig.getInstance().setBackgroundColor("#ecedee");
						dialog.cancel();
						break;
					case R.id.item_two_two:
						setBackgroundLabel("纸张");
						// 纸张
						PlayerConfig.getInstance().setBackgroundColor("#ffdbbd");
						dialog.cancel();
						break;
					case R.id.item_three_three:
						setBackgroundLabel("蓝色");
						// 蓝色
						PlayerConfig.getInstance().setBackgroundColor("#baffee");
						dialog.cancel();
						break;
					case R.id.item_four_four:
						setBackgroundLabel("护眼");
						// 护眼
						PlayerConfig.getInstance().setBackgroundColor("#b3b3b3");
						dialog.cancel();
						break;
					case R.id.item_setting_cancel:
						dialog.cancel();
						break;
					}
				}
			}, "默认", "纸张", "蓝色", "护眼");
		}
	}

	/**
	 * Lets the dialog relabel the row directly instead of rereading PlayerConfig.
	 */
	public void setTextSizeLabel(CharSequence text)
	{
		setTextViewValue(textSizeText, text);
	}

	/**
	 * Background counterpart of setTextSizeLabel, called from the background dialog's item
	 * listener.
	 */
	public void setBackgroundLabel(CharSequence text)
	{
		setTextViewValue(backgroundColorText, text);
	}

}
