package com.meta.box.login.bean;

import com.meta.pojos.MetaUserInfo;

/**
 * The back end's answer to a change of the user's nickname or head: the user as saved.
 */
public class UpdateUserBean {
    private int return_code;
    private String return_msg;
    private MetaUserInfo data;

    public UpdateUserBean(int return_code, String return_msg, MetaUserInfo data) {
        this.return_code = return_code;
        this.return_msg = return_msg;
        this.data = data;
    }

    public int getReturn_code() {
        return return_code;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public String getUserIcon() {
        return data == null ? null : data.getUserIcon();
    }
}
