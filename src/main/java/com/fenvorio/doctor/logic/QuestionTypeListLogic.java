/*
 * Parses a question-type response into a two-level list: each entry of "quessionTypes" becomes a
 * parent bean, and that parent holds its own child types taken from "quessionTypeList". The
 * top-level "quessionTypeDate" is copied as is. The result list is attached to the bean before
 * parsing, so every add in the loops is already visible in the returned bean. On a JSON error the
 * partly built bean is returned instead of null, and the save step is skipped.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.QuestionTypeBean;
import com.fenvorio.doctor.bean.QuestionTypeListResultBean;
import com.fenvorio.doctor.bean.QuestionTypeParentBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionTypeListLogic extends BaseLogic{

	@Override
	public BaseBean parserResponseData(String responseInfo) 
	{
		QuestionTypeListResultBean questionTypeListResultBean = new QuestionTypeListResultBean();
		List<QuestionTypeParentBean> questionTypeList = new ArrayList<QuestionTypeParentBean>();
		questionTypeListResultBean.setQuestionTypeParentList(questionTypeList);
		
		try
		{
			JSONObject jsonObject = new JSONObject(responseInfo);
			if(jsonObject != null)
			{
				if(jsonObject.has("quessionTypeDate"))
				{
					questionTypeListResultBean.setQuessionTypeDate(jsonObject.getString("quessionTypeDate"));
				}
				if(jsonObject.has("quessionTypes"))
				{
					JSONArray quessionTypesArray = jsonObject.getJSONArray("quessionTypes");
					if(quessionTypesArray != null && quessionTypesArray.length() > 0)
					{
						for(int i = 0;i<quessionTypesArray.length();i++)
						{
							QuestionTypeParentBean questionTypeParentBean = new QuestionTypeParentBean();
							
							// getString throws when "quessionTagId" or "quessionTagName" is
							// missing, and that ends the whole parse at this tag.
							questionTypeParentBean.setId(quessionTypesArray.getJSONObject(i).getString("quessionTagId"));
							questionTypeParentBean.setQuestionTypeParentName(quessionTypesArray.getJSONObject(i).getString("quessionTagName"));
							
							List<QuestionTypeBean> questionTypeList_son = new ArrayList<QuestionTypeBean>();
							questionTypeParentBean.setQuestionTypeList(questionTypeList_son);
							
							// getJSONArray throws when a tag lacks an array "quessionTypeList".
							// For example, with three tags where the second lacks it, the result
							// keeps only the first parent.
							JSONArray quessionTypeListArray = quessionTypesArray.getJSONObject(i).getJSONArray("quessionTypeList");
							if(quessionTypeListArray != null && quessionTypeListArray.length() > 0)
							{
								for(int j=0;j<quessionTypeListArray.length();j++)
								{
									QuestionTypeBean questionTypeBean = new QuestionTypeBean();
									
									questionTypeBean.setId(quessionTypeListArray.getJSONObject(j).getString("quessionTypeId"));
									// The parent id comes from the child's own "quessionTagId",
									// not from questionTypeParentBean.
									questionTypeBean.setQuestionTypeParentId(quessionTypeListArray.getJSONObject(j).getString("quessionTagId"));
									questionTypeBean.setQuestionTypeName(quessionTypeListArray.getJSONObject(j).getString("quessionTypeName"));
									
									questionTypeList_son.add(questionTypeBean);
								}
							}
							
							// A parent is added only after all its children are parsed, so a
							// failure inside a tag never leaves a half-filled parent in the list.
							questionTypeList.add(questionTypeParentBean);
						}
					}
				}
			}
		}
		catch(JSONException e)
		{
			EconLogUtil.e(TAG, e.toString());
			// Returning here bypasses saveOrUpdateQuestionType, so only fully parsed responses
			// reach it.
			return questionTypeListResultBean;
		}
		
		saveOrUpdateQuestionType(questionTypeListResultBean);
		
		return questionTypeListResultBean;
	}
	
	private void saveOrUpdateQuestionType(QuestionTypeListResultBean resultBean)
	{
		
	}

	@Override
	public void onHandleAction(Intent intent) 
	{
		
	}
	
}
