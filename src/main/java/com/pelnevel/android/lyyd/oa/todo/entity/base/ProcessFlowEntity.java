/*
 * Holds who handled one step, in which department, with their remark and the time the step ended,
 * all as strings.
 */
package com.pelnevel.android.lyyd.oa.todo.entity.base;

/**
 * One step of a document's process flow.
 */
public class ProcessFlowEntity {
    public String nodeName;
    public String userId;
    public String userName;
    public String deptName;
    public String remark;
    public String endTime;
}
