/*
 * Mutable holder of five strings, first to fifth, with a getter and setter for each and no other
 * logic.
 */
package com.taldevan.jctx.business.data;

/**
 * 文字容器功能
 */
public class TextHolder {
    private String first;
    private String second;
    private String third;
    private String fourth;
    private String fifth;

    /**
     * All five start as an empty string, so getters return "" instead of null until a setter
     * stores another value, null included.
     */
    public TextHolder() {
        this.first = "";
        this.second = "";
        this.third = "";
        this.fourth = "";
        this.fifth = "";
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getFourth() {
        return fourth;
    }

    public void setFourth(String fourth) {
        this.fourth = fourth;
    }

    public String getFifth() {
        return fifth;
    }

    public void setFifth(String fifth) {
        this.fifth = fifth;
    }
}
