/*
 * Holds a single integer count with a getter and setter.
 */
package com.lanrivo.sdos.doctor.bean;

/**
 * 专家所有推荐的用户数量
 */

public class RecommondCountBean {
    public int count;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
