/*
 * Shows a list of albums, one row per SysAlbumBean: a first-picture thumbnail loaded from local
 * storage, the directory name, and the picture count in parentheses. getView reuses recycled rows
 * through a holder kept in the row's tag, so view lookups happen once per inflated row. The list
 * passed in is held by reference, not copied, so callers that change it must notify the adapter.
 */
package com.fenvorio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.SysAlbumBean;
import com.fenvorio.doctor.util.ImageLoaderUtil;

import java.util.List;

public class SysAlbumAdapter extends BaseAdapter
{
    private List<SysAlbumBean> list;

    private Context context;

    private ListView listView;

    public SysAlbumAdapter(List<SysAlbumBean> list,Context context,ListView listView)
    {
        this.list = list;
        this.context = context;
        this.listView = listView;
        
    }
    @Override
    public int getCount()
    {
        // The row count follows the live list size, so additions or removals show after the
        // adapter is notified.
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself rather than the bean, so callers wanting the album must
        // index the list.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        SimpleListItemHolder holder = null;
        View rowView = convertView;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder stored as the tag. Otherwise the holder saved at that earlier inflation is read
        // back.
        if (rowView == null) {
            holder = new SimpleListItemHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.list_item_sysalbum, null);
            holder.firstPic = (ImageView) rowView.findViewById(R.id.firstPic);
            holder.albumName = (TextView) rowView.findViewById(R.id.albumName);
            holder.albumCount = (TextView) rowView.findViewById(R.id.albumCount);
            rowView.setTag(holder);
        } else {
            holder = (SimpleListItemHolder) rowView.getTag();
        }
        
        SysAlbumBean album = list.get(position);
        String path = album.getFirstPicPath();
        ImageLoaderUtil.displayImageFromSDCard(path, holder.firstPic,R.drawable.default_information);
        holder.albumName.setText(album.getDirName());
        // A count of 12 gives the label "(12)".
        holder.albumCount.setText("("+album.getAlbumCount()+")");
        return rowView;
    }
    
    class SimpleListItemHolder {
        public ImageView firstPic;
        public TextView albumName;
        public TextView albumCount;
    }

}
