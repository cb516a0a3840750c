/*
 * A login and register screen with two tabs, whose layout, views and drawables are all looked up
 * by name at runtime. The remembered account is kept in the private file account.txt as
 * "account,hash" and filled in on start. The password field shows a placeholder while the static
 * password field holds the MD5 hash. Both buttons send the account, the hash, the device ID and
 * the model to HQAccountInfoTask. On success they save the pair and pass the result to the
 * OnLoginListener that onCreate takes from HQSdkPlatform. account and password are static, so
 * every instance shares them.
 */
package com.alsalin.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.alsalin.sdk.entry.HQAccountInfo;
import com.alsalin.sdk.entry.OnLoginListener;
import com.alsalin.sdk.entry.OnRegisterListener;
import com.alsalin.sdk.utils.HQAccountInfoListener;
import com.alsalin.sdk.utils.HQAccountInfoTask;
import com.alsalin.sdk.utils.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class HQLoginActivity extends Activity {
	
	/**
	 * Set to this in onCreate. File access and toasts use it, including those made from the
	 * asynchronous request callbacks.
	 */
	private Context context;
	private TabHost tabhost;
	private EditText txt_login_name,txt_login_password;

	/**
	 * Always holds an MD5 hash, never the typed text. It is set from the saved file, when the
	 * field loses focus, or at click time.
	 */
	private static String password;
	private static String account;
	/**
	 * Lives in the app's private files directory and holds a single "account,passwordHash" line.
	 */
	private static final String FILENAME = "account.txt";
    private static final String TAG = "HQSDK";
	
	private OnLoginListener loginListener;
	
	private String clientID,clientType;
	
	private OnRegisterListener registerListener;
	
	//读取游戏账号和密码
	private String readFile(String fileName){
	    String res = "";
	    
	    // Built from getFilesDir, which is where openFileInput reads from, so the existence check
	    // tests the same file that is then opened.
	    File file = new File(context.getFilesDir()+"/"+fileName);
	    Log.i(TAG, file.getPath());
	    // A missing file gives an empty string, which splits into one element, so onCreate fills
	    // in nothing.
	    if(! file.exists()) {
	        Log.i(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
	        return res;
	    }
	    try{
	        FileInputStream in = context.openFileInput(fileName);
	        
	        // The buffer is sized with available() and filled by a single read, then decoded as
	        // UTF-8.
	        int length = in.available();
	        
	        byte [] buffer = new byte[length];
	        
	        in.read(buffer);
	        
	        res = EncodingUtils.getString(buffer, "UTF-8");
	        
	        in.close();
	    }
	    catch (Exception e){
	        e.printStackTrace();
	    }
	    
	    // If an exception occurs before decoding, res is still the empty string.
	    return res;
	}
	//写入游戏的账号和密码
	private void writeFileData(String fileName,String message){
	    try{
	        // MODE_PRIVATE replaces any earlier content, so only the latest account and hash are
	        // kept.
	        FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
	        out.write(message.getBytes());
	        out.close();
	    }
	    catch (Exception e) {
	        // A failed write is only printed. The caller goes on and still reports the login.
	        e.printStackTrace();
	    }
	    
	}

	private String getBuildID(){
	    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    String tmDevice = null;
	    try {
	        tmDevice = tm.getDeviceId();
	    } catch (SecurityException e) {
	        // 没有读取手机状态的权限(Android 10起普通应用都没有)，登录时不带设备号
	        Log.i(TAG, "无法读取设备号: " + e.getMessage());
	    }
	    // Null when the permission is missing or the device has no ID. The request map receives
	    // that value unchanged as clientID.
	    return tmDevice;
		
	}
	
	private String getBuildInfo() {
	    // The device model string is sent as clientType.
	    return Build.MODEL;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		// The listener is fetched once here. Both success paths and a failed login report to it.
		loginListener = HQSdkPlatform.getInstance().getOnLoginListener();
		
		// Resources are found by name at runtime; getIdentifier returns 0 for a name that does not
		// exist.
		setContentView(getResources().getIdentifier("test","layout", getPackageName()));
		
		tabhost = findViewById(getResources().getIdentifier("tabhost", "id", getPackageName()));
		
		if(tabhost == null)
			Log.i(TAG, "caacacacacacacsdfsdfsdfsdfsafaawewerwe");
		// setup() has to run before addTab when the TabHost is not hosted by a TabActivity.
		tabhost.setup();  
		tabhost.addTab(tabhost.newTabSpec("one").setIndicator("登陆")
		        .setContent(getResources().getIdentifier("tab1", "id", getPackageName())));
		tabhost.addTab(tabhost.newTabSpec("two").setIndicator("注册")
		        .setContent(getResources().getIdentifier("tab2", "id", getPackageName())));
		TabWidget tabWidget = tabhost.getTabWidget();
		// Each tab indicator gets the tab_indicator drawable and 30-size text. Its title is moved
		// to the centre, and the cast assumes the title's parent is a RelativeLayout.
		for (int i = 0 ; i< tabWidget.getChildCount() ; i++ ){
			tabWidget.getChildAt(i).setBackgroundResource(getResources().getIdentifier("tab_indicator", "drawable", getPackageName()));
			TextView tv = tabWidget.getChildAt(i).findViewById(android.R.id.title);
			tv.setTextSize(30);
			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) tv.getLayoutParams();              
            // Passing 0 as the subject removes the bottom alignment that the default indicator
            // layout sets.
            para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);              
            para.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);    
		}
		
		txt_login_name = findViewById(getResources().getIdentifier("txt_login_name", "id", getPackageName()));
		txt_login_password = findViewById(getResources().getIdentifier("txt_login_password", "id", getPackageName()));
		// Gaining focus clears the field so a new password can be typed. Losing focus hashes any
		// non-empty text into password and puts the placeholder back. Empty text leaves the
		// previous hash in place.
		txt_login_password.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    txt_login_password.setText("");
                }else{
                    String pass = ((EditText)v).getText().toString();
                    if(pass.length() > 0)
                        password = MD5.getMD5Str(pass);
                    // the real password is kept as its hash; the field only shows a placeholder
                    txt_login_password.setText("11111111");
                }
                
            }
		
		});
		String msg =readFile(FILENAME);
		
		// For example, a saved line "user1,abc" splits into ["user1","abc"] and fills both fields.
		// A line without a comma gives one element and fills nothing.
		String[] userInfo = msg.split(",");
		
		if(userInfo.length > 1){
		    txt_login_name.setText(userInfo[0]);
		    // The saved value is already a hash, so it goes into password directly instead of
		    // through MD5.
		    password = userInfo[1];
		    txt_login_password.setText("11111111");
		}
		
		// Computed once on creation and reused for every login and register request.
		clientID = getBuildID();
		clientType = getBuildInfo();
	}
		
	public void onLoginClick(View v){
        EditText name = findViewById(getResources().getIdentifier("txt_login_name", "id", getPackageName()));
        Map<String, String> map = new HashMap<String, String>();
        account = name.getText().toString();
        // 密码框仍有焦点时，输入的密码还没有转成MD5，以输入框为准
        if(password == null || txt_login_password.hasFocus())
            password = MD5.getMD5Str(txt_login_password.getText().toString());
        Log.i(TAG, "txt_login="+account);
        map.put("account", account);
        map.put("password", password);
        map.put("clientID", clientID);
        map.put("clientType", clientType);
        
        HQAccountInfoTask hqAccountInfo = HQAccountInfoTask.newInstance();
        // The callback judges success by whether data is non-null, not by status. The status is
        // passed to the listener unchanged.
        hqAccountInfo.doLogin(context, map, new HQAccountInfoListener(){
            @Override
            public void onGetAccountInfo(int status, HQAccountInfo data) { 
                if(data != null){
                    // Saves the account and hash that were just sent, overwriting the file.
                    String saveData = account+","+password;
                    writeFileData(FILENAME, saveData);
                    Toast.makeText(context, "登陆成功", Toast.LENGTH_LONG).show();
                    
                    loginListener.finishLogin(status, data);
                }else{
                    Toast.makeText(context, "登陆失败", Toast.LENGTH_LONG).show();
                    // A failed login still reports to the listener, with null data, so the caller
                    // learns the outcome.
                    loginListener.finishLogin(status, null);
                }
                
                    
            }
        });
		
		  
	}

	public void onRegisterClick(View v){
	    EditText name = findViewById(getResources().getIdentifier("txt_reg_name", "id", getPackageName()));
        EditText passwordText = findViewById(getResources().getIdentifier("txt_reg_password", "id", getPackageName()));
        EditText rePassword = findViewById(getResources().getIdentifier("txt_reg_rePassword", "id", getPackageName()));
        
        
        String txt_name = name.getText().toString();
        String txt_password = MD5.getMD5Str(passwordText.getText().toString());
        String txt_rePassword = MD5.getMD5Str(rePassword.getText().toString());
        
        // An empty name stops here with a toast, before any request is sent.
        if(txt_name == null || "".equals(txt_name) || txt_password == null || "".equals(txt_password)){
            Toast.makeText(context, "账号或密码不能为空", Toast.LENGTH_LONG).show();
            return ;
        }
        
        // The two hashes are compared, so equal hashes mean equal typed passwords. A mismatch
        // stops with a toast.
        if(!txt_password.equals(txt_rePassword)){
            Toast.makeText(context, "账号或密两次密码不一致不能为空", Toast.LENGTH_LONG).show();
            return ;
        }
        
        Map<String, String> map = new HashMap<String, String>();
        Log.i(TAG, "txt_reg_name="+txt_name);
        map.put("account", txt_name);
        map.put("password",txt_password);
        map.put("rePassword", txt_rePassword);
        map.put("clientID", clientID);
        map.put("clientType", clientType);
        
        // The static fields are set before the request so the callback can save exactly these
        // values.
        account = txt_name;
        password = txt_password;
        
        HQAccountInfoTask hqAccountInfo = HQAccountInfoTask.newInstance();
        hqAccountInfo.doRegister(context, map, new HQAccountInfoListener(){
            @Override
            public void onGetAccountInfo(int status, HQAccountInfo data) { 
                Log.i(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
               
                // Only status 4 counts as success here. Any other status shows the failure toast
                // and does not call the listener, so the screen stays open.
                if(status == 4){
                    String saveData = account+","+password;
                    writeFileData(FILENAME, saveData);
                    
                    Toast.makeText(context, "注册成功", Toast.LENGTH_LONG).show();
                    loginListener.finishLogin(status, data);
                }else{
                    Toast.makeText(context, "注册失败", Toast.LENGTH_LONG).show();
                    
                }
            }
        });
        
	    
	}

}
