/*
 * Shows one patient's record, passed in the launching Intent as a serialized Patient, in editable
 * form fields. onCreate looks up and wires the views through initView, then fills them through
 * PutDataText. PutDataText caches the patient's strings in fields, turns each stored yyyy-MM-dd
 * date into year, month and day ints, and builds the list behind the manage_tv_ZY drop-down. A
 * single click listener sends taps to four date pickers, a popup list, and an entity picker
 * activity whose answer returns through onActivityResult. Each date has its own trio of int
 * fields, which its picker reads and writes and its display method formats back into text.
 */
package com.fenvorio.doctor.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.SelectAdapter;
import com.fenvorio.doctor.bean.Demographic;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.ReqPatientSelect;
import com.fenvorio.doctor.util.CharUtil;
import com.fenvorio.doctor.util.DateUtil;
import com.fenvorio.doctor.util.PromptManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen for viewing and editing one patient; all of its state lives in instance fields that the
 * listeners below share.
 */
@Deprecated
public class ManagePatientInfoActivity extends BaseActivity
{
    /**
     * Record read from the Intent extra named patient; the views are only wired and filled when it
     * is non-null.
     */
    private Patient patient;
    private Demographic demographic;
    private Button bt_save;
    private TextView title;
    private ImageView back;
    /**
     * Birthday as Calendar values with a zero-based month, so index 2 means March; showDateDialog
     * and updateDateDisplay both read these three fields.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private DatePickerDialog dateDialog;
    private TextView tv_birthday;
    private LinearLayout ll_birsday;
    private EditText et_name;
    private EditText et_bingfazheng;
    /**
     * Copies of the patient's text values taken in PutDataText; the entity picker's result later
     * replaces goodentityname and Entityids, and the radio buttons set sex on save.
     */
    private java.lang.String patientname;
    private java.lang.String birthday;
    private java.lang.String address;
    private java.lang.String consultTime;
    private java.lang.String certificateCode;
    private java.lang.String contactPerson;
    private java.lang.String otherInfo;
    private java.lang.String complication;
    private java.lang.String goodentityname;
    private java.lang.String sex;
    private EditText et_phone;
    private EditText et_people;
    private EditText et_adress;
    private TextView tv_caseday;
    private LinearLayout ll_caseday;
    /**
     * Consult date parts, with a zero-based month like the birthday trio; they fall back to today
     * when the patient has no usable consult date.
     */
    private int mCaseYear;
    private int mCaseMonth;
    private int mCaseDay;
    private DatePickerDialog dateCaseDialog;
    private RadioButton boy,girl;
    private LinearLayout ll_entity;
    private TextView tv_entityname;
    /**
     * Entity ids sent to SetDocEntityNameActivity under the extra Entityids and replaced by that
     * activity's result.
     */
    private java.lang.String Entityids;
    private java.lang.String phone;
    private EditText et_number;
    private EditText et_other;
    private TextView patient_tv_ZYtime;
    private TextView patient_tv_CYtime;
    /**
     * Hospital start (ZY) and end (CY) date parts; each trio falls back to today when its stored
     * string is empty or cannot be parsed.
     */
    private int ZYmYear;
    private int ZYmMonth;
    private int ZYmDay;
    private int CYmYear;
    private int CYmMonth;
    private int CYmDay;
    private DatePickerDialog ZYdateDialog;
    private DatePickerDialog CYdateDialog;
    private java.lang.String hospitalStartDate;
    private java.lang.String hospitalEndDate;
    private EditText et_number1;
    private EditText et_number2;
    private java.lang.String sickNum;
    private java.lang.String bedNum;

    /**
     * Both calls depend on the patient extra, and their order matters: PutDataText writes into the
     * views that initView looks up, so it must run second.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_manage_pantientinfo);
        patient= (Patient) getIntent().getSerializableExtra("patient");
        if (patient!=null)
        {
            initView();
            PutDataText();
        }

    }

    /**
     * Looks up every view and points each clickable one at the shared clickListener, which tells
     * sources apart by reference, so a new clickable view needs both a field here and a branch
     * there.
     */
    @Override
    protected void initView()
    {
        title = (TextView) findViewById(R.id.tv_cernn_text);
        back = (ImageView) findViewById(R.id.iv_title_back);
        title.setText("患者信息");
        back.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);
        et_name = (EditText) findViewById(R.id.patient_et_name);
        et_phone = (EditText) findViewById(R.id.patient_et_phone);
        bt_save = (Button) findViewById(R.id.patient_bt_save);
        boy = (RadioButton) findViewById(R.id.boy);
        girl = (RadioButton) findViewById(R.id.girl);
        ll_birsday = (LinearLayout) findViewById(R.id.managerpatient_rl_birsday);
        tv_birthday = (TextView) findViewById(R.id.patient_et_birthday);
        ll_entity = (LinearLayout) findViewById(R.id.patient_rl_bingzhong);
        tv_entityname = (TextView) findViewById(R.id.patient_tv_bingzhongitem);
        et_bingfazheng = (EditText) findViewById(R.id.patient_et_bingfazheng);
        ll_caseday = (LinearLayout) findViewById(R.id.manager_rl_quezhen);
        tv_caseday = (TextView) findViewById(R.id.patient_tv_quezhen_time);
        et_people = (EditText) findViewById(R.id.patient_et_LXR);
        et_number = (EditText) findViewById(R.id.patient_et_SFZ);
        et_adress = (EditText) findViewById(R.id.patient_et_adress);
        et_other = (EditText) findViewById(R.id.patient_et_BZ);
        manage_tv_ZY = (TextView) findViewById(R.id.manage_tv_ZY);

        et_number1 = (EditText) findViewById(R.id.patient_et_ZYH);
        et_number2 = (EditText) findViewById(R.id.patient_et_BCH);
        patient_tv_ZYtime = (TextView) findViewById(R.id.patient_tv_ZYtime);

        patient_tv_CYtime = (TextView) findViewById(R.id.patient_tv_CYtime);
        patient_tv_CYtime.setOnClickListener(clickListener);
        patient_tv_ZYtime.setOnClickListener(clickListener);
        ll_birsday.setOnClickListener(clickListener);
        ll_entity.setOnClickListener(clickListener);
        ll_caseday.setOnClickListener(clickListener);
        bt_save.setOnClickListener(clickListener);
        manage_tv_ZY.setOnClickListener(clickListener);

    }

    /**
     * Copies the patient's values into fields and views, then derives the date trios and fills the
     * drop-down list. It runs once per screen, so ZYList is appended to only once.
     */
    private void PutDataText()
    {
        patientname = patient.getPatientName();
        address = patient.getAddress();
        birthday = patient.getBirthday();
        consultTime = patient.getConsultTime();
        certificateCode = patient.getCertificateCode();
        contactPerson= patient.getContactPerson();
        otherInfo= patient.getOtherInfo();
        complication= patient.getComplication();
        goodentityname= patient.getGoodEntityName();
        Entityids= patient.getGoodEntityIds();
        sex= patient.getSex();
        phone=patient.getCellphone();

        hospitalStartDate= patient.getHospitalStartDate();
        hospitalEndDate=patient.getHospitalEndDate();
        // Half-width commas in the entity name become full-width ones for display, so a,b shows as
        // a，b; contains is called directly, so the name is expected to be non-null.
        if ( goodentityname.contains(","))
        {
            goodentityname= goodentityname.replace(",","，");
        }

        // A radio button is checked only when sex equals one of the two exact literals; any other
        // value, or null, leaves both buttons unchecked.
        if ("男".equals(sex))
        {
            boy.setChecked(true);
        } else if("女".equals(sex))
        {
            girl.setChecked(true);
        }

        // Each setter derives its int trio from the cached string and writes the formatted result
        // into its own view.
        setDateTime();
        setCaseDateTime();
        setZYDateTime();
        setCYDateTime();
        et_name.setText(patientname);
        et_bingfazheng.setText(complication);
        tv_entityname.setText(goodentityname);
        et_phone.setText(phone);
        et_number1.setText(sickNum);
        et_number2.setText(bedNum);
        et_adress.setText(address);
        // Replaces the formatted text that setCaseDateTime just wrote with the raw consultTime;
        // when that is empty the field shows nothing, while the picker still opens on today.
        tv_caseday.setText(consultTime);
        et_people.setText(contactPerson);
        et_number.setText(certificateCode);
        et_other.setText(otherInfo);

        // Drop-down list of selectable entries for manage_tv_ZY
        ZYList.addAll(patient.getDictionaryList());
        // The list view is built here but only becomes visible inside the popup created on the
        // first click on manage_tv_ZY; the adapter reads this same ZYList instance.
        ZYlistView = new ListView(this);
        adapter = new SelectAdapter(this, ZYList);
        ZYlistView.setBackgroundResource(R.drawable.listview_background);
        ZYlistView.setDivider(null);
        ZYlistView.setSelector(getResources().getDrawable(R.drawable.list_selector));
        ZYlistView.setVerticalScrollBarEnabled(false);
        ZYlistView.setAdapter(adapter);
        // Picking an entry shows its name, stores its id in ID_ZY and closes the popup, which must
        // exist by then because the list is only visible inside it.
        ZYlistView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                manage_tv_ZY.setText(ZYList.get(position).getName());
                ID_ZY = ZYList.get(position).getId();
                popWin.dismiss();
            }
        });
        // Preselects the flagged entry. If several entries are flagged the last one wins; if none
        // is, the text keeps its layout value and ID_ZY stays empty.
        for (ReqPatientSelect select : ZYList)
        {
            if (select.isFlag())
            {
                manage_tv_ZY.setText(select.getName());
                ID_ZY = select.getId();
            }
        }

    }

    /**
     * The dialog is created once and reused. updateDate pushes the current trio into it on every
     * call, so it reopens on the last accepted birthday rather than on whatever the picker showed
     * last.
     */
    private void showDateDialog()
    {
        if (dateDialog == null)
        {
            dateDialog = new DatePickerDialog(this, mDateSetListener, mYear,
                    mMonth, mDay);
        }

        dateDialog.updateDate(mYear, mMonth, mDay);
        dateDialog.show();
    }

    /**
     * Takes any date without a range check and redraws the birthday text.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth)
        {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDateDisplay();
        }
    };

    /**
     * An empty birthday gives 1970-01-01, stored as year 1970, month index 0, day 1. Otherwise the
     * string is parsed as yyyy-MM-dd. If parsing fails, the exception is printed and date keeps
     * its new Date() value, so today's parts are used.
     */
    private void setDateTime()
    {
        Date date;
        if(TextUtils.isEmpty(birthday)){
            mYear = 1970;
            mMonth = 0;
            mDay = 1;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = new Date();
            try {
                date = sdf.parse(birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar c = Calendar.getInstance();
            c.setTime(date);

            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DATE);
        }

        updateDateDisplay();
    }

    /**
     * Adds one to the zero-based month and pads month and day to two digits: year 1985, month
     * index 8 and day 5 become 1985-09-05.
     */
    private void updateDateDisplay()
    {
        tv_birthday.setText(new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                .append("-").append((mDay < 10) ? "0" + mDay : mDay));
    }
    /**
     * Same lazy creation and re-sync as showDateDialog, applied to the consult date trio.
     */
    private void showCaseDateDialog()
    {
        if (dateCaseDialog == null)
        {
            dateCaseDialog = new DatePickerDialog(this, mCaseDateSetListener, mCaseYear,
                    mCaseMonth, mCaseDay);
        }

        dateCaseDialog.updateDate(mCaseYear, mCaseMonth, mCaseDay);
        dateCaseDialog.show();
    }

    /**
     * Accepts the picked consult date as it is; unlike the hospital date listeners it makes no
     * comparison with the current time.
     */
    private DatePickerDialog.OnDateSetListener mCaseDateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth)
        {
            mCaseYear = year;
            mCaseMonth = monthOfYear;
            mCaseDay = dayOfMonth;
            updateCaseDateDisplay();
        }
    };

    /**
     * Unlike the birthday, an empty consult date falls back to today. An unparseable one also ends
     * on today, because date keeps its new Date() value when parse throws.
     */
    private void setCaseDateTime()
    {
        Date date;
        if(TextUtils.isEmpty(consultTime)){
            Calendar c = Calendar.getInstance();
            date = new Date();
            c.setTime(date);

            mCaseYear = c.get(Calendar.YEAR);
            mCaseMonth = c.get(Calendar.MONTH);
            mCaseDay = c.get(Calendar.DATE);

        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = new Date();
            try {
                date = sdf.parse(consultTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar c = Calendar.getInstance();
            c.setTime(date);

            mCaseYear = c.get(Calendar.YEAR);
            mCaseMonth = c.get(Calendar.MONTH);
            mCaseDay = c.get(Calendar.DATE);
        }

        updateCaseDateDisplay();
    }
    /**
     * Applies the rules of setCaseDateTime to the hospital start date: an empty or unparseable
     * string gives today.
     */
    private void setZYDateTime()
    {
        Date date;
        if(TextUtils.isEmpty(hospitalStartDate)){
            Calendar c = Calendar.getInstance();
            date = new Date();
            c.setTime(date);

            ZYmYear = c.get(Calendar.YEAR);
            ZYmMonth = c.get(Calendar.MONTH);
            ZYmDay = c.get(Calendar.DATE);

        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = new Date();
            try {
                date = sdf.parse(hospitalStartDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar c = Calendar.getInstance();
            c.setTime(date);

            ZYmYear = c.get(Calendar.YEAR);
            ZYmMonth = c.get(Calendar.MONTH);
            ZYmDay = c.get(Calendar.DATE);
        }

        updateZYDateDisplay();
    }
    /**
     * Applies the same rules to the hospital end date, then writes the result into
     * patient_tv_CYtime.
     */
    private void setCYDateTime()
    {
        Date date;
        if(TextUtils.isEmpty(hospitalEndDate)){
            Calendar c = Calendar.getInstance();
            date = new Date();
            c.setTime(date);

            CYmYear = c.get(Calendar.YEAR);
            CYmMonth = c.get(Calendar.MONTH);
            CYmDay = c.get(Calendar.DATE);

        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = new Date();
            try {
                date = sdf.parse(hospitalEndDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar c = Calendar.getInstance();
            c.setTime(date);

            CYmYear = c.get(Calendar.YEAR);
            CYmMonth = c.get(Calendar.MONTH);
            CYmDay = c.get(Calendar.DATE);
        }

        updateCYDateDisplay();
    }
    /**
     * Uses the two-digit format of updateDateDisplay and writes it into tv_caseday.
     */
    private void updateCaseDateDisplay()
    {
        tv_caseday.setText(new StringBuilder().append(mCaseYear).append("-")
                .append((mCaseMonth + 1) < 10 ? "0" + (mCaseMonth + 1) : (mCaseMonth + 1))
                .append("-").append(( mCaseDay < 10) ? "0" + mCaseDay :  mCaseDay));
    }

    /**
     * Matches on result code 2, not on the request code, so any returned activity that sets code 2
     * and supplies data updates the entity. An absent extra comes back as null, which blanks the
     * name view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null)
        {
            if(resultCode == 2)
            {
                Entityids= data.getStringExtra("tityid");
                goodentityname = data.getStringExtra("entityname");
                tv_entityname.setText(goodentityname);
            }
        }
    }

    /**
     * Options for the manage_tv_ZY drop-down, filled from patient.getDictionaryList() in
     * PutDataText and shared by reference with the adapter.
     */
    private List<ReqPatientSelect> ZYList = new ArrayList<ReqPatientSelect>();
    private TextView manage_tv_ZY;
    private SelectAdapter adapter;
    private ListView ZYlistView;
    /**
     * Built on the first click on manage_tv_ZY and reused on every later click.
     */
    private PopupWindow popWin;
    /**
     * Id of the selected drop-down entry; it stays empty until an entry is flagged or picked.
     */
    private java.lang.String ID_ZY="";

    /**
     * One listener serves every clickable view. The branches compare the source by reference
     * against the fields that initView sets, and the first match wins.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v == back)
            {
                finish();
            }
            else if(v == ll_birsday){
                showDateDialog();
            }
            else if(v == ll_entity){
                // Launches with request code 2 and the current ids; onActivityResult reads the
                // reply.
                Intent intent = new Intent(ManagePatientInfoActivity.this,SetDocEntityNameActivity.class);
                intent.putExtra("forresult","SetDocEntityNameActivity");
                intent.putExtra("Entityids",Entityids);
                startActivityForResult(intent,2);
            }
            else if(v==ll_caseday){
                showCaseDateDialog();
            }
            else if(v==manage_tv_ZY){

                // Width is copied from manage_tv_ZY when the popup is first built, so that view
                // must already be laid out by then; later width changes are not picked up. The
                // height is a fixed 300 pixels.
                if (popWin == null) {
                    popWin = new PopupWindow(ManagePatientInfoActivity.this);
                    popWin.setWidth(manage_tv_ZY.getWidth()); //设置宽度
                    popWin.setHeight(300); //设置高度
                    popWin.setContentView(ZYlistView); //设置添加进popup的内容
                    popWin.setOutsideTouchable(true);
                    popWin.setFocusable(true);
                }
                popWin.showAsDropDown(manage_tv_ZY, 0, 0);

            }
            else if(v==patient_tv_ZYtime)
            {
                showZYDateDialog();

            }else if(v==patient_tv_CYtime)
            {
                showCYDateDialog();
            }
            else if (v==bt_save)
            {
                // Reads the form fields into locals; of these, only name and phone are checked
                // below.
                java.lang.String name = et_name.getText().toString();
                tv_birthday.getText().toString();
                java.lang.String phone= et_phone.getText().toString();
                java.lang.String address= et_adress.getText().toString();
                java.lang.String casedata= tv_caseday.getText().toString();
                java.lang.String people= et_people.getText().toString();
                java.lang.String number= et_number.getText().toString();
                java.lang.String other= et_other.getText().toString();
                java.lang.String bingfa= et_bingfazheng.getText().toString();

                // When neither button is checked, sex keeps the value loaded from the patient.
                if(boy.isChecked())
                {
                    sex="男";
                }
                if (girl.isChecked())
                {
                    sex="女";
                }

                if(TextUtils.isEmpty(Entityids) )
                {
                    Entityids="";
                }

                // An empty name shows a prompt and nothing else runs. A phone is checked only when
                // one was entered, and one that CharUtil.isMobileNO rejects returns early after
                // its own prompt.
                if (TextUtils.isEmpty(name))
                {
                    showToast(ManagePatientInfoActivity.this, "请输入姓名", Toast.LENGTH_SHORT);
                }else {
                    if (!TextUtils.isEmpty(phone))
                        {
                        boolean isphone= CharUtil.isMobileNO(phone);
                            if (isphone==false){
                                PromptManager.showToast( ManagePatientInfoActivity.this,"请输入正确的手机号");
                                return;
                            }

                    }

                    if  (TextUtils.isEmpty(address))
                    {
                    }
                    // A null or empty entity name is normalised to the empty string.
                    if(TextUtils.isEmpty(goodentityname))
                    {
                            goodentityname="";
                    }
                    if (TextUtils.isEmpty(casedata))
                    {
                    }
                    if  (TextUtils.isEmpty(people))
                    {
                    }
                    if  (TextUtils.isEmpty(number))
                    {
                    }
                    if  (TextUtils.isEmpty(other))
                    {
                    }
                    if  (TextUtils.isEmpty(bingfa))
                    {
                    }
                }

            }
        }
    };

    /**
     * BaseActivity requires this override; it does nothing here.
     */
    @Override
    public void changTatle()
    {

    }

    /**
     * BaseActivity requires this override; it does nothing here.
     */
    @Override
    protected void initSingleLogic()
    {

    }


    /**
     * Formats the pick as yyyy-MM-dd, converts it with DateUtil.getDate and compares the result
     * with the current time from Date.getTime(). A larger value is refused with a prompt and the
     * previous trio stays as it was; any other pick is stored and shown.
     */
    private DatePickerDialog.OnDateSetListener ZYmDateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth)
        {
            StringBuilder newbuilder = new StringBuilder().append(year).append("-")
                    .append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
                    .append("-").append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
            long newdata= DateUtil.getDate(newbuilder.toString());
            Date date = new Date();
            long oldedata = date.getTime();
            if (newdata>oldedata)
            {
                PromptManager.showToast(ManagePatientInfoActivity.this,"请选择大于当日的日期");
            }
            else {
                ZYmYear = year;
                ZYmMonth = monthOfYear;
                ZYmDay = dayOfMonth;
                updateZYDateDisplay();

            }

        }


    };

    /**
     * Same lazy creation and re-sync as showDateDialog, applied to the hospital start trio, so a
     * refused pick reopens on the last accepted date.
     */
    private void showZYDateDialog()
    {
        if (ZYdateDialog == null)
        {
            ZYdateDialog = new DatePickerDialog(this, ZYmDateSetListener, ZYmYear,
                    ZYmMonth, ZYmDay);
        }

        ZYdateDialog.updateDate( ZYmYear,  ZYmMonth,  ZYmDay);
        ZYdateDialog.show();
    }

    /**
     * Writes the start trio into patient_tv_ZYtime in the shared format, adding one to the
     * zero-based month.
     */
    private void updateZYDateDisplay()
    {
        patient_tv_ZYtime.setText(new StringBuilder().append( ZYmYear).append("-")
                .append(( ZYmMonth + 1) < 10 ? "0" + ( ZYmMonth + 1) : ( ZYmMonth + 1))
                .append("-").append(( ZYmDay < 10) ? "0" + ZYmDay :  ZYmDay));
    }

    /**
     * Applies the same current-time check as ZYmDateSetListener to the end date; the start and end
     * dates are never compared with each other.
     */
    private DatePickerDialog.OnDateSetListener CYmDateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth)
        {
            StringBuilder newbuilder = new StringBuilder().append(year).append("-")
                    .append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
                    .append("-").append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
            long newdata= DateUtil.getDate(newbuilder.toString());
            Date date = new Date();
            long oldedata = date.getTime();
            if (newdata>oldedata)
            {
                PromptManager.showToast(ManagePatientInfoActivity.this,"请选择大于当日的日期");
            }
            else {
                CYmYear = year;
                CYmMonth = monthOfYear;
                CYmDay = dayOfMonth;
                updateCYDateDisplay();

            }

        }
    };

    /**
     * Same lazy creation and re-sync, applied to the hospital end trio.
     */
    private void showCYDateDialog()
    {
        if (CYdateDialog == null)
        {
            CYdateDialog = new DatePickerDialog(this, CYmDateSetListener, CYmYear,
                    CYmMonth, CYmDay);
        }

        CYdateDialog.updateDate( CYmYear,  CYmMonth,  CYmDay);
        CYdateDialog.show();
    }

    /**
     * Writes the end trio into patient_tv_CYtime in the shared two-digit format.
     */
    private void updateCYDateDisplay()
    {
        patient_tv_CYtime.setText(new StringBuilder().append( CYmYear).append("-")
                .append(( CYmMonth + 1) < 10 ? "0" + ( CYmMonth + 1) : ( CYmMonth + 1))
                .append("-").append(( CYmDay < 10) ? "0" + CYmDay :  CYmDay));
    }
}
