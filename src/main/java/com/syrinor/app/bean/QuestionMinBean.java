/*
 * Holds one list row shared by questions and answers. A row counts as an answer row when answerId
 * is set, and its questionId still names the question it belongs to.
 */
package com.syrinor.app.bean;

/**
 * One row of "my questions" / "my answers". Question rows have no answer content or answer id.
 */
public class QuestionMinBean {

    private String questionId;
    private String questionContent;
    /**
     * Unset on question rows, which is how a caller can tell the two kinds of row apart.
     */
    private String answerId;
    private String answerContent;
    /**
     * A single time field: for a question row the time it was asked, for an answer row the time it
     * was answered.
     */
    private String time;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
