/*
 * Sends an edited research-project patient record to the server in the background and reports the
 * parsed reply. The constructor copies the arguments into fields and builds the whole form
 * parameter list at once, so the request body is fixed when the task is created. The logged-in
 * doctor's user id from the application singleton is added first. onPreExecute may show a progress
 * dialog, doInBackground posts the list and turns the response into an ERROR or SUCCESS marker,
 * and onPostExecute closes the dialog, shows a network error toast on ERROR and then hands the
 * parsed bean to the completion listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ResearchPatientUpdateAsyncTask extends AsyncTaskBase
{

    /**
     * Used both to build the progress dialog and to look up the error message string, so it must
     * still be a live activity when the task finishes.
     */
    private Activity activity;

    private String projectOwnType;// 项目所有者类型

    private String projectPatientId;// 项目患者id

    private String patientId;// 患者id

    private String patientName;// 姓名

    private String nameAbc;// 姓名简拼

    private String DrugNumber;// 药物编号

    private String caseRandom;// 病历随机号

    private String cellphone;// 手机号

    private String sex;// 性别

    private String age;// 年龄

    private String birthday;// 生日

    private String fixedCellPhone;// 固定电话

    private String idCardNum;// 身份证号码

    private String height;// 身高

    private String weight;// 体重

    private String temperature;// 体温

    private String address;// 地址

    private String degreeId;// 文化程度id

    private String nationId;// 民族ID

    private String marriageId;// 婚姻id

    private String province;// 省份ID

    private String city;// 地市ID

    private String occupationId;// 职业ID

    private String clinicNum;// 门诊号

    private String sickNum;// 住院号

    private String bedNum;// 当前床位

    /**
     * 
     * 类说明： 更新病案
     */
    public ResearchPatientUpdateAsyncTask(Activity activity, String projectOwnType, String projectPatientId,
            String patientId, String patientName, String nameAbc, String DrugNumber, String caseRandom,
            String cellphone, String sex, String age, String birthday, String fixedCellPhone, String idCardNum,
            String height, String weight, String temperature, String address, String degreeId, String nationId,
            String occupationId, String clinicNum, String sickNum, String bedNum, String marriageId, String province,
            String city)
    {
        // Every argument after the activity is a positional String, and the signature order
        // differs from the field order: occupationId, clinicNum, sickNum and bedNum come before
        // marriageId, province and city. Swapping two arguments still compiles and silently sends
        // values under the wrong keys.
        super();

        this.activity = activity;
        this.projectOwnType = projectOwnType;
        this.projectPatientId = projectPatientId;
        this.patientId = patientId;
        this.patientName = patientName;
        this.nameAbc = nameAbc;
        this.DrugNumber = DrugNumber;
        this.caseRandom = caseRandom;
        this.cellphone = cellphone;
        this.sex = sex;
        this.age = age;
        this.birthday = birthday;
        this.fixedCellPhone = fixedCellPhone;
        this.idCardNum = idCardNum;
        this.height = height;
        this.weight = weight;
        this.temperature = temperature;
        this.address = address;
        this.degreeId = degreeId;
        this.nationId = nationId;
        this.marriageId = marriageId;
        this.province = province;
        this.city = city;
        this.occupationId = occupationId;
        this.clinicNum = clinicNum;
        this.sickNum = sickNum;
        this.bedNum = bedNum;

        // All pairs are added here, not in doInBackground, so changing a field after construction
        // does not change what is posted. BasicNameValuePair does not reject a null value, and no
        // field is checked, so a missing value is passed on as is.
        ValueParams = new ArrayList<NameValuePair>();

        // The user id is read from the application's doctor bean on the caller's thread at
        // construction time; a null doctor bean would throw here, before the task runs.
        NameValuePair codeName = new BasicNameValuePair("userId", EconApplication.getInstance().getDoctorbean()
                .getUserId());

        ValueParams.add(codeName);

        NameValuePair projectOwnTypePair = new BasicNameValuePair("projectOwnType", this.projectOwnType);

        ValueParams.add(projectOwnTypePair);

        NameValuePair projectPatientIdPair = new BasicNameValuePair("projectPatientId", this.projectPatientId);

        ValueParams.add(projectPatientIdPair);

        NameValuePair patientIdPair = new BasicNameValuePair("patientId", this.patientId);

        ValueParams.add(patientIdPair);

        NameValuePair patientNamePair = new BasicNameValuePair("patientName", this.patientName);

        ValueParams.add(patientNamePair);

        NameValuePair nameAbcPair = new BasicNameValuePair("nameAbc", this.nameAbc);

        ValueParams.add(nameAbcPair);

        NameValuePair caseRandomPair = new BasicNameValuePair("caseRandom", this.caseRandom);

        ValueParams.add(caseRandomPair);

        NameValuePair cellphonePair = new BasicNameValuePair("cellphone", this.cellphone);

        ValueParams.add(cellphonePair);

        NameValuePair sexPair = new BasicNameValuePair("sex", this.sex);

        ValueParams.add(sexPair);

        NameValuePair agePair = new BasicNameValuePair("age", this.age);

        ValueParams.add(agePair);

        NameValuePair birthdayPair = new BasicNameValuePair("birthday", this.birthday);

        ValueParams.add(birthdayPair);

        NameValuePair fixedCellPhonePair = new BasicNameValuePair("fixedCellPhone", this.fixedCellPhone);

        ValueParams.add(fixedCellPhonePair);

        NameValuePair idCardNumPair = new BasicNameValuePair("idCardNum", this.idCardNum);

        ValueParams.add(idCardNumPair);

        NameValuePair heightPair = new BasicNameValuePair("height", this.height);

        ValueParams.add(heightPair);

        NameValuePair weightPair = new BasicNameValuePair("weight", this.weight);

        ValueParams.add(weightPair);

        NameValuePair temperaturePair = new BasicNameValuePair("temperature", this.temperature);

        ValueParams.add(temperaturePair);

        NameValuePair addressPair = new BasicNameValuePair("address", this.address);

        ValueParams.add(addressPair);

        NameValuePair degreeIdPair = new BasicNameValuePair("degreeId", this.degreeId);

        ValueParams.add(degreeIdPair);

        NameValuePair nationIdPair = new BasicNameValuePair("nationId", this.nationId);

        ValueParams.add(nationIdPair);

        NameValuePair occupationIdPair = new BasicNameValuePair("occupationId", this.occupationId);

        ValueParams.add(occupationIdPair);

        NameValuePair clinicNumPair = new BasicNameValuePair("clinicNum", this.clinicNum);

        ValueParams.add(clinicNumPair);

        NameValuePair sickNumPair = new BasicNameValuePair("sickNum", this.sickNum);

        ValueParams.add(sickNumPair);

        NameValuePair bedNumPair = new BasicNameValuePair("bedNum", this.bedNum);

        ValueParams.add(bedNumPair);

        NameValuePair marriageIdPair = new BasicNameValuePair("marriageId", this.marriageId);

        ValueParams.add(marriageIdPair);

        NameValuePair provincePair = new BasicNameValuePair("province", this.province);

        ValueParams.add(provincePair);

        NameValuePair cityPair = new BasicNameValuePair("city", this.city);

        ValueParams.add(cityPair);

        // Appended last and under the lowercase key drugNumber, although the field is spelled
        // DrugNumber.
        NameValuePair drugNumberPair = new BasicNameValuePair("drugNumber", this.DrugNumber);

        ValueParams.add(drugNumberPair);

    }

    @Override
    protected void onPreExecute()
    {
        // isShowProgressDialog comes from the base class; when it is false no dialog is created,
        // and the null check in onPostExecute then skips dismissal.
        if (isShowProgressDialog())
        {
            progressDialog = EconDialogUtil.createProgressDialog(activity);
            progressDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params)
    {
        String result = "";
        // Runs on the worker thread and blocks until the POST returns; the raw reply is kept in
        // the inherited responseInfo field.
        responseInfo = EconHttpUtil.post("https://service.example/client/doctorPatient/updateProjectPatient.do",
                ValueParams);
        // Two failures give the same ERROR marker: a network error reported by EconHttpUtil, and a
        // reply the logic cannot parse, signalled by a null bean. On a network error resultBean is
        // not assigned here, so it keeps whatever value it already had.
        if (EconHttpUtil.isNetWorkError(responseInfo))
        {
            result = "ERROR";
        }
        else
        {
            resultBean = logic.parserResponseData(responseInfo);
            if (resultBean == null)
            {
                result = "ERROR";
            }
            else
            {
                result = "SUCCESS";
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result)
    {
        // The dialog is dismissed before anything else, so it does not stay up after the task
        // ends, whatever the result.
        if (this.progressDialog != null && this.progressDialog.isShowing())
        {
            this.progressDialog.dismiss();
        }
        // Both error kinds lead here, so a parse failure also shows the network error message.
        if ("ERROR".equals(result))
        {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
        }

        // The listener is called on success and on error alike, so it must cope with a null or
        // earlier bean rather than assume success.
        if (getCompleteListener() != null)
        {
            getCompleteListener().onComplete(resultBean);
        }

    }

    @Override
    protected void initLogic()
    {
        // The plan save task uses the same logic class, so both replies are parsed the same way.
        logic = new ShowToastLogic();
    }
}
