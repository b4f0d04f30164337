/*
 * A plain holder, filled from the submit reply for the runProcess callback.
 */
package com.pelnevel.android.lyyd.oa.todo.entity;

/**
 * The server's answer to a submit: the document's id and a message for the user.
 */
public class RunProcess {
    public String orUnid;
    public String msg;
}
