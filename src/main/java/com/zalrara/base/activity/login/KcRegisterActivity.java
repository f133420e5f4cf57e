/*
 * The trimmed phone entry must pass three checks. Then the number is saved, a code is requested
 * and the bind screen opens with type "reg". This screen then finishes, so going back does not
 * return to it.
 */
package com.zalrara.base.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calriro.R;
import com.zalrara.base.activity.KcBaseActivity;
import com.zalrara.base.common.KcBizUtil;
import com.zalrara.base.common.KcUtil;
import com.zalrara.base.dataprovider.KcUserConfig;

/**
 * Registration by phone: a valid number is kept, a code is requested for it and the bind screen opens in
 * register mode to take the code.
 */
public class KcRegisterActivity extends KcBaseActivity implements View.OnClickListener {

	private EditText kc_register_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_register);
		initTitleNavBar();
		mTitleTextView.setText(R.string.kc_register_title);
		kc_register_phone = (EditText) findViewById(R.id.kc_register_phone);
		findViewById(R.id.kc_register_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phone = kc_register_phone.getText().toString().trim();
		// The checks are: 11 characters long; last eight digits not all one digit and not a run of
		// successive digits (isContinuityCharacter returns true for a usable number); and a match
		// for 1[3-9] followed by nine digits. For example, 13812345678 fails the second check.
		if (phone.length() == 11 && KcUtil.isContinuityCharacter(phone) && KcUtil.checkPhone(phone)) {
			KcUserConfig.setData(mContext, "JKey_PBPhoneNumber", phone);
			KcBizUtil.getInstance().phoneRegBindGetVerifNumber(mContext, "/account/reg_validate", phone,
					"action_mo_regbind_getverify");
			Intent intent = new Intent(mContext, KcBindPhoneActivity.class);
			intent.putExtra("type", "reg");
			intent.putExtra("goreg", "goreg");
			startActivity(intent);
			finish();
		} else {
			// Any failed check gives the same message and keeps the screen open.
			mToast.show("请输入正确的11位手机号码", Toast.LENGTH_SHORT);
		}
	}
}
