/*
 * Lets the user pick entries from the local "entity_table" database and returns the chosen ids and
 * names to the caller. The entries are shown grouped by type name in an expandable list. onCreate
 * reads the preselected comma-separated ids, a title and a single-choice flag. It calls initView
 * before CheckEntityName because initView creates typeBeans and the adapter that the loader fills.
 * typeBeans is the adapter's backing list and the shared state: child clicks change check flags on
 * its entities, a search replaces its groups with matching rows and keeps checks by id, and the
 * done button walks it to build comma-joined id and name strings for setResult.
 */
package com.fenvorio.doctor.activity.econindex;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.adapter.EntityAdapter;
import com.fenvorio.doctor.bean.EntityBean;
import com.fenvorio.doctor.bean.EntityTypeBean;
import com.fenvorio.doctor.db.EntityTable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class SearchEntityNameActivity extends BaseActivity {

	private TextView tv_gosearch;
	private RelativeLayout rl_searchname;
	private EditText et_searchname;
	private ImageView iv_clear;
	private TextView title , right;
	private String TITLE;
	private View back;
	/**
	 * True means single choice: a child click checks only that entity and unchecks all others.
	 * False toggles just the clicked entity. Defaults to true when the intent has no "cheakOnly"
	 * extra.
	 */
	private boolean cheakOnly=true;
	private ExpandableListView set_el_entity_item;
	private EntityAdapter adapter;
	private EntityTypeBean entityTypeBean;
	private List<EntityTypeBean> typeBeans;
	private StringBuffer EntityBeanId;
	private StringBuffer EntityBeanname;
	private List<String> EntityBeanID;
	/**
	 * Comma-separated ids to pre-check, taken from the intent. They are read only by
	 * CheckEntityName, and a search clears them.
	 */
	private String Entityids;
	private ImageView no_research_resultId;
	private List<EntityBean> EntityBeanalls;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_docentityname);
		Entityids = getIntent().getStringExtra("Entityids");
		TITLE = getIntent().getStringExtra("TITLE");
		cheakOnly=getIntent().getBooleanExtra("cheakOnly",true);
		initView();
		CheckEntityName();
	}
	/**
	 * 加载全部主症并标记已经选择的主症
	 */
	private void CheckEntityName() {
		EntityBeanID = new ArrayList<>();

		// For example "3,7" gives the ids "3" and "7". A null or empty extra leaves the list
		// empty, so nothing is pre-checked.
		if(!TextUtils.isEmpty(Entityids)&&Entityids.split(",").length>0){
			for (String item : Entityids.split(",")) {
				EntityBeanID.add(item);
			}
		}


		// The first argument asks for distinct rows on the type column, so each type name appears
		// once and becomes one group.
		Cursor ALLtypecursor = EconApplication.getInstance().getEconSQLiteOpenHelper()
				.query(true, "entity_table",new String[]{EntityTable.ENTITY_TYPE_NAME},null,null,null,null,null,null);
		List<String>ALLtypelist = EntityTable.getEntityTypeList(ALLtypecursor);
		if(ALLtypelist!=null&&ALLtypelist.size()>0){
			for(String type : ALLtypelist){
				entityTypeBean = new EntityTypeBean();
				// Loads all rows of one type. The group receives them as its children only when at
				// least one row came back.
				Cursor cursor = EconApplication.getInstance().getEconSQLiteOpenHelper()
						.query("entity_table",new String[]{"entity_id","entity_name",EntityTable.ENTITY_TYPE_NAME},EntityTable.ENTITY_TYPE_NAME+"='"+type+"'",null,null,null,null);
				EntityBeanalls =EntityTable.getEntityList(cursor);
				entityTypeBean.setParamName(type);
				if(EntityBeanalls!=null&&EntityBeanalls.size()>0){
					entityTypeBean.setEntitynames(EntityBeanalls);
				}
				typeBeans.add(entityTypeBean);
			}
		}
		if(ALLtypecursor!=null){
			ALLtypecursor.close();
		}
		// Checks every entity whose id is in the preselected list, in whichever group it sits.
		// With "3,7", the entities with ids 3 and 7 start checked.
		if(typeBeans!=null&&typeBeans.size()>0){
			if(EntityBeanID!=null&&EntityBeanID.size()>0) {
				for (EntityTypeBean bean : typeBeans) {
					for (EntityBean entity : bean.getEntitynames()) {
						String str = entity.getId();
						for (String entityid : EntityBeanID) {
							if (entityid.equals(str) || entityid == str) {
								entity.setCheck(true);
							}
						}
					}
				}
			}
		}
		// The adapter holds typeBeans itself, so notifying is enough to redraw the filled list.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		right = (TextView) findViewById(R.id.tv_title_right);
		back = (ImageView) findViewById(R.id.iv_title_back);
		// Falls back to a fixed heading when the caller passed no TITLE.
		if(TextUtils.isEmpty(TITLE)){
			title.setText("擅长病种");
		}else{
			title.setText(TITLE);
		}
		right.setText(R.string.set_tv_rightwanc);
		right.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
		right.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		rl_searchname = (RelativeLayout) findViewById(R.id.rl_searchname);
		rl_searchname.setVisibility(View.VISIBLE);
		et_searchname = (EditText) findViewById(R.id.et_searchname);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		tv_gosearch = (TextView) findViewById(R.id.tv_gosearch);

		et_searchname.addTextChangedListener(watcher);
		tv_gosearch.setOnClickListener(clickListener);
		iv_clear.setOnClickListener(clickListener);

		set_el_entity_item = (ExpandableListView) findViewById(R.id.set_el_entity_item);
		no_research_resultId = (ImageView) findViewById(R.id.no_research_resultId);
		// The image stands in for the list whenever typeBeans has no groups, for example before
		// loading or after a search clears it.
		set_el_entity_item.setEmptyView(no_research_resultId);
		// The rest of the activity clears and refills this same list and never replaces it, so the
		// adapter keeps seeing the current data.
		typeBeans= new ArrayList<EntityTypeBean>();
		adapter = new EntityAdapter(this, typeBeans);
		set_el_entity_item.setAdapter(adapter);
		EntityBeanalls = new ArrayList<EntityBean>();

		set_el_entity_item.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				// The match is made by id over all groups rather than by position, so an id listed
				// under two types gets the same state in both.
				EntityBean entityBean = typeBeans.get(groupPosition)
						.getEntitynames().get(childPosition);
				String entityid = entityBean.getId();

				//子项被点击，选中,并且都不选
				for (EntityTypeBean bean : typeBeans){
					for (EntityBean entity : bean.getEntitynames()){
						String entid = entity.getId();
						if (cheakOnly){
							if (entityid.equals(entid)){
								entity.setCheck(true);
							}else {
								entity.setCheck(false);
							}
						}else {
							// Multi-choice mode flips only the clicked id and leaves other checks
							// as they are.
							if (entityid.equals(entid)) {
								if (entity.isCheck() == true) {
									entity.setCheck(false);
								} else {
									entity.setCheck(true);
								}
							}
						}
					}
				}
				adapter.notifyDataSetChanged();

				// Returning true marks the click as handled by this listener.
				return true;
			}
		});
		set_el_entity_item.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// The adapter records the open or closed state of each group so its group views
				// can show it.
				adapter.setOpen(true, groupPosition);
				adapter.notifyDataSetChanged();
			}
		});

		set_el_entity_item.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				adapter.setOpen(false, groupPosition);
				adapter.notifyDataSetChanged();
			}
		});

	}



	@Override
	protected void initSingleLogic() {

	}

	@Override
	public void changTatle() {

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				if (v == right) {//右边完成点击
					EntityBeanId = new StringBuffer();
					EntityBeanname = new StringBuffer();

					// Collects checked entities in group order, with a comma after each. For
					// example, checked ids 3 and 7 give "3,7,".
					if (typeBeans.size() > 0) {
						for (EntityTypeBean bean : typeBeans) {
							for (EntityBean EntityBean : bean.getEntitynames()) {
								if (EntityBean.isCheck()) {
									EntityBeanId.append(EntityBean.getId()).append(",");
									EntityBeanname.append(EntityBean.getName()).append(",");
								}
							}
						}
					}

					if (!TextUtils.isEmpty(EntityBeanId)) {
						// Drops the trailing comma, so "3,7," becomes "3,7". The caller receives
						// the ids as "tityid" and the names as "entityname".
						String tityid = EntityBeanId.substring(0, EntityBeanId.length() - 1).toString();
						String entityname = "";
						if (!TextUtils.isEmpty(EntityBeanname)) {
							entityname = EntityBeanname.substring(0, EntityBeanname.length() - 1).toString();
						}
						Intent intent = new Intent();
						intent.putExtra("tityid", tityid);
						intent.putExtra("entityname", entityname);
						setResult(RESULT_OK, intent);
						finish();
					}else{
						// With nothing checked the screen stays open and only shows a toast.
						showToast(SearchEntityNameActivity.this,"请选择主症",Toast.LENGTH_SHORT);
					}
				}else  if (v == back) {
					finish();
				}else  if (v == tv_gosearch) {
					String entity_name = et_searchname.getText().toString();
					if(TextUtils.isEmpty(entity_name)){
						showToast(SearchEntityNameActivity.this,"请输入主症名",Toast.LENGTH_LONG);
					}else {
						// The typed text is a bound argument with % on both sides, so any name
						// containing it matches. For example "ab" matches "xaby".
						Cursor ALLtypecursor = EconApplication.getInstance().getEconSQLiteOpenHelper().query("entity_table", new String[]{"entity_id", "entity_name", EntityTable.ENTITY_TYPE_NAME}, "entity_name like ?", new String[]{"%" + entity_name + "%"}, null, null, null);
						 EntityBeanalls = EntityTable.getEntityList(ALLtypecursor);
						if (EntityBeanalls != null && EntityBeanalls.size() > 0) {
							List<String> list1 = new ArrayList<>();

							for (EntityBean entityBean : EntityBeanalls) {
								String tyParamname = entityBean.getParamName();
								list1.add(tyParamname);
							}
							// A HashSet removes duplicate type names, so each type becomes one
							// group. Groups follow the set's iteration order, not the database
							// order.
							Set<String> set = new HashSet<String>(list1);
							List<String> list2 = new Vector<String>(set);

								// Remembers which ids are checked before the list is cleared, so
								// matching results stay checked. Checked entities that are not in
								// the results drop out of typeBeans, and the done button no longer
								// returns them.
								Set<String> checkedIds = new HashSet<String>();
								for (EntityTypeBean oldBean : typeBeans) {
									for (EntityBean oldEntity : oldBean.getEntitynames()) {
										if (oldEntity.isCheck()) {
											checkedIds.add(oldEntity.getId());
										}
									}
								}
								typeBeans.clear();
								Entityids = "";
								EntityTypeBean typebean=new EntityTypeBean();
								List<EntityBean> beans=new ArrayList<EntityBean>();
								for(String name:list2){
									typebean = new EntityTypeBean();
									typebean.setParamName(name);
									beans = new ArrayList<EntityBean>();
									for(EntityBean entityBean : EntityBeanalls){
										String tyParamname = entityBean.getParamName();
										if(tyParamname.equals(name)){
											if (checkedIds.contains(entityBean.getId())) {
												entityBean.setCheck(true);
											}
											beans.add(entityBean);
										}
									}
									typebean.setEntitynames(beans);
									typeBeans.add(typebean);
								}
							adapter.notifyDataSetChanged();
						} else {
							// When nothing matches, the current list stays as it is.
							showToast(SearchEntityNameActivity.this, "查无结果,请重新输入", Toast.LENGTH_LONG);
						}
					}

				}else  if (v == iv_clear) {
					et_searchname.setText("");
					// setText("") triggers onTextChanged, which shows the icon. Hiding it after
					// that call leaves it hidden.
					iv_clear.setVisibility(View.INVISIBLE);
				}
		}
	};

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any edit, including clearing the text, makes the clear icon visible.
			iv_clear.setVisibility(View.VISIBLE);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

}
