/*
 * Shows a share sheet, anchored to the bottom of the screen, as a Dialog over an activity with an
 * invisible content view. It offers to send the text from the "freeMoney" extra by SMS or via
 * KcUtil.weixinShare, or to cancel. onCreate reads the extra, initAnimation builds the dialog and
 * its slide animation, and showDialogNow(true) shows it. Every way out (a button, the back key, or
 * a tap outside) ends in finish, which dismisses the dialog before the activity closes.
 */
package com.elrivik.freemoney.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.base.application.KcApplication;
import com.zalrara.base.common.KcUtil;
import com.zalrara.base.dataprovider.GlobalVariables;
import com.zalrara.base.dataprovider.KcUserConfig;
import com.calriro.R;

public class KcFreeMoneyShareDialogAct extends Activity implements
 OnClickListener{

	 private Context mContext;

	 private String freeMoney;
	 
	 /**
	  * The inflated sheet layout, which showDialogNow animates. The TextView in onCreate is a
	  * separate local that shadows this field.
	  */
	 private View view=null; 

	 private Dialog dialog_share;
	 
	 private Animation mTranslateAnimation;
	 
	 /**
	  * Builds the dialog, wires its three buttons to onClick, sizes it to the screen, and prepares
	  * the slide-in. It must run before showDialogNow(true), which uses dialog_share, view and
	  * mTranslateAnimation.
	  */
	 private View initAnimation() {  

		        dialog_share = new Dialog(mContext, R.style.CommonDialogStyle); 
		        
		        view=View.inflate(mContext, R.layout.freemoney_invite_dlog, null);
				
		        view
		                .findViewById(R.id.freemoney_message).setOnClickListener(
		                        this);

		        view
		                .findViewById(R.id.freemoney_weixin).setOnClickListener(
		                        this);

		        view
		                .findViewById(R.id.freemoney_cancel).setOnClickListener(this);
		        
		        

			    dialog_share.setContentView(view);   
			    
			    dialog_share.setCanceledOnTouchOutside(true);
			    
			    dialog_share.setCancelable(true);
			    
			    // Back or an outside tap cancels the dialog, and this closes the activity too, so
			    // no blank screen is left behind.
			    dialog_share.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
			    
			    Window w = dialog_share.getWindow(); 
		        
			    WindowManager.LayoutParams lp = w.getAttributes();
		        
			    w.setGravity(Gravity.TOP);
			    
                lp.x = 0;//定义坐标  
			    
			    lp.width = GlobalVariables.width;
			    
	            // The height is 189 scaled by density. Example: with density 3 and a screen height
	            // of 1920, lp.height is 567 and lp.y is 1353, so a sheet offset from the top sits
	            // flush with the bottom edge.
	            lp.height =(int)(GlobalVariables.density*189);   
			    
	            lp.y = GlobalVariables.height-lp.height; 
			    
			    lp.alpha = 1.0f;  
			    
			    w.setAttributes(lp); 
			    
			    // Slides the sheet from one screen height below its place up to its final
			    // position, over 500 ms.
			    mTranslateAnimation = new TranslateAnimation(0, 0, GlobalVariables.height, 0);

			    mTranslateAnimation.setDuration(500);

	            return view;   
		 
	 }
 
	 /**
	  * 发送短信
	  * @param content
	  */
	 private void sendSMS(String content){  
	        // smsto: with no recipient opens an SMS composer, with the text passed in sms_body.
	        Uri smsToUri = Uri.parse("smsto:");  
	        Intent sendIntent = new Intent(Intent.ACTION_SENDTO,smsToUri);  
	        sendIntent.putExtra("sms_body", content);  
	        startActivity(sendIntent);  
	    }  

	 
	    @Override
	    public void finish() {
	        // Dismisses a showing dialog before closing. showDialogNow(false) checks for null, so
	        // this is also fine if the dialog was never built.
	        showDialogNow(false);
	        super.finish();
	    }
	    @Override
	    public void onClick(View v) {
	    	
	    	if(!KcUtil.isFastDoubleClick())
	    	    {
	    	switch (v.getId()) {
	    	//发送短信
	        case R.id.freemoney_message:
	            // A failure to start the SMS app shows a toast. The finally block closes the
	            // screen whether or not the attempt succeeded.
	            try {
	            	sendSMS(freeMoney);
				} catch (Exception e) {
					Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
				}finally{
	            finish();
				}
	            break;
	           //分享到微信
	        case R.id.freemoney_weixin:
	            // The share image comes from a locally stored URL saved under
	            // WEIXIN_SHARE_IMAGE_LOCAL_URL. A failure shows a toast, and the screen closes
	            // either way.
	            try {
	            	KcUtil.weixinShare(this, freeMoney,
	            			KcUtil.returnBitMap(KcUserConfig.getDataString(KcApplication.getContext(),
       					"WEIXIN_SHARE_IMAGE_LOCAL_URL")),
       					"");
				} catch (Exception e) {
					Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
				}finally{
	            finish();
				}
	            break;
	        case R.id.freemoney_cancel:
	            finish();
	            break;
	        default:
	            break;
	    	}
	    	    }
	    }
	

  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	   mContext = this;
	   // Null if the extra is absent. The SMS and share paths then receive null text.
	   freeMoney = getIntent().getStringExtra("freeMoney");
	   view = initAnimation();   
	   showDialogNow(true);
       // An invisible placeholder view as the activity's content, so only the dialog is seen.
       TextView view=new TextView(this);
       view.setVisibility(View.INVISIBLE);
       setContentView(view);
	  
  }
  
  /**
   * true starts the slide on the sheet and shows the dialog. false dismisses it only if it exists
   * and is showing.
   */
  public void showDialogNow(boolean isShow) { 
	   if(isShow)
       {
		   view.startAnimation(mTranslateAnimation);
		   dialog_share.show();
		  
       }else if(dialog_share!=null&&dialog_share.isShowing()){
    	   
    	   dialog_share.dismiss();
    	   
       }
  
      
   }

}
