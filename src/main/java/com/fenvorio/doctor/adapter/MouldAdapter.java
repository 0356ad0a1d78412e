/*
 * Lists Mould items by their content text, each row with a delete icon. The icon's visibility
 * follows the item's isShwo flag, so the screen toggles icons by changing those flags and then
 * refreshing. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.fenvorio.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.Mould;

import java.util.List;

public class MouldAdapter extends BaseAdapter{

    private Context context;
    private List<Mould> moulds;

    public MouldAdapter(Context context,List<Mould> moulds){
        this.context = context;
        this.moulds = moulds;
    }

    /**
     * This replaces the backing list but does not refresh. The caller must call
     * notifyDataSetChanged afterwards, or the list view keeps using stale counts.
     */
    public void setMoulds(List<Mould> moulds){
        this.moulds = moulds;
    }

    @Override
    public int getCount() {
        return moulds.size();
    }

    @Override
    public Object getItem(int position) {
        return moulds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its two views are looked up once. Recycled rows read them back
        // from the tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context,R.layout.list_setmould_mould,null);
            holder.mould_iv_deldte = (ImageView) convertView.findViewById(R.id.mould_iv_deldte);
            holder.mould_tv_message = (TextView) convertView.findViewById(R.id.mould_tv_message);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Mould mould = moulds.get(position);
        holder.mould_tv_message.setText(mould.getContent());
        // The visibility is set in both branches, so a recycled row never keeps the previous
        // item's icon state.
        if (!mould.isShwo()){
            holder.mould_iv_deldte.setVisibility(View.GONE);
        }else{
            holder.mould_iv_deldte.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder{
        TextView mould_tv_message;
        ImageView mould_iv_deldte;
    }

}
