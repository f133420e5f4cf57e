/*
 * Shared base for the account screens. onCreate sets mContext and the toast helper; a subclass
 * sets its layout and then calls initTitleNavBar. Subclasses override handleBaseMessage,
 * handleKcBroadcast and the two nav-button hooks to react; by default the left button finishes the
 * screen and the others do nothing. onDestroy unregisters any stored receiver, dismisses any
 * progress dialog and removes the screen from the application's list.
 */
package com.zalrara.base.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calriro.R;
import com.zalrara.base.application.KcApplication;

/**
 * Base of the account and free-money screens. It sets no content view; a screen that includes the title
 * bar (kc_title_bar) calls initTitleNavBar after its setContentView.
 */
public class KcBaseActivity extends Activity {

	/**
	 * Set in onCreate, so it is null before the subclass's super.onCreate returns.
	 */
	public Context mContext;

	/** Its messages reach handleBaseMessage on the main thread. */
	protected Handler mBaseHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleBaseMessage(msg);
		}
	};

	/**
	 * Created in onCreate, so a subclass can use it only after super.onCreate.
	 */
	public KcToast mToast;

	protected TextView mTitleTextView;
	protected ImageView mBtnNavLeft;
	protected TextView mBtnNavRightTv;

	/**
	 * A subclass that registers this receiver must keep it here so that onDestroy unregisters it.
	 */
	protected KcBroadcastReceiver kcBroadcastReceiver;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mToast = new KcToast();
	}

	@Override
	protected void onDestroy() {
		unregisterKcBroadcast();
		dismissProgressDialog();
		// Removing a screen that was never added leaves the list unchanged.
		KcApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	protected void handleBaseMessage(Message msg) {
	}

	protected void handleKcBroadcast(Context context, Intent intent) {
	}

	/** Finds the title bar's views and hands the nav buttons' clicks to HandleLeftNavBtn and HandleRightNavBtn. */
	protected void initTitleNavBar() {
		// The layout must include the title bar; otherwise findViewById returns null and setting
		// the listeners below throws.
		mTitleTextView = (TextView) findViewById(R.id.title_text);
		mBtnNavLeft = (ImageView) findViewById(R.id.btn_nav_left);
		mBtnNavRightTv = (TextView) findViewById(R.id.btn_nav_right);
		mBtnNavLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HandleLeftNavBtn();
			}
		});
		mBtnNavRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HandleRightNavBtn();
			}
		});
	}

	/**
	 * Valid only after initTitleNavBar has set mBtnNavLeft; the same holds for the two methods
	 * after it.
	 */
	protected void showLeftNavaBtn(int resId) {
		mBtnNavLeft.setImageResource(resId);
		mBtnNavLeft.setVisibility(View.VISIBLE);
	}

	protected void showRightNavaBtn(int resId) {
		mBtnNavRightTv.setBackgroundResource(resId);
		mBtnNavRightTv.setVisibility(View.VISIBLE);
	}

	protected void hideRightNavaBtn() {
		mBtnNavRightTv.setVisibility(View.GONE);
	}

	protected void HandleLeftNavBtn() {
		finish();
	}

	protected void HandleRightNavBtn() {
	}

	/** Shows a spinner with no text until dismissProgressDialog. */
	protected void loadProgressBar() {
		loadProgressDialog(null);
	}

	protected void loadProgressDialog(String message) {
		// A dialog already showing is dismissed first, so the screen holds at most one spinner.
		dismissProgressDialog();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	protected void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/** Keeps the soft keyboard hidden on the activity's window. */
	protected void hideSoftInput(Activity activity) {
		// Setting the input mode alone does not close a keyboard that is already up, so the
		// focused view's window is told to hide it as well.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	protected void unregisterKcBroadcast() {
		if (kcBroadcastReceiver != null) {
			unregisterReceiver(kcBroadcastReceiver);
			// Cleared after unregistering so that a second call, such as the one in onDestroy,
			// does not unregister again, which would throw.
			kcBroadcastReceiver = null;
		}
	}

	protected void startActivity(Context context, Class<?> cls) {
		startActivity(new Intent(context, cls));
	}

	/** Hands what it receives to handleKcBroadcast. */
	public class KcBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleKcBroadcast(context, intent);
		}
	}

	/** Shows short messages on this screen. */
	public class KcToast {
		public void show(String text, int duration) {
			Toast.makeText(KcBaseActivity.this, text, duration).show();
		}
	}
}
