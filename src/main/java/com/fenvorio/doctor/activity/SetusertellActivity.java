/*
 * Lets the user change their bound phone number, gated by an image captcha, an SMS code and the
 * locally saved password. The worker-thread `runnable` fetches a captcha image under a fresh
 * random id, and `handler` shows it on the main thread and keeps that id in `uuid`. Tapping the
 * code label checks the phone and image code and sends them with `uuid`. On success, `handler`
 * runs a self-reposting countdown; on failure a new captcha is fetched. The confirm button checks
 * the password against the saved `pwd`, then submits the change and updates the cached doctor
 * record.
 */
package com.fenvorio.doctor.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.GetVerificationCodeAsyncTask;
import com.fenvorio.doctor.asynctask.UpdataCellPhoneAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.CharUtil;
import com.fenvorio.doctor.util.EconHttpUtil;
import com.fenvorio.doctor.util.EconSharedPreference;
import com.fenvorio.doctor.util.SmsContentObserver;

import java.util.UUID;

/**
 * 描    述:设置中修改手机号界面
 */
public class SetusertellActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private View back;
	private TextView setuser_tv_code;// 验证
	private EditText setuser_et_tell;// 设置中修改手机号
	private EditText setuser_et_code;// 验证码
	private EditText setuser_et_password;// 密码
	private Button bt_setuser_setuserico;// 确定

	/**
	 * `what` code for countdown messages; it must differ from `getImgCode` because one handler
	 * serves both kinds of message.
	 */
	private int getVerificationCode = 100;// 验证码倒计时
	private String KEY_TIME = "KEY_TIME";// 倒计时剩余秒数
	/**
	 * `what` code for messages carrying a freshly downloaded captcha bitmap.
	 */
	private int getImgCode = 200;



	private SmsContentObserver smsObserver;// 短信内容观察者
	private ImageView register_iv_YZ;// 图形验证码
	private EditText regaster_et_YZ;// 验证
	/**
	 * Id of the captcha currently on screen. It stays null until the first image arrives, and it
	 * is sent with the typed image code when requesting the SMS code.
	 */
	private String uuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setuser_uptell);
		initView();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.set_tv_uptell);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		setuser_tv_code = (TextView) findViewById(R.id.setuser_tv_code);
		setuser_et_tell = (EditText) findViewById(R.id.setuser_et_tell);
		setuser_et_code = (EditText) findViewById(R.id.setuser_et_code);
		setuser_et_password = (EditText) findViewById(R.id.setuser_et_password);
		bt_setuser_setuserico = (Button) findViewById(R.id.bt_setuser_setuserico);
		register_iv_YZ = (ImageView) findViewById(R.id.register_iv_YZ);
		regaster_et_YZ = (EditText) findViewById(R.id.regaster_et_YZ);
		setuser_tv_code.setOnClickListener(this);// 验证
		bt_setuser_setuserico.setOnClickListener(this);// 确定
		// The observer is handed the SMS code field, and `onDestroy` unregisters it.
		smsObserver = new SmsContentObserver(this, new Handler(),
				setuser_et_code);
		register_iv_YZ.setOnClickListener(clickListener);
		// Loads the first captcha at once; the download runs off the main thread because it is a
		// network call.
		new Thread(runnable).start();

	}

	/**
	 * Serves both the back arrow and the captcha image. Tapping the image fetches a new captcha,
	 * which replaces both the picture and `uuid`.
	 */
	private ImageView.OnClickListener clickListener = new ImageView.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == register_iv_YZ) {
				new Thread(runnable).start();
			}
		}
	};

	@Override
	protected void initSingleLogic() {

	}

	@Override
	public void changTatle() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The phone text is read once here and used by both buttons below.
		final String tell = setuser_et_tell.getText().toString();
		if (id == R.id.setuser_tv_code) {// 验证
			final String ImageCode  = regaster_et_YZ.getText().toString();
					if (TextUtils.isEmpty(tell)) {
						showToast(this, "请填写手机号", 0);
					} else {
						// 校验手机号
						boolean isphone = CharUtil.isMobileNO(tell.trim());
						if (!isphone) {
							showToast(getApplicationContext(), "请输入正确的手机号", 0);
							return;
						}
						if (TextUtils.isEmpty(ImageCode)) {
							showToast(getApplicationContext(), "请输入图形码", 0);
						}else if (ImageCode.length()!=4){
							showToast(getApplicationContext(), "请输入4位有效图形码", 0);
						}else {
							GetVerificationCodeAsyncTask codeAsyncTask = new GetVerificationCodeAsyncTask(
									this, tell, ImageCode, uuid);
							codeAsyncTask.setShowProgressDialog(false);
							codeAsyncTask
									.setCompleteListener(new AsyncTaskCompleteListener() {
										@Override
										public void onComplete(BaseBean bean) {
											super.onComplete(bean);

											String sucees = bean.getSuccess();
											showToast(
													SetusertellActivity.this,
													bean.getContent(), 0);
											// 验证是否短信发送成功 如果成功就倒数时间
											if ("true".equals(sucees)) {
												Message msg = new Message();
												msg.what = getVerificationCode;
												Bundle bundle = new Bundle();
												bundle.putInt(KEY_TIME, 60);
												msg.setData(bundle);
												setuser_tv_code.setClickable(false);
												handler.sendMessageDelayed(msg,
														1000);
											} else if ("false".equals(sucees)) {// 如果不成功就刷新验证码
												new Thread(runnable).start();
											}
										}
									});
							codeAsyncTask.execute();

						}

					}

		} else if (id == R.id.bt_setuser_setuserico) {
			String code = setuser_et_code.getText().toString();// 验证码
			String password = setuser_et_password.getText().toString();// 密码
			if (TextUtils.isEmpty(tell)) {
				showToast(this, "请填写手机号", 0);
			} else if (TextUtils.isEmpty(code)) {
				showToast(this, "请填写验证码", 0);
			} else if (TextUtils.isEmpty(password)) {
				showToast(this, "请填写密码", 0);
			} else {
				// 校验手机号
				boolean isphone = CharUtil.isMobileNO(tell.trim());
				if (!isphone) {
					showToast(getApplicationContext(), "请输入正确的手机号", 0);
					return;
				}

				// 与保存的密码比较是否正确
				EconSharedPreference sp = EconSharedPreference
						.getInstance(this);
				// Falls back to "0" when nothing is saved. The password check is local only; the
				// server request below is sent without the password.
				String sharedpassword = sp.getString("pwd", "0");
				if (password.equals(sharedpassword)) {
					UpdataCellPhoneAsyncTask asyncTask = new UpdataCellPhoneAsyncTask(
							this, tell, code);// 调用异步请求修改手机号
					asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
						@Override
						public void onComplete(BaseBean bean) {
							// 如果修改成功,更新联系方式
							if ("true".equals(bean.getSuccess())) {
								// Updates the in-memory doctor record so other screens show the
								// new number without logging in again.
								EconApplication.getInstance()
										.getDoctorbean()
										.setContactway(tell);
								finish();
							} else if ("false".equals(bean.getSuccess())) {
								new Thread(runnable).start();

							}
							showToast(SetusertellActivity.this,
									bean.getContent(), 0);

							super.onComplete(bean);
						}
					});
					asyncTask.execute();
				} else {
					showToast(this, "密码错误,请重新填写密码.", 0);
				}

			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick shows the remaining seconds and reposts itself with one less. For example,
			// 60 shows "剩余60秒" and schedules 59 a second later, down to 0. At 0 the label is
			// restored and re-enabled and a new captcha is loaded, about 61 seconds after the send
			// succeeded.
			int i;
			if (msg.what == getVerificationCode) {
				Bundle date = msg.getData();
				i = date.getInt(KEY_TIME);
				if (i <= 0) {
					setuser_tv_code.setClickable(true);
					setuser_tv_code
							.setText(getString(R.string.bt_login_getyznumber));
					new Thread(runnable).start();
				} else {
					setuser_tv_code.setClickable(false);
					setuser_tv_code.setText("剩余" + i + "秒");
					i--;
					Bundle bundle = new Bundle();
					bundle.putInt(KEY_TIME, i);
					Message message = new Message();
					message.what = getVerificationCode;
					message.setData(bundle);
					handler.sendMessageDelayed(message, 1000);
				}
			} else if (msg.what == getImgCode) {
				// The bitmap travels in `obj` and its id in the data bundle, so the image and
				// `uuid` are always updated together on the main thread.
				Bitmap bitmap = (Bitmap) msg.obj;
				uuid = msg.getData().getString("uuid");
				register_iv_YZ.setImageBitmap(bitmap);
			}
		}
	};

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// A new id for every fetch, so each downloaded image pairs with exactly the id used to
			// request it.
			String id = UUID.randomUUID().toString();
			String url = "http://s.clinic.example/client/messageAuthentication/captcha.do?captchaId=" + id;
			Bitmap bitmap = EconHttpUtil.getNetPic(url);
			Message imgMsg = handler.obtainMessage(getImgCode, bitmap);
			imgMsg.getData().putString("uuid", id);
			imgMsg.sendToTarget();
		}

	};

	@Override
	public void onDestroy() {
		if (smsObserver != null) {
			smsObserver
					.unregisterContentObserver();
		}
		// Dropping all pending messages ends the countdown chain and any late captcha delivery
		// once the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
