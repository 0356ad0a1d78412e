/*
 * Shows the doctors of a group consultation for payment, lets the user untick some, keeps a
 * running total and starts payment for those still ticked. onCreate reads the doctor list,
 * consultation id and order number from the launching intent before calling initView, which needs
 * the list. initView ticks every doctor and sums their prices, and each row tap flips one doctor
 * and adjusts the total by that doctor's price. The save button turns the ticked doctors into an
 * id list and passes it with the total to PayUtil.ZFBPay.
 */
package com.fenvorio.doctor.activity.econindex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.adapter.GroupDoctorAdapter;
import com.fenvorio.doctor.bean.DoctorForZZ;
import com.fenvorio.doctor.util.PayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 会诊医生支付
 * @ClassName GroupConsultationDoctorsActivity
 */

public class GroupConsultationDoctorsActivity extends BaseActivity {

    private TextView title;
    private ImageView back;
    private ListView lv_add_doctors;
    private GroupDoctorAdapter groupDoctorAdapterBottom;
    private List<DoctorForZZ> doctors = new ArrayList<DoctorForZZ>();
    protected int positions;
    private TextView tv_prics, tv_save;
    /**
     * Sum of the prices of the ticked doctors, kept in step by adding or subtracting one price on
     * each toggle.
     */
    int price = 0;
    private java.lang.String groupConsultationId;//视频会议ID
    private java.lang.String orderNum = "";//订单号
    @Override
    protected void onCreate(Bundle savedInstanceStatez) {
        super.onCreate(savedInstanceStatez);
        setContentView(R.layout.activity_consultation_doctors);
        // The doctors extra must hold a list, because initView iterates it directly; it replaces
        // the empty list set above.
        doctors = (List<DoctorForZZ>) getIntent().getSerializableExtra("doctors");//所有的医生--bean
        groupConsultationId = getIntent().getStringExtra("KEY_ID");
        orderNum = getIntent().getStringExtra("orderNum");
        initView();
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.tv_cernn_text);
        back = (ImageView) findViewById(R.id.iv_title_back);
        title.setText("支付");
        back.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);
        lv_add_doctors = (ListView) findViewById(R.id.lv_doctors);
        tv_prics = (TextView) findViewById(R.id.tv_prics);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(clickListener);
        // Every doctor starts ticked, so the total begins as the full sum; prices "100" and "200"
        // give 300. A price that is not an integer string makes parseInt throw.
        for (DoctorForZZ bean : doctors) {
            bean.setCleckflag(true);
            price = price + Integer.parseInt(bean.getPrice());
        }
        tv_prics.setText("合计:￥" + price);
        groupDoctorAdapterBottom = new GroupDoctorAdapter(this, doctors);
        groupDoctorAdapterBottom.setShowID(1);
        groupDoctorAdapterBottom.setShowClick(true);
        lv_add_doctors.setAdapter(groupDoctorAdapterBottom);
        lv_add_doctors.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DoctorForZZ bean = doctors.get(position);
                boolean click = bean.isCleckflag();
                if (click) {
                    bean.setCleckflag(false);
                } else {
                    bean.setCleckflag(true);
                }
                groupDoctorAdapterBottom.notifyDataSetChanged();
                // Checked after the flip: unticking the 200 doctor from a total of 300 leaves 100,
                // and ticking it again restores 300.
                if (bean.isCleckflag()) {
                    price = price + Integer.parseInt(bean.getPrice());
                } else {
                    price = price - Integer.parseInt(bean.getPrice());
                }
                tv_prics.setText("合计:￥" + price);
            }
        });
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == back) {
                finish();
            }else if(v == tv_save){
                // Builds "id,id," and later drops the last comma, so ids 5 and 9 give "5,9".
                java.lang.String ddIds = "";
                // 只支付选中的医生
                for (DoctorForZZ bean : doctors) {
                    if (bean.isCleckflag()) {
                        ddIds = ddIds + bean.getId() + ",";
                    }
                }
                // An empty string means no doctor is ticked. A missing or empty order number also
                // stops payment before PayUtil is called.
                if (TextUtils.isEmpty(ddIds)) {
                    showToast(GroupConsultationDoctorsActivity.this, "请选择医生!", Toast.LENGTH_LONG);
                } else if (TextUtils.isEmpty(orderNum)) {
                    showToast(GroupConsultationDoctorsActivity.this, "视频会议不存在!", Toast.LENGTH_LONG);
                } else {
                    PayUtil.ZFBPay(GroupConsultationDoctorsActivity.this, orderNum, groupConsultationId, ddIds.substring(0, ddIds.length() - 1), "会诊支付", "易康医生会诊支付", java.lang.String.valueOf(price));
                }
            }
        }
    };

    @Override
    protected void initSingleLogic() {
    }

    @Override
    public void changTatle() {

    }
}
