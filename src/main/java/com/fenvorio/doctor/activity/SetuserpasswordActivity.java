/*
 * Lets the signed-in user change the password by posting the user id, old password and new
 * password from a background task. The reply is parsed as JSON with success and content keys: on
 * "true" the content is shown, the new password is saved in preferences under "pwd" and the screen
 * closes; on "false" only the content is shown. A network error, an empty reply or unparseable
 * JSON each lead to the generic network-error toast.
 */
package com.fenvorio.doctor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.util.EconHttpUtil;
import com.fenvorio.doctor.util.EconSharedPreference;
import com.fenvorio.doctor.util.PromptManager;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 *
 */
public class SetuserpasswordActivity extends BaseActivity {

	private TextView title;
	private View back;
	private EditText setuser_et_oldepassword, setuser_et_newpassword;
	private Button setuser_bt_updatepassword;
	/**
	 * Taken from the doctor bean in onCreate and sent as the account key.
	 */
	private java.lang.String userId;
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				SetuserpasswordActivity.this.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setuser_uppassword);
		initView();
		// Read after initView; this works because it is needed only once the button is tapped.
		userId = EconApplication.getInstance().getDoctorbean().getUserId();
	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.set_tv_uppassword);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		setuser_bt_updatepassword = (Button) findViewById(R.id.setuser_bt_updatepassword);
		setuser_et_oldepassword = (EditText) findViewById(R.id.setuser_et_oldepassword);
		setuser_et_newpassword = (EditText) findViewById(R.id.setuser_et_newpassword);
		setuser_bt_updatepassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				java.lang.String oldpassword = setuser_et_oldepassword.getText().toString();
				java.lang.String newpassword = setuser_et_newpassword.getText().toString();
				// Both fields must be non-empty; no other check is made before the request.
				if (TextUtils.isEmpty(oldpassword) || TextUtils.isEmpty(newpassword)) {
					PromptManager.showToast(getApplicationContext(), "请填写密码");
				} else
					uppassword(oldpassword, newpassword);
			}
		});
	}

	/**
	 * 修改密码
	 * 
	 * @param oldpassword
	 * @param newpassword
	 */
	public void uppassword(java.lang.String oldpassword, java.lang.String newpassword) {
		// ValueParams is an inherited field, rebuilt on each call so earlier pairs are not sent
		// again.
		ValueParams = new ArrayList<>();
		BasicNameValuePair mBasicNameValuePair = new BasicNameValuePair("userId", userId);// 账号
		ValueParams.add(mBasicNameValuePair);
		mBasicNameValuePair = new BasicNameValuePair("oldPwd", oldpassword);
		ValueParams.add(mBasicNameValuePair);
		mBasicNameValuePair = new BasicNameValuePair("newPwd", newpassword);
		ValueParams.add(mBasicNameValuePair);
		new MyHttpTask<java.lang.String>() {
			@Override
			protected java.lang.String doInBackground(java.lang.String... params) {
				// Runs off the main thread; the reply goes into the inherited responseInfo field,
				// which onPostExecute reads back.
				responseInfo = EconHttpUtil.post("https://s.example/client/user/alterPwd.do", ValueParams);
				if (EconHttpUtil.isNetWorkError(responseInfo)) {// 网络错误
					return "ERROR";
				} else {
					return "SUCCESS";
				}
			}

			// 显示结果数据
			@Override
			protected void onPostExecute(java.lang.String result) {
				if ("ERROR".equals(result)) {
					showToast(SetuserpasswordActivity.this, getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
				} else if (!TextUtils.isEmpty(responseInfo)) {
					// A null result means the JSON could not be read, and it is reported as a
					// network error.
					java.lang.String content = ShowResponseData(responseInfo);
					if (content == null) {
						PromptManager.showToast(getApplicationContext(), getString(R.string.netErrorMsgStr));
					}
				} else {
					PromptManager.showToast(getApplicationContext(), getString(R.string.netErrorMsgStr));
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * 解析返回结果并提示信息
	 * 
	 * @param strResult
	 */
	public java.lang.String ShowResponseData(java.lang.String strResult) {
		// Returns the content text, or null when parsing fails; a reply without "success" or
		// "content" also ends up null, since get throws JSONException.
		java.lang.String contents = null;
		try {
			JSONObject jsonobject = new JSONObject(strResult);
			if (jsonobject != null) {
				java.lang.String success = jsonobject.get("success").toString();
				java.lang.String content = jsonobject.get("content").toString();
				contents = content;
				if ("true".equals(success)) {
					PromptManager.showToast(getApplicationContext(), content);
					// The saved password is read from the field again rather than passed in, so it
					// matches whatever the field holds when the reply arrives.
					java.lang.String newpassword = setuser_et_newpassword.getText().toString();
					EconSharedPreference.getInstance(this).saveString("pwd", newpassword);
					finish();

				} else if ("false".equals(success)) {
					// Any success value other than "true" or "false" shows nothing here, but
					// content is still returned, so the caller shows no error.
					PromptManager.showToast(getApplicationContext(), content);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contents;
	}

	@Override
	public void changTatle() {

	}
}
