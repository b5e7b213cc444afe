/*
 * Screen for writing a birthday text message and either handing it to the system SMS app or saving
 * it as a scheduled message through ScheduledSmsDao. onCreate reads the "type" extra to choose
 * between editing a wish (1), sending on one's own (2) and viewing a stored schedule (3). It then
 * fills the shared SmsDraft and puts either the editable layout or the read-only timing layout
 * into contentContainer through showEditView and showTimingView. Recipients live in a
 * name-to-phone map that is mirrored in the phone field, and sendOrSchedule turns that map plus
 * the draft date and time into one stored record per recipient. The sent flag decides whether
 * leaving the page is logged as a cancel.
 */
package com.health.liaoyu;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.FileProvider;

import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.PluginListResp;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.dao.SmsDao;
import com.health.liaoyu.dao.ScheduledSmsDao;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.BirthData;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.Plugin;
import com.health.liaoyu.entity.SMSData;
import com.health.liaoyu.entity.ShareEntity;
import com.health.liaoyu.entity.SmsItem;
import com.health.liaoyu.utils.AppUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.DownloadDialog;
import com.health.liaoyu.utils.ShareHelper;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.view.BirthDatePicker;
import com.health.liaoyu.view.TimePickerDialog;
import com.health.statistics.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SendSmsActivity extends BaseActivity {
	String pageName = "SendSmsActivity";
	private Person person = null;
	/**
	 * Read once from the "type" extra in onCreate, defaulting to 1; later it decides which labels
	 * and buttons the edit view shows and whether recipient picking is single or multiple.
	 */
	private int sendType = 1; // 1 编辑祝福短信，2 自主发送，3 查看定时短信
	private TextView titleView;
	private TextView toSmsButton;
	private EditText phoneInput;
	private EditText smsContentInput;
	private LinearLayout changeWordsLayout;
	private LinearLayout contentContainer;
	private View timingView;
	private View editView;

	/**
	 * Holds an ordinal of PickPhoneMode rather than the enum itself; addRecipient compares against
	 * SingMode.ordinal().
	 */
	private int pickMode = PickPhoneMode.MultiMode.ordinal();
	private ToggleButton timingToggle;
	/**
	 * Download address of the SMS plugin, filled asynchronously by fetchPluginList; while it is
	 * still empty, promptPluginInstall falls back to DownloadDialog.DEFAULT_URL.
	 */
	private String pluginUrl;

	private LinearLayout favorLayout;
	private ImageView importContactButton;
	private LinearLayout timingSettingLayout;
	private TextView dateText;
	private TextView timeText;
	private Button actionButton;
	/**
	 * Single working copy shared by both views, so values chosen in the edit view are what
	 * showTimingView later displays.
	 */
	private SmsDraft draft = new SmsDraft();
	private String eventFrom;
	/**
	 * Set true after a send or save and for type 3, and set back to false when a schedule is
	 * cancelled; exitPage logs a cancel event only while it is false.
	 */
	private boolean sent = false;// 判断用户是否发送了短信

	// 代表一篇草稿，用户发送定时短信或创建短信时候，需要用到这篇草稿
	class SmsDraft {
		/**
		 * Filled either from a stored SMSData in fillDraft or from the passed Person in onCreate;
		 * fields stay at these defaults when neither source exists.
		 */
		public String receiverName = "";
		public String phone = "";
		public String content = "";
		/**
		 * Null means no send date has been chosen yet; turning the timing toggle on replaces null
		 * with tomorrow.
		 */
		public SolarDate date = null; // target date
		public int hour = 0;
		public int minute = 0;
		public long id; // id 主要用于定时短信列表取消操作
	};

	/**
	 * Because names are the keys, two recipients with the same name (including two unnamed ones
	 * with "") keep only the phone added last.
	 */
	private HashMap<String, String> recipients = new HashMap<String, String>(); // 存储接收者信息,key-name,value-phone
	static private final String[] dateOptions = new String[] { "生日当天", "其他日期", };
	private String[] sampleWords = {
			"其实我构思了很多的段子， 有占你便宜的，有煽情的，有掏心掏肺的，但最后觉得还是简单点好，祝你生日快乐！",
			"一句小小的问候，是我对你无限的挂念，一句轻轻的祝福，是我对你真诚的眷恋，一封简短的短信，是我对你生日的祝福，生日快乐！",
			"有限的空间，有限的文字，给你无限的祝福，大声地对你说：生日快乐！愿你天天开心，事事顺心，身体健康，万事如意！",
			"生日到了！愿你今天有数不完的快乐，写不完的祝福，收不完的礼物，用不完的幸福！在这个美丽的时刻，祝福你生日快乐！",
			"岁月为您增添了皱纹、华发和沧桑，岁月记载着您的辛劳，想念着您的慈祥；今天是您的生日，祝您福如东海、寿比南山，愿健康与快乐永远伴随着您！" };
	/**
	 * Grows on every "change words" click and is never reset, so the sample shown is sampleIndex
	 * modulo the five entries above.
	 */
	private int sampleIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be applied before super.onCreate and setContentView so the inflated views
		// pick it up, and the title feature must also be requested before content is set.
		setTheme(ThemeUtils.getThemeId(this.getApplicationContext())); // 设置主题

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.setContentView(R.layout.sendsms);
		titleView = (TextView) this.findViewById(R.id.title);
		favorLayout = (LinearLayout) this.findViewById(R.id.favorLayout);

		this.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitPage();
					}
				});

		titleView.setText("定时短信");
		contentContainer = (LinearLayout) this.findViewById(com.health.liaoyu.R.id.content);
		Intent intent = getIntent();
		// Anything other than 2 or 3 falls through to the editing branch, just like the default 1.
		sendType = intent.getIntExtra("type", 1);
		eventFrom = intent.getStringExtra("eventfrom");
		if (StringUtils.isBlank(eventFrom)) {
			eventFrom = "fromfind";
		}
		if (sendType == 2) {
			sent = false;
			// A missing "localid" extra becomes 0, which is passed to queryByLocalId like any
			// other id.
			long scheduledSmsId = intent.getLongExtra("localid", 0);

			person = (Person) intent.getSerializableExtra("person");
			SMSData record = ScheduledSmsDao.getInstance().queryByLocalId(
					this.getApplicationContext(), scheduledSmsId);
			// A stored schedule is shown only while its send time is still in the future; a past
			// or missing record drops into free sending with the person's details.
			if (record != null
					&& Calendar.getInstance().getTimeInMillis() < record.getSendTime()) {
				// 定时短信存在
				fillDraft(draft, record);
				showTimingView();
			} else {
				// 进入自主发送短信状态
				if (person != null) {
					draft.phone = person.getPhone();
					draft.receiverName = person.getName();
					SolarDate birth = person.getBirthDate();
					// 发送生日当天短信，默认设置为明天
					if (birth != null && birth.isSameDate(SolarDate.today())) {
					} else {
						// When the birthday is today the date is left null, so enabling the timing
						// toggle later picks tomorrow; any other birthday becomes the default send
						// date at 00:00.
						draft.date = birth;
						draft.hour = 0;
						draft.minute = 0;
					}
					showEditView();
				}
			}
		} else if (3 == sendType) {
			// 查看定时短信
			sent = true;
			long scheduledSmsId = intent.getLongExtra("localid", 0);
			SMSData record = ScheduledSmsDao.getInstance().queryByLocalId(
					this.getApplicationContext(), scheduledSmsId);
			if (record != null) {
				fillDraft(draft, record);
				showTimingView();
			}
		} else {
			// 编辑短信状态
			titleView.setText("祝福短信");
			draft.content = intent.getStringExtra("sms_body");
			// getStringExtra returns null when the extra is absent; the empty string keeps later
			// setText and equality checks on a real value.
			if (draft.content == null) {
				draft.content = "";
			}
			showEditView();
		}

		fetchPluginList();
	}

	/**
	 * Starts a network request whose success stores the first plugin's download URL in pluginUrl;
	 * errors and completion are ignored, which leaves the fallback URL in place.
	 */
	public void fetchPluginList() {
		BirthdayApi.getPluginList(new ApiCallback<PluginListResp>() {
			@Override
			public void onError(BirthdayPlusException exception) {
			}

			@Override
			public void onSuccess(int statusCode, PluginListResp result) {
				pluginUrl = result.getPlugins().get(0).getDownloadUrl();
			}

			@Override
			public void onFinish() {
			}
		});
	};

	/**
	 * Splits a stored send time back into the draft's date, hour and minute so both views can show
	 * it.
	 */
	private void fillDraft(SmsDraft obj, SMSData scheduledSms) {
		Calendar workingDate = Calendar.getInstance();
		workingDate.setTimeInMillis(scheduledSms.getSendTime());
		obj.id = scheduledSms.getId();
		obj.phone = scheduledSms.getReceiverPhone();
		obj.receiverName = scheduledSms.getReceiverName();
		obj.content = scheduledSms.getContent();
		// Calendar.MONTH is zero-based, so a time in March reads 2 and is stored as month 3.
		obj.date = new SolarDate(workingDate.get(Calendar.YEAR),
				workingDate.get(Calendar.MONTH) + 1,
				workingDate.get(Calendar.DAY_OF_MONTH));
		obj.hour = workingDate.get(Calendar.HOUR_OF_DAY);
		obj.minute = workingDate.get(Calendar.MINUTE);
	}

	// 选择定时短信日期
	private void pickDate(BirthData defaultValue) {
		// Shows a date picker seeded with the current draft date and writes the chosen solar date
		// back into the draft and dateText.
		BirthDatePicker picker = BirthDatePicker.create(this, defaultValue);
		picker.show(false, new BirthDatePicker.BirthDataPickListener() {
			@Override
			public void onClick(BirthData data) {
				if (data.isLunar()) {
					Toast.makeText(getApplicationContext(), "您选择了农历日期，已自动转成对应的公历日期",
							Toast.LENGTH_SHORT).show();
				}
				// Lunar picks are converted so draft.date always holds a solar date, which is what
				// toMillis later needs for the send time.
				SolarDate date = data.toSolarDate();
				// Picking the same day leaves the draft and label untouched, so a birthday suffix
				// already shown on dateText is kept.
				if (date.isSameDate(draft.date)) {
					return;
				}
				draft.date = date;
				dateText.setText(draft.date.format());
			}
		});
	}

	/**
	 * Replaces the screen content with a read-only summary of the draft, built from a freshly
	 * inflated layout each time it is called.
	 */
	public void showTimingView() {
		favorLayout.setVisibility(View.GONE);
		String name = draft.receiverName;
		if (TextUtils.isEmpty(name)) {
			name = draft.phone;
		}

		timingView = this.getLayoutInflater().inflate(R.layout.timingsms, null);
		TextView receiverText = (TextView) timingView
				.findViewById(R.id.receiver);
		TextView receiveDate = (TextView) timingView
				.findViewById(R.id.senddate);
		TextView receiveTime = (TextView) timingView
				.findViewById(R.id.sendtime);
		TextView receiverPhone = (TextView) timingView
				.findViewById(R.id.receiverPhone);

		TextView sendContent = (TextView) timingView
				.findViewById(R.id.sendcontent);
		Button cancleButton = (Button) timingView.findViewById(R.id.cancle);
		TextView noticeTextView = (TextView) timingView.findViewById(R.id.notic);

		noticeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(SendSmsActivity.this, WebBrowserActivity.class);
				intent.putExtra("url", CommonUtils.getHelpUrl());
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});

		// A non-null phoneInput means the edit view was shown earlier, so the recipient map is the
		// source and the names are listed joined by ";"; otherwise the draft loaded by fillDraft
		// is used.
		if (this.phoneInput != null) {
			receiverText.setText(StringUtils.join(getPhoneNames(), ";"));
			receiverPhone.setVisibility(View.GONE);
		} else {
			receiverPhone.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(draft.receiverName)) {
				receiverText.setText(draft.receiverName);
				receiverPhone.setText(draft.phone);
				receiverPhone.setVisibility(View.VISIBLE);
			} else {
				receiverText.setText(draft.phone);
			}
		}

		// Relies on draft.date being set; fillDraft sets it, and sendOrSchedule has already used
		// it to compute the send time before calling this.
		String dateString = draft.date.format();
		if (person != null && draft.date.isSameDate(person.getBirthDate())) {
			dateString = dateString + "(" + dateOptions[0] + ")";
		}

		receiveDate.setText(dateString);
		// Pads both parts to two digits, so hour 9 and minute 5 display as "09:05".
		receiveTime.setText(String.format("%02d:%02d", draft.hour, draft.minute));

		sendContent.setText(draft.content);
		cancleButton.setText("取消定时短信");
		cancleButton.setBackgroundResource(R.drawable.btn_grey_border_selector);
		cancleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				DialogUtils.showConfirmDialog(SendSmsActivity.this, "你确定要取消吗？",
						new DialogCallbacks.DialogClickListener() {
							@Override
							public void onClick(int which) {
								// Deletes by draft.id, then notifies schedule and person listeners
								// and rebuilds the edit view; sent is cleared so leaving
								// afterwards counts as a cancel.
								ScheduledSmsDao.getInstance().deleteByLocalId(
										SendSmsActivity.this, draft.id);
								sendScheduleBroadcast();
								showToast("取消定时短信成功");

								showEditView();
								sent = false;
								sendPersonUpdateBroadcast();
							}
						});
			}
		});
		contentContainer.removeAllViews();
		contentContainer.addView(timingView);
	}

	/**
	 * Inflates and wires the editable layout, then picks the initial timing state from the draft
	 * date and the plugin state before swapping it into contentContainer.
	 */
	public void showEditView() {
		favorLayout.setVisibility(View.VISIBLE);

		favorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SendSmsActivity.this, FavoriteActivity.class);
				intent.putExtra("callback", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivityForResult(intent, 1);
			}
		});

		editView = this.getLayoutInflater().inflate(R.layout.sendsms_edit, null);
		String name = draft.receiverName;
		if (TextUtils.isEmpty(name)) {
			name = draft.phone;
		}

		phoneInput = (EditText) editView.findViewById(R.id.tv_phone_number);// 跟人名分开显示，其它不知道人的操作电话号码可以自行填写
		// Seeds the recipient map and phone field from the draft; an empty phone is ignored inside
		// addRecipient.
		addRecipient(draft.receiverName, draft.phone);

		// Only the blessing-editing type allows several recipients; the other types replace the
		// recipient each time one is added.
		if (sendType != 1) {
			pickMode = PickPhoneMode.SingMode.ordinal();
		}

		TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// On the phone field's IME action, the keyboard is hidden only while the message
				// is still blank, and focus moves to the message; returning false lets the default
				// action handling continue.
				if (v.getId() == R.id.tv_phone_number)// 联系人
				{
					if (TextUtils.isEmpty(smsContentInput.getText().toString()
							.trim())) {
						((InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(
										phoneInput.getWindowToken(),
										InputMethodManager.HIDE_IMPLICIT_ONLY);
					}
					smsContentInput.requestFocus();
				}
				return false;
			}
		};
		phoneInput.setOnEditorActionListener(onEditorActionListener);

		importContactButton = (ImageView) editView
				.findViewById(R.id.importcontact);
		importContactButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SendSmsActivity.this,
						ImportFromContactActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("multiple", false);
				startActivityForResult(intent, 1553);
			}
		});

		smsContentInput = (EditText) editView.findViewById(R.id.smscontent);
		if (sendType == 1) {
			smsContentInput.setText(draft.content);
		}
		// phoneInput焦点委托
		if (!TextUtils.isEmpty(draft.phone)) {
			smsContentInput.requestFocus();
		}
		smsContentInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the cursor at the end after every change, including text set from
				// favorites, templates or the sample list.
				smsContentInput.setSelection(smsContentInput.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		toSmsButton = (TextView) editView.findViewById(R.id.btn_tosms);
		changeWordsLayout = (LinearLayout) editView
				.findViewById(R.id.changeWords);

		Drawable myicon = ThemeUtils.getDrawable(this, R.drawable.sms_favorite);
		myicon.setBounds(0, 0, myicon.getIntrinsicWidth(),
				myicon.getIntrinsicHeight());
		toSmsButton.setCompoundDrawables(myicon, null, null, null);

		toSmsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SendSmsActivity.this,
						SmsCategoryActivity.class);
				intent.putExtra("categoryid", 1);
				intent.putExtra("callback", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivityForResult(intent, 1);
			}
		});
		changeWordsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sampleIndex++;
				// The first click shows sample 1, not 0; after five clicks the index is 5 and
				// wraps back to sample 0.
				smsContentInput.setText(sampleWords[sampleIndex % 5]);
			}
		});

		// In blessing-editing mode the template and sample-words entries are hidden, so the text
		// comes only from the sms_body extra or from typing.
		if (sendType == 1) {
			toSmsButton.setVisibility(View.GONE);
			changeWordsLayout.setVisibility(View.GONE);
		}

		final Button weixinButton = (Button) editView
				.findViewById(R.id.btn_weixin);
		weixinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareWishes();
			}
		});

		timingToggle = (ToggleButton) editView.findViewById(R.id.timingToggle);
		timingToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A plugin state of 1 is the only one that lets timing turn on; any other value
				// shows the install prompt instead of the date and time controls.
				int pluginState = AppUtils.getSmsPluginState(getApplicationContext());
				if (pluginState != 1) {// 短信插件未安装或版本过低时提示安装
					promptPluginInstall(pluginState);
				} else if (isChecked) {
					timingSettingLayout.setVisibility(View.VISIBLE);
					actionButton.setText("保存定时短信");
					if (draft.date == null) {
						// A missing date defaults to the day after today, matching the
						// birthday-today case left null in onCreate.
						draft.date = SolarDate.today().addDays(1);
					}
					String dateString = draft.date.format();
					if (person != null
							&& draft.date.isSameDate(person.getBirthDate())) {
						dateString = dateString + "(" + dateOptions[0] + ")";
					}
					dateText.setText(dateString);
					timeText.setText(String.format("%02d:%02d", draft.hour,
							draft.minute));
					weixinButton.setVisibility(View.GONE);
				} else {
					timingSettingLayout.setVisibility(View.GONE);
					actionButton.setText("系统短信发送");
					weixinButton.setVisibility(View.VISIBLE);
				}
			}
		});

		Bitmap edit = ThemeUtils.getBitmap(this, R.drawable.sms_edit);
		((ImageView) editView.findViewById(R.id.image_edit_date))
				.setImageBitmap(edit);
		((ImageView) editView.findViewById(R.id.image_edit_hour))
				.setImageBitmap(edit);
		dateText = (TextView) editView.findViewById(R.id.tv_day);
		LinearLayout dateLayout = (LinearLayout) editView
				.findViewById(R.id.edit_date);
		// Lunar-birthday contacts get a choice between their birthday and a free date; everyone
		// else goes straight to the picker.
		dateLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (person != null && person.isLunarBirth()) {
					DialogUtils.showChoiceDialog(SendSmsActivity.this, "",
							dateOptions, null, new DialogCallbacks.DialogClickListener() {
								@Override
								public void onClick(int which) {
									if (which == 0) // 生日当天
									{
										draft.date = person.getBirthDate();
										dateText.setText(draft.date.format() + "("
												+ dateOptions[0] + ")");
									} else if (which == 1) {
										// Builds the picker's starting value from draft.date, so a
										// date must already be set, as the toggle listener ensures
										// before this row is shown.
										pickDate(new BirthData(draft.date.getYear(),
												draft.date.getMonth(), draft.date
														.getDay()));
									}
								}
							});
				} else {
					pickDate(new BirthData(draft.date.getYear(), draft.date
							.getMonth(), draft.date.getDay()));
				}
			}
		});

		timeText = (TextView) editView.findViewById(R.id.tv_time);
		LinearLayout timeLayout = (LinearLayout) editView
				.findViewById(R.id.edit_time);
		timeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TimePickerDialog dialog = new TimePickerDialog(
						SendSmsActivity.this, draft.hour, draft.minute);
				dialog.show(new TimePickerDialog.Listener() {
					public void getTime(int hourOfDay, int minute, String time) {
						// An unchanged time returns early and leaves the label as it is.
						if (hourOfDay == draft.hour && draft.minute == minute) {
							return;
						}
						draft.hour = hourOfDay;
						draft.minute = minute;
						timeText.setText(time);
					}
				});
			}
		});

		actionButton = (Button) editView.findViewById(R.id.btn_action);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendOrSchedule();
			}
		});

		timingSettingLayout = (LinearLayout) editView
				.findViewById(R.id.timing_setting_layout);
		// These assignments come after all listeners and views are bound, because setChecked can
		// fire the toggle listener, which uses actionButton, timingSettingLayout, dateText and
		// timeText.
		if (draft.date != null
				&& AppUtils.getSmsPluginState(getApplicationContext()) == 1) {
			actionButton.setText("保存定时短信");
			timingSettingLayout.setVisibility(View.VISIBLE);
			timingToggle.setChecked(true);
		} else {
			actionButton.setText("发送短信");
			timingSettingLayout.setVisibility(View.GONE);
			timingToggle.setChecked(false);
		}

		contentContainer.removeAllViews();
		contentContainer.addView(editView);
	}

	// 提示安装短信插件
	private void promptPluginInstall(int pluginState) {
		String notice;
		// State -1 gets the not-installed message; any other state that is not 1 gets the
		// out-of-date message.
		if (pluginState == -1) {
			notice = "开启定时短信功能，需要安装\"星语-定时短信插件\"，星语帮你发送短信,由运营商收取普通短信费用，是否立即下载安装（16kb）？";
		} else {
			notice = "您当前使用的短信插件版本过低，需要安装最新版插件，是否立即下载安装（16kb）？";
		}

		if (TextUtils.isEmpty(pluginUrl)) {
			pluginUrl = DownloadDialog.DEFAULT_URL;
		}
		// The same relative path is rebuilt in onSuccess, so both must change together for the
		// installer to find the downloaded file.
		String savePath = MyApplication.getInstance().getFilesDir().getPath()
				+ "/giftapp/Birthday.apk";
		DownloadDialog downloadDialog = new DownloadDialog(this, "需要安装插件",
				notice, pluginUrl, savePath, new DownloadDialog.DownloadListener2() {
					@Override
					public void onCancel() {
					}

					@Override
					public void onError(String msg) {
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess() {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						String path = "/giftapp/Birthday.apk";
						// The package installer receives a FileProvider content URI with a read
						// grant, so the authority here must match the provider declared for this
						// package name.
						intent.setDataAndType(FileProvider.getUriForFile(SendSmsActivity.this, getPackageName() + ".fileprovider", new File(MyApplication.getInstance().getFilesDir().getPath(), path))
								,"application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(intent);

					}
				});
		timingToggle.setChecked(false);
	}

	/**
	 * If the timing toggle is off, the message goes to the system SMS app; if it is on, the
	 * message is checked and one scheduled record is stored per recipient, and then the read-only
	 * timing view is shown.
	 */
	private void sendOrSchedule() {
		// A phone that differs from the person's stored one is written back to the person before
		// any sending.
		if (person != null && !TextUtils.isEmpty(draft.phone)
				&& !draft.phone.equals(person.getPhone())) {
			person.setPhone(draft.phone);
			ContentValues values = new ContentValues();
			values.put("PHONE", person.getPhone());
			PersonManager.getInstance().updatePerson(person, values);
		}
		if (!timingToggle.isChecked()) // 使用系统发送短信功能case1.安装微信。case2.未安装微信
		{
			// Both branches send the same way; the only difference is that a StatisticsAgent event
			// is added when the package queried here reports a version above 0.
			if (AppUtils.getPackageVersion(this, "com.tencent.mm") > 0) {
				CommonUtils.trackEvent(this, "birth_sms", eventFrom,
						"defaultsms");
				sendBySystemSms();
				StatisticsAgent.onEvent(getApplicationContext(), "sendsms",
						eventFrom, "defaultsms");
			} else {
				sendBySystemSms();
				CommonUtils.trackEvent(this, "birth_sms", eventFrom,
						"defaultsms");
			}
			sent = true;
			return;
		}

		CommonUtils.trackEvent(this, "birth_sms", eventFrom, "schudulesms");
		if (smsContentInput.getText().toString().equals("")) {
			showToast("你还没有写祝福的话语呢");
			return;
		}
		// The draft's date, hour and minute become one epoch time, so a draft of today at 08:00
		// opened at 09:00 gives a value below now and is rejected.
		long sendTime = draft.date.toMillis(draft.hour, draft.minute);
		if (Calendar.getInstance().getTimeInMillis() > sendTime) {
			showToast("往时不可追，您设置了过去的时间，请重新设置吧");
			return;
		}
		// The trimmed text is what gets stored, while the empty check above uses the untrimmed
		// text.
		draft.content = smsContentInput.getText().toString().trim();
		SMSData scheduledSms = new SMSData();
		if (person == null) {
			draft.id = System.currentTimeMillis();
		} else {
			// Record ids start at the person's creation time when a person is known, otherwise at
			// the current time in milliseconds.
			draft.id = person.getCreateTime();
		}
		// getRecipientMap returns the live recipients field, so the clear and addRecipient below
		// change the same map that the loop then iterates.
		HashMap<String, String> map = getRecipientMap();
		// A number typed over the shown recipients replaces them.
		if (map.size() == 0 || !phoneInput.getText().toString().trim()
				.equals(StringUtils.join(getRecipientValues(), ";").trim())) {

			if (phoneInput.getText().toString().trim().length() == 0) {
				showToast("请输入手机号");
				return;
			}

			map.clear();
			addRecipient("", phoneInput.getText().toString().trim());
		}

		long nextId = draft.id;
		// Each recipient gets the next consecutive id, so with a start id of 1000 and two
		// recipients the records are 1000 and 1001; the first failed insert stops the loop and
		// skips every step after it.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			scheduledSms.setId(nextId++);
			scheduledSms.setType(1);
			scheduledSms.setContent(draft.content);
			scheduledSms.setReceiverName(entry.getKey());
			scheduledSms.setReceiverPhone(entry.getValue());
			scheduledSms.setCreateTime(System.currentTimeMillis());
			scheduledSms.setSendTime(sendTime);
			try {
				ScheduledSmsDao.getInstance().insert(this.getApplicationContext(),
						scheduledSms);
			} catch (Exception ecp) {
				showToast("定时短信保存失败");
				return;
			}
		}

		StatisticsAgent.onEvent(getApplicationContext(), "sendsms", eventFrom,
				"schudulesms");
		sent = true;
		// The message text is added to the sent-SMS list just as a direct send is.
		saveSentSms();
		showToast("定时短信保存成功！");
		sendScheduleBroadcast();
		sendPersonUpdateBroadcast();
		showTimingView();
	}

	// 微信分享信息
	private void shareWishes() {
		ShareEntity shareEntity = new ShareEntity();
		shareEntity.setTitle("来自星语的祝福");
		shareEntity.setContent(smsContentInput.getText().toString().trim());
		shareEntity.setSource("sendSms");
		ShareHelper weixinShareHelper = new ShareHelper();
		weixinShareHelper.share(shareEntity, this, true);
	}

	// 短信群发功能中，加载系统短信应用
	private void sendBySystemSms() {
		// ACTION_SENDTO with an smsto: URI opens an SMS composer; the phone field's text is used
		// as typed, including several numbers joined by ";".
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("smsto:"
				+ phoneInput.getText().toString().trim()));
		intent.putExtra("sms_body", smsContentInput.getText().toString().trim());
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
		saveSentSms();
	}

	private void saveSentSms() {
		SmsItem item = new SmsItem();
		// The id comes from the text's hashCode, so sending the same wording twice produces the
		// same id.
		item.setId("" + smsContentInput.getText().toString().hashCode());
		item.setContent(smsContentInput.getText().toString());
		item.setTime(System.currentTimeMillis());
		SmsDao.insertSms(item, getApplicationContext());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// 从祝福短信中选择内容
		case 1:
			smsContentInput.setText(data.getStringExtra("sms_body"));
			break;
		// 加载本地联系人信息
		case 1553:
			if (data == null) {
				break;
			}
			Person person = (Person) data.getSerializableExtra("person");
			String name = "";
			String phone = "";
			if (person != null) {
				name = person.getName();
				phone = person.getPhone();
			}
			// A contact without a phone number is dropped by addRecipient, so nothing changes on
			// screen.
			this.addRecipient(name, phone);
			break;
		}
	}

	// 退出短信页
	private void exitPage() {
		if (!sent) {
			StatisticsAgent.onEvent(getApplicationContext(), "sendsms", eventFrom,
					"cancel");
			CommonUtils.trackEvent(this, "birth_sms", eventFrom, "cancel");
		}
		finish();
		overridePendingTransition(
				CommonUtils.getEnterAnim(getApplicationContext()),
				CommonUtils.getExitAnim(getApplicationContext()));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through exitPage and consumes the key so the default back handling does not
		// run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
			Intent intent = new Intent();
			intent.setClass(SendSmsActivity.this, FavoriteActivity.class);
			intent.putExtra("callback", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivityForResult(intent, 1);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Broadcast after saving or cancelling a schedule so receivers can refresh their scheduled
	 * work.
	 */
	private void sendScheduleBroadcast() {
		Intent scheduleIntent = new Intent();
		scheduleIntent.setAction("com.health.action.SCHEDULE_SMS");
		sendBroadcast(scheduleIntent);
	}

	/**
	 * Broadcast after changes that can affect how a person is shown, such as saving or cancelling
	 * their scheduled message.
	 */
	private void sendPersonUpdateBroadcast() {
		Intent scheduleIntent = new Intent();
		scheduleIntent.setAction("com.health.person.update");
		sendBroadcast(scheduleIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends page tracking under pageName each time the activity is paused.
		MobclickAgent.onPageEnd(pageName);
	}

	// 添加收信人信息，手动输入的号码可没有名字
	private void addRecipient(String name, String phone) {
		if (TextUtils.isEmpty(phone)) {
			return;
		}

		// In single mode the field and map are emptied first, so only the newest recipient
		// remains.
		if (this.pickMode == PickPhoneMode.SingMode.ordinal()) {
			this.phoneInput.setText("");
			this.recipients.clear();// 单选模式下先清空已有收信人
		}

		this.recipients.put(name, phone);

		// 在编辑框展示已填信息
		this.phoneInput.setText(StringUtils.join(getRecipientValues(), ";"));
	}

	/**
	 * Returns the map's keys, which are the recipient names; an unnamed recipient contributes an
	 * empty string.
	 */
	private ArrayList<String> getPhoneNames() {
		ArrayList<String> phoneNames = new ArrayList<String>();
		for (Map.Entry<String, String> entry : this.recipients.entrySet()) {
			phoneNames.add(entry.getKey());
		}
		return phoneNames;
	}

	// 获取收信人信息
	private HashMap<String, String> getRecipientMap() {
		return recipients;
	}

	// 获取收信人电话列表
	private ArrayList<String> getRecipientValues() {
		ArrayList<String> phones = new ArrayList<String>();
		for (Map.Entry<String, String> entry : recipients.entrySet()) {
			phones.add(entry.getValue());
		}
		return phones;
	}

	/**
	 * Only the ordinals are stored in pickMode; MultiMode is the default, and SingMode is used for
	 * every type other than 1.
	 */
	private enum PickPhoneMode {
		SingMode, MultiMode
	};
}
