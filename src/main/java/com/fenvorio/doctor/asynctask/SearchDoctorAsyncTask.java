/*
 * Searches for doctors by several text filters, one page at a time, in the background. The
 * constructor turns the filters and a page number into form pairs, converting the page number into
 * a record offset. doInBackground posts them and maps the reply to ERROR or SUCCESS using
 * SearchDoctorLogic. Unlike the sibling tasks, onPostExecute calls the completion listener only
 * when the result is not ERROR, so on failure the caller sees only the toast.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.SearchDoctorLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchDoctorAsyncTask extends AsyncTaskBase
{

    /**
     * Used both as the pageSize value and to scale the page number into the start offset.
     */
    private int PAGESIZE = 10;

    private Activity activity;

    /* 页码 */
    private int pageNumber;

    /* 查询条件 */

    private String doctorName;

    private String deptName;

    private String hospitalName;

    private String province;

    private String docEntityids;

    private String professionalRanksName;

    public SearchDoctorAsyncTask(Activity activity, String doctorName, String deptName, String hospitalName,
            String province, String docEntityids, String professionalRanksName, int pageNumber)
    {
        super();

        this.activity = activity;

        this.doctorName = doctorName;

        this.deptName = deptName;

        this.hospitalName = hospitalName;

        this.province = province;

        this.docEntityids = docEntityids;

        this.professionalRanksName = professionalRanksName;

        this.pageNumber = pageNumber;

        // No login data is added: the form holds only the search filters and the paging values,
        // each filter passed through without checks.
        ValueParams = new ArrayList<NameValuePair>();

        NameValuePair doctorNamePair = new BasicNameValuePair("doctorName", this.doctorName);

        ValueParams.add(doctorNamePair);

        NameValuePair deptNamePair = new BasicNameValuePair("deptName", this.deptName);

        ValueParams.add(deptNamePair);

        NameValuePair hospitalNamePair = new BasicNameValuePair("hospitalName", this.hospitalName);

        ValueParams.add(hospitalNamePair);

        NameValuePair provincePair = new BasicNameValuePair("province", this.province);

        ValueParams.add(provincePair);

        NameValuePair docEntityidsPair = new BasicNameValuePair("docEntityids", this.docEntityids);

        ValueParams.add(docEntityidsPair);

        NameValuePair professionalRanksNamePair =
                new BasicNameValuePair("professionalRanksName", this.professionalRanksName);

        ValueParams.add(professionalRanksNamePair);

        NameValuePair sizePair = new BasicNameValuePair("pageSize", (PAGESIZE + ""));

        ValueParams.add(sizePair);

        // Pages count from zero: page 0 gives start "0", and page 2 gives 2 * 10 = 20, so start
        // "20". The offset is computed in int arithmetic before being turned into a string.
        NameValuePair startPair = new BasicNameValuePair("start", (this.pageNumber * PAGESIZE) + "");

        ValueParams.add(startPair);

    }

    @Override
    protected void onPreExecute()
    {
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

        responseInfo = EconHttpUtil.post("http://service.example/client/diagnosis/findDoctorListByName.do",
                ValueParams);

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
        if (this.progressDialog != null && this.progressDialog.isShowing())
        {
            this.progressDialog.dismiss();
        }

        // Here the error toast and the listener call are exclusive, so the listener is never
        // handed a bean after a network or parse failure. The inherited completeListener field is
        // read directly rather than through getCompleteListener().
        if ("ERROR".equals(result))
        {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
        }
        else if (completeListener != null)
        {
            completeListener.onComplete(resultBean);
        }
    }

    @Override
    protected void initLogic()
    {
        // SearchDoctorLogic parses the reply; if it returns null, the result is ERROR and the
        // listener is skipped.
        logic = new SearchDoctorLogic();
    }

}
