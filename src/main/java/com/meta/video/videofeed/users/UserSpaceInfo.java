package com.meta.video.videofeed.users;

/**
 * A user's space: the profile and its counts.
 */
public class UserSpaceInfo {
    private String uid;
    private boolean follow;
    private String portrait;
    private String nickname;
    private int likeCount;
    /** The user's fans. */
    private int followCount;
    /** Those the user follows. */
    private int myFollowCount;
    private int productionCount;

    public String getUid() { return uid; }

    public boolean isFollow() { return follow; }

    public void setFollow(boolean follow) { this.follow = follow; }

    public String getPortrait() { return portrait; }

    public String getNickname() { return nickname; }

    public int getLikeCount() { return likeCount; }

    public int getFollowCount() { return followCount; }

    public int getMyFollowCount() { return myFollowCount; }

    public int getProductionCount() { return productionCount; }

    /** The back end's answer. */
    public static class Data {
        public UserSpaceInfo data;
    }
}
