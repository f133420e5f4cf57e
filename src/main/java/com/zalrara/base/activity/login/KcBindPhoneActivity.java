/*
 * Runs a phone verification screen that either binds a number to an existing account or registers
 * a new account from that number. A four-digit code reaches the hidden field through the custom
 * numeric keypad or through the SMS content observer. MsgTextWatcher copies that field into four
 * digit slots; once four digits and an 11-digit number are present it submits, or else it enables
 * the verify button. bindPhoneNum and getVerificationCode each re-register kcBroadcastReceiver for
 * a single reply action before sending a request. handleKcBroadcast parses each JSON reply, and a
 * successful registration chains into login before the main screen opens. Both countdowns run as
 * self-reposting messages on mBaseHandler.
 */
package com.zalrara.base.activity.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.base.activity.KcBaseActivity;
import com.zalrara.base.application.KcApplication;
import com.zalrara.base.common.CustomLog;
import com.zalrara.base.common.KcBizUtil;
import com.zalrara.base.common.KcMd5;
import com.zalrara.base.common.KcRc4;
import com.zalrara.base.common.KcUtil;
import com.zalrara.base.dataprovider.GlobalVariables;
import com.zalrara.base.dataprovider.KcUserConfig;
import com.zalrara.base.util.ReceiverNoteObserver;
import com.zalrara.json.me.JSONException;
import com.zalrara.json.me.JSONObject;
import com.zalrara.netphone.KcMainActivity;
import com.zalrara.netphone.net.request.NetRequestSender;
import com.calriro.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

/**
 * Reads three intent extras in initView: "type" ("reg" selects the registration APIs and texts),
 * "goreg" (the screen was opened from registration) and "newRegister".
 */
public class KcBindPhoneActivity extends KcBaseActivity implements
		View.OnClickListener {
	/**
	 * Handler message ids, compared against msg.what in handleBaseMessage. All six are
	 * compile-time constants, so they can serve as case labels. Their values must differ from
	 * ReceiverNoteObserver.MSG_CODE, which shares the same switch.
	 */
	private static final char MSG_ID_UI_COUNT_MESSAGE = 30;
	private final char MSG_ID_PROMPT_MESSAGE = 31;
	private final char MSG_ID_RECOVER_EDITE = 35;// 恢复控件相关东西
	private final char MSG_ID_GET_MSGVERIFY = 38;// 获取短信验证码接口
	private final char MSG_ID_UPDATE_NUM = 39;// 是否更新手机相关
	private final char MSG_ID_UPDATE_MY_PROGRESS = 101;// 进度条
	private ImageButton msg_bind_eidt;// 修改电话按钮
	RelativeLayout msg_bind_eidt_no_layout;// 手机号修改的确认布局
	TextView msg_bind_eidt_no_tv;
	private LinearLayout msg_bind_agin_layout;// 重发验证码布局
	private TextView msg_bind_link;// 发送短信验证按钮
	Button kc_msg_button_text;// 验证按钮
	private TextView msg_bind_agin_text;// 重新验证文字
	private TextView msg_bind_agin_second;// 显示重发秒数
	private TextView msg_bind_close;// 关闭按钮
	TextView msg_bind_line_1, msg_bind_number_1, msg_bind_line_2,
			msg_bind_number_2, msg_bind_line_3, msg_bind_number_3,
			msg_bind_line_4, msg_bind_number_4;// 验证号码相关数据
	private Animation shake;// 输入错误抖动动画
	private TextView kc_msg_hint_textView;// 验证码提示文字
	private LinearLayout kc_msg_number_layout;// 验证布局框
	private ProgressDialog mprogressDialog;// 进度条对话框
	/**
	 * A view cast from findViewById. It types into whichever EditText was last passed to
	 * setEdittext.
	 */
	private KeyBoardActivity kc_keyboard;// 数字键盘
	/**
	 * The single source of the entered code. The four number and line TextViews only mirror it
	 * through MsgTextWatcher.
	 */
	EditText msg_bind_number_hide; //隐藏的EditText，输入验证码后更新显示的数字
	private TextView msg_bind_phoneNumber;// 显示电话号码
	private RelativeLayout msg_bind_phoneNumber_layout, msg_bind_phoneNumber_no_layout;// 显示电话外层布局
	EditText msg_bind_phoneNumber_no;// 输入电话
	/**
	 * Length of the hidden code text at the previous afterTextChanged call. It decides which digit
	 * slots to clear when the text shrinks. Zero means no earlier text, so every present digit is
	 * drawn.
	 */
	int oldLength = 0;
	/**
	 * Seconds left before resending is allowed. Each MSG_ID_UI_COUNT_MESSAGE tick shows the value
	 * and then decrements it.
	 */
	private int countPercent = 0;

	/**
	 * The latest complete code. It is package-private so MsgTextWatcher can set it, and the verify
	 * button prefers it over the hidden field.
	 */
	String code;
	private String uid;
	private String password;
	/**
	 * The 11-digit number to verify. It is taken from stored preferences in initView, or from the
	 * edit box when the user confirms a new number.
	 */
	String phoneNumber;
	private String type = null;
	private String goreg;// 从注册界面跳转过来

	private ReceiverNoteObserver receiverNote = null; // 短信监听器

	/**
	 * Set only when PREFS_PHONE_NUMBER already holds a number. While set, a complete four-digit
	 * code submits at once, and setViewState leaves the verify button's visibility alone.
	 */
	boolean sumitFlag = false;// 是否提交按钮置灰

	/**
	 * Seconds shown in the progress dialog. Both uplink paths reset it to 30, and
	 * MSG_ID_UPDATE_NUM counts it down.
	 */
	int progress = 30;
	/**
	 * True while the resend countdown chain is running. getVerificationCode checks it so it does
	 * not start a second chain. The countdown clears it when it reaches zero.
	 */
	private boolean countFlag = false;// 注册绑定超时的标示
	/**
	 * True while the progress countdown chain is running, so repeated MSG_ID_UPDATE_MY_PROGRESS
	 * messages do not start parallel chains.
	 */
	private boolean countFlag2 = false;// 进度条注册绑定超时的标示
	private String newRegister;// 新的注册

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.kc_msg_bind);
		hideSoftInput(this);
		// initView must run after setContentView, because it looks up every view in that layout
		// and also registers the receiver and the SMS observer.
		initView();
		KcApplication.getInstance().addActivity(this);
		KcBizUtil.getInstance().getRegNumber(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the two listeners that initView registered. Nulling them keeps the null checks
		// in initView consistent.
		super.onDestroy();
		if (receiverNote != null) {
			this.getContentResolver().unregisterContentObserver(receiverNote);
			receiverNote = null;
		}
		if (moResultBroad != null) {
			unregisterReceiver(moResultBroad);
			moResultBroad = null;
		}
	}

	private void initView() {
		msg_bind_eidt = (ImageButton) findViewById(R.id.msg_bind_eidt);
		msg_bind_phoneNumber = (TextView) findViewById(R.id.msg_bind_phoneNumber);
		msg_bind_link = (TextView) findViewById(R.id.msg_bind_link);
		kc_msg_button_text = (Button) findViewById(R.id.kc_msg_button_text);
		msg_bind_agin_text = (TextView) findViewById(R.id.msg_bind_agin_text);
		msg_bind_agin_second = (TextView) findViewById(R.id.msg_bind_agin_second);
		msg_bind_line_1 = (TextView) findViewById(R.id.msg_bind_line_1);
		msg_bind_number_1 = (TextView) findViewById(R.id.msg_bind_number_1);
		msg_bind_line_2 = (TextView) findViewById(R.id.msg_bind_line_2);
		msg_bind_number_2 = (TextView) findViewById(R.id.msg_bind_number_2);
		msg_bind_line_3 = (TextView) findViewById(R.id.msg_bind_line_3);
		msg_bind_number_3 = (TextView) findViewById(R.id.msg_bind_number_3);
		msg_bind_line_4 = (TextView) findViewById(R.id.msg_bind_line_4);
		msg_bind_number_4 = (TextView) findViewById(R.id.msg_bind_number_4);
		msg_bind_agin_layout = (LinearLayout) findViewById(R.id.msg_bind_agin_layout);
		msg_bind_close = (TextView) findViewById(R.id.msg_bind_close);
		kc_keyboard = (KeyBoardActivity) findViewById(R.id.kc_keyboard);
		msg_bind_number_hide = (EditText) findViewById(R.id.msg_bind_number_hide);
		kc_msg_number_layout = (LinearLayout) findViewById(R.id.kc_msg_number_layout);
		msg_bind_phoneNumber_layout = (RelativeLayout) findViewById(R.id.msg_bind_phoneNumber_layout);
		kc_msg_hint_textView = (TextView) findViewById(R.id.kc_msg_hint_textView);
		msg_bind_phoneNumber_no_layout = (RelativeLayout) findViewById(R.id.msg_bind_phoneNumber_no_layout);
		msg_bind_phoneNumber_no = (EditText) findViewById(R.id.msg_bind_phoneNumber_no);
		msg_bind_eidt_no_layout = (RelativeLayout) findViewById(R.id.msg_bind_eidt_no_layout);
		msg_bind_eidt_no_tv = (TextView) findViewById(R.id.msg_bind_eidt_no_tv);

		// Ellipsizing of the phone input is applied on every device model except the one named
		// here.
		if (!"ST15i".equals(GlobalVariables.PHONE_MODEL)) {
			msg_bind_phoneNumber_no.setEllipsize(TextUtils.TruncateAt.END);
		}

		// 数字键盘绑定验证码输入框
		kc_keyboard.setEdittext(msg_bind_number_hide);
		// Gives the keypad's extra key a "no server" background on this screen.
		kc_keyboard.getKeyboard_btn_server().setBackgroundResource(
				R.drawable.keyboard_select_no_server);
		shake = AnimationUtils.loadAnimation(this, R.anim.kc_shake);

		msg_bind_eidt_no_layout.setOnClickListener(this);
		msg_bind_agin_layout.setOnClickListener(this);
		msg_bind_close.setOnClickListener(this);
		msg_bind_eidt.setOnClickListener(this);
		msg_bind_link.setOnClickListener(this);
		kc_msg_button_text.setOnClickListener(this);
		msg_bind_number_hide.addTextChangedListener(new MsgTextWatcher(this,
				R.id.msg_bind_number_hide));
		msg_bind_phoneNumber_no.addTextChangedListener(new MsgTextWatcher(this,
				R.id.msg_bind_phoneNumber_no));
		// The touch listener consumes every touch, so the phone box can only be filled through the
		// numeric keypad.
		msg_bind_phoneNumber_no.setOnTouchListener(new phoneOnTuchLisener(this));

		code = null;
		type = null;
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		goreg = intent.getStringExtra("goreg");
		// When arriving from the registration screen, a code was presumably just requested. The
		// 60-second countdown therefore starts now, and countFlag is set so a later
		// getVerificationCode does not start a second chain.
		if ("goreg".equals(goreg)) {
			countPercent = 60;
			mBaseHandler.sendEmptyMessage(MSG_ID_UI_COUNT_MESSAGE);
			countFlag = true;
		}
		newRegister = intent.getStringExtra("newRegister");
		// Two stored numbers are read here. JKey_PBPhoneNumber is written at login when the number
		// is not yet confirmed. PREFS_PHONE_NUMBER is written after a successful bind or a
		// confirmed login.
		String phoneNumber = KcUserConfig.getDataString(mContext,
				"JKey_PBPhoneNumber");
		String bindPhoneNumber = KcUserConfig.getDataString(mContext,
				"PREFS_PHONE_NUMBER");

		// 新的注册
		if ("newRegister".equals(newRegister)) {
			// The verify button is shown but disabled until the watcher sees four digits.
			kc_msg_button_text.setVisibility(View.VISIBLE);
			KcUtil.setButtonState(kc_msg_button_text, false, "获取30分钟话费",
					mContext);
			if (phoneNumber != null && !"".equals(phoneNumber)) {
				msg_bind_phoneNumber.setText(phoneNumber);
				this.phoneNumber = phoneNumber;
				// A number is already known, so the resend countdown starts immediately. countFlag
				// is not set here, so the first getVerificationCode call can start another chain.
				countPercent = 60;
				mBaseHandler.sendEmptyMessage(MSG_ID_UI_COUNT_MESSAGE);
			} else {
				// With no number known, the screen switches to number entry. The confirm control
				// stays grey and disabled until the watcher sees 11 characters.
				setViewState(false);
				msg_bind_eidt_no_layout
						.setBackgroundResource(R.drawable.contact_keyword_search_gray);
				msg_bind_eidt_no_layout.setEnabled(false);
				msg_bind_eidt_no_tv
						.setTextColor(getResources().getColor(
								R.color.register_hint_text_bg));
			}

		} else {
			// 判断要绑定的手机号
			if (bindPhoneNumber != null && !"".equals(bindPhoneNumber)) {
				msg_bind_phoneNumber.setText(bindPhoneNumber);
				this.phoneNumber = bindPhoneNumber;
				// An already bound number enables auto-submit as soon as four digits are present.
				sumitFlag = true;
			} else {
				if (phoneNumber != null && !"".equals(phoneNumber)) {
					msg_bind_phoneNumber.setText(phoneNumber);
					this.phoneNumber = phoneNumber;
					kc_msg_button_text.setVisibility(View.VISIBLE);
				} else {
					setViewState(false);
					msg_bind_eidt_no_layout
							.setBackgroundResource(R.drawable.contact_keyword_search_gray);
					msg_bind_eidt_no_layout.setEnabled(false);
					msg_bind_eidt_no_tv
							.setTextColor(getResources().getColor(
									R.color.register_hint_text_bg));
				}
				// In both branches the button starts disabled with this label. The watcher enables
				// it on four digits.
				KcUtil.setButtonState(kc_msg_button_text, false, "立即验证", mContext);
			}
		}
		// Registered once for the activity's lifetime and unregistered in onDestroy. It turns
		// uplink-SMS results into the progress dialog.
		if (moResultBroad == null) {
			IntentFilter filter = new IntentFilter("action.mo_rb");
			moResultBroad = new MoResultBroad();
			registerReceiver(moResultBroad, filter);
		}
		// 短信监听注册
		if (receiverNote == null) {
			// The observer posts to mBaseHandler, and each code it finds arrives as
			// ReceiverNoteObserver.MSG_CODE with a "code" string in its data.
			receiverNote = new ReceiverNoteObserver(mBaseHandler);
			getContentResolver().registerContentObserver(
					Uri.parse("content://sms"), true, receiverNote);
			CustomLog.i("kcdebug", "短信监听器注册次数------------");
		}
	}

	/**
	 * With fiag true it only recolours the four digits; it is used for the yellow error highlight.
	 * With fiag false it also hides the digits, restores the placeholders and clears the hidden
	 * field. Clearing the field makes MsgTextWatcher reset oldLength to 0 and disable the verify
	 * button.
	 */
	public void setVerifyNumberTextColor(int color, boolean fiag) {
		if (fiag) {
			msg_bind_number_1.setTextColor(color);
			msg_bind_number_2.setTextColor(color);
			msg_bind_number_3.setTextColor(color);
			msg_bind_number_4.setTextColor(color);
		} else {
			msg_bind_number_1.setTextColor(color);
			msg_bind_number_2.setTextColor(color);
			msg_bind_number_3.setTextColor(color);
			msg_bind_number_4.setTextColor(color);

			msg_bind_number_1.setVisibility(View.GONE);
			msg_bind_number_2.setVisibility(View.GONE);
			msg_bind_number_3.setVisibility(View.GONE);
			msg_bind_number_4.setVisibility(View.GONE);

			msg_bind_line_1.setVisibility(View.VISIBLE);
			msg_bind_line_2.setVisibility(View.VISIBLE);
			msg_bind_line_3.setVisibility(View.VISIBLE);
			msg_bind_line_4.setVisibility(View.VISIBLE);
			msg_bind_number_hide.setText("");
		}
	}

	/**
	 * With fiag true the screen shows the bound number, code slots and resend control, and the
	 * keypad types into the hidden code field. With fiag false it shows the number entry box, and
	 * the keypad types into msg_bind_phoneNumber_no.
	 */
	public void setViewState(boolean fiag) {
		if (fiag) {
			msg_bind_phoneNumber_no_layout.setVisibility(View.GONE);
			msg_bind_phoneNumber_layout.setVisibility(View.VISIBLE);
			kc_msg_hint_textView.setVisibility(View.VISIBLE);
			kc_msg_number_layout.setVisibility(View.VISIBLE);
			msg_bind_agin_layout.setVisibility(View.VISIBLE);
			if (!sumitFlag) {
				kc_msg_button_text.setVisibility(View.VISIBLE);
			}
			kc_keyboard.setEdittext(msg_bind_number_hide);
		} else {
			msg_bind_phoneNumber_layout.setVisibility(View.GONE);
			kc_msg_hint_textView.setVisibility(View.GONE);
			kc_msg_number_layout.setVisibility(View.GONE);
			msg_bind_agin_layout.setVisibility(View.GONE);
			if (!sumitFlag) {
				kc_msg_button_text.setVisibility(View.GONE);
			}

			msg_bind_phoneNumber_no_layout.setVisibility(View.VISIBLE);
			kc_keyboard.setEdittext(msg_bind_phoneNumber_no);
		}
	}

	/**
	 * Requires a code of at least four characters, or substring throws; the MSG_CODE branch checks
	 * for exactly four. Setting the hidden field's text fires MsgTextWatcher, which then submits
	 * or enables the button just as if the digits had been typed.
	 */
	public void addbindNumber(String code) {
		msg_bind_line_1.setVisibility(View.GONE);
		msg_bind_number_1.setText(code.substring(0, 1));
		msg_bind_number_1.setVisibility(View.VISIBLE);

		msg_bind_line_2.setVisibility(View.GONE);
		msg_bind_number_2.setText(code.substring(1, 2));
		msg_bind_number_2.setVisibility(View.VISIBLE);

		msg_bind_line_3.setVisibility(View.GONE);
		msg_bind_number_3.setText(code.substring(2, 3));
		msg_bind_number_3.setVisibility(View.VISIBLE);

		msg_bind_line_4.setVisibility(View.GONE);
		msg_bind_number_4.setText(code.substring(3, 4));
		msg_bind_number_4.setVisibility(View.VISIBLE);

		msg_bind_number_hide.setText(code);
		// The cursor is moved to the end so further keypad input appends after the last digit.
		msg_bind_number_hide.setSelection(code.length());
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		// Each tick shows the remaining seconds and reposts itself one second later. Starting at
		// 60, the label goes from 60s down to 1s, and the next tick finds 0 and takes the else
		// branch.
		case MSG_ID_UI_COUNT_MESSAGE:
			if (countPercent > 0) {
				msg_bind_agin_layout.setEnabled(false);
				msg_bind_agin_text
						.setText(R.string.msg_verify_agin_str);
				msg_bind_agin_layout
						.setBackgroundResource(R.drawable.kc_msg_bind_second_btn);
				msg_bind_agin_second.setText(countPercent + "s");
				msg_bind_agin_second.setVisibility(View.VISIBLE);
				msg_bind_agin_text.setTextColor(getResources().getColor(
						R.color.msg_bind_textcolor));

				mBaseHandler.sendEmptyMessageDelayed(
						MSG_ID_UI_COUNT_MESSAGE, 1000);
				countPercent--;
			} else {
				// Countdown finished: resending is re-enabled, the uplink SMS link is revealed,
				// and countFlag is cleared so getVerificationCode can start a new chain.
				msg_bind_agin_layout.setEnabled(true);
				msg_bind_agin_text
						.setText(R.string.msg_verify_agin_str);
				msg_bind_agin_layout
						.setBackgroundResource(R.drawable.msg_verify_second);

				msg_bind_agin_second.setVisibility(View.GONE);
				msg_bind_agin_text
						.setTextColor(getResources().getColor(R.color.register_hint_button_text_bg));
				msg_bind_link.setVisibility(View.VISIBLE);
				countFlag = false;
			}
			break;
		case MSG_ID_PROMPT_MESSAGE:
			// Error feedback: the digits turn yellow and the code box shakes. Half a second later
			// MSG_ID_RECOVER_EDITE wipes the entry so the user can retype.
			setVerifyNumberTextColor(getResources().getColor(R.color.TextYellow), true);
			kc_msg_number_layout.startAnimation(shake);
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(500);
			Message message = mBaseHandler.obtainMessage();
			message.what = MSG_ID_RECOVER_EDITE;
			mBaseHandler.sendMessageDelayed(message, 500);
			mToast.show(msg.getData().getString("msg"),
					Toast.LENGTH_SHORT);
			break;
		case MSG_ID_RECOVER_EDITE:
			setVerifyNumberTextColor(getResources().getColor(R.color.TextBlack),
					false);
			break;
		case MSG_ID_GET_MSGVERIFY:
			mToast.show(msg.getData().getString("msg"),
					Toast.LENGTH_LONG);
			break;
		case MSG_ID_UPDATE_NUM:
			// Starting from 30, each second shows one less, from 29 down to 1. The tick that finds
			// progress at 1 dismisses the dialog and clears countFlag2.
			if (progress > 1) {
				progress--;
				if ("reg".equals(this.type)) {
					// mprogressDialog was created by the MSG_ID_UPDATE_MY_PROGRESS message that
					// posted the first tick of this chain.
					mprogressDialog.setMessage("注册中..." + progress);
				} else {
					mprogressDialog.setMessage("绑定中..." + progress);
				}
				mBaseHandler.sendEmptyMessageDelayed(MSG_ID_UPDATE_NUM, 1000);
			} else {
				countFlag2 = false;
				mprogressDialog.dismiss();
			}
			break;
		case ReceiverNoteObserver.MSG_CODE:// 收到验证码
			code = msg.getData().getString("code");
			// Only codes of exactly four characters are used, which keeps addbindNumber's
			// substrings in range.
			if (code != null && !"".equals(code) && code.length() == 4) {
				addbindNumber(code);
				if (phoneNumber != null && !"".equals(phoneNumber)
						&& phoneNumber.length() == 11) {
					if (sumitFlag) {
						// addbindNumber's text reaches MsgTextWatcher, which submits it: bound once
					}
				} else {
					// The code is shown in the slots, but without a valid 11-digit number nothing
					// is submitted.
					mToast.show("请输入手机号", Toast.LENGTH_SHORT);
				}
			}
			break;
		case MSG_ID_UPDATE_MY_PROGRESS:
			// Replaces any existing dialog with a fresh one showing the current seconds. The
			// countdown chain is started only if one is not already running.
			if ("reg".equals(this.type)) {
				loadMyProgressDialog("注册中..." + progress);
			} else {
				loadMyProgressDialog("绑定中..." + progress);
			}
			if (!countFlag2) {
				mBaseHandler.sendEmptyMessageDelayed(MSG_ID_UPDATE_NUM, 1000);
				countFlag2 = true;
			}
			break;
		}
	}

	@Override
	protected void handleKcBroadcast(Context context, Intent intent) {
		super.handleKcBroadcast(context, intent);
		// The reply JSON arrives as the "msg" extra, and its "result" field is "0" on success. Any
		// parse or missing-key error falls through to the outer catch, which dismisses the dialog
		// and toasts the exception text.
		String result = intent.getStringExtra("msg");
		Bundle bundle = new Bundle();
		Message msg = mBaseHandler.obtainMessage();
		try {
			JSONObject jsobject = new JSONObject(result);
			result = jsobject.getString("result");
			String act = intent.getAction();
			// The confirmation text uses the on-screen number and falls back to the stored bound
			// number.
			String phone = !KcUtil.isNull(phoneNumber) ? phoneNumber : KcUserConfig.getDataString(mContext, "PREFS_PHONE_NUMBER");
			if ("action_mo_regbind_getverify".equals(act)) {// 获取短信验证码
				if ("0".equals(result)) {
					bundle.putString("msg", "验证码已发送至手机 :" + phone);
				} else {
					bundle.putString("msg", jsobject.getString("reason"));
				}
				msg.what = MSG_ID_GET_MSGVERIFY;
				msg.setData(bundle);
				mBaseHandler.sendMessage(msg);
			} else if ("action.bind".equals(act)) {// 绑定的广播接受

				// Closes the dialog opened by bindPhoneNum before the result is acted on.
				dismissProgressDialog();

				if ("0".equals(result)) {// 绑定成功跳转到主界面
					// The displayed number is stored with spaces removed as the bound number, and
					// later screens read it from PREFS_PHONE_NUMBER.
					KcUserConfig.setData(mContext, "PREFS_PHONE_NUMBER",
							msg_bind_phoneNumber.getText().toString()
									.replaceAll(" ", ""));
					KcUserConfig.setData(mContext,
							"RegAwardSwitch", true);
					mContext.sendBroadcast(new Intent("com.calriro.regsendmoeny"));

					Intent socket = new Intent("com.kc.succeed_register");
					socket.putExtra("packname", mContext.getPackageName());
					sendBroadcast(socket);

					mToast.show("绑定成功！", Toast.LENGTH_SHORT);
					// Opens the main screen on its first tab, passing msg1 and firstbind from the
					// reply. If either key is missing, getString throws after the preferences were
					// already saved.
					Intent intent1 = new Intent(mContext, KcMainActivity.class);
					intent1.putExtra("indicator",0);
					GlobalVariables.curIndicator = 0;
					intent1.putExtra("msg1", jsobject.getString("msg1"));
					intent1.putExtra("firstbind", jsobject.getString("firstbind"));
					startActivity(intent1);
					this.finish();
				} else {// 绑定失败
					msg.what = MSG_ID_PROMPT_MESSAGE;
					// Failure shows the server's reason through the shake-and-clear error path.
					bundle.putString("msg", jsobject.getString("reason"));
					msg.setData(bundle);
					mBaseHandler.sendMessage(msg);
				}
			} else if ("action.register".equals(act)) {// 注册的广播接受
				dismissProgressDialog();
				try {
					if ("0".equals(result)) {
						// uid and password are kept in fields because the later login reply stores
						// them in preferences. The password arrives encrypted and is decrypted
						// with KcRc4 before login hashes it.
						uid = null;
						password = null;
						uid = jsobject.getString("uid");
						password = jsobject.getString("password");
						password = KcRc4.decry_RC4(password,
								"RC4_KEY_PLACEHOLDER");
						login(uid, password);
					} else {
						bundle.putString("msg", jsobject.getString("reason"));
						msg.what = MSG_ID_PROMPT_MESSAGE;
						msg.setData(bundle);
						mBaseHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putString("msg", "服务器异常，请稍后再试！");
					msg.what = MSG_ID_PROMPT_MESSAGE;
					msg.setData(bundle);
					mBaseHandler.sendMessage(msg);
				}

			} else if ("com.kc.logic.login".equals(act)) {// 登录
				try {
					// The uid and password persisted here are the ones saved from the preceding
					// registration reply.
					if (result.equals("0")) {
						MobclickAgent.onEvent(mContext, "bjUserRegSuccess");
						KcUserConfig.setData(context,
								"PREFS_ID_OF_KC", uid);
						KcUserConfig.setData(context,
								"PREFS_PASSWORD_OF_KC", password);
						// If "check" is "true", the returned mobile is stored as the bound number.
						// Otherwise it is stored as the unconfirmed number, together with a hint
						// text for the bind screen.
						if ("true".equals(jsobject.getString("check"))) {
							KcUserConfig.setData(context, "PREFS_PHONE_NUMBER",
									jsobject.getString("mobile"));
						} else {
							KcUserConfig.setData(context,
									"JKey_PBPhoneNumber",
									jsobject.getString("mobile"));
							CustomLog.i("KcWelcomeMainActivity",
									"进入5" + jsobject.getString("mobile"));
							KcUserConfig.setData(context, "JKey_BindPhoneNumberHint",
									jsobject.getString("msg2"));
						}
						mToast.show(jsobject.getString("reason"),
								Toast.LENGTH_SHORT);
						Intent intent1 = new Intent(mContext,
								KcMainActivity.class);
						intent1.putExtra("msg1", jsobject.getString("msg1"));
						intent1.putExtra("firstreg",
								jsobject.getString("firstreg"));
						intent1.putExtra("check", jsobject.getString("check"));
						intent1.putExtra("indicator",0);
						GlobalVariables.curIndicator = 0;
						startActivity(intent1);

						Intent socket = new Intent("com.kc.succeed_register");
						socket.putExtra("packname", mContext.getPackageName());
						sendBroadcast(socket);

						this.finish();
					} else {
						// For a failed login, the what id and bundle are filled here and sent
						// after the try.
						bundle.putString("msg", jsobject.getString("reason"));
						msg.what = MSG_ID_PROMPT_MESSAGE;
					}
				} catch (Exception e) {
					e.printStackTrace();
					bundle.putString("msg", "登录失败，请稍后再试！");
					msg.what = MSG_ID_PROMPT_MESSAGE;
				}
				// This is also reached after a successful login. There msg.what is still 0 and
				// matches none of this class's message ids.
				msg.setData(bundle);
				mBaseHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
			mToast.show(e.toString(), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * With type "reg" it calls the registration endpoint and also sends the device MAC and model;
	 * otherwise it calls the bind endpoint. It is called from the verify button and from
	 * MsgTextWatcher.
	 */
	final void bindPhoneNum(String code, String phoneNumber) {
		loadProgressDialog("手机绑定中，请稍等....");
		Hashtable<String, String> params = new Hashtable<String, String>();
		final String actionName;
		final String apiName;
		if ("reg".equals(type)) {
			apiName = "/account/nobind_reg";
			actionName = "action.register";
			params.put("phone", phoneNumber);
			params.put("device_id", KcUtil.getMacAddress(mContext));
			params.put("ptype", Build.MODEL);
			params.put("code", code);
		} else {
			apiName = "/user/bind_phone";
			actionName = "action.bind";
			params.put("code", code);
			params.put("phone", phoneNumber);
		}
		// Only one reply action is listened for at a time. The previous receiver is dropped and a
		// new one is registered for this request's action before the request goes out.
		unregisterKcBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(actionName);
		kcBroadcastReceiver = new KcBroadcastReceiver();
		registerReceiver(kcBroadcastReceiver, filter);
		NetRequestSender.getInstance().sendRequest(mContext, apiName,
				"auto", params, actionName);
	}

	/**
	 * Any previous dialog is dismissed first, so repeated progress messages never stack dialogs.
	 */
	protected void loadMyProgressDialog(String str) {
		if (mprogressDialog != null) {
			mprogressDialog.dismiss();
		}
		mprogressDialog = new ProgressDialog(mContext);
		mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mprogressDialog.setMessage(str);
		mprogressDialog.show();
	}

	/**
	 * The first argument is the uid from the registration reply. Registering the receiver before
	 * sending keeps the reply from being missed. A leading "+86" is stripped, so "+86" followed by
	 * eleven digits becomes just the eleven digits. The password is sent as an MD5 hash.
	 */
	private void login(String phoneNumber, String password) {
		loginAccount();
		String netMode = KcUtil.getNetTypeString();
		Hashtable<String, String> params = new Hashtable<String, String>();
		if (phoneNumber.indexOf("+86") == 0) {
			phoneNumber = phoneNumber.substring(3, phoneNumber.length());
		}
		params.put("account", phoneNumber);
		params.put("passwd", KcMd5.md5(password));
		params.put("netmode", netMode);
		params.put("ptype", Build.MODEL);
		NetRequestSender.getInstance().sendRequest(mContext, "/account/nobind_login",
				"key", params,
				"com.kc.logic.login");
	}

	private void loginAccount() {
		unregisterKcBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.login");
		kcBroadcastReceiver = new KcBroadcastReceiver();
		registerReceiver(kcBroadcastReceiver, filter);
	}

	/**
	 * A fast double tap is dropped, so one tap cannot send two requests or open two screens.
	 */
	@Override
	public void onClick(View v) {
		if (KcUtil.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.msg_bind_close:
			// Closing a screen opened from registration returns to the registration screen instead
			// of simply closing.
			if ("goreg".equals(goreg)) {
				startActivity(mContext, KcRegisterActivity.class);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.msg_bind_agin_layout:// 获取短信验证码
			// A code is requested only for an 11-character number.
			if (!KcUtil.isNull(phoneNumber)
					&& phoneNumber.length() == 11) {
				getVerificationCode(phoneNumber);
			} else {
				mToast.show("请输入正确的11位手机号码", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.msg_bind_link:// 发送短信进行上行验证
			MobclickAgent.onEvent(mContext, "dumessage");
			// A stored account id means an account already exists, so the bind SMS is composed.
			// With no stored id, the registration SMS is composed. progress is reset to 30
			// beforehand for the dialog that MoResultBroad later shows.
			String kckey = KcUserConfig.getDataString(mContext,
					"PREFS_ID_OF_KC");
			progress = 30;
			String Flag;
			if (kckey.length() > 0) {
				Flag = "bind";
				moBind();
			} else {
				Flag = "reg";
				moRegist();
			}
			KcBizUtil.getInstance().moRegBind(mContext, Flag);
			break;
		case R.id.msg_bind_eidt:// 修改手机
			// Pre-fills the entry box with the current number and enables the confirm control only
			// for 11 characters, then switches to entry mode.
			String phoneNo = msg_bind_phoneNumber.getText().toString().trim();
			if (phoneNo != null && !"".equals(phoneNo)) {
				msg_bind_phoneNumber_no.setText(phoneNo);
				msg_bind_phoneNumber_no.requestFocus();
				msg_bind_phoneNumber_no.setSelection(phoneNo.length());
				if (phoneNo.length() == 11) {
					msg_bind_eidt_no_layout
							.setBackgroundResource(R.drawable.btn_gree_selector);
					msg_bind_eidt_no_layout.setEnabled(true);
					msg_bind_eidt_no_tv
							.setTextColor(getResources().getColor(R.color.White));
				}
			} else {
				msg_bind_eidt_no_layout
						.setBackgroundResource(R.drawable.contact_keyword_search_gray);
				msg_bind_eidt_no_layout.setEnabled(false);
				msg_bind_eidt_no_tv
						.setTextColor(getResources().getColor(
								R.color.register_hint_text_bg));
			}
			setViewState(false);
			break;
		case R.id.msg_bind_eidt_no_layout:
			// The new number must have 11 characters and pass both KcUtil checks. If it does, it
			// becomes phoneNumber, the screen returns to code mode and a code is requested. Every
			// rejection shows the same toast.
			String ph = msg_bind_phoneNumber_no.getText().toString().trim();
			if (ph != null && !"".equals(ph) && ph.length() == 11) {
				if (KcUtil.isContinuityCharacter(ph)) {
					if (KcUtil.checkPhone(ph)) {
						phoneNumber = ph;
						msg_bind_phoneNumber.setText(ph);
						setViewState(true);
						getVerificationCode(phoneNumber);
					} else {
						mToast.show("请输入正确的11位手机号码", Toast.LENGTH_SHORT);
					}
				} else {
					mToast.show("请输入正确的11位手机号码", Toast.LENGTH_SHORT);
				}
			} else {
				mToast.show("请输入正确的11位手机号码", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.kc_msg_button_text:// 绑定模块
			MobclickAgent.onEvent(mContext, "bvUserBindClick");

			// Prefers the code saved from the SMS observer or the watcher, and otherwise reads
			// whatever is in the hidden field. An empty field only produces a toast.
			if (code != null && !"".equals(code)) {
				bindPhoneNum(code, phoneNumber);
			} else {
				code = msg_bind_number_hide.getText().toString();
				if (code != null && !"".equals(code)) {
					bindPhoneNum(code, phoneNumber);
				} else {
					mToast.show("请输入验证码！", Toast.LENGTH_SHORT);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Composes a pipe-separated SMS body: "bind", "kc", the stored account id, characters 8 to 23
	 * of the MD5 string of the stored password, and a notice text. It then opens the SMS app
	 * addressed to the stored service number. Failures are only printed.
	 */
	private void moBind() {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("bind");
			sb.append("|");
			sb.append("kc");
			sb.append("|");
			String id = KcUserConfig.getDataString(mContext,
					"PREFS_ID_OF_KC");
			sb.append(id);
			sb.append("|");
			String psd = KcMd5.md5(KcUserConfig.getDataString(mContext,
					"PREFS_PASSWORD_OF_KC")).substring(8, 24);
			sb.append(psd);
			sb.append("|");
			sb.append("【KC验证码，请勿修改】发送短信绑定KC，即送30分钟免费通话！");
			Uri smsToUri = Uri.fromParts("smsto", KcUserConfig.getDataString(
					mContext, "JKEY_SENDNOTESERVICESPHONE"), null);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", sb.toString());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Composes the registration SMS body, a generated SID followed by a pipe and a notice text,
	 * and opens it addressed to the same stored service number.
	 */
	private void moRegist() {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(KcUtil.generateSID(mContext));
			sb.append("|");
			sb.append("【KC注册码，请勿修改】发送短信注册KC，即送40分钟免费通话！");
			Uri smsToUri = Uri.fromParts("smsto", KcUserConfig.getDataString(
					mContext, "JKEY_SENDNOTESERVICESPHONE"), null);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", sb.toString());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing at all when there is no network. Otherwise it listens for the reply action and
	 * requests a code from the registration or bind endpoint, chosen by type.
	 */
	private void getVerificationCode(String phoneNumber) {
		if (!KcUtil.isNoNetWork(mContext)) {
			unregisterKcBroadcast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_mo_regbind_getverify");
			kcBroadcastReceiver = new KcBroadcastReceiver();
			registerReceiver(kcBroadcastReceiver, filter);
			String api;
			if ("reg".equals(this.type)) {
				api = "/account/reg_validate";
			} else {
				api = "/user/bind_req";
			}
			KcBizUtil.getInstance().phoneRegBindGetVerifNumber(mContext, api,
					phoneNumber, "action_mo_regbind_getverify");
			// The countdown is reset to 60 on every call, but a new tick chain starts only when
			// none is running. A running countdown therefore restarts from 60 without doubling its
			// speed.
			countPercent = 60;
			if (!countFlag) {
				mBaseHandler.sendEmptyMessage(MSG_ID_UI_COUNT_MESSAGE);
				countFlag = true;
			}
		}
	}

	/**
	 * Set and registered in initView, and unregistered and nulled in onDestroy.
	 */
	private MoResultBroad moResultBroad = null;

	// 上行短信结果广播
	private class MoResultBroad extends BroadcastReceiver {
		/**
		 * Reacts only to action.mo_rb broadcasts whose title extra equals the literal shown. It
		 * opens a loading dialog, resets the counter to 30 and starts the progress countdown
		 * through the handler.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action.mo_rb".equals(action)) {
				String title = intent.getStringExtra("title");
				if (title != null && !"".equals(title) && "【KC".equals(title)) {
					if ("reg".equals(type)) {
						loadProgressDialog("手机注册中，请稍等....");
					} else {
						loadProgressDialog("手机绑定中，请稍等....");
					}
					progress = 30;
					mBaseHandler
							.sendEmptyMessage(MSG_ID_UPDATE_MY_PROGRESS);

				}
			}
		}

	}

	/**
	 * One instance watches the hidden code field and another watches the phone entry box, and
	 * resId selects the branch. It holds the activity so it can drive the activity's views and
	 * fields directly.
	 */
	static class MsgTextWatcher implements TextWatcher {
		final KcBindPhoneActivity activity;
		private int resId;

		public MsgTextWatcher(KcBindPhoneActivity activity, int resId) {
			this.activity = activity;
			this.resId = resId;
		}

		/**
		 * Positions run from 1 to 4, and any other position is ignored, so a fifth character draws
		 * nothing. With fiag true, slot position shows the last character of s; for slot 1, s is
		 * exactly one character. With fiag false, the slot's digit is hidden and its placeholder
		 * line is shown again.
		 */
		private void setMsgbindState(boolean fiag, int position, String s) {
			if (fiag) {
				switch (position) {
				case 1:
					activity.msg_bind_line_1.setVisibility(View.GONE);
					activity.msg_bind_number_1.setText(s);
					activity.msg_bind_number_1.setVisibility(View.VISIBLE);
					break;
				case 2:
					activity.msg_bind_line_2.setVisibility(View.GONE);
					// s is the prefix up to this slot, so for s = "12" slot 2 shows "2".
					activity.msg_bind_number_2.setText(s.subSequence(s.length() - 1,
							s.length()));
					activity.msg_bind_number_2.setVisibility(View.VISIBLE);
					break;
				case 3:
					activity.msg_bind_line_3.setVisibility(View.GONE);
					activity.msg_bind_number_3.setText(s.subSequence(s.length() - 1,
							s.length()));
					activity.msg_bind_number_3.setVisibility(View.VISIBLE);
					break;
				case 4:
					activity.msg_bind_line_4.setVisibility(View.GONE);
					activity.msg_bind_number_4.setText(s.subSequence(s.length() - 1,
							s.length()));
					activity.msg_bind_number_4.setVisibility(View.VISIBLE);
					break;
				}
			} else {
				switch (position) {
				case 1:
					activity.msg_bind_number_1.setVisibility(View.GONE);
					activity.msg_bind_line_1.setVisibility(View.VISIBLE);
					break;
				case 2:
					activity.msg_bind_number_2.setVisibility(View.GONE);
					activity.msg_bind_line_2.setVisibility(View.VISIBLE);
					break;
				case 3:
					activity.msg_bind_number_3.setVisibility(View.GONE);
					activity.msg_bind_line_3.setVisibility(View.VISIBLE);
					break;
				case 4:
					activity.msg_bind_number_4.setVisibility(View.GONE);
					activity.msg_bind_line_4.setVisibility(View.VISIBLE);
					break;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			switch (resId) {
			case R.id.msg_bind_phoneNumber_no:// 修改电话输入是监听
				String item = activity.msg_bind_phoneNumber_no.getText().toString()
						.trim();
				// The confirm control is enabled only while the entry holds exactly 11 characters
				// after trimming.
				if (item != null && !"".equals(item) && item.length() == 11) {
					activity.msg_bind_eidt_no_layout.setEnabled(true);
					activity.msg_bind_eidt_no_layout
							.setBackgroundResource(R.drawable.btn_gree_selector);
					activity.msg_bind_eidt_no_tv
							.setTextColor(activity.getResources().getColor(R.color.White));
				} else {
					activity.msg_bind_eidt_no_layout.setEnabled(false);
					activity.msg_bind_eidt_no_layout
							.setBackgroundResource(R.drawable.contact_keyword_search_gray);
					activity.msg_bind_eidt_no_tv
							.setTextColor(activity.getResources().getColor(
									R.color.register_hint_text_bg));
				}
				break;
			case R.id.msg_bind_number_hide:// 显示验证码
				String code = activity.msg_bind_number_hide.getText().toString();
				// Without earlier text, every present digit is drawn. For example, addbindNumber
				// setting "1234" fills slots 1 to 4 with "1", "2", "3" and "4".
				if (activity.oldLength == 0) {
					activity.oldLength = code.length();
					for (int i = 1; i <= code.length(); i++)
						setMsgbindState(true, i, code.substring(0, i));
				} else {
					// When the text shrinks, only the slots beyond the new length are cleared.
					// Going from "123" to "1" clears slots 2 and 3.
					if (activity.oldLength > code.length()) {
						for (int i = code.length() + 1; i <= activity.oldLength; i++)
							setMsgbindState(false, i, code);
					} else {
						// When the text grows or stays the same length, all present slots are
						// redrawn from the new text.
						for (int i = 1; i <= code.length(); i++)
							setMsgbindState(true, i, code.substring(0, i));
					}
					activity.oldLength = code.length();
				}
				// At exactly four characters the code is saved on the activity. It is submitted at
				// once when a bound number exists; otherwise the verify button is enabled for the
				// user to press.
				if (code != null && code.length() == 4) {
					activity.code = code;

					if (activity.phoneNumber != null && !"".equals(activity.phoneNumber)
							&& activity.phoneNumber.length() == 11) {
						if (activity.sumitFlag) {
							activity.bindPhoneNum(activity.code,
									activity.phoneNumber);
						} else {
							KcUtil.setButtonState(activity.kc_msg_button_text, true,
									null, activity.mContext);
						}
					} else {
						activity.mToast.show("请输入11位正确的手机号", Toast.LENGTH_SHORT);
					}
				} else {
					// Any length other than four disables the verify button, including the empty
					// text after an error reset.
					KcUtil.setButtonState(activity.kc_msg_button_text, false, null,
							activity.mContext);
				}
				break;

			default:
				break;
			}
		}

		/**
		 * Required by TextWatcher; all work happens in afterTextChanged.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	/**
	 * Installed on the phone entry box in initView. It swallows every touch so the system keyboard
	 * never opens there.
	 */
	static class phoneOnTuchLisener implements View.OnTouchListener {
		final KcBindPhoneActivity activity;

		phoneOnTuchLisener(KcBindPhoneActivity activity) {
			this.activity = activity;
		}

		// 拦截触摸事件，手机号只能通过数字键盘输入
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	}
}
