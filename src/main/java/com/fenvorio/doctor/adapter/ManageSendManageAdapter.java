/*
 * Binds patients to selectable rows: avatar, name, tags, phone block and a selection marker drawn
 * from Patient.isSelected(). The caller changes a patient's selected flag and calls
 * notifyDataSetChanged to redraw the marker, because this adapter attaches no click handling of
 * its own. As in the other patient adapters, the avatar is a network picture loaded through
 * ImageLoaderUtil. When the patient has no picture, or loading fails, the first character of the
 * name is shown in a text view instead. Every visibility is set on each bind, because rows are
 * recycled.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ManageSendManageAdapter extends BaseAdapter {

    private Activity activity;
    private List<Patient> patients;

    public ManageSendManageAdapter(Activity activity, List<Patient> patients) {
        this.activity = activity;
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
        // A new row is inflated and its views are looked up once, then cached in the tag. Recycled
        // rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity,
                    R.layout.list_item_manage_send, null);
            holder.tv_manage_icon = (TextView) convertView
                    .findViewById(R.id.tv_manage_icon);
            holder.iv_manage_icon = (ImageView) convertView
                    .findViewById(R.id.iv_manage_icon);
            holder.iv_manage_labelred = (ImageView) convertView
                    .findViewById(R.id.iv_manage_labelred);
            holder.tv_manage_nick = (TextView) convertView
                    .findViewById(R.id.tv_manage_nick);
            holder.tv_manage_shuoming = (TextView) convertView
                    .findViewById(R.id.tv_manage_shuoming);
            holder.iv_manage_phone = (ImageView) convertView
                    .findViewById(R.id.iv_manage_phone);
            holder.iv_manage_phoneicon = (ImageView) convertView.findViewById(R.id.iv_manage_phoneicon);
            holder.manage_tv_phone = (TextView) convertView.findViewById(R.id.manage_tv_phone);
            holder.rl_manage_phone = (RelativeLayout)convertView.findViewById(R.id.rl_manage_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Patient patient = patients.get(position);
        final String nick = patient.getPatientName();
        String tags = patient.getTags();
        String phone = patient.getCellphone();
        // substring(0, 1) needs a patient name with at least one character; an empty name throws.
        String subname = patient.getPatientName().substring(0,1);
        // With no phone, the phone block and the selection marker are hidden together. phone
        // becomes "" so that the setText below clears any number left on a recycled row.
        if (TextUtils.isEmpty(phone)) {
        	phone = "";
        	holder.rl_manage_phone.setVisibility(View.GONE);
        	holder.iv_manage_phone.setVisibility(View.GONE);
        } else {
        	holder.rl_manage_phone.setVisibility(View.VISIBLE);
        	holder.iv_manage_phone.setVisibility(View.VISIBLE);
        }
        holder.manage_tv_phone.setText(phone);
        // The marker's background reflects selection: circle_checked when the patient is selected,
        // radio when not.
        if (patient.isSelected()){
            holder.iv_manage_phone.setBackgroundResource(R.drawable.circle_checked);
        }else {
            holder.iv_manage_phone.setBackgroundResource(R.drawable.radio);
        }

        // INVISIBLE, unlike GONE, keeps the tag line's layout space when a patient has no tags.
        if (TextUtils.isEmpty(tags)) {
            holder.tv_manage_shuoming.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_manage_shuoming.setVisibility(View.VISIBLE);
            if (tags.contains(",")) {
                // ASCII commas are shown as full-width commas; for example "a,b" becomes "a，b".
                tags = tags.replace(",", "，");
            }
        }
        holder.tv_manage_nick.setText(nick);
        // The text is set even when the tags are empty, so a recycled row does not keep the
        // previous patient's tags.
        holder.tv_manage_shuoming.setText(tags);
        final String imgUrl = patient.getLocalPic();

            // A non-empty picture path shows the image view and hides the letter badge. The else
            // branch does the reverse.
            if (!TextUtils.isEmpty(imgUrl)) {
                holder.iv_manage_icon.setVisibility(View.VISIBLE);
                holder.tv_manage_icon.setVisibility(View.GONE);
                String header_url = imgUrl;
                // relative picture paths are served from the image host
                if (!imgUrl.startsWith("http")) {
                    header_url = "http://img.example" + imgUrl;
                }
                // These final references let the listener switch this row's views if the load
                // fails.
                final ImageView sendIcon = holder.iv_manage_icon;
                final TextView manageIcon = holder.tv_manage_icon;
                ImageLoadingListener loadingListener = new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        // A failed load swaps in the letter badge, the same result as having no
                        // picture path.
                        sendIcon.setVisibility(View.GONE);
                        manageIcon.setVisibility(View.VISIBLE);
                        manageIcon.setText(subname);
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

        return convertView;
    }

    /**
     * Caches the row's child views so each bind avoids repeated findViewById calls.
     */
    class ViewHolder {
        public TextView tv_manage_icon;
        public ImageView iv_manage_icon;
        public ImageView iv_manage_labelred;
        public TextView tv_manage_nick;
        public TextView tv_manage_shuoming;
        public ImageView iv_manage_phone;
        public ImageView iv_manage_phoneicon;
        public RelativeLayout rl_manage_phone;
        public TextView manage_tv_phone;
    }

}
