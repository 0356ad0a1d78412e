/*
 * Lets the doctor enter or edit a bank card: account holder name, card number and issuing bank,
 * with the bank picked from a grid built from two parallel arrays of names and icons. On creation
 * the views are bound first, then a list request runs. If that request returns at least one card,
 * the first card fills the form and its icon is matched by name. The card's id is stored and the
 * mode flag is set to "2". Pressing submit checks that name and number are non-empty, then sends
 * the form with the stored id and mode. The screen closes only when the reply's success field is
 * "true".
 */
package com.fenvorio.doctor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.BankAdapter;
import com.fenvorio.doctor.asynctask.SetDoctorBankAsyncTask;
import com.fenvorio.doctor.asynctask.SetDoctorBankListAsyncTask;
import com.fenvorio.doctor.bean.BankBean;
import com.fenvorio.doctor.bean.BankListBean;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

/**
 * 设置银行卡
 */
public class SetDoctorBankActivity extends BaseActivity {
    private ImageView back;
    private TextView title;
    private EditText et_nick;
    private EditText et_number;
    private ImageView iv_bankicon;
    private TextView tv_banktext;
    private GridView gv_banking;
    private Button bt_bank;
    private BankAdapter bankAdapter;

    /**
     * Id of the existing card from the list reply; it stays null until a card has loaded and is
     * passed to the save task either way.
     */
    private String bankid;


    /**
     * Bank names shown in the grid; index i must line up with bankicon[i], because the grid click
     * and the name lookup both use one index into both arrays.
     */
    String[] bankname =
        {"中国银行", "工商银行", "建设银行", "招商银行", "交通银行", "农业银行", "光大银行", "广发银行", "平安银行", "华夏银行", "兴业银行", "民生银行",
            "浦发银行", "中信银行", "邮储银行",};
    /**
     * Drawable for each bank in bankname order; adding a bank means adding to both arrays at the
     * same position.
     */
    int[] bankicon =
        {R.drawable.zgyh, R.drawable.gsyh, R.drawable.jsyh, R.drawable.zsyh, R.drawable.jtyh, R.drawable.nyyh,
            R.drawable.gdyh, R.drawable.gfyh, R.drawable.payh, R.drawable.hxyh, R.drawable.xyyh, R.drawable.msyh,
            R.drawable.pfyh, R.drawable.zxyh, R.drawable.cxyh};

    // "1" 新增，"2" 修改已有银行卡
    private String isTODO = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_bank);

        // Views must be bound before the list task starts, because its callback writes into
        // tv_banktext, et_nick, et_number and iv_bankicon.
        initView();

        SetDoctorBankListAsyncTask gankListAsyncTask = new SetDoctorBankListAsyncTask(this);
        gankListAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                super.onComplete(bean);

                BankListBean ankListBean = (BankListBean)bean;
                // Only the first card in the reply is used; an empty list leaves the form blank
                // and the mode at "1".
                if (ankListBean != null && ankListBean.getList().size() > 0) {
                    BankBean bankBean = ankListBean.getList().get(0);

                    String banknametext = bankBean.getBankName().toString();

                    tv_banktext.setText(banknametext);
                    et_nick.setText(bankBean.getAccountName());
                    et_number.setText(bankBean.getAccountNum());

                    // The icon match is exact string equality against bankname, so a server name
                    // that matches no entry still appears as text but leaves the icon as the
                    // layout set it.
                    if (!TextUtils.isEmpty(banknametext)) {
                        for (int i = 0; i < bankname.length; i++) {
                            if (banknametext.equals(bankname[i])) {
                                iv_bankicon.setImageResource(bankicon[i]);
                            }
                        }
                    }

                    // Switching to "2" here is what turns the later submit from adding a card into
                    // updating this one, identified by bankid.
                    isTODO = "2";
                    bankid = bankBean.getId();
                }
            }
        });

        gankListAsyncTask.execute();

    }

    @Override
    protected void initView() {
        title = (TextView)findViewById(R.id.tv_cernn_text);
        back = (ImageView)findViewById(R.id.iv_title_back);

        title.setText(R.string.set_doctor_bank);

        back.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);

        et_nick = (EditText)findViewById(R.id.bank_et_nick);
        et_number = (EditText)findViewById(R.id.bank_et_number);
        iv_bankicon = (ImageView)findViewById(R.id.bank_iv_banking);
        tv_banktext = (TextView)findViewById(R.id.bank_iv_bankingtext);
        gv_banking = (GridView)findViewById(R.id.bank_gv_banking);

        bt_bank = (Button)findViewById(R.id.bank_bt_bank);
        bt_bank.setOnClickListener(clickListener);

        // The adapter gets the same two arrays, so a grid position equals the array index used in
        // the click handler below.
        bankAdapter = new BankAdapter(this, bankname, bankicon);
        gv_banking.setAdapter(bankAdapter);

        gv_banking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                // Choosing a bank only changes the shown text and icon; submit later reads the
                // bank name back from tv_banktext rather than from the index.
                iv_bankicon.setImageResource(bankicon[index]);
                tv_banktext.setText(bankname[index]);
            }
        });
    }

    @Override
    protected void initSingleLogic() {


    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == back) {
                finish();
            }
            else if (v == bt_bank) {
                // 姓名
                String nick = et_nick.getText().toString();
                // 卡号
                String number = et_number.getText().toString();
                // 开户行
                String bankname = tv_banktext.getText().toString();

                // Name is checked before number, so with both empty only the name prompt appears;
                // the bank text is not checked before sending.
                if (TextUtils.isEmpty(nick)) {
                    showToast(SetDoctorBankActivity.this, "请输入姓名", Toast.LENGTH_SHORT);
                }
                else if (TextUtils.isEmpty(number)) {
                    showToast(SetDoctorBankActivity.this, "请输入卡号", Toast.LENGTH_SHORT);
                }
                else {

                    // Mode and id are whatever the list callback has set so far; before that reply
                    // arrives they are "1" and null.
                    SetDoctorBankAsyncTask doctorBankAsyncTask =
                        new SetDoctorBankAsyncTask(SetDoctorBankActivity.this, nick, number, bankname, bankid, isTODO);

                    doctorBankAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {

                            // The server message is shown for both outcomes; the screen closes
                            // only when success is the string "true", otherwise the form stays for
                            // another try.
                            showToast(SetDoctorBankActivity.this, bean.getContent(), Toast.LENGTH_SHORT);

                            if ("true".equals(bean.getSuccess())) {
                                finish();
                            }
                        }
                    });
                    doctorBankAsyncTask.execute();
                }
            }
        }
    };

    @Override
    public void changTatle() {

    }

}
