/*
 * Plain data holder for per-status order counts. Each count is kept as a String with a getter and
 * setter and no validation, so any field stays null until it is set. Several field names match the
 * types path segments used in the order-list URLs, such as topay, payall and topayyue.
 */
package com.syberia.dreamway.merchant.mine.stats;

public class OrderCounts {
    /**
     * Counts are held as text, so callers must parse them before doing arithmetic; null means the
     * value was not supplied.
     */
    private String topay;
    private String topayyue;
    private String todo;
    private String toqueren;
    private String todianping;
    private String tuikuan;
    private String payall;
    private String tofahuo;
    private String doings;
    private String doingg;

    public void setTopay(String topay) {
        this.topay = topay;
    }

    public void setTopayyue(String topayyue) {
        this.topayyue = topayyue;
    }

    public void setTodo(String todo) {
        this.todo = todo;
    }

    public void setToqueren(String toqueren) {
        this.toqueren = toqueren;
    }

    public void setTodianping(String todianping) {
        this.todianping = todianping;
    }

    public void setTuikuan(String tuikuan) {
        this.tuikuan = tuikuan;
    }

    public void setPayall(String payall) {
        this.payall = payall;
    }

    public void setTofahuo(String tofahuo) {
        this.tofahuo = tofahuo;
    }

    public String getTopay() {
        return topay;
    }

    public String getTopayyue() {
        return topayyue;
    }

    public String getTodo() {
        return todo;
    }

    public String getToqueren() {
        return toqueren;
    }

    public String getTodianping() {
        return todianping;
    }

    public String getTuikuan() {
        return tuikuan;
    }

    public String getPayall() {
        return payall;
    }

    public String getTofahuo() {
        return tofahuo;
    }

    public String getDoings() {
        return doings;
    }

    public void setDoings(String doings) {
        this.doings = doings;
    }

    public String getDoingg() {
        return doingg;
    }

    public void setDoingg(String doingg) {
        this.doingg = doingg;
    }
}
