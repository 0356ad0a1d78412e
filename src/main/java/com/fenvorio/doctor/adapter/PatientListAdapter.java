/*
 * Lists patients by name, with a checkbox that mirrors each Patient's selected flag. Row views are
 * recycled through a holder tag. The checkbox only displays the flag, since getView registers no
 * listener that writes a change back to the bean.
 */
package com.fenvorio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.Patient;

import java.util.List;

/**
 * 选择 患者 界面 adapter
 */
public class PatientListAdapter extends BaseAdapter {

    private List<Patient> patient;
    private Context context;
    
    public PatientListAdapter(List<Patient> patient, Context context) {
        this.patient = patient;
        this.context = context;
    }

    @Override
    public int getCount() {
        return patient.size();
    }

    @Override
    public Object getItem(int prostion) {
        return patient.get(prostion);
    }

    @Override
    public long getItemId(int prostion) {
        return prostion;
    }

    @Override
    public View getView(int prostion, View convertView, ViewGroup parent) {

        PatientItem holder;
        if (convertView == null) {
            holder = new PatientItem();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_patient_select, null);
            
            TextView patientName = (TextView) convertView.findViewById(R.id.patientName);
            CheckBox patient_select = (CheckBox) convertView.findViewById(R.id.select);
            holder.patientName = patientName;
            holder.select = patient_select;

            convertView.setTag(holder);
        }
        else {
            holder = (PatientItem) convertView.getTag();
        }
        Patient bean = patient.get(prostion);
        holder.patientName.setText(bean.getPatientName());
        // Both states are set explicitly so a recycled row does not keep the previous patient's
        // tick.
        if(bean.isSelected()){
        	holder.select.setChecked(true);
        }else{
        	holder.select.setChecked(false);
        }
        return convertView;
    }
    
    /**
     * Cached name label and checkbox for one row.
     */
    class PatientItem{
        public TextView patientName;
        public CheckBox select;
    }

}
