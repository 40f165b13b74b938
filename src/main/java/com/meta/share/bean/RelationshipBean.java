package com.meta.share.bean;

/**
 * The back end's answer to a share relationship's binding.
 */
public class RelationshipBean {
    public int return_code;
    public String return_msg;

    @Override
    public String toString() {
        return "RelationshipBean{return_code=" + return_code + ", return_msg=" + return_msg + "}";
    }
}
