/*
 * One answer option of a question, tied back to it by questionId. It is Serializable, so an option
 * can be written into a Bundle or Intent extra together with its QuestionInfosBean.
 */
package com.privenix.bear_police_android.bean;

import java.io.Serializable;

public class OptionListBean implements Serializable {
    private String questionId;
    //选项 A、B、C...
    private String items;
    private String content;
    //是否选中
    private boolean check;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * check starts false and changes only through setCheck. Nothing here stops several options of
     * the same question from being checked at once.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
