/*
 * Holds one user index, boxed so it stays null until set.
 */
package com.dravanex.scale.wsp.model.send;

/**
 * WSP 秤上的一个用户位（要删除的用户）。
 */
public class VisitUser {
    private Integer userIndex;

    public void setUserIndex(Integer userIndex) {
        this.userIndex = userIndex;
    }
}
