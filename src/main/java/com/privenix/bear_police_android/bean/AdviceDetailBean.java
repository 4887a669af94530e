/*
 * Pairs a feedback text with its reply; the two are independent fields, so code that shows them
 * must handle an empty reply.
 */
package com.privenix.bear_police_android.bean;

public class AdviceDetailBean {
    private String content;
    //回复内容，未回复时为空
    private String reply;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
