/*
 * Binds patients to rows with an avatar, name, tags, phone block, a block marker and a phone
 * button. Tapping the phone button opens ManageGoToPhoneActivity with that patient's details. The
 * shows field, set through show(), is shared by all rows and picks how the phone views behave. The
 * caller should call notifyDataSetChanged after show() so that existing rows pick up the mode.
 * Avatars come from a network picture through ImageLoaderUtil, with a one-character text badge
 * used when there is no picture or loading fails.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.ManageGoToPhoneActivity;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.fenvorio.doctor.view.PulldownListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MyManageAdapter extends BaseAdapter {

    /**
     * The constructor casts its Activity argument to FragmentActivity, so the activity passed in
     * must be one, or construction throws ClassCastException. The activity is also the context for
     * inflating rows and starting the phone screen.
     */
    private FragmentActivity activity;
    private List<Patient> patients;
    /**
     * This is the display mode and starts at 0. Only the value 1 changes behavior, in the phone
     * section of getView.
     */
    private int shows;

    public MyManageAdapter(Activity activity, PulldownListView manage_lv_suffer, List<Patient> patients) {
        this.activity = (FragmentActivity) activity;
        this.patients = patients;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.list_item_manage,
                    null);
            holder.tv_manage_icon = (TextView) convertView
                    .findViewById(R.id.tv_manage_icon);
            holder.iv_manage_icon = (ImageView) convertView
                    .findViewById(R.id.iv_manage_icon);
            holder.tv_manage_nick = (TextView) convertView
                    .findViewById(R.id.tv_manage_nick);
            holder.tv_manage_shuoming = (TextView) convertView
                    .findViewById(R.id.tv_manage_shuoming);
            holder.rl_manage_phone = (RelativeLayout) convertView.findViewById(R.id.rl_manage_phone);
            holder.iv_manage_phone = (ImageView) convertView
                    .findViewById(R.id.iv_manage_phone);
            holder.iv_manage_phoneicon = (ImageView) convertView.findViewById(R.id.iv_manage_phoneicon);
            holder.tv_manage_phone = (TextView) convertView.findViewById(R.id.manage_tv_phone);
            holder.iv_pingbi = (ImageView) convertView.findViewById(R.id.iv_pingbi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Patient patient = patients.get(position);
        final String nick = patient.getPatientName();
        String tags = patient.getTags();
        String phone = patient.getCellphone();
        String blockflag = patient.getBlockFlag();
        
        // A block flag of "0" hides the marker and "1" shows it. Any other value, including null,
        // leaves the marker's visibility unchanged.
        if ("0".equals(blockflag)){
        	holder.iv_pingbi.setVisibility(View.GONE);
        }else if(("1").equals(blockflag)) {
        	holder.iv_pingbi.setVisibility(View.VISIBLE);
		}
        String subname;
        // A null or empty name falls back to a fixed one-character label, so substring never runs
        // on an empty string.
        if (TextUtils.isEmpty(patient.getPatientName())){
            subname = "患";
        }else {
         subname = nick.substring(0,1);
        }
        // In mode 1 the phone button is always hidden, and the phone block depends only on whether
        // a number exists. In any other mode both follow the number together.
        if (shows == 1){
        	holder.iv_manage_phone.setVisibility(View.GONE);
        	if (TextUtils.isEmpty(phone)) {
        		// The empty string lets the setText below clear a recycled row's old number.
        		phone = "";
        		holder.rl_manage_phone.setVisibility(View.GONE);
        	} else {
        		holder.rl_manage_phone.setVisibility(View.VISIBLE);
        	}
        }else {
        	if (TextUtils.isEmpty(phone)) {
        		phone = "";
        		holder.rl_manage_phone.setVisibility(View.GONE);
        		holder.iv_manage_phone.setVisibility(View.GONE);
        	} else {
        		holder.rl_manage_phone.setVisibility(View.VISIBLE);
        		holder.iv_manage_phone.setVisibility(View.VISIBLE);
        	}
        }
        holder.tv_manage_phone.setText(phone);
        // INVISIBLE keeps the tag line's space. The tag text is only written when tags exist, with
        // ASCII commas turned into full-width ones; for example "a,b" becomes "a，b".
        if (TextUtils.isEmpty(tags)) {
            holder.tv_manage_shuoming.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_manage_shuoming.setVisibility(View.VISIBLE);
            if (tags.contains(",")) {
                tags = tags.replace(",", "，");
            }
            holder.tv_manage_shuoming.setText(tags);
        }
        holder.tv_manage_nick.setText(nick);

        final String imgUrl = patient.getLocalPic();
            if (!TextUtils.isEmpty(imgUrl)) {
                holder.iv_manage_icon.setVisibility(View.VISIBLE);
                holder.tv_manage_icon.setVisibility(View.GONE);
                String header_url = imgUrl;
                // relative picture paths are served from the image host
                if (!imgUrl.startsWith("http")) {
                    header_url = "http://img.example" + imgUrl;
                }
                final ImageView sendIcon = holder.iv_manage_icon;
                final TextView manageIcon = holder.tv_manage_icon;
                // These final copies are what the anonymous listener captures for this row.
                final String nameTep = subname;
                ImageLoadingListener loadingListener = new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    	// When a load starts, the default_information drawable is shown, so the
                    	// previous image does not stay visible while the new one loads.
                    	sendIcon.setImageResource(R.drawable.default_information);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        // A failed load hides the picture view and shows the letter badge instead.
                        sendIcon.setVisibility(View.GONE);
                        manageIcon.setVisibility(View.VISIBLE);
                        manageIcon.setText(nameTep);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                };
                ImageLoaderUtil.diaplayImageFromNet(header_url,
                        holder.iv_manage_icon, loadingListener);
            } else {
                holder.iv_manage_icon.setVisibility(View.GONE);
                holder.tv_manage_icon.setVisibility(View.VISIBLE);
                holder.tv_manage_icon.setText(subname);
            }

            // A new listener is attached on each bind, so it refers to the patient now shown in
            // this row rather than an earlier one.
            holder.iv_manage_phone.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,ManageGoToPhoneActivity.class);
                    // The extras are read from the Patient when the button is tapped. Any reader
                    // must use these exact key strings, spelled as here.
                    intent.putExtra("picurl", patient.getLocalPic());
                    intent.putExtra("userid", patient.getUserId());
                    intent.putExtra("pantientid", patient.getPatientId());
                    intent.putExtra("pantientname", patient.getPatientName());
                    intent.putExtra("phone", patient.getCellphone());
                    activity.startActivity(intent);
                }
            });
        return convertView;
    }

    class ViewHolder {
        public TextView tv_manage_icon;
        public ImageView iv_manage_icon;
        public TextView tv_manage_nick;
        public TextView tv_manage_shuoming;
        public TextView tv_manage_phone;
        public RelativeLayout rl_manage_phone;
        public ImageView iv_manage_phone;
        public ImageView iv_manage_phoneicon;
        public ImageView iv_pingbi;
    }
    
    /**
     * This only stores the mode; rows redraw with it the next time they are bound.
     */
    public void show(int flag){
    	shows = flag;
    }
}
