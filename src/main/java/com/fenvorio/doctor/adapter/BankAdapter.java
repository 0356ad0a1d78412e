/*
 * Fills a grid with bank icons and names paired by array index. The count comes from the icon
 * array, so the name array must be at least as long. getItem returns the icon's resource id.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;

public class BankAdapter extends BaseAdapter {
    private int[] bankicon;
    private String[] bankname;
    private Activity activity;

    public BankAdapter(Activity activity, String[] bankname, int[] bankicon) {
        super();
        this.activity = activity;
        this.bankname = bankname;
        this.bankicon = bankicon;
    }

    @Override
    public int getCount() {
        return bankicon.length;
    }

    @Override
    public Object getItem(int position) {
        return bankicon[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The passed-in view is ignored, so every call inflates a new cell.
        View v = View.inflate(activity, R.layout.girdview_bank_item, null);
        ImageView gv_bank_icon = (ImageView) v.findViewById(R.id.gv_bank_icon);
        TextView gv_bank_name = (TextView) v.findViewById(R.id.gv_bank_name);
        gv_bank_icon.setImageResource(bankicon[position]);
        gv_bank_name.setText(bankname[position]);
        return v;
    }

}
