/*
 * Carries one project's display data: a name, a url, several string and boolean flags, an unread
 * count, a code, a start date, a sharer name and a list of ProjectPlanBean plans. Every member is
 * a plain field with a getter and setter and no checks, so values pass through exactly as set.
 * Strings start null, unReadNum starts at 0, the booleans start false and planBeans starts as an
 * empty list.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

public class ResearchProject extends BaseBean
{
    private static final long serialVersionUID = -214796197878129514L;
    private String projectName;
    private String flag;
    private String url;
    /**
     * An int, so it defaults to 0 and can't express an unknown count; negative values are not
     * rejected.
     */
    private int unReadNum;
    /**
     * Starts as an empty ArrayList, so getPlanBeans is non-null until setPlanBeans stores
     * something else; the setter swaps the reference, so lists obtained earlier are no longer tied
     * to this bean.
     */
    private List<ProjectPlanBean> planBeans = new ArrayList<ProjectPlanBean>();
    private String projectOwnType;
    private String project_flag;
    private boolean projectLockFlag;
    private String  project_code;
    private boolean project_encoding_flag;
    private boolean check = false;
    /**
     * Kept as a String, so no date format is parsed or enforced here; whatever text is set comes
     * back unchanged.
     */
    private String start_date;
    private String shareUserName;
    
    
    
    
    public String getShareUserName() {
		return shareUserName;
	}

	public void setShareUserName(String shareUserName) {
		this.shareUserName = shareUserName;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isProject_encoding_flag() {
		return project_encoding_flag;
	}

	public void setProject_encoding_flag(boolean project_encoding_flag) {
		this.project_encoding_flag = project_encoding_flag;
	}

	public String getProject_code() {
		return project_code;
	}

	public void setProject_code(String project_code) {
		this.project_code = project_code;
	}

	public boolean isProjectLockFlag() {
		return projectLockFlag;
	}

	public void setProjectLockFlag(boolean projectLockFlag) {
		this.projectLockFlag = projectLockFlag;
	}

	public String getProject_flag() {
		return project_flag;
	}

	public void setProject_flag(String project_flag) {
		this.project_flag = project_flag;
	}

	public String getProjectOwnType() {
		return projectOwnType;
	}

	public void setProjectOwnType(String projectOwnType) {
		this.projectOwnType = projectOwnType;
	}

	public List<ProjectPlanBean> getPlanBeans() {
		return planBeans;
	}

	public void setPlanBeans(List<ProjectPlanBean> planBeans) {
		this.planBeans = planBeans;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public int getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

	public String getProjectName()
    {
        return projectName;
    }

    public void setProjectName(String projectName)
    {
        this.projectName = projectName;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
