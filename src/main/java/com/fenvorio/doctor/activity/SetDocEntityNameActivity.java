/*
 * Lets the doctor pick specialty diseases from a two-level list of entity types and their
 * entities, read from the local entity_table, with any ids passed in the "Entityids" extra already
 * checked. onCreate reads the extras, then initView builds the list view, the adapter and the
 * shared typeBeans list, and only then does CheckEntityName fill typeBeans, so that order is
 * required. Tapping a child toggles its check flag on the shared beans. The right title button
 * joins the checked ids and names, then either returns them to the caller or uploads them,
 * depending on whether "forresult" was supplied.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.EntityAdapter;
import com.fenvorio.doctor.asynctask.EntityNameAsynckTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.EntityBean;
import com.fenvorio.doctor.bean.EntityTypeBean;
import com.fenvorio.doctor.db.EntityTable;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置专长疾病
 */
public class SetDocEntityNameActivity extends BaseActivity {
	private TextView title;
	private View back;
	private TextView right;
	/**
	 * Groups shown by the adapter; this same list instance is handed to EntityAdapter, so it is
	 * filled in place and never replaced.
	 */
	private List<EntityTypeBean> typeBeans;
	private EntityTypeBean entityTypeBean;
	private List<EntityBean> EntityBeanalls;
	private EntityAdapter adapter;
	private ImageView no_research_resultId;
	private ExpandableListView set_el_entity_item;
	/**
	 * Ids parsed from the "Entityids" extra, used only to pre-check matching entities.
	 */
	private List<String> EntityBeanID;
	/**
	 * Rebuilt on each confirm tap as comma-joined ids and names of the checked entities.
	 */
	private StringBuffer EntityBeanId,EntityBeanname;
	/**
	 * Intent extras: a non-empty forresult makes confirm return the selection through setResult
	 * instead of uploading it, and an empty titlename allows the all-types fallback.
	 */
	private java.lang.String forresult,Entityids,titlename;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_docentityname);
		forresult=getIntent().getStringExtra("forresult");
		titlename=getIntent().getStringExtra("titlename");
		Entityids=getIntent().getStringExtra("Entityids");
		initView();
		CheckEntityName();
	}
	


	/**
	 * Loads groups from the database into typeBeans and marks preselected entities; it uses
	 * typeBeans, adapter and set_el_entity_item, so initView must have run first.
	 */
	private void CheckEntityName() {
		EntityBeanID= new ArrayList<String>();
		if(!TextUtils.isEmpty(Entityids)){
			// For example "12,15" gives "12" and "15"; parts are not trimmed, so "12, 15" keeps "
			// 15" with its space and it will not match entity id "15".
			String [] eclrentityid = Entityids.split(",");
			for(String id:eclrentityid){
				EntityBeanID.add(id);
			}
		}
		
		String Deptname = EconApplication.getInstance().getDoctorbean()
				.getDeptName();
		// Looks for a type name equal to the doctor's department name; when one exists, only that
		// department's entities are listed.
		Cursor Typecursor=EconApplication.getInstance().getEconSQLiteOpenHelper().query("entity_table", new String[]{EntityTable.ENTITY_TYPE_NAME,"entity_id"}, EntityTable.ENTITY_TYPE_NAME+"=?", new String[]{String.valueOf(Deptname)}, EntityTable.ENTITY_TYPE_NAME, null, "entity_id");
		List<String> Typelist = EntityTable.getEntityTypeList(Typecursor);
		Cursor cursor=null;
		if(Typelist!=null&&Typelist.size()>0){
			for(String typename:Typelist){
			 entityTypeBean = new EntityTypeBean();
			  // One query per type fetches its entities; each group gets a new bean, so groups
			  // never share an entity list.
			  cursor= EconApplication.getInstance().getEconSQLiteOpenHelper().query("entity_table", new String[]{"entity_id","entity_name",EntityTable.ENTITY_TYPE_NAME}, EntityTable.ENTITY_TYPE_NAME+"=?", new String[]{String.valueOf(typename)}, null, null,null);
			  EntityBeanalls = EntityTable.getEntityList(cursor);
			 entityTypeBean.setParamName(typename);
			 // A type with no entities is still added as a group, just without calling
			 // setEntitynames.
			 if(EntityBeanalls!=null&&EntityBeanalls.size()>0)
				entityTypeBean.setEntitynames(EntityBeanalls);
			 typeBeans.add(entityTypeBean);
			}
		}else{
			// With no department match, all types are listed only when no titlename extra was
			// given; otherwise typeBeans stays empty and the empty-view image shows.
			if(TextUtils.isEmpty(titlename)){
				if(Typecursor!=null)
				   Typecursor.close();
			   // Distinct type names across the whole table (the leading true), each becoming one
			   // group below.
			   Cursor ALLtypecursor=EconApplication.getInstance().getEconSQLiteOpenHelper().query(true, "entity_table", new String[]{EntityTable.ENTITY_TYPE_NAME}, null, null, null, null, null, null);
			List<String> ALLtypelist = EntityTable.getEntityTypeList(ALLtypecursor);
			if(ALLtypelist!=null&&ALLtypelist.size()>0){
				for(String typename:ALLtypelist){
				 entityTypeBean = new EntityTypeBean();
					EntityBeanalls = EntityTable.getEntityList(EconApplication.getInstance().getEconSQLiteOpenHelper().query("entity_table", new String[]{"entity_id","entity_name",EntityTable.ENTITY_TYPE_NAME}, EntityTable.ENTITY_TYPE_NAME+"=?", new String[]{String.valueOf(typename)}, null, null,null));
				 entityTypeBean.setParamName(typename);
				 if(EntityBeanalls!=null&&EntityBeanalls.size()>0)
					entityTypeBean.setEntitynames(EntityBeanalls);
				 typeBeans.add(entityTypeBean);
				}
			}
			if(ALLtypecursor!=null)
				ALLtypecursor.close();
			}
		}
		if(Typecursor!=null)
			Typecursor.close();
		if(cursor!=null)
			cursor.close();
		if(typeBeans!=null&&typeBeans.size()>0){
			if(EntityBeanID!=null&&EntityBeanID.size()>0){
				// Every entity whose id appears in EntityBeanID is checked; ids with no matching
				// entity are ignored.
				for(EntityTypeBean typebean :typeBeans){
					for(EntityBean entitybean:typebean.getEntitynames()){
						String entityid = entitybean.getId();
						for(String id:EntityBeanID)
						if(id.equals(entityid)||id==entityid){
							entitybean.setCheck(true);
						}
					}
				}
			}
			// Index 0 exists here because typeBeans is non-empty; the first group opens expanded.
			set_el_entity_item.expandGroup(0);
		}
		//更新数据
		adapter.notifyDataSetChanged();
	}



	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (v == right) {
				EntityBeanId = new StringBuffer();
				EntityBeanname = new StringBuffer();
				if (typeBeans.size() > 0) {
					for (EntityTypeBean typebean : typeBeans) {
						for (EntityBean entitybean : typebean.getEntitynames()) {
							if (entitybean.isCheck()) {
								EntityBeanId.append(entitybean.getId()).append(",");
								EntityBeanname.append(entitybean.getName()).append(",");
							}
						}
					}
				}
				// Example: checked ids 12 and 15 build "12,15,", and the trailing comma is cut to
				// give "12,15"; with nothing checked both strings stay "".
				String tityid="";
				String entityname="";
				if(!TextUtils.isEmpty(EntityBeanId)){
					tityid = EntityBeanId.substring(0, EntityBeanId.length()-1).toString();
				}
				if(!TextUtils.isEmpty(EntityBeanname)){
					entityname = EntityBeanname.substring(0, EntityBeanname.length()-1).toString();
				}
					// A caller that passed forresult receives result code 2 with extras "tityid"
					// and "entityname"; nothing is uploaded on that path.
					if(!TextUtils.isEmpty(forresult)){
						Intent intent=new Intent();
						intent.putExtra("tityid", tityid);
						intent.putExtra("entityname", entityname);
						setResult(2, intent);
						finish();
					}else{
						//增加专长疾病
						AddSuccessParams(tityid,entityname);
					}
				
			} else if (v == back) {
				finish();
			}
		}
	};

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		right = (TextView) findViewById(R.id.tv_title_right);
		back = (ImageView) findViewById(R.id.iv_title_back);
		if(TextUtils.isEmpty(titlename)){
			title.setText(R.string.set_tv_addpatient_skilled);
		}
		title.setText("擅长病种");
		right.setText(R.string.set_tv_rightwanc);
		right.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
		right.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);

		set_el_entity_item = (ExpandableListView) findViewById(R.id.set_el_entity_item);
		no_research_resultId = (ImageView) findViewById(R.id.no_research_resultId);
		set_el_entity_item.setEmptyView(no_research_resultId);
		typeBeans = new ArrayList<EntityTypeBean>();
		adapter = new EntityAdapter(this, typeBeans);
		set_el_entity_item.setAdapter(adapter);
		EntityBeanalls = new ArrayList<EntityBean>();
		set_el_entity_item
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Positions index straight into typeBeans, so the adapter must present
						// groups and children in the same order as this list.
						EntityBean bean = typeBeans.get(groupPosition)
								.getEntitynames().get(childPosition);
						if (bean.isCheck()) {
							bean.setCheck(false);
						} else {
							bean.setCheck(true);
						}
						adapter.notifyDataSetChanged();
						// Returning true marks the click as handled.
						return true;
					}
				});

		set_el_entity_item
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						// Keeps the adapter's per-group open state in step with the list's expand
						// and collapse events.
						adapter.setOpen(true, groupPosition);
					}
				});
		set_el_entity_item
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

					@Override
					public void onGroupCollapse(int groupPosition) {
						adapter.setOpen(false, groupPosition);
					}
				});
	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	public void changTatle() {

	}
	

	//增加成功
	public void AddSuccessParams(final String prameter,final String name) {
		// Uploads the comma-joined ids; the toast shows the server's message whatever the outcome.
		EntityNameAsynckTask asynckTask = new EntityNameAsynckTask(prameter, this);
		asynckTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean result) {
				showToast(SetDocEntityNameActivity.this, result.getContent(),
						Toast.LENGTH_SHORT);
				// Only a "true" success flag updates the cached doctor bean's ids and names and
				// closes the screen; on failure the user stays with the selection intact.
				if ("true".equals(result.getSuccess())) {
				    EconApplication.getInstance().getDoctorbean().setGoodEntityIds(prameter);
				    EconApplication.getInstance().getDoctorbean().setDocEntityName(name);
					finish();
				}
				super.onComplete(result);
			}
		});
		asynckTask.execute();
	}
}
