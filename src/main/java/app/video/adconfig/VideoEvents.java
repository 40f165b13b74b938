/*
 * Declares the analytics Event constants for the video feed, covering feed taps and ads, viewing
 * data, comments, sharing and the personal space page. All are static and are created once during
 * class initialization, in the order they are declared. Callers reach them either as static fields
 * or through the getters on the INSTANCE singleton, and both routes return the same shared
 * objects. No method here changes any field, so callers only read them.
 */
package app.video.adconfig;

import com.meta.analytics.Event;

import org.jetbrains.annotations.NotNull;

public final class VideoEvents {
    /**
     * INSTANCE is created before the static Event fields below, since static initializers run in
     * textual order. Its getters read those fields only when called, so by then every field has
     * been assigned.
     */
    public static final VideoEvents INSTANCE = new VideoEvents();

    //============== 首页 ==============
    @NotNull
    public static final Event topTabClick = new Event("event_video_top_tab_click", "视频顶部的tab点击");

    /**
     * Every id in this class begins with event_video_, the same prefix used by the comment, share
     * and space events further down. New ids that follow this pattern stay distinct from the
     * recording events, which use event_new_recording_.
     */
    @NotNull
    public static final Event heartClick = new Event("event_video_heart_click", "喜欢按钮点击");

    @NotNull
    public static final Event commentClick = new Event("event_video_comment_click", "评论按钮点击");

    @NotNull
    public static final Event shareClick = new Event("event_video_share_click", "分享按钮点击");

    @NotNull
    public static final Event avatarClick = new Event("event_video_avatar_click", "用户头像点击");

    @NotNull
    public static final Event followClick = new Event("event_video_follow_click", "关注点击");

    @NotNull
    public static final Event slide = new Event("event_video_slide", "用户上下滑动操作");

    @NotNull
    public static final Event doubleClickHeart = new Event("event_video_double_click_heart", "双击点赞");

    @NotNull
    public static final Event adShow = new Event("event_video_ad_show", "视频流广告播放");

    @NotNull
    public static final Event adDownloadClick = new Event("event_video_ad_download_click", "视频流广告立即下载按钮点击");

    //一些数据
    /**
     * 用户视频页面浏览时间
     */
    @NotNull
    public static final Event stayTimeAtVideoPage = new Event("event_video_stay_at_video_page_time", "用户视频页面浏览时间");

    /**
     * 用户观看视频个数
     */
    @NotNull
    public static final Event playNum = new Event("event_video_play_num", "用户观看视频个数");

    /**
     * 上下滑动的新手引导
     */
    @NotNull
    public static Event showDragGuide = new Event("event_video_show_drag_guide", "上下滑动的新手引导");



    //============== 评论 ==============
    //评论点赞
    @NotNull
    public static final Event commentLike = new Event("event_video_comment_like", "评论点赞");


    @NotNull
    public static final Event commentLookMoreReply = new Event("event_video_comment_look_more_reply", "展开更多回复");
    //用户发表评论
    @NotNull
    public static final Event commentAdd = new Event("event_video_comment_add", "发表评论");

    //点击看视频评论列表
    @NotNull
    public static final Event commentShow = new Event("event_video_comment_show", "显示评论列表");

    /**
     * This event is kept apart from avatarClick above because it tracks the avatar inside the
     * comment list, so the two ids must stay different strings.
     */
    @NotNull
    public static final Event commentAvatarClick = new Event("event_video_comment_avatar_click", "评论里面头像点击");

    //============== 分享 ==============
    //显示分享的第一个个弹框
    @NotNull
    public static final Event shareDialog = new Event("event_video_share_dialog", "分享的第一个个弹框");

    /**
     * The id here is event_video_share_second, with no _dialog suffix, even though shareDialog's
     * id carries one. Anything keyed on the id string must use it exactly as written.
     */
    @NotNull
    public static final Event shareSecondDialog = new Event("event_video_share_second", "分享的第二个弹框");

    //============== 个人空间 ==============
    //个人空间的显示
    @NotNull
    public static final Event spaceShow = new Event("event_video_space_show", "个人空间的显示");
    //个人空间点击关注
    @NotNull
    public static final Event spaceFollowClick = new Event("event_video_space_follow_click", "点击关注");

    // These events are created but never kept or exposed
    static {
        //个人空间点击获赞
        new Event("event_video_space_heart_click", "点击获赞");
        //个人空间点击粉丝
        new Event("event_video_space_funs_click", "点击粉丝");
        //个人空间点击已关注
        new Event("event_video_space_followed_click", "点击已关注");
        //个人空间点击返回键
        new Event("event_video_space_back_click", "点击返回键");
    }

    /**
     * The getters are instance methods that only return the static fields. For example,
     * VideoEvents.INSTANCE.getSlide() yields the same object as VideoEvents.slide.
     */
    @NotNull
    public final Event getDoubleClickHeart() {
        return doubleClickHeart;
    }

    @NotNull
    public final Event getSpaceFollowClick() {
        return spaceFollowClick;
    }

    @NotNull
    public final Event getSpaceShow() {
        return spaceShow;
    }

    @NotNull
    public final Event getCommentAvatarClick() {
        return commentAvatarClick;
    }

    @NotNull
    public final Event getCommentAdd() {
        return commentAdd;
    }

    @NotNull
    public final Event getAvatarClick() {
        return avatarClick;
    }

    @NotNull
    public final Event getHeartClick() {
        return heartClick;
    }

    @NotNull
    public final Event getAdShow() {
        return adShow;
    }

    @NotNull
    public final Event getAdDownloadClick() {
        return adDownloadClick;
    }

    /**
     * Unlike the other fields, showDragGuide is not final. This getter therefore returns whatever
     * Event the field holds at call time, not one fixed at class load.
     */
    @NotNull
    public final Event getShowDragGuide() {
        return showDragGuide;
    }

    @NotNull
    public final Event getShareSecondDialog() {
        return shareSecondDialog;
    }

    @NotNull
    public final Event getFollowClick() {
        return followClick;
    }

    @NotNull
    public final Event getCommentShow() {
        return commentShow;
    }

    @NotNull
    public final Event getCommentLookMoreReply() {
        return commentLookMoreReply;
    }

    @NotNull
    public final Event getCommentLike() {
        return commentLike;
    }

    @NotNull
    public final Event getSlide() {
        return slide;
    }

    @NotNull
    public final Event getCommentClick() {
        return commentClick;
    }

    @NotNull
    public final Event getShareDialog() {
        return shareDialog;
    }

    @NotNull
    public final Event getTopTabClick() {
        return topTabClick;
    }

    @NotNull
    public final Event getShareClick() {
        return shareClick;
    }

    @NotNull
    public final Event getPlayNum() {
        return playNum;
    }

    /**
     * stayTimeAtVideoPage, like every field here, is shared for the life of the class, and no
     * getter creates a new Event on any call.
     */
    @NotNull
    public final Event getStayTimeAtVideoPage() {
        return stayTimeAtVideoPage;
    }
}
