/*
 * Builds a full-width login popup and a register popup entirely in code, with no layout resources,
 * and passes the form input to HQAccountInfoTask. onCreate stores the activity as context and
 * reads the login listener from HQSdkPlatform before initLoginWindow runs, because every view
 * constructor and the login callback depend on them. The login popup is built once and kept in
 * loginWindow. Tapping register dismisses it and builds a new register popup, whose cancel button
 * reshows the kept login popup through loginWindow(). The activity finishes when cancel is tapped
 * on the login popup or when a login returns account info.
 */
package com.alsalin.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alsalin.sdk.entry.HQAccountInfo;
import com.alsalin.sdk.entry.OnLoginListener;
import com.alsalin.sdk.entry.OnRegisterListener;
import com.alsalin.sdk.utils.HQAccountInfoListener;
import com.alsalin.sdk.utils.HQAccountInfoTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HQMainActivity extends Activity {
	/**
	 * Assigned only inside the runnable posted at the end of initLoginWindow, so it stays null
	 * until that runnable runs; every handler checks for null before using it.
	 */
	private PopupWindow loginWindow;
	private PopupWindow registerWindow;
	/**
	 * Root view of the login popup; loginWindow() will not reshow the popup unless this and
	 * loginWindow are both set.
	 */
	private LinearLayout loginLL;
	private Context context;
	private OnLoginListener loginListener;
	private OnRegisterListener registerListener;
	List<String> adapterData;
	/**
	 * These fields are replaced by new EditTexts on each init call, and the click handlers read
	 * them when clicked, so the text they read is whatever was typed at that moment.
	 */
	EditText txt_login = null;
	EditText txt_password = null;
	EditText txt_reg_name = null;
	EditText txt_reg_password = null;
	EditText txt_reg_rePassword = null;
	private static final String TAG = "HQSDK";
	
	/**
	 * Nests a centred title, a column of two inputs and a row of login, register and cancel labels
	 * inside one vertical root, then defers building and showing the popup to a posted runnable.
	 */
	public void initLoginWindow() {
        final LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(  
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        final LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(  
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        final LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(  
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // linearParams2 is one object shared by the button row and all three labels, so each label
        // gets 50px side margins and 10px top and bottom; a change here moves every button.
        // linearParams1 indents the input column 100px on each side.
        linearParams2.setMargins(50, 10, 50, 10);
        linearParams1.setMargins(100, 20, 100, 0);
         
         final LinearLayout rootLayout = new LinearLayout(context);
         // Kept so loginWindow() can tell that the login layout exists before it reshows the
         // popup.
         loginLL = rootLayout;
         final LinearLayout titleLayout = new LinearLayout(context);
         titleLayout.setGravity(Gravity.CENTER);
         final LinearLayout txtLayout = new LinearLayout(context);
         final LinearLayout buttonLayout = new LinearLayout(context);
   
         rootLayout.setLayoutParams(linearParams);  
         rootLayout.setBackgroundColor(Color.parseColor("#F5F5DC"));
         rootLayout.setOrientation(LinearLayout.VERTICAL);  
         
         titleLayout.setLayoutParams(linearParams);            
         titleLayout.setOrientation(LinearLayout.VERTICAL);
         
         txtLayout.setOrientation(LinearLayout.VERTICAL);
         buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
         txtLayout.setLayoutParams(linearParams1);
         buttonLayout.setLayoutParams(linearParams2);
         
         final TextView title_text = new TextView(context);
         title_text.setText("示例平台");       
         title_text.setGravity(Gravity.CENTER);         
         title_text.setLayoutParams(linearParams); 
         title_text.setTextSize(28);
         
         final TextView cancel_text = new TextView(context);
         cancel_text.setLayoutParams(linearParams2);
         
         final TextView login_text = new TextView(context);
         login_text.setLayoutParams(linearParams2);
         
         final TextView register_text = new TextView(context);
         register_text.setLayoutParams(linearParams2);
         
         txt_login = new EditText(context); 
         txt_password = new EditText(context);
         
         txt_login.setLayoutParams(linearParams);
         txt_password.setLayoutParams(linearParams);

         cancel_text.setTextColor(Color.WHITE);
         cancel_text.setTextSize(22);
         cancel_text.setText("取消");
         cancel_text.setOnClickListener(new OnClickListener() {
 			public void onClick(View v) {
 				// The popup is dismissed before the activity finishes, so it is removed before its
 				// host activity goes away.
 				if(loginWindow != null){
 					loginWindow.dismiss();
 				}
 				HQMainActivity.this.finish();
 			}
 		});
         
         login_text.setTextColor(Color.WHITE);
         login_text.setTextSize(22);
         login_text.setText("登录");
         login_text.setOnClickListener(new OnClickListener() {
 			public void onClick(View v) {
 				 // The account and password keys are posted unchanged by HQAccountInfoTask, which
 				 // adds its own auth fields to this same map.
 				 Map<String,String> loginFormData = new HashMap<String,String>();
 		         Log.i(TAG, "txt_login=" + txt_login.getText().toString());
 		         loginFormData.put("account", txt_login.getText().toString());
 		         loginFormData.put("password", txt_password.getText().toString());
 		         // A non-null info is passed to loginListener with its code, then the popup and
 		         // activity close. A null info only reports the code, so the popup stays open for
 		         // another try.
 		         HQAccountInfoTask.newInstance().doLogin(context, loginFormData, new HQAccountInfoListener() {							
 					@Override
 					public void onGetAccountInfo(int code, HQAccountInfo info) {
 						if(info != null){
 							loginListener.finishLogin(code, info);
 							if(loginWindow != null) {
 	 		 					loginWindow.dismiss();
 	 		 				}
 							HQMainActivity.this.finish();
 						    
 						}else{
 							loginListener.finishLogin(code, null);
 						}
 					}
 				});
 			}
 		});	 
         
         register_text.setTextColor(Color.WHITE);
         register_text.setTextSize(22);
         register_text.setText("注册");
         register_text.setOnClickListener(new OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				// Each tap builds a brand-new register popup in initRegister, while the login
 				// popup is only hidden so it can be shown again later.
 				if(loginWindow != null) {
 					loginWindow.dismiss();
 				}
 				Log.i(TAG, "点击注册");
 				initRegister();
 			}
 		});
         
         titleLayout.addView(title_text);
         txtLayout.addView(txt_login);
         txtLayout.addView(txt_password);
         buttonLayout.addView(login_text);
         buttonLayout.addView(register_text);
         buttonLayout.addView(cancel_text);
         
         rootLayout.addView(titleLayout);
         rootLayout.addView(txtLayout);
         rootLayout.addView(buttonLayout);
         
       
         // The popup is shown from a posted runnable because showAtLocation needs the decor view
         // to be attached to a window, and that is not yet true while onCreate is still running.
         getWindow().getDecorView().post(new Runnable() {
 			
 			@Override
 			public void run(){	
 				// The popup is created non-focusable and then made focusable so its EditTexts can
 				// take keyboard input. ADJUST_RESIZE lets it resize when the soft keyboard opens.
 				loginWindow = new PopupWindow(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
 		         loginWindow.setWidth(LayoutParams.MATCH_PARENT);
 		         loginWindow.setHeight(LayoutParams.WRAP_CONTENT);
 				loginWindow.setFocusable(true);
 				loginWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
 				// With Gravity.CENTER, the 100,100 offsets shift the popup 100px right and 100px
 				// down from the centre of the screen.
 				loginWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 100, 100);
 			}
 		});
         
         
	}
	
	/**
	 * Uses the same layout as initLoginWindow but with three inputs and two buttons. It builds and
	 * shows the popup at once, because it is only reached from a click, after the activity window
	 * exists. Each call replaces registerWindow and the three register fields.
	 */
	public void initRegister() {
		final LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(  
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
		final LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(  
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
		final LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(  
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams2.setMargins(50, 10, 50, 10);
        linearParams1.setMargins(100, 20, 100, 0);
         
         final LinearLayout rootLayout = new LinearLayout(context);
         final LinearLayout titleLayout = new LinearLayout(context);
         titleLayout.setGravity(Gravity.CENTER);
         final LinearLayout txtLayout = new LinearLayout(context);
         final LinearLayout buttonLayout = new LinearLayout(context);
   
         rootLayout.setLayoutParams(linearParams);  
         rootLayout.setBackgroundColor(Color.parseColor("#F5F5DC"));
         rootLayout.setOrientation(LinearLayout.VERTICAL);  
         
         titleLayout.setLayoutParams(linearParams);            
         titleLayout.setOrientation(LinearLayout.VERTICAL);
         
         txtLayout.setOrientation(LinearLayout.VERTICAL);
         buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
         txtLayout.setLayoutParams(linearParams1);
         buttonLayout.setLayoutParams(linearParams2);
         
         final TextView title_text = new TextView(context);
         title_text.setText("样本平台");
         title_text.setGravity(Gravity.CENTER);         
         title_text.setLayoutParams(linearParams); 
         title_text.setTextSize(28);
         
         final TextView cancel_text = new TextView(context);
         cancel_text.setLayoutParams(linearParams2);
         
         final TextView register_text = new TextView(context);
         register_text.setLayoutParams(linearParams2);
         
         txt_reg_name = new EditText(context);
         txt_reg_password = new EditText(context);
         txt_reg_rePassword = new EditText(context);
         
         txt_reg_name.setLayoutParams(linearParams);
         txt_reg_password.setLayoutParams(linearParams);
         txt_reg_rePassword.setLayoutParams(linearParams);

         cancel_text.setTextColor(Color.WHITE);
         cancel_text.setTextSize(22);
         cancel_text.setText("取消");
         cancel_text.setOnClickListener(new OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				// Only the register popup is dismissed here. The activity stays open and control
 				// goes back to the stored login popup.
 				if(registerWindow != null) {
 					registerWindow.dismiss();
 				}
 				// Reshows the existing login popup instead of rebuilding it, so the login fields
 				// keep whatever was typed into them.
 				loginWindow();
 			}
 		});
         
         register_text.setTextColor(Color.WHITE);
         register_text.setTextSize(22);
         register_text.setText("注册");
         register_text.setOnClickListener(new OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				String name = txt_reg_name.getText().toString();
        	    String password = txt_reg_password.getText().toString();
        	    String rePwd = txt_reg_rePassword.getText().toString();
        	    // If name or password is empty, the empty-field toast shows. If both are filled
        	    // but the confirmation differs, for example password abc and rePwd abd or an empty
        	    // rePwd, the mismatch toast shows. Only a non-empty name with matching non-empty
        	    // passwords reaches the request.
        	    if(name != null && !name.equals("") && password != null && !password.equals("")){
        	    	if(!password.equals(rePwd)){
        	    		Toast.makeText(context, "账号或密两次密码不一致不能为空", Toast.LENGTH_LONG).show();
	        			return;
	        		}
        	    	else {
        	    		// Unlike login, this form also sends rePassword, so the server receives
        	    		// both password entries.
        	    		Map<String,String> registerFormData = new HashMap<String,String>();
	  			         Log.i(TAG, "txt_reg_name=" + txt_reg_name.getText().toString());
	  			         registerFormData.put("account", txt_reg_name.getText().toString());
	  			         registerFormData.put("password", txt_reg_password.getText().toString());
	  			         registerFormData.put("rePassword", txt_reg_rePassword.getText().toString());
	  			         HQAccountInfoTask.newInstance().doRegister(context, registerFormData , new HQAccountInfoListener() {
							@Override
							public void onGetAccountInfo(int code, HQAccountInfo info) {
							}
	  			         });	  					  				          
        	    	}
	    		}
	    		else {
	    			Toast.makeText(context, "账号或密码不能为空", Toast.LENGTH_LONG).show();
	    			return;
	    		}
 			}
 		});
         
         titleLayout.addView(title_text);
         txtLayout.addView(txt_reg_name);
         txtLayout.addView(txt_reg_password);
         txtLayout.addView(txt_reg_rePassword);
         buttonLayout.addView(register_text);
         buttonLayout.addView(cancel_text);
         
         rootLayout.addView(titleLayout);
         rootLayout.addView(txtLayout);
         rootLayout.addView(buttonLayout);
         
         // Same size, focus and keyboard settings and the same centre offset as the login popup,
         // so the register form appears where the login form was.
         registerWindow = new PopupWindow(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
         registerWindow.setWidth(LayoutParams.MATCH_PARENT);
         registerWindow.setHeight(LayoutParams.WRAP_CONTENT);
 		 registerWindow.setFocusable(true);
 		 registerWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
 		 registerWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 100, 100);
 		 registerWindow.update();
		
	}

	/**
	 * Reshows the login popup built by initLoginWindow. It does nothing if the posted runnable has
	 * not yet created the popup.
	 */
	public void loginWindow() {
		if(loginWindow != null && loginLL != null) {
			loginWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 100, 100);
			loginWindow.update();
		}
		
	}
	/**
	 * context must be assigned before initLoginWindow runs, because every view built there is
	 * constructed with it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		loginListener = HQSdkPlatform.getInstance().getOnLoginListener();
		initLoginWindow();
	}

}
