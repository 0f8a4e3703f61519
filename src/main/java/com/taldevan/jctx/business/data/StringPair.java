/*
 * Mutable pair of two strings, left and right, both null until their setters run.
 */
package com.taldevan.jctx.business.data;

/**
 * 自定义二元组
 */
public class StringPair {
    private String left;
    private String right;

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }
}
