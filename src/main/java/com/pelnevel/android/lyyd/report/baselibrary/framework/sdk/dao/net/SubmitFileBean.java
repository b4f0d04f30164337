/*
 * Serializable, so it can travel in an Intent or a Bundle; both fields are public and null until
 * set.
 */
package com.pelnevel.android.lyyd.report.baselibrary.framework.sdk.dao.net;

import java.io.Serializable;

/**
 * A file to upload: its name and where it lies on the device.
 */
public class SubmitFileBean implements Serializable {
    public String fileName;
    public String filePath;
}
