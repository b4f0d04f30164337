/*
 * Plain data holder that the version check fills from the reply; callers read its two public
 * fields directly.
 */
package com.pelnevel.android.report.mobile_campus.module.my.entity;

/**
 * The server's answer to a version check: url is set only when a newer version exists.
 */
public class NewestVersioin {
    public String url;
    public String msg;
}
