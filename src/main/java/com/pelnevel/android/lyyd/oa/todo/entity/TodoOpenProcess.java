/*
 * Mirrors the openProcess reply: the field names are the server's JSON keys, and flags arrive as
 * strings, not booleans.
 */
package com.pelnevel.android.lyyd.oa.todo.entity;

import java.util.List;

/**
 * A document's process as the server opens it: the config of its current node and of the nodes
 * that can follow.
 */
public class TodoOpenProcess {
    public String currentNodeId;
    public List<CurrentNodeConfigBean> currentNodeConfig;
    public List<NextNodeConfigBean> nextNodeConfig;

    public static class CurrentNodeConfigBean {
        /** "1", "2" (remark required) or another value; "1" and "2" show the remark box */
        public String remarkNullFlag;
        /** "1": no copy-to users at this node */
        public String noCopyToFlag;
        /**
         * The actions offered at the current node, each with an id and a name.
         */
        public List<ButtonMapListBean> buttonMapList;

        public static class ButtonMapListBean {
            public String actionId;
            public String actionName;
        }
    }

    public static class NextNodeConfigBean {
        public String nodeId;
        public String nodeName;
        /** "radio" or "checkbox" */
        public String gatewayType;
        /**
         * Stays the string "false" unless the reply sets it, so compare it as text.
         */
        public String gatewayType_disabled = "false";
        public String gatewayType_defaultChecked;
        /** "1": users must be picked for this node */
        public String ownerSelectFlag;
        /** "1" or "3": the default users can be removed */
        public String ownerSelectType;
        public String selectUserDefaultSelected;
        /**
         * The users offered for this node, each as an id and a name.
         */
        public List<SelectUserMapListBean> selectUserMapList;

        public static class SelectUserMapListBean {
            public String userId;
            public String userName;
        }
    }
}
