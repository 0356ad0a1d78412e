/*
 * Edits a list of KeyValueBean name/value pairs, one row with a label and an EditText each. Each
 * EditText's view id is set to its row position, and both the text watcher and saveOrUpdate use
 * that id to map a field back to its bean. Typing writes the value into the bean at that index.
 * saveOrUpdate copies any still-attached fields into their beans and serialises the whole list to
 * JSON with fastjson.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.KeyValueBean;

import java.util.List;

public class OpenKeyValueAdapter extends BaseAdapter {
	private List<KeyValueBean> KeyValueList;
	private Activity activity;
	private ListView lv_table;
	
	public OpenKeyValueAdapter(Activity activity, List<KeyValueBean> KeyValueList,ListView lv_table) {

		this.activity = activity;
		this.KeyValueList = KeyValueList;
		this.lv_table = lv_table;
	}

	@Override
	public int getCount() {
		return KeyValueList.size();
	}

	@Override
	public Object getItem(int position) {
		return KeyValueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.list_item_openclass_keyvalue, null);
			holder.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
			holder.et_value = (EditText) convertView.findViewById(R.id.et_value);
			// The watcher is attached once per inflated row and reads the id only when text
			// changes, so a recycled row writes to whichever position it currently shows.
			final EditText et_value = holder.et_value;
			et_value.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The EditText's id is used as the index into KeyValueList.
					KeyValueList.get(et_value.getId()).setValue(s.toString());
				}
			});
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// This must come before setText below. setText fires the watcher, and with the previous id
		// it would copy this row's value into the bean of the row shown before.
		holder.et_value.setId(position);
		KeyValueBean bean = KeyValueList.get(position);
		final String key = bean.getName();
		final String value = bean.getValue();
		holder.tv_key.setText(key);
		holder.et_value.setText(value);
		final EditText editText = holder.et_value;
		// Returning false lets the EditText still handle the touch. When the text exceeds three
		// lines, the parent is asked not to intercept, so the field scrolls its own text instead
		// of the list scrolling.
		holder.et_value.setOnTouchListener(new View.OnTouchListener()  
        {  
            @Override  
            public boolean onTouch(View v, MotionEvent event)  
            {  
                if (editText.getLineCount() > 3)  
                {  
                    // 处理多行时的滚动 
                    v.getParent().requestDisallowInterceptTouchEvent(true);  
                }  
                  
                return false;  
            }  
        });
		return convertView;
	}
	/**
	 * Looks up each row's EditText by id i inside the list view; only attached rows are found, and
	 * the others keep what the watcher stored. Returns an empty string for a null or empty list,
	 * otherwise a JSON array of all beans.
	 */
	public String saveOrUpdate() {
		String result = "";
		if(KeyValueList != null && KeyValueList.size() > 0){
			for(int i = 0; i < KeyValueList.size(); i++){
				KeyValueBean bean = KeyValueList.get(i);
				EditText et_value =  (EditText) lv_table.findViewById(i);
				if(et_value != null){
					bean.setValue(et_value.getText().toString());
				}
			}
			result = JSON.toJSONString(KeyValueList);
		}
		return result;
	}

	class ViewHolder {
		public TextView tv_key;
        public EditText et_value;
    }
}
