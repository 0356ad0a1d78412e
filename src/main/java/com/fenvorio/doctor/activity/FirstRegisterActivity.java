/*
 * Drives a phone registration screen that pairs an image captcha with an SMS code. A background
 * Runnable downloads a captcha image under a fresh random id and posts both to the main-thread
 * handler, which shows the image and stores the id in uuid. The SMS-code request sends that id
 * with the typed image code, so uuid stays null until the first image arrives. A successful SMS
 * request starts a one-second countdown that the handler keeps re-posting to itself. The submit
 * button sends phone, SMS code and password, and on success returns the phone to the caller.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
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
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.GetVerificationCodeAsyncTask;
import com.fenvorio.doctor.asynctask.OutPasswordAsynctask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.CharUtil;
import com.fenvorio.doctor.util.EconHttpUtil;
import com.fenvorio.doctor.util.SmsContentObserver;

import java.util.UUID;

public class FirstRegisterActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * String resource id for the header, read from the "title" extra with default 0.
	 */
	private int title;
	private EditText register_et_tell, register_et_code, regaster_et_YZ,
			register_et_password;
	private TextView tv_title, register_tv_code;
	private ImageView iv_back;
	private Button bt_register_regioc;
	private SmsContentObserver smsObserver;
	/**
	 * Message what codes that let the single handler tell countdown ticks (100) from captcha image
	 * deliveries (200).
	 */
	private int getVerificationCode = 100;
	private String KEY_TIME = "KEY_TIME";
	private int getImgCode = 200;
	private ImageView register_iv_YZ;
	private String uuid;
	/**
	 * Runs on the main thread, so both message kinds update views only from here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == getVerificationCode) {
				// Each tick carries the seconds left. A tick of 60 shows the count and reposts 59
				// a second later, and so on down to 0, where the button is re-enabled, its label
				// is reset and a new captcha image is requested.
				int time = msg.getData().getInt(KEY_TIME);
				if (time <= 0) {

					register_tv_code.setClickable(true);
					register_tv_code
							.setText(getString(R.string.bt_login_getyznumber));
					// 获取图形码
					new Thread(runnable).start();
				} else {
					// The button stays disabled on every tick, so no second SMS request can start
					// during the countdown.
					register_tv_code.setClickable(false);
					register_tv_code.setText("剩余" + time + "秒");
					time--;
					Bundle bundle = new Bundle();
					bundle.putInt(KEY_TIME, time);
					Message message = new Message();
					message.what = getVerificationCode;
					message.setData(bundle);
					// Reposting through the handler rather than looping keeps the main thread free
					// and lets onDestroy cancel the chain.
					handler.sendMessageDelayed(message, 1000);

				}
			} else if (msg.what == getImgCode) {
				Bitmap bitmap = (Bitmap) msg.obj;
				// uuid is replaced only together with its image, so the id sent with the typed
				// code matches the image on screen.
				uuid = msg.getData().getString("captchaId");
				register_iv_YZ.setImageBitmap(bitmap);
			}
		};
	};
	// 获取图形码的逻辑
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Each download uses a new random id that travels in the query string and is passed
			// back in the message for the handler to store.
			final String captchaId = UUID.randomUUID().toString();
			String imgUrl = "http://captcha.example/client/messageAuthentication/captcha.do?captchaId="
					+ captchaId;
			// The network call runs on this worker thread, and its result reaches the ImageView
			// only through the handler via obtainMessage.
			Bitmap bitmap = EconHttpUtil.getNetPic(imgUrl);
			Message message = handler.obtainMessage(getImgCode, bitmap);
			message.getData().putString("captchaId", captchaId);
			message.sendToTarget();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register);
		title = getIntent().getIntExtra("title", 0);
		initView();
	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	protected void initView() {
		tv_title = (TextView) findViewById(R.id.tv_cernn_text);
		iv_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title.setText(title);
		iv_back.setOnClickListener(clickListener);
		iv_back.setVisibility(View.VISIBLE);
		register_tv_code = (TextView) findViewById(R.id.register_tv_code);
		register_et_tell = (EditText) findViewById(R.id.register_et_tell);
		register_et_code = (EditText) findViewById(R.id.register_et_code);
		register_et_password = (EditText) findViewById(R.id.register_et_password);
		bt_register_regioc = (Button) findViewById(R.id.bt_register_regioc);
		register_iv_YZ = (ImageView) findViewById(R.id.register_iv_YZ);
		regaster_et_YZ = (EditText) findViewById(R.id.regaster_et_YZ);

		register_tv_code.setOnClickListener(this);
		bt_register_regioc.setOnClickListener(this);

		// The observer is given the SMS-code field, and onDestroy unregisters it.
		smsObserver = new SmsContentObserver(this, new Handler(),
				register_et_code);
		register_iv_YZ.setOnClickListener(clickListener);
		// 初始化显示图形验证码

		new Thread(runnable).start();
	}

	// 返回键和图形验证码的点击
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == iv_back) {
				finish();
			} else if (v == register_iv_YZ) {
				// Tapping the image fetches a fresh captcha, replacing both the image and uuid.
				new Thread(runnable).start();
			}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.register_tv_code:

			// Checks run in order: non-empty phone, mobile format on the trimmed text, non-empty
			// image code, then exactly 4 characters. Only the first failing check shows a toast,
			// and the request is sent only when all of them pass.
			final String tell = register_et_tell.getText().toString();
			String ImageCode = regaster_et_YZ.getText().toString();

			if (TextUtils.isEmpty(tell)) {
				showToast(this, getString(R.string.tv_logintel_number_tixing),
						Toast.LENGTH_LONG);
			} else {
				boolean isphone = CharUtil.isMobileNO(tell.trim());
				if (!isphone) {
					showToast(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT);
				} else {
					if (TextUtils.isEmpty(ImageCode)) {
						showToast(getApplicationContext(), "请输入图形码",
								Toast.LENGTH_SHORT);
					} else {
						if (ImageCode.length() != 4) {
							showToast(getApplicationContext(), "请输入4位有效图形码",
									Toast.LENGTH_SHORT);
						} else {
							GetVerificationCodeAsyncTask asyncTask = new GetVerificationCodeAsyncTask(
									this, tell, ImageCode, uuid);
							asyncTask.setShowProgressDialog(false);
							asyncTask
									.setCompleteListener(new AsyncTaskCompleteListener() {

										@Override
										public void onComplete(BaseBean bean) {
											super.onComplete(bean);
											String sucees = bean.getSuccess();

											showToast(
													FirstRegisterActivity.this,
													bean.getContent(),
													Toast.LENGTH_SHORT);
											// The button stays clickable unless success is "true",
											// so a failed request can be retried at once.
											register_tv_code.setClickable(!"true".equals(sucees));
											if ("true".equals(sucees)) {
												Message msg = new Message();
												msg.what = getVerificationCode;
												Bundle bundle = new Bundle();
												bundle.putInt(KEY_TIME, 60);
												msg.setData(bundle);
												// Pending ticks are dropped first, so a second
												// success never runs two countdowns at once.
												handler.removeMessages(getVerificationCode);
												// The first tick arrives after one second and shows
												// 60.
												handler.sendMessageDelayed(msg,
														1000);
											} else if ("false".equals(sucees)) {
												// 获取图形码
												new Thread(runnable).start();
											}

										}
									});
							asyncTask.execute();
						}

					}
				}

			}

			break;
		case R.id.bt_register_regioc:

			final String phoneNumber = register_et_tell.getText().toString();
			String password = register_et_password.getText().toString();
			String code = register_et_code.getText().toString();

			// An empty SMS code or an empty password gives the same toast.
			if (TextUtils.isEmpty(code)) {

				showToast(this, getString(R.string.tv_logintel_shuru),
						Toast.LENGTH_LONG);
			} else {
				if (TextUtils.isEmpty(password) || TextUtils.isEmpty(code)) {
					showToast(this, getString(R.string.tv_logintel_shuru),
							Toast.LENGTH_LONG);
				} else {
					OutPasswordAsynctask asynctask = new OutPasswordAsynctask(
							this, phoneNumber, code, password);
					asynctask.setShowProgressDialog(true);
					asynctask
							.setCompleteListener(new AsyncTaskCompleteListener() {
								@Override
								public void onComplete(BaseBean bean) {

									String success = bean.getSuccess();
									String content = bean.getContent();
									// On "true" the phone number goes back under "phone" with
									// result code 0 and the screen closes. On "false" a new image
									// code is fetched. The server message is shown either way.
									if ("true".equals(success)) {

										Intent intent = new Intent();
										// The phone is taken from the field untrimmed.
										intent.putExtra("phone", phoneNumber);
										setResult(0, intent);
										finish();
									} else if ("false".equals(bean.getSuccess())) {
										new Thread(runnable).start();
									}
									showToast(FirstRegisterActivity.this,
											content, Toast.LENGTH_SHORT);
									super.onComplete(bean);
								}

							});

					asynctask.execute();
				}

			}

			break;

		}
	}

	@Override
	public void onDestroy() {
		if (smsObserver != null) {
			smsObserver.unregisterContentObserver();
		}
		// Cancels pending countdown ticks and image messages so that none reaches the views after
		// destroy.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void changTatle() {

	}

}
