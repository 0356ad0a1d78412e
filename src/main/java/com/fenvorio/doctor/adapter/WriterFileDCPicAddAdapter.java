/*
 * Drives a grid of case-file pictures in which an entry may be an add-picture tile, marked by the
 * small-image value "addSmallImage". Each cell shows a network thumbnail, a placeholder, or a
 * bitmap held on the bean, and may carry a delete button. Pressing delete runs DCPicDelAsyncTask
 * with a progress dialog. On a "true" success reply, the entry is removed from the shared list and
 * the grid is refreshed. The list is held by reference, so these removals are seen by whoever
 * passed it in.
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

public class WriterFileDCPicAddAdapter extends BaseAdapter {

	private List<HealthFileDCPicBean> list;

	private Activity context;

    public WriterFileDCPicAddAdapter(List<HealthFileDCPicBean> list,Activity context)
    {
        this.list = list;
        this.context = context;
    }
    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent)
    {
        SimpleListItemHolder holder = null;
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
        final String pid = pic.getId();
        // The image is chosen in this order: the add marker shows the add drawable, any other path
        // is loaded from the network under the host prefix, and an empty path shows the
        // placeholder.
        if(!TextUtils.isEmpty(imgUrl)){
            if("addSmallImage".equals(imgUrl)){
				holder.dcPic.setImageResource(R.drawable.login_add_pic);
				ImageLoaderUtil.displayImageFromNet("", holder.dcPic,R.drawable.login_add_pic);
			}else{
				imgUrl = "http://img.example"+imgUrl;
				ImageLoaderUtil.displayImageFromNet(imgUrl, holder.dcPic,R.drawable.default_information);
			}
        }else{
        	holder.dcPic.setImageResource(R.drawable.default_information);
        }
        // A bitmap on the bean takes precedence, because it is applied after the URL branch and
        // replaces the resource set there.
        if(bitmap != null){
        	holder.dcPic.setImageBitmap(bitmap);
        }
        
        boolean isShowDelete = pic.isShowDelete();
        if(isShowDelete){
        	holder.deleteImg.setVisibility(View.VISIBLE);
        	holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		DCPicDelAsyncTask task;
            		// An entry with no id falls back to its picture id, so either identifier can
            		// name the picture to delete.
            		if(TextUtils.isEmpty(pid)){
            			task = new DCPicDelAsyncTask(context, pic.getPicId());
            		}else{
            			task = new DCPicDelAsyncTask(context, pid);
            		}
            		task.setShowProgressDialog(true);
            		task.setCompleteListener(new AsyncTaskCompleteListener() {
						
						@Override
						public void onComplete(BaseBean bean) {
							// A null result does nothing. For any other result the server's answer is
							// shown, whether or not the delete succeeded.
							if(bean != null){
								PromptManager.showToast(context, bean.getContent());
								if("true".equals(bean.getSuccess())){
									// index is the position captured when this row was bound.
									// Removing an entry shifts later entries down by one; deleting
									// position 2 of 5 leaves 4 entries, with the old position 3
									// now at 2. notifyDataSetChanged rebinds the rows so each
									// captures its current position again.
									list.remove(index);
									notifyDataSetChanged();
								}
							}
						}
					});
        			task.execute();
    			}
    		});
        }else{
        	holder.deleteImg.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    class SimpleListItemHolder {
    	public ImageView dcPic;
    	public ImageView deleteImg;
    }

}
