package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 新增或更新病程，提交病程信息及图片id
 */
public class DCAddOrUpdateAsyncTask extends AsyncTaskBase {
    private Activity activity;

    private String id;
    private final String ID = "id";

    private String relationId;
    private final String RELA_ID = "relationId";
    private String courseDiseaseTime;
    private final String DATE = "courseDiseaseTime";
    private String courseDiseaseType;
    private final String TYPE = "courseDiseaseType";
    private String remark;
    private final String REMARK = "remark";
    private String picIdString;
    private final String PIC_IDS = "picIdString";
    private final String RELA_TYPE = "relationType";

    /**
     * 项目中修改病程时的更新
     */
    private int todoTask = 0;

    private String infoId;

    /**
     * 项目中更新病程附件，需要传递infoId
     */
    public DCAddOrUpdateAsyncTask(Activity activity, String infoId, String remark, String picIds) {
        todoTask = 1;
        this.activity = activity;

        this.infoId = infoId;
        this.remark = remark;
        this.picIdString = picIds;

        // This form carries only infoId, remark and picIdString; it sends no id, relationId, date,
        // type or relationType.
        ValueParams = new ArrayList<NameValuePair>();
        BasicNameValuePair infoIdPair = new BasicNameValuePair("infoId", this.infoId);
        ValueParams.add(infoIdPair);
        BasicNameValuePair remarkPair = new BasicNameValuePair("remark", this.remark);
        ValueParams.add(remarkPair);
        BasicNameValuePair picIdString = new BasicNameValuePair(PIC_IDS, this.picIdString);
        ValueParams.add(picIdString);

    }

    public DCAddOrUpdateAsyncTask(Activity activity, String id, String relationId, String date, String type, String remark, String picIds) {
        this.activity = activity;
        this.id = id;
        this.relationId = relationId;
        this.courseDiseaseTime = date;
        this.courseDiseaseType = type;
        this.remark = remark;
        this.picIdString = picIds;
        ValueParams = new ArrayList<NameValuePair>();
        BasicNameValuePair idPair = new BasicNameValuePair("id", this.id);
        ValueParams.add(idPair);

        BasicNameValuePair relationIdPair = new BasicNameValuePair("relationId", this.relationId);
        ValueParams.add(relationIdPair);
        BasicNameValuePair courseDiseaseTime = new BasicNameValuePair("courseDiseaseTime", this.courseDiseaseTime);
        ValueParams.add(courseDiseaseTime);
        BasicNameValuePair courseDiseaseType = new BasicNameValuePair("courseDiseaseType", this.courseDiseaseType);
        ValueParams.add(courseDiseaseType);
        BasicNameValuePair remarkPair = new BasicNameValuePair("remark", this.remark);
        ValueParams.add(remarkPair);
        BasicNameValuePair picIdString = new BasicNameValuePair(PIC_IDS, this.picIdString);
        ValueParams.add(picIdString);
        BasicNameValuePair relationType = new BasicNameValuePair(RELA_TYPE, "doctorPatient");
        ValueParams.add(relationType);
    }

    public DCAddOrUpdateAsyncTask(Activity activity, String id, String relationId, String date, String type, String remark, String picIds, int todo) {
        this.activity = activity;
        this.id = id;
        this.relationId = relationId;
        this.courseDiseaseTime = date;
        this.courseDiseaseType = type;
        this.remark = remark;
        this.picIdString = picIds;
        ValueParams = new ArrayList<NameValuePair>();
        BasicNameValuePair idPair = new BasicNameValuePair("id", this.id);
        ValueParams.add(idPair);

        BasicNameValuePair relationIdPair = new BasicNameValuePair("relationId", this.relationId);
        ValueParams.add(relationIdPair);
        BasicNameValuePair courseDiseaseTime = new BasicNameValuePair("courseDiseaseTime", this.courseDiseaseTime);
        ValueParams.add(courseDiseaseTime);
        BasicNameValuePair courseDiseaseType = new BasicNameValuePair("courseDiseaseType", this.courseDiseaseType);
        ValueParams.add(courseDiseaseType);
        BasicNameValuePair remarkPair = new BasicNameValuePair("remark", this.remark);
        ValueParams.add(remarkPair);
        BasicNameValuePair picIdString = new BasicNameValuePair(PIC_IDS, this.picIdString);
        ValueParams.add(picIdString);
        BasicNameValuePair relationType = new BasicNameValuePair(RELA_TYPE, "courseDisease");
        ValueParams.add(relationType);
    }

    @Override
    protected void onPreExecute() {
        if (this.isShowProgressDialog()) {
            progressDialog = EconDialogUtil.createProgressDialog(activity);
            progressDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        if (todoTask == 1) {
            responseInfo = EconHttpUtil.post("http://s.clinic-service.example/client/trade_leads_pic/updateProjectCourseAtt.do", ValueParams);
        } else {
            responseInfo = EconHttpUtil.post("http://s.clinic-service.example/client/courseDisease/save.do", ValueParams);
        }

        // A network error returns before any parsing. A null result from the parser maps to the
        // same "ERROR", so onPostExecute cannot tell the two cases apart.
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            return "ERROR";
        } else {
            resultBean = logic.parserResponseData(responseInfo);
            if (null != resultBean) {
                return "SUCCESS";
            } else {
                return "ERROR";
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The null check matters because progressDialog is only created when isShowProgressDialog
        // was true in onPreExecute.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // On error only a toast is shown and the listener is skipped. On success the listener
        // receives resultBean, which doInBackground has already checked is non-null.
        if ("ERROR".equals(result)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), 1);
        } else if (null != this.getCompleteListener()) {
            this.getCompleteListener().onComplete(resultBean);
        }
    }

    @Override
    protected void initLogic() {
        // Supplies the parser that doInBackground reaches through the inherited logic field.
        logic = new ShowToastLogic();
    }
}
