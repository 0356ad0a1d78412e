/*
 * Binds a list of consultation records to ListView rows in one of two display modes chosen by
 * setShowID. Mode 1 shows the applying-doctor line and builds the progress badge from the receive
 * status. Mode 2 hides that line and builds the badge from the invite status instead. On first use
 * getView inflates a row and caches its six TextViews in a ViewHolder; every later call formats
 * the patient fields and picks badge texts and backgrounds from string status codes. The list is
 * held by reference, so the caller's edits appear once the adapter is told the data changed.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.PatientDiagnosis;

import java.util.List;

/**
 * 会诊患者列表
 */
public class ConsultationPatientAdapter extends BaseAdapter {
    private Activity activity;
    private List<PatientDiagnosis> patients;
    /**
     * Display mode: 1 and 2 select the two layouts. It starts at 0, where the doctor line keeps
     * its layout default and no badge text is set at all.
     */
    private int ID;

    public ConsultationPatientAdapter(Activity activity, List<PatientDiagnosis> PatientDiagnosisList) {
        this.activity = activity;
        patients = PatientDiagnosisList;
    }

    @Override
    public int getCount() {
        return patients.size();
    }

    @Override
    public Object getItem(int position) {
        return patients.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they do not stay attached to a record when the list
        // changes.
        return position;
    }

    //item显示
    public void setShowID(int ID) {
        this.ID = ID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.list_item_consultation_patient, null);
            holder.tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.tv_patientinfo = (TextView) convertView.findViewById(R.id.tv_patientinfo);
            holder.tv_doctorinfo = (TextView) convertView.findViewById(R.id.tv_doctorinfo);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_consult_status = (TextView) convertView.findViewById(R.id.tv_consult_status);
            holder.tv_consultation_time = (TextView) convertView.findViewById(R.id.tv_consultation_time);
            //显示申请医生
            if (ID == 1) {
                holder.tv_doctorinfo.setVisibility(View.VISIBLE);
            } else if (ID == 2) {
                holder.tv_doctorinfo.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PatientDiagnosis patient = patients.get(position);
        String nick = patient.getPatientName();
        String Age = patient.getAge();
        String Sex = patient.getSex();
        String ApplyName = patient.getApplyName();
        String ApplyCellphone = patient.getApplyCellphone();
        String entityname = patient.getGoodEntityName();
        String appointDateStr = patient.getAppointDateStr();
        String receiveStatus = patient.getReceiveStatus();
        String inviteStatus = patient.getInviteStatus();
        String paystatus = patient.getPayStatus();

        // An empty or null age is blanked, otherwise it gets the 岁 suffix, e.g. "35" becomes
        // "35岁". The phone gets a " | " separator only when present, so the doctor line reads
        // either the name alone or name | phone.
        if (TextUtils.isEmpty(Age)) {
            Age = "";
        } else {
            Age = Age + "岁";
        }
        if (TextUtils.isEmpty(ApplyCellphone)) {
            ApplyCellphone = "";
        } else {
            ApplyCellphone = " | " + ApplyCellphone;
        }
        if (TextUtils.isEmpty(entityname)) {
            entityname = "";
        }

        // Name, sex, applicant name and date are used unchecked, and Java concatenation turns a
        // null one into the text "null". For example, sex "女", age "35" and an empty entity give
        // "女 35岁 ".
        holder.tv_nick.setText(nick);
        holder.tv_patientinfo.setText(Sex + " " + Age + " " + entityname);
        holder.tv_doctorinfo.setText("申请医生:" + ApplyName + ApplyCellphone);
        holder.tv_consultation_time.setText("预约会诊时间:" + appointDateStr);
        // Reset on every bind because mode 2 may have made this badge INVISIBLE in a recycled row.
        // Both badges are fixed at 4 ems so their labels line up.
        holder.tv_consult_status.setVisibility(View.VISIBLE);
        holder.tv_consult_status.setEms(4);
        holder.tv_status.setEms(4);
        // Mode 1 maps receive status 0, 1 and 2 to not started, in progress and finished, and pay
        // status 1, 2 and 0 to paid, failed and unpaid. Any other code sets nothing here, leaving
        // whatever the reused row last showed.
        if (ID == 1) {
            if ("0".equals(receiveStatus)) {
                holder.tv_status.setText("未开始");
                holder.tv_status.setBackgroundResource(R.drawable.button_gray_shape);
                holder.tv_status.setVisibility(View.VISIBLE);
            } else if ("1".equals(receiveStatus)) {
                holder.tv_status.setText("进行中");
                holder.tv_status.setBackgroundResource(R.drawable.button_yellow);
                holder.tv_status.setVisibility(View.VISIBLE);
            } else if ("2".equals(receiveStatus)) {
                holder.tv_status.setText("已结束");
                holder.tv_status.setBackgroundResource(R.drawable.button_gray_shape);
                holder.tv_status.setVisibility(View.VISIBLE);
            }
            if ("1".equals(paystatus)) {
                holder.tv_consult_status.setText("已支付");
                holder.tv_consult_status.setBackgroundResource(R.drawable.button_thin_blue);
            } else if ("2".equals(paystatus)) {
                holder.tv_consult_status.setText("支付失败");
                holder.tv_consult_status.setBackgroundResource(R.drawable.button_gray_shape);
            } else if ("0".equals(paystatus)) {
                holder.tv_consult_status.setText("未支付");
                holder.tv_consult_status.setBackgroundResource(R.drawable.button_gray_shape);
            }
        } else if (ID == 2) {
            //显示支付
            if ("1".equals(paystatus)) {
                // Mode 2 treats every pay code other than 1 or 2, null included, as unpaid.
                holder.tv_consult_status.setText("已支付");
                holder.tv_consult_status.setBackgroundResource(R.drawable.button_thin_blue);

            } else if ("2".equals(paystatus)) {
                holder.tv_consult_status.setText("支付失败");
                holder.tv_consult_status.setBackgroundResource(R.drawable.button_gray_shape);
            } else {
                holder.tv_consult_status.setText("未支付");
                holder.tv_consult_status.setBackgroundResource(R.drawable.button_gray_shape);
            }
            //显示当前状态
            if ("0".equals(inviteStatus)) {
                // Invite codes 0 to 2 (not accepted, accepted, booking failed) hide the payment
                // badge but keep its space. Codes 3 and 4 leave it shown, and any other code, null
                // included, falls through to finished.
                holder.tv_status.setText("未受理");
                holder.tv_status.setBackgroundResource(R.drawable.button_gray_shape);
                holder.tv_consult_status.setVisibility(View.INVISIBLE);
            } else if ("1".equals(inviteStatus)) {
                holder.tv_status.setText("已受理");
                holder.tv_status.setBackgroundResource(R.drawable.button_yellow);
                holder.tv_consult_status.setVisibility(View.INVISIBLE);
            } else if ("2".equals(inviteStatus)) {
                holder.tv_status.setText("预约失败");
                holder.tv_status.setBackgroundResource(R.drawable.button_gray_shape);
                holder.tv_consult_status.setVisibility(View.INVISIBLE);
            } else if ("3".equals(inviteStatus)) {
                holder.tv_status.setText("预约成功");
                holder.tv_status.setBackgroundResource(R.drawable.button_green_shape);
            } else if ("4".equals(inviteStatus)) {
                holder.tv_status.setText("进行中");
                holder.tv_status.setBackgroundResource(R.drawable.button_thin_green_shape);
            } else {
                holder.tv_status.setText("已结束");
                holder.tv_status.setBackgroundResource(R.drawable.button_gray_shape);
            }
        }
        return convertView;
    }

    /**
     * Stored in the row's tag so the findViewById lookups run only once per inflated row.
     */
    class ViewHolder {
        public TextView tv_nick;
        public TextView tv_patientinfo;
        public TextView tv_status;
        public TextView tv_doctorinfo;
        public TextView tv_consult_status;
        public TextView tv_consultation_time;
    }
}
