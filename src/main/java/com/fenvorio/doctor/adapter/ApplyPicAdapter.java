/*
 * Shows a grid of picture cells and lets the user delete a picture from the server, then updates
 * the grid to match. Each cell's image comes from one of three places: the "addSmallImage" marker,
 * which shows the add-picture drawable, a server path loaded through ImageLoaderUtil, or a local
 * bitmap held on the bean. Tapping a cell's delete icon starts a DCPicDelAsyncTask. If the server
 * reports success, the bean is removed from the caller's list. When fewer than three entries
 * remain, one marker entry is appended, and the grid is then refreshed.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.DCPicDelAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.fenvorio.doctor.util.PromptManager;

import java.util.List;

public class ApplyPicAdapter extends BaseAdapter {
    /**
     * Held by reference: a successful deletion removes the bean from the caller's own list and may
     * append a marker bean to it.
     */
    private List<HealthFileDCPicBean> list;
    private Activity context;

    public ApplyPicAdapter(List<HealthFileDCPicBean> list, Activity context) {
        super();
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer position, not the bean, so callers must use the list to reach the
        // data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        SimpleListItemHolder holder;
        // A holder is built once per inflated view and kept in its tag, so a recycled view skips
        // the findViewById lookups.
        if (convertView == null) {
            holder = new SimpleListItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.girdview_item_healthfile_dc_pic, null);
            holder.dcPic = (ImageView) convertView.findViewById(R.id.dcPic);
            holder.deleteImg = (ImageView) convertView.findViewById(R.id.deleteImg);
            convertView.setTag(holder);
        } else {
            holder = (SimpleListItemHolder) convertView.getTag();
        }
        final HealthFileDCPicBean pic = list.get(index);
        Bitmap bitmap = pic.getBitmap();
        String imgUrl = pic.getSmallImage();
        // A non-empty value is either the marker or a path. The marker gets the add-picture
        // drawable; any other value is prefixed with the image host and loaded, with
        // default_information as the fallback. An empty or null value shows default_information
        // directly.
        if (!TextUtils.isEmpty(imgUrl)) {
            if ("addSmallImage".equals(imgUrl)) {
                holder.dcPic.setImageResource(R.drawable.login_add_pic);
                ImageLoaderUtil.displayImageFromNet("", holder.dcPic, R.drawable.login_add_pic);
            } else {
                imgUrl = "http://img.example" + imgUrl;
                ImageLoaderUtil.displayImageFromNet(imgUrl, holder.dcPic, R.drawable.default_information);
            }
        } else {
            holder.dcPic.setImageResource(R.drawable.default_information);
        }
        // Set last, so a local bitmap replaces whatever image the branches above chose.
        if (bitmap != null) {
            holder.dcPic.setImageBitmap(bitmap);
        }
        boolean isShowDelete = pic.isShowDelete();
        // The listener is attached again on every bind because a recycled view still holds the
        // previous item's listener; the final index and pic tie the click to this row.
        if (isShowDelete) {
            holder.deleteImg.setVisibility(View.VISIBLE);
            holder.deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DCPicDelAsyncTask task = new DCPicDelAsyncTask(context, pic.getId());
                    task.setShowProgressDialog(true);
                    task.setCompleteListener(new AsyncTaskCompleteListener() {
                        // Starts true and turns false once a marker is found, so the list never
                        // gets a second marker.
                        private boolean addSmallImage = true;

                        @Override
                        public void onComplete(BaseBean baseBean) {
                            // A null result leaves the list as it was and shows no message.
                            if (baseBean != null) {
                                PromptManager.showToast(context, baseBean.getContent());
                                // Only the exact string "true" counts as success; any other value
                                // shows the server's message and changes nothing.
                                if ("true".equals(baseBean.getSuccess())) {
                                    list.remove(index);
                                    // Example: three pictures with no marker, one deleted, leaves
                                    // size 2, which is below 3. No marker is found, so one is
                                    // appended, giving two pictures and an add cell. With one
                                    // picture plus a marker, deleting the picture leaves size 1;
                                    // the scan finds the marker and adds nothing.
                                    if (list.size() < 3) {
                                        for (HealthFileDCPicBean bean : list) {
                                            if ("addSmallImage".equals(bean.getSmallImage())) {
                                                addSmallImage = false;
                                            }
                                        }
                                        if (addSmallImage) {
                                            HealthFileDCPicBean dcPicBean = new HealthFileDCPicBean();
                                            dcPicBean.setSmallImage("addSmallImage");
                                            list.add(list.size(), dcPicBean);
                                        }
                                    }
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    });
                    task.execute();
                }
            });
        } else {
            holder.deleteImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    class SimpleListItemHolder {
        public ImageView dcPic;
        public ImageView deleteImg;
    }
}
