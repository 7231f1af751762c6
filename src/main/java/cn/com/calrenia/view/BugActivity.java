/*
 * Collects a problem report about one bus line and direction, then submits it. The line name and
 * the upDown value come from the launching intent's extras. On send, phrases from the checked
 * boxes are joined with the typed text, and both that text and the contact field are
 * Base64-encoded. The result goes to AdviceHandler with an identifying key. A request is made only
 * when some content exists and a contact is given.
 */
package cn.com.calrenia.view;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.callback.AdviceCallBack;
import cn.com.calrenia.handler.AdviceHandler;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.com.calrenia.util.ToastUtils;
import cn.tcps.jyg.R;

import com.wbtech.ums.common.CommonUtil;

import java.io.UnsupportedEncodingException;

public class BugActivity extends BaseActivity {
	
	Button bug_bt;
	EditText bug_et_content;
	EditText bug_et_contact;
	CheckBox bug_cb1;
	CheckBox bug_cb2;
	String lineName;
	int upDown;
	AdviceHandler adviceHandler;
	
	public BugActivity() {
		this.layoutId=R.layout.bug;
	}	

	@Override
	public void excute(){
		Bundle b = mIntent.getExtras();
		lineName = b.getString("lineName");
		upDown = b.getInt("upDown");
		bug_bt = (Button)findViewById(R.id.bug_bt);
		bug_et_content = (EditText)findViewById(R.id.bug_et_content);
		bug_et_contact = (EditText)findViewById(R.id.bug_et_contact);
		bug_cb1 = (CheckBox)findViewById(R.id.bug_cb1);
		bug_cb2 = (CheckBox)findViewById(R.id.bug_cb2);
		
		bug_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(DoubleClickUtil.isFastDoubleClick()){
					return ;
				}
				if(DoubleClickUtil.isFastDoubleClick()){
					return ;
				}
				// The report counts as empty only when the text is blank and neither box is
				// checked; ticking one box alone is enough.
				if(bug_et_content.getText().length() == 0 && bug_cb1.isChecked() == false && bug_cb2.isChecked() == false){
					ToastUtils.show(BugActivity.this, "意见不能为空");					
				}else{
					//选择内容
					String str="";//bug内容
					// Each checked box adds a fixed phrase ending in a full-width comma ahead of
					// the typed text, so both boxes plus typed text give phrase1，phrase2，text.
					if(bug_cb1.isChecked()){					
							str+="线路无车辆信息，";		
					}
					if(bug_cb2.isChecked()){						
							str+="线路信息错误，";
					}
					//转码64
					String suggestion = str+bug_et_content.getText().toString();
					// getBytes uses the platform default charset; Base64 output is ASCII, so
					// reading it back as UTF-8 loses nothing.
					byte suggestionArray[] = suggestion.getBytes();
					String suggestion_64 =null;
					try {
						// Base64.DEFAULT wraps lines and ends with a newline, so long input yields
						// multi-line strings.
						suggestion_64 = new String(Base64.encode(suggestionArray, Base64.DEFAULT),"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					//联系方式
					if(bug_et_contact.getText().length() != 0){
					byte contactArray[] = bug_et_contact.getText().toString().getBytes();
					String contact_64 =null;
					try {
						contact_64 = new String(Base64.encode(contactArray, Base64.DEFAULT),"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					adviceHandler = new AdviceHandler();
					adviceHandler.setAdvice(BugActivity.this, new AdviceCallBack(bug_et_content), new String[]{AppUtil.getPreCityNo()+"_2_"+ CommonUtil.getVersion(BugActivity.this) +"_" +CommonUtil.getDeviceID(BugActivity.this) + "_" + lineName+"_"+upDown,contact_64,suggestion_64});
					// The toast appears as soon as the request is handed off; the outcome is
					// handled by AdviceCallBack, which receives the content field.
					ToastUtils.show(BugActivity.this, "发送中……");
				  }else{
					 ToastUtils.show(BugActivity.this, "联系方式不能为空");				
					}
				}
			}
		});
		
	}
	
}
