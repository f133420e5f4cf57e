package com.zalrara.base.activity.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.zalrara.base.common.KcUtil;
import com.calriro.R;

class KcBindPhoneActivity$MsgTextWatcher implements TextWatcher {
	final KcBindPhoneActivity activity;
	private int resId;

	public KcBindPhoneActivity$MsgTextWatcher(KcBindPhoneActivity activity, int resId) {
		this.activity = activity;
		this.resId = resId;
	}

	private void setMsgbindState(boolean fiag, int position, String s) {
		if (fiag) {
			switch (position) {
			case 1:
				activity.msg_bind_line_1.setVisibility(android.view.View.GONE);
				activity.msg_bind_number_1.setText(s);
				activity.msg_bind_number_1.setVisibility(android.view.View.VISIBLE);
				break;
			case 2:
				activity.msg_bind_line_2.setVisibility(android.view.View.GONE);
				activity.msg_bind_number_2.setText(s.subSequence(s.length() - 1,
						s.length()));
				activity.msg_bind_number_2.setVisibility(android.view.View.VISIBLE);
				break;
			case 3:
				activity.msg_bind_line_3.setVisibility(android.view.View.GONE);
				activity.msg_bind_number_3.setText(s.subSequence(s.length() - 1,
						s.length()));
				activity.msg_bind_number_3.setVisibility(android.view.View.VISIBLE);
				break;
			case 4:
				activity.msg_bind_line_4.setVisibility(android.view.View.GONE);
				activity.msg_bind_number_4.setText(s.subSequence(s.length() - 1,
						s.length()));
				activity.msg_bind_number_4.setVisibility(android.view.View.VISIBLE);
				break;
			}
		} else {
			switch (position) {
			case 1:
				activity.msg_bind_number_1.setVisibility(android.view.View.GONE);
				activity.msg_bind_line_1.setVisibility(android.view.View.VISIBLE);
				break;
			case 2:
				activity.msg_bind_number_2.setVisibility(android.view.View.GONE);
				activity.msg_bind_line_2.setVisibility(android.view.View.VISIBLE);
				break;
			case 3:
				activity.msg_bind_number_3.setVisibility(android.view.View.GONE);
				activity.msg_bind_line_3.setVisibility(android.view.View.VISIBLE);
				break;
			case 4:
				activity.msg_bind_number_4.setVisibility(android.view.View.GONE);
				activity.msg_bind_line_4.setVisibility(android.view.View.VISIBLE);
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
			if (activity.oldLength == 0) {
				activity.oldLength = code.length();
				for (int i = 1; i <= code.length(); i++)
					setMsgbindState(true, i, code.substring(0, i));
			} else {
				if (activity.oldLength > code.length()) {
					for (int i = code.length() + 1; i <= activity.oldLength; i++)
						setMsgbindState(false, i, code);
				} else {
					for (int i = 1; i <= code.length(); i++)
						setMsgbindState(true, i, code.substring(0, i));
				}
				activity.oldLength = code.length();
			}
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
				KcUtil.setButtonState(activity.kc_msg_button_text, false, null,
						activity.mContext);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}
}
