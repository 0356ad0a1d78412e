/*
 * Groups a list of QuestionTypeBean children under one parent title, a two-level structure that a
 * caller fills with the setters and reads back unchanged.
 */
package com.fenvorio.doctor.bean;

import java.util.List;

public class QuestionTypeParentBean extends BaseBean {
    private static final long serialVersionUID = 6793591288853593177L;
    /**
     * 父节点标题
     */
    private String questionTypeParentName;

    public String getQuestionTypeParentName() {
        return questionTypeParentName;
    }

    public void setQuestionTypeParentName(String questionTypeParentName) {
        this.questionTypeParentName = questionTypeParentName;
    }

    public List<QuestionTypeBean> getQuestionTypeList() {
        return questionTypeList;
    }

    public void setQuestionTypeList(List<QuestionTypeBean> questionTypeList) {
        this.questionTypeList = questionTypeList;
    }

    /**
     * Declared after its accessors, but it is still a plain field that stays null until
     * setQuestionTypeList is called; the getter hands back the stored reference, so edits through
     * it change this bean.
     */
    private List<QuestionTypeBean> questionTypeList;
}
