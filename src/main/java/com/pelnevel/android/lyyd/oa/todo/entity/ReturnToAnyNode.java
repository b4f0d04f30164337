/*
 * Holds a return target's id and display name as the server sends them.
 */
package com.pelnevel.android.lyyd.oa.todo.entity;

/**
 * A node that the document passed before, to which it can be returned.
 */
public class ReturnToAnyNode {
    public String NODEID;
    public String NODENAME;
}
