/*
 * Gathers the server base addresses, the result strings and the relative request paths used by the
 * doctor app's network tasks into one interface of constants. Every field in a Java interface is
 * implicitly public static final. The names therefore work as shared settings, with no state and
 * no methods. Tasks build a full address by joining a base and a path, as CaseHistoryAddAsynckTask
 * does with BASIC_URL + GET_HEALTH_CASE_ADD. Most paths end in .do for server actions or .html for
 * pages. Changing a value here redirects every task that uses that name.
 */
package com.fenvorio.doctor.asynctask;

public interface AsyncTaskInterface {
    /**
     * Request paths are appended to this base by plain string concatenation; for example,
     * BASIC_URL + LOGIN gives the base followed by /client/user/login.do. The base has no trailing
     * slash and each non-empty path here starts with '/', so adding a slash on only one side would
     * produce '//' in the joined address.
     */
    String BASIC_URL = "https://s.doctorapp.example";
    /**
     * A second base, separate from BASIC_URL. It follows the same no-trailing-slash rule, so any
     * path joined to it must bring its own leading '/'.
     */
    String BASIC_URL_IMG = "https://img.doctorapp.example";

    // 返回参数
    String ERROR = "ERROR";
    String SUCCESS = "SUCCESS";
    String TRUE = "true";
    /**
     * The account paths sit under /client/doctorInfo, /client/user and
     * /client/messageAuthentication. Only the path differs between them; the host comes from the
     * base that the caller puts in front.
     */
    String REGISTER = "/client/doctorInfo/registerByDoctor.do";// 输入手机号进行注册
    String LOGIN = "/client/user/login.do";// 登陆
    String FIRST_LOGIN = "/client/user/firstlogin.do";// 首次登陆验证
    String UPDATEPASSWORD = "/client/user/alterPwd.do";// 修改密码
    String GET_VERIFICATIONCODE = "/client/messageAuthentication/send.do";// 获取验证码
    /**
     * Unlike most paths, this one ends in an open query key. The caller must append the captcha id
     * directly, as in BASIC_URL + GET_IMAGECODE + id. Appending a second '?' part would make the
     * query malformed.
     */
    String GET_IMAGECODE = "/client/messageAuthentication/captcha.do?captchaId=";// 验证码刷新
    String REGISTER_PICE = "/client/trade_leads_pic/upload.do";// 注册上传图片
    /**
     * Holds the same path as HEALTH_FILE_DC_PIC_DELETE. The two are independent constants, so
     * editing one leaves the other pointing at the old action.
     */
    String REGISTER_DELETE_PICE = "/client/trade_leads_pic/delete.do";// 删除图片
    String UPDATE_APP = "/client/common/getVersionUpdate.do";// 获取更新方式
    String Get_ALL_SNUM = "/client/bussinessGlobal/getAllNum.do";// 首页所有的Num
    /**
     * ADD_PATIENT_MESSAGE and ADDPATIENTMESSAGE hold the same path string and reach one action. A
     * change meant for both has to be made in both.
     */
    String ADD_PATIENT_MESSAGE = "/client/doctorPatient/save.do";// 急诊手术室需要分组--加急诊病人到分组
    String ADDPATIENTMESSAGE = "/client/doctorPatient/save.do";// 添加病人到分组
    String REMOVE_PATIENT_MESSAGE = "/client/doctorPatient/remove.do";// 急诊手术室需要分组--移除一个病人从分组中

    // 首页功能
    String GETVERSION = "/client/common/getVersion.do";// 获取更新方式(老)
    String DOCTORINFO = "/client/doctorInfo/get.do";// 获取个人信息
    String DOCTOR_UPDATE = "/client/doctorInfo/updateSelf.do";// 修改医生信息
    String ENTITYNAMESET = "/client/doctorInfo/set.do";// 设置护士长名称
    String ENTITYNAMEGET = "/client/entity_tag/list.do";// 获取护士长名称
    /**
     * These two lookups are served by different controllers, /client/hospital and /client/dept, so
     * each needs its own parameters from the caller.
     */
    String HOSPITAL_LIST = "/client/hospital/getHospitalByProvince.do"; // 根据省份ID查询省份信息
    String DEPT_LIST = "/client/dept/deptList.do"; // 根据省份ID查询科室信息
    String UPDATECELLPHONE = "/client/doctorInfo/updateCellphone.do"; // 修改手机号码
    String APPLAYFOR = "/client/registerDoctor/save.do";// 申请认证
    String APPLAYFOR_INFO = "/client/registerDoctor/getRegisterDoctorByDoctorId.do";// 获取申请认证信息

    String UPTOPBITMAP = "/client/user/alterPic.do";// 修改头像 ，个人信息
    String SETMYSELF = "/client/doctorInfo/updateSelfInfo.do";// 更新个人信息
    String PICESERVICE = "/client/doctorInfo/updateConsult.do";// 业务配置
    String SIGN = "/client/doctorInfo/updateSign.do";// 是否签约
    String PROJECT_LIST = "/client/research/getProjectListByDoctorId.do";// 获取项目列表
    String SELECT_PROJECT_LIST = "/client/project/getListProjectByDoctorId.do";// 选择项目列表
    String PROJECT_PIC_DELETE_FILE = "/client/trade_leads_pic/deleteFile.do";// 删除课题表格

    /**
     * The two push paths end on different actions under /client/quessionPush:
     * saveQuessionByCourseDisease and pushQuesstionByPatientId. The parameters each one expects
     * are set by the task that posts to it.
     */
    String WRITER_CASE_QUESTION_LIST = "/client/masterQuession/listByDoctor.do";// 获取针对病例问卷列表
    String WRITER_CASE_QUESTIONS_SEND = "/client/quessionPush/saveQuessionByCourseDisease.do";// 给该病人推送问卷
    String PROJECT_PLAN_QUESTIONS_SEND = "/client/quessionPush/pushQuesstionByPatientId.do"; // 给该病人推送问卷

    String DOCTOR_BANK_LIST  = "/client/bankCard/list.do";//获取银行卡列表
    String DOCTOR_BANK_SAVE  = "/client/bankCard/save.do";//新增银行卡
    String DOCTOR_BANK_UPDATE  = "/client/bankCard/update.do";//编辑银行卡
    String QUESTION_TYPE_LIST  = "/client/quessionType/list.do";//问卷分类-获取问卷分组列表

    // 诊疗服务
    String MANAGE_PZG = "/client/doctorPatient/updateDp.do";// 管理病例界面汇总--批注改
    String MANAGE_PATIENT_INFO = "/client/doctorPatient/getSingleDoctorPatient.do";// 管理病例界面--个人信息
    String MANAGE_PATIENT_CASEINFO = "/client/doctorPatient/updateCourseDisease.do";// 管理病例界面--修改病例信息
    String MANAGE_UPDATA_PATIENTINFO = "/client/doctorPatient/updateDoctorPatient.do";// 管理病例界面--修改病人信息
    String MANAGE_SEND_MESSAGE = "/client/doctorPatient/sendToPatient.do";// 管理病例界面--发送信息
    String MANAGE_SEND_MESSAGE_HISTORY = "/client/doctorPatient/listSendHistoryPage.do";// 管理病例界面--发送信息历史
    String MANAGE_SEND_GROUP_MESSAGE = "/client/im/sendGroupMessage.do";// 管理病例界面--发送到病人
    String SEND_PATIENTLIST = "/client/doctorPatient/listByMessagePage.do";// 发送信息的病人列表
    String DOCTOR_CALL_PATIENT = "/client/doctorPatient/call.do";// 医生呼叫病人
    String FOLLOWUP_LIST = "/client/followUpPlan/deptList.do";// 发随访计划列表
    String FOLLOWUP_ITEM = "/client/followUpPlan/getFollowUpPlan.do";// 发随访计划-计划详情
    String FOLLOWUP_TIME_LIST = "/client/followUpPlan/getFollowUpPlanStageList.do"; // 发随访计划-计划详时间表
    String FOLLOWUP_TIME_SAVE = "/client/followUpPlan/save.do"; // 添加随访计划
    String FOLLOWUP_SAVE_TOPATIENT = "/client/followUpPlan/savePatient.do";// 发送随访计划到病人 填类型（节假日，病人过生日，复诊，检查评价）
    String MY_FOLLOWUP_LIST = "/client/followUpPlan/myList.do";// 随访计划--已添加计划
    String PATIENT_FOLLOWUP_LIST = "/client/followUpPlan/patientList.do";// 对外获取病人随访计划

    String COMMON_DATA = "/client/common/list.do"; // 所有字典

    String CLINIC_HOME = "/client/common/doctorHomePageBussiness.do";// 诊疗服务-首页

    String COMIN_PATIENTLIST = "/client/doctorPatient/listByAcceptPage.do";// 待接诊病人列表   / 管理已接诊病例列表
    String COMINCONSULTATION = "/client/diagnosis/attend.do";// 接会诊
    /**
     * The version tag is part of the path string itself. Moving to another server version means
     * editing the value, not the constant name. GET_CASEHISTORY_DOCTOR_PATIENT_PROJECT carries V25
     * in the same way.
     */
    String PATIENTLIST = "/client/doctorPatient/listByConditionPageV24.do";// 患者列表======医生管理患者病例列表================================================
    String PATIENTITEM = "/client/patient/getById.do";// 获取病人的具体信息=================================
    String REQPATIENT = "/client/patient/saveByDoctor.do";// 实名认证之后递交接口
    String REQPATIENT_SELECT = "/client/dictionary/getDictionaryByTagCode.do";// 实名认证中-下拉框对应接口列表
    /**
     * Visit time and place use the /client/visitsetting controller for five actions: listing,
     * saving, switching the flag, updating and deleting.
     */
    String CLINIC_TIME_ADDRESS = "/client/visitsetting/doctorList.do";// 出诊时间/就诊地点列表--------------------------------------
    String CLINIC_TIME_ADDRESS_SAVE = "/client/visitsetting/save.do";// 出诊时间/就诊地点保存-------------------------------------------
    String CLINIC_TIME_ADDRESS_SEE = "/client/visitsetting/updateVisitSettingFlag.do";// 出诊时间/就诊地点修改开关---------------------------------------------
    String CLINIC_TIME_ADDRESS_UPDATE = "/client/visitsetting/update.do";// 修改出诊时间 / 就诊地点--------------------------------------------
    String CLINIC_TIME_ADDRESS_DELETE = "/client/visitsetting/delete.do";// 删除出诊时间 / 就诊地点--------------------------------------
    /**
     * 诊间随访----------------------------------
     */
    String CLICN_QUESTION = "/client/quessionPush/listExistTaskByCourse.do";// 诊间随访列表----------------------------------
    String CLICN_QUESTION_UPDATE_TIME = "/client/projectPatientPlanExt/saveOrUpdate.do";// 修改门诊随访型时间----------------------------
    String PLAN_QUESTION = "/client/quessionPush/listExistTask.do";// 计划随访列表
    // 门诊病历
    String LABLELIST = "/client/labelSet/labelSetList.do";// 获取标签列表--------------------------------
    String GET_CASEHISTORY_DOCTOR_PROJECT = "/client/project/getUnBindProjectByPatientId.do";// 获取没有绑定的项目
    String GET_CASEHISTORY_DOCTOR_PATIENT_PROJECT = "/client/project/getListProjectV25.do";// 获取医生在病人身上操作的所有项目
    String ADDLABLE = "/client/labelSet/save.do";// 保存标签--------------------------------------
    String UPDATELABLE = "/client/labelSet/update.do";// 修改标签
    String DELETELABLE = "/client/labelSet/delete.do";// 删除标签
    /**
     * Reply templates use the /client/answerTemplate controller with five actions: list, get,
     * save, update and delete.
     */
    String MOUldLIST = "/client/answerTemplate/list.do";// 回复模板列表
    String GETMOUld = "/client/answerTemplate/get.do";// 获取回复模板
    String ADDMOUld = "/client/answerTemplate/save.do";// 保存回复模板
    String UPDATEMOUld = "/client/answerTemplate/update.do";// 修改回复模板
    String DELETEMOUld = "/client/answerTemplate/delete.do";// 删除回复模板
    String FILE_RNAME = "/client/trade_leads_pic/renameTrade.do";// 文件重命名接口--------------------------------------
    String DOCTOR_PROJECT_SAVE = "/client/projectPatient/save.do";// 发起研究-------------------------------------------
    String DOCTOR_PROJECT_PATIENT_NUMBER = "/client/projectPatient/getMaxPatientSerialNumber.do";// 获取课题中该病人的顺序号-------------------
    String DOCTOR_PROJECT_PLANMAIN = "/client/vdoctorPatient/getProjectPlanMainByProjectId.do";// 获取可下载的截断--------------------------------------
    // 计划
    String PROJECT_PATIENT_ITEM = "/client/doctorPatient/getSingleProjectPatient.do";// 研究项目单独信息--------------------------------
    String PROJECT_PATIENT_PLANS = "/client/projectPlan/getProjectPlanDailyById.do";// 病人该项目---------------------------------------------------------------
    String PROJECT_PLAN_QUESTIONS = "/client/quessionPush/listExistByProject.do";// 已发问卷列表--------------------------------------------
    String PROJECT_PLAN_QUESTIONS_DELETE = "/client/quessionPush/delete.do";// 删除发送的问卷--------------------------------------------
    String PROJECT_PLAN_QUESTIONS_ADD = "/client/quessionPush/saveQuessionByPatient.do";// 新建问卷获取问卷ID--------------------------------------------
    /**
     * These upload and listing paths go through /client/trade_leads_pic, while saving a plan
     * itself goes to /client/projectPlan.
     */
    String PROJECT_PATIENT_FILE_LIST = "/client/trade_leads_pic/getCourseFileByInfoId.do";// /除计划以外的录入项目录入病例表------------
    String PROJECT_PATIENT_NOT_PLAN_ADD_IMAGE = "/client/trade_leads_pic/uploadProjectCourseAtt.do";// //除计划以外的录入项目录入病例表格----
    String PROJECT_PATIENT_NOT_PLAN_ADD_FILE = "/client/trade_leads_pic/updateProjectCourseAtt.do";// 病例表修改----------------------------------------
    String PROJECT_PATIENT_PLAN_ADD = "/client/projectPlan/savePlanDaily.do";// 保存一个计划
    String PROJECT_PATIENT_PLAN_ADD_FILE = "/client/trade_leads_pic/uploadProjectPlanAtt.do";// 课题计划表格上传
    String PROJECT_PATIENT_FILE = "/client/trade_leads_pic/getProjectPlanAttList.do";// 某个计划获得附件表格
    /*
     *课题录入表格上传改版
     */
    String GET_HEALTH_FILE_DC_LIST = "/client/courseDisease/list.do";// 获取课题病例表列表
    String HEALTH_FILE_DC_PIC_UPLOAD = "/client/trade_leads_pic/uploadCourse.do";// 上传课题病例表
    String HEALTH_FILE_DC_PIC_DELETE = "/client/trade_leads_pic/delete.do";// 删除课题病例表
    String GET_HEALTH_FILE_SEE = "/client/patient/getSinglePatient.do"; // 获取查看课题分析时详细信息
    /*
     * 获取提交的课题分析时条目
     */
    String GET_HEALTH_CASE_DC_ITEM = "/client/courseDiseaseEntity/getCourseDiseaseEntity.do";// 获取具体某一条
    String GET_HEALTH_CASE_DC_LIST = "/client/courseDiseaseEntity/courseDiseaseEntityList.do"; // 获取某个课题的病例
    String GET_HEALTH_CASE_ADD = "/client/courseDiseaseEntity/save.do";// 添加课题分析
    String GET_HEALTH_CASE_UPDATE = "/client/courseDiseaseEntity/update.do";// 修改课题分析
    String GET_MYSERVICE_DOCTORINFO_MSG = "/client/im/unview_count.do";// 获取发到我这里未查看的人数
    String WRITER_CASE_TABLE_LIST = "/client/courseDisease/quessionListByCourseDisease.do";// 获取医生的表格列表
    String WRITER_CASE_TXTSAVE = "/client/courseDisease/saveText.do";// 文本保存为表格
    String WRITER_CASE_FILE_DELETE = "/client/courseDisease/delete.do";// 删除提交的表
    String WRITER_CASE_DELETE = "/client/courseDiseaseEntity/delete.do";// 删除病例填写表
    String WRITER_CASE_HISTORY_INFO = "/client/courseDiseaseEntity/get.do";// 获取具体课题填写的信息
    /**
     * From here on, many values point at .html pages instead of .do actions. Joined to a base,
     * they give a page address rather than a data call.
     */
    String ABOUT_ECON = "/about_doctor.html";// 医生端关于我们
    String ECON_SING_LIST = "/client/announcement/list.do";// 获取公告列表(首页)
    String SING_LIST = "/client/announcement/moreList.do";// 获取更多公告列表(首页)
    String SING_LIST_ITEM = "/announcement/announcement.html";// 公告详情

    String ECON_OPEN_CLASS = "/share/projectshare.html";// 课题详情
    String ECON_OTHERDOCTOR = "/share/doctorshare.html";// 其他专家分享
    String ECON_PROJECT = "/share/intractablecaseshare.html";// 疑难病例分享结果(医生端二维码分享）
    String SERVICE_LIST_ITEM = "/doctoragreement.html";// 服务协议
    String ECON_HELP = "/help/help_zhensuo.html";// 首页帮助-诊疗服务帮助
    /**
     * SET_HELP and RESEARCH_PROJECT_INFO hold the same /help/list.html path and do not track each
     * other.
     */
    String SET_HELP = "/help/list.html";// 设置帮助信息
    String RESEARCH_HELP = "/project/help_research.html";// 研究首页帮助
    String RESEARCH_PROJECT_HELP = "/project/help_project.html";// 研究列表帮助
    String RESEARCH_PROJECT_INFO = "/help/list.html";// 研究项目帮助
    String QUESTION_HELP = "/help/help_wenjuan.html";// 我的问题帮助
    String QUESTION_LIBRARY_LIST = "/client/masterQuession/getAllQuessionBySystem.do";// 问卷库列表
    String QUESTION_MYCREATE = "/client/masterQuession/getMyQuession.do";// 我创建的问卷列表
    String QUESTION_MYSEND = "/client/quessionList/listByDoctor.do";// 我发出的问卷列表
    String QUESTION_MYSEND_ITEM = "/client/quessionList/getSingleByDoctor.do";// 我发出的问卷列表独立项目
    String QUESTION_PUSH = "/client/quessionPush/save.do";// 新建问卷
    String SET_PATIENT_LABLE = "/client/labelManager/saveByClient.do"; // 对患者添加标签

    /**
     * PROJECT_PATIENTS and PROJECT_PATIENTSC differ only by the Sc suffix on the action name. Both
     * live under /client/vdoctorPatient.
     */
    String PROJECT_PATIENTS = "/client/vdoctorPatient/listExistByProject.do";// 课题制定计划中需要的课题中已有的病人
    String PROJECT_PATIENTSC = "/client/vdoctorPatient/listExistByProjectSc.do"; // 课题查看的新接口
    String PROJECT_PATIENTS_ADD = "/client/projectPatient/savePatientAndProjectPatient.do";// 课题添加病人保存
    String PROJECT_PATIENTS_DELETE = "/client/projectPatient/delete.do";// 课题中删除病人
    String PROJECT_PATIENTS_UPDATA = "/client/doctorPatient/updateProjectPatient.do";// 累计病例数修改接口
    /**
     * Same path as PATIENT_PROJECT_OVER_INFO further down. Editing one constant does not change
     * the other.
     */
    String PROJECT_PATIENT_OVER_INFO = "/client/projectPatientFinish/get.do";// 获取归档信息（研究结束）（选填）
    String PROJECT_PATIENT_CHILD = "/client/projectPlan/getPatientProjectPlanList.do";// 获取病人所有相关计划

    // 研究
    String RESEARCH_LIST = "/client/research/list.do";// 研究列表
    String RESEARCH_INFO = "/client/research/getResearchById.do";// 研究详情
    String RESEARCH_COMMENT = "/client/research/save.do";// 研究评论保存
    String RESEARCH_COMMENT_LIST = "/client/research/commentList.do";// 研究评论列表
    String RESEARCH_COMMENT_DOCTOR_INFO = "/client/research/getDoctorDetailByDoctorId.do";// 研究评论医生信息
    String RESEARCH_PROJECT_LIST = "/client/research/getProjectListAndResearchListByDoctorId.do";// 医生的项目和研究列表

    // 会诊
    String CONSULTATION_MY_LIST = "/client/diagnosis/myDiagnosisList.do";// 我的发起列表
    String CONSULTATION_GET_LIST = "/client/diagnosis/acceptDiagnosisList.do";// 我的接诊列表
    /**
     * Consultation saving comes in two forms. CONSULTATION_SAVE posts to save.do, while
     * CONSULTATION_NEW_SAVE and CONSULTATION_UPDATE_SAVE post to the single-patient actions.
     */
    String CONSULTATION_NEW_SAVE = "/client/diagnosis/saveSinglePatient.do";// 添加会诊病人严重数据，单次保存
    String CONSULTATION_ADD_INFO = "/client/diagnosis/getDiagnosisPatientById.do";// 获取数据之后并且拿来修改

    String CONSULTATION_INFO = "/client/diagnosis/getDiagnosisById.do";// 获取会诊详情

    String CONSULTATION_SAVE = "/client/diagnosis/save.do";// 添加会诊
    String CONSULTATION_UPDATE_DOCTORS = "/client/diagnosis/getDiagnosisDoctorListById.do"; // 修改添加的病人获取详情
    String CONSULTATION_UPDATE_SAVE = "/client/diagnosis/updateSinglePatient.do";// 修改会诊信息，单次保存

    String CONSULTATION_ADD_DOCTOR = "/client/diagnosis/addDoctor.do";// 修改会诊，添加一个医生
    String CONSULTATION_DELETE_DOCTOR = "/client/diagnosis/deleteDiagnosisDoctor.do";// 修改会诊，删除一个医生
    String UPDATA_P_R = "/client/diagnosis/updatePrice.do";// 修改价格
    // 疑难病例（困难病例）
    String DIFFICULT_CASES_LIST = "/client/intractableCase/pageIntractableCase.do";// 获取疑难病例列表
    String OPEN_CASES_LIST = "/client/intractableCase/listPublicIntractableCase.do"; // 获取公开病例列表
    String DIFCASE_SAVE = "/client/intractableCase/submit.do";// 提交疑难病例
    String DIFCASE_DETAILS = "/client/intractableCase/detail.do";// 疑难病例详情
    String DIFCASE_UPDATE = "/client/intractableCase/update.do";// 疑难病例修改
    String DIFFICULT_CASES_SHARE = "/client/intractableCase/save.do";// 疑难病例分享
    String DIFCASE_COMMENT_LIST = "/client/intractableCaseComment/pageIntractableCaseComment.do";// 疑难病例评论列表
    String DIFCASE_COMMENT_SAVE = "/client/intractableCaseComment/save.do";// 疑难病例提交评论

    String PROJECR_CONVERSATION = "/client/consult/chatList.do";// 课题会话信息列表
    String PROJECR_CONVERSATION__GOBACK = "";// 课题会话信息列表
    String PROJECR_SEND_CONVERSATION = "/client/consult/chatTogether.do";// 发送到课题的会话信息
    /*-----我的病例-------*/
    String DISEASE_COURSE_SAVE = "/client/courseDisease/save.do";// 提交我的病例
    String DELETE_TEXT = "/client/courseDisease/deleteText.do";// 删除我的文本病例

    /***********************************
     * 入组病人
     ***********************************/
    String PATIENT_PROJECT_OVER_INFO = "/client/projectPatientFinish/get.do";// 获取某个课题的详细信息（未归档）
    /***********************************
     * 以下为会诊需要的字典、prefile，职称相关的接口
     **********************************/
    String PROVINCE = "/client/diagnosis/getDictionaryByTagCode.do";// 省份
    String DEPT_CASES_LIST = "/client/intractableCase/listDeptIntractableCase.do";// 科室病例列表

    /***********************************
     * 我的业务（转诊）
     **********************************/
    String ZHUANZEN_LIST = "/client/bussinessResource/transferDoctor.do"; // 业务列表
    String ZHUANZEN_NOTOROK_LIST = "/client/bussinessResource/accept.do"; // 转诊操作--邀请接诊
    String ZHUANZEN_OK_LIST = "/client/bussinessResource/transfer.do"; // 转诊操作--申请转诊


    String HAVEIN_DOCTOR_LIST ="/client/bussinessResource/getDoctorListByTransfer.do"; // 转出直接转诊获取医生列表

    // 转诊
    String REFERRAL_MY_LIST = "/client/referral/myReferralList.do"; // 我的转诊列表
    String REFERRAL_GET_LIST = "/client/referral/receiveReferralList.do"; // 我的接诊列表
    /**
     * REFERRAL_SAVE and REFERRAL_NEW_SAVE reach different actions: save.do and
     * saveSinglePatient.do.
     */
    String REFERRAL_SAVE = "/client/referral/save.do"; // 转诊单次保存
    String REFERRAL_NOT_ACCEPT = "/client/referral/refuseReferral.do"; // 不接诊修改
    String REFERRAL_ACCEPT = "/client/referral/acciveReferral.do"; // 接诊
    String REFERRAL_UPDATE_DIAGNOSIS = "/client/referral/updateDiagnosisDoctorBook.do"; // 修改转诊预约门诊时间
    String REFERRAL_ADD_OTHER_INFO = "/client/referral/receiveReferralPatientDetailById.do"; // 我的接诊信息
    String REFERRAL_OTHER_INFO = "/client/referral/receiveReferralDetailById.do"; // 我的接诊-病人信息
    String REFERRAL_ADD_MY_INFO = "/client/referral/myReferralPatientDetailById.do"; // 我的转诊信息
    String REFERRAL_MY_INFO = "/client/referral/myReferralDetailById.do"; // 我的转诊-病人信息
    String REFERRAL_UPDATE_SAVE = "/client/referral/updateSinglePatient.do"; // 修改转诊，单次保存
    String REFERRAL_NEW_SAVE = "/client/referral/saveSinglePatient.do"; // 转诊单次保存
    /**
     * Ends in the same action name as CONSULTATION_UPDATE_DOCTORS, but under /client/referral, so
     * the two features reach separate controllers.
     */
    String REFERRAL_UPDATE_DOCTORS = "/client/referral/getDiagnosisDoctorListById.do"; // 修改添加的病人获取详情

    /**
     * 我的 服务
     */
    String SEARCH_DOCTOR_LIST = "/client/diagnosis/findDoctorListByName.do";// 会诊 专家搜索点击列表
    String RANKS_LIST = "/client/diagnosis/professionRanksList.do";// 会诊 职称数据列表

    /**
     * 我的服务
     */
    String ICON_SERVICE_LIST = "/client/im/doctor_chat_list.do";// 我的服务列表
    String ICON_SERVICE_ITEM = "/client/im/message_list.do"; // 我的服务-医生详情列表
    String ICON_SERVICE_PATIENT_ITEM = "/client/im/patient_message_list.do"; // 我的服务-病人详情列表
    String ICON_SERVICE_DELETE = "/client/consultOrder/deleteConsultOrderById.do";// 右划删除对应的id
    String ICON_SERVICE_GOBACK = "/client/im/chat_detail.do";// 新回复列表
    String ICON_SERVICE_HUIFU = "/client/im/send.do";// 回复

    /**
     * 电子签约
     */
    String SIGN_ORDER = "/client/alipay/sign.do";// 电子签约页面数据
    /**
     * Like GET_IMAGECODE, this ends with an open query key, t, and is completed by appending a
     * value. It is a page path, not a .do action.
     */
    String DOCTOR_CARD = "/m/d.html?t=";

    /**
     * 钱包
     */
    String DOCTER_COMIN_MONEY = "/client/financialManagement/getReceiveList.do";// 医生余额 - 收入明细
    String DOCTER_OUT_MONEY = "/client/financialManagement/getPayList.do";// 医生余额 - 支出明细

    /**
     * 科室群
     */
    String PATIENTTEACH_MY_LIST = "/client/teachMaterial/myTeachList.do";// 我的课题材料列表
    String PATIENTTEACH_LIST = "/client/teachMaterial/deptList.do";// 科室的所有课题材料列表

    String NEWS_INFO_LIST = "/client/videoLectures/list.do";// 资讯首页获取列表
    String NEWS_DETAILS = "/client/videoLectures/getById.do";// 资讯首页获取具体信息
    String SEARCH_NEWS = "/client/videoLectures/listBySearch.do";// 资讯首页资讯搜索列表
    String SEARCH_NEWS_INFO_LIST = "/client/articleTag/list.do";// 标签列表
    String SEARCH_DOCTOR_YAO = "/client/doctorInfo/inviteDoctor.do";// 邀请医生
    /**
     * DICTION_LIST and LESION_LIST hold the same /client/dictionary/show.do path. Which dictionary
     * comes back is decided by the parameters the caller sends.
     */
    String DICTION_LIST = "/client/dictionary/show.do";// 获取字典内容（针对文化程度）
    String LESION_LIST = "/client/dictionary/show.do";// 病灶信息

    /*-----授权信息------*/
    String SYSTEM_LIST = "/client/authorizeInfo/list.do";// 授权信息列表
    String SYSTEM_SAVE = "/client/authorizeInfo/save.do";// 保存授权信息
    String SYSTEM_RECEIVE = "/client/authorizeInfo/receive.do";// 接收授权
    String SYSTEM_REMOVE_ITEM = "/client/authorizeInfo/remove.do";// 移除授权信息


    /*-----开展课题契约化------*/
    String OPENCLASS_GET_LIST = "/client/projectRelease/releaseProjectList.do"; // 获取开展课题契约化列表
    String OPENCLASS_GET_LIST_ITEM = "/client/projectRelease/get.do"; // 获取开展课题契约化详情列表

    String OPENCLASS_GET_APPLY = "/client/projectRelease/getDoctorInfo.do"; // 获取申请课题契约化 之前的数据
    String OPENCLASS_GET_APPLY_INFO = "/client/projectRelease/getDetail.do"; // 获取我申请的开展课题详细内容
    String OPENCLASS_GET_APPLY_SAVE = "/client/projectRelease/save.do";// 申请课题契约化
}
