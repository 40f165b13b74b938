/*
 * Shows a bottom-sheet dialog that lists one video's comments and their replies. It pages both
 * from the video API and merges in comments, replies and like state held by an optional
 * CommentDataSource. newInstance stores the video id, uploader uid and video type as arguments;
 * onViewCreated reads them, sets the avatar, builds the adapter and requests the first page.
 * Scrolling requests later pages, and adapter callbacks load more replies, open the input dialog
 * or toggle likes. Submitted text is inserted locally and reported to the data source. Two flags
 * keep at most one comment request and one reply request in flight.
 */
package com.meta.video.videofeed.dialog.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.meta.analytics.Analytics;
import com.meta.common.utils.DisplayUtil;
import com.meta.net.http.HttpInitialize;
import com.meta.net.http.OnRequestCallback;
import com.meta.net.http.core.HttpRequest;
import com.meta.net.http.exception.HttpBaseException;
import com.meta.pojos.MetaUserInfo;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.login.ILoginModule;
import com.meta.video.R;
import com.meta.video.constant.VideoApi;
import com.meta.video.videofeed.dialog.adapter.VideoCommentAdapter;
import com.meta.video.videofeed.dialog.bean.CommentBeanData;
import com.meta.video.videofeed.dialog.bean.CommentItemBean;
import com.meta.video.videofeed.dialog.bean.CommentItemBeanData;
import com.meta.video.widget.RvLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import app.search.common.utils.ListUtils;
import app.video.adconfig.VideoEvents;
import app.video.share.CommentInputDialog;
import app.video.feed.comment.dialog.data.CommentDataSource;
import app.video.feed.comment.dialog.listener.CommentInputListener;
import app.video.feed.comment.dialog.listener.CommentSheetListener;
import app.video.core.comment.dialog.support.OnLikeClickListener;
import app.video.core.comment.dialog.support.OnReplyClickListener;
import app.module.video.feed.like.LikeUtils;

/**
 * 视频评论底部弹窗
 *
 * Comment bottom sheet dialog.
 */
public class CommentBottomSheetDialogFragment extends BottomSheetDialogFragment
        implements CommentInputListener, OnReplyClickListener, OnLikeClickListener,
        View.OnClickListener {

    /**
     * Replaced from the arguments in onViewCreated; while it is empty or null, loadComments and
     * loadReplies return without requesting anything.
     */
    public String videoId = "";
    public String videoUpUid;
    public int videoType;
    /**
     * One-based index of the next top-level page to request. It is reset to 1 whenever the list is
     * empty and advanced only after a non-empty page arrives.
     */
    public int page = 1;
    /**
     * Server total plus local new comments counted on page 1, plus one per top-level comment
     * submitted here. loadComments stops paging once the list holds at least this many.
     */
    public int totalCount = 0;
    /**
     * Cleared before a comment request and set again in both callbacks, so scroll events during a
     * request do not start a second one.
     */
    public boolean canLoadComments = true;
    /**
     * A single flag for the whole list, so only one reply request runs at a time across all
     * comments.
     */
    public boolean canLoadReplies = true;
    public RecyclerView recyclerView;
    public VideoCommentAdapter adapter;
    /**
     * Shared with the adapter by reference, so every change to it is followed by
     * notifyDataSetChanged.
     */
    public List<CommentItemBean> comments;
    public TextView totalCountView;
    public ImageView avatarView;
    public ImageView closeButton;
    /**
     * When present, supplies comments, replies and likes made locally and receives new ones. It is
     * nulled in onDestroyView, so later callbacks skip every merge step.
     */
    @Nullable
    public CommentDataSource dataSource;
    /**
     * In the shown code it is only told about destruction, from onDestroyView.
     */
    public CommentSheetListener presenter;
    public VideoApi videoApi;

    @Override
    public void onClick(View view) {
        // The close icon dismisses the dialog. The bottom bar logs type 0 and, only for a
        // logged-in user, opens input for a new top-level comment (positions -1, -1).
        int id = view.getId();
        if (id == R.id.iv_close_dialog) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (id == R.id.view_bottom_click) {
            trackClick(0);
            if (ModulesMgr.INSTANCE.get(ILoginModule.class).isLogin()) {
                onReplyClick(-1, -1);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before onCreateDialog builds the dialog that uses it.
        setStyle(STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // ADJUST_NOTHING keeps this window from resizing or panning when the keyboard opens for
        // the input dialog.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            //设置动画
            window.setWindowAnimations(R.style.VideoCommentDialogAnimation);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with the container but not attached; the dialog attaches it itself.
        View view = inflater.inflate(R.layout.fragment_comment_bottom_sheet_dialog, container, false);
        avatarView = view.findViewById(R.id.iv_avatar);
        totalCountView = view.findViewById(R.id.tv_comment_total);
        closeButton = view.findViewById(R.id.iv_close_dialog);
        recyclerView = view.findViewById(R.id.recycler_view);
        closeButton.setOnClickListener(view2 -> dismiss());
        // Created here, so loadComments must not run before onCreateView; onViewCreated calls it
        // only after this point.
        videoApi = HttpInitialize.createService(VideoApi.class);

        //设置view高度
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getPeekHeight(view.getContext())
        ));
        // Replaces the dismiss lambda set on the close icon just above, so close clicks end up in
        // onClick.
        bindClickListeners(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the data source gone, any reply that arrives afterwards is shown without local
        // comments, replies or likes.
        if(dataSource != null) {
            dataSource = null;
        }
        if(adapter != null) {
            adapter.setLoadMoreListener(null);
            adapter.setReplyClickListener(null);
        }
        if(closeButton != null) {
            closeButton.setOnClickListener(null);
        }
        if(presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Execute when user open comments dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The cast relies on super.onCreateDialog returning a BottomSheetDialog.
        BottomSheetDialog d = (BottomSheetDialog) getDialog();
        if (d == null) {
            return;
        }
        Window window = d.getWindow();
        // Hides the navigation bar in sticky immersive mode while the sheet is shown.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        View bottomSheet = getView();
        if (bottomSheet == null) {
            return;
        }
        // Posted so it runs after the view sits inside the sheet container, whose
        // CoordinatorLayout params hold the behavior. The peek height then equals the height given
        // to the view in onCreateView.
        bottomSheet.post(() -> {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) bottomSheet.getParent()).getLayoutParams();
            BottomSheetBehavior<?> behavior = (BottomSheetBehavior<?>) params.getBehavior();
            if (behavior != null) {
                behavior.setPeekHeight(getPeekHeight(bottomSheet.getContext()));
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the defaults stay in place: an empty videoId blocks all loading.
        // getString gives null for a missing key, which the same checks also reject.
        if(getArguments() != null) {
            videoId = getArguments().getString("videoId");
            videoUpUid = getArguments().getString("videoUpUid");
            videoType = getArguments().getInt("videoType",0);
        }
        // A logged-out user gets the default avatar. Otherwise Glide loads the user's icon and
        // uses the same drawable as placeholder and error image.
        MetaUserInfo userInfo = ModulesMgr.INSTANCE.get(ILoginModule.class).getCurrentUser();
        if(userInfo == null) {
            avatarView.setImageResource(com.meta.common.R.drawable.avatar_default_boy);
        } else {
            Glide.with(view.getContext())
                    .load(userInfo.getUserIcon())
                    .apply(new RequestOptions()
                            .placeholder(com.meta.common.R.drawable.avatar_default_boy)
                            .error(com.meta.common.R.drawable.avatar_default_boy))
                    .into(avatarView);
        }
        // Must precede loadComments, which reads and fills the comments list created here.
        initAdapter();
        loadComments();
    }

    public final void initAdapter() {
        // A fresh empty list makes the first loadComments call reset page to 1.
        comments = new ArrayList<>(10);
        adapter = new VideoCommentAdapter(comments,videoType);
        // The adapter's load-more callback passes a comment id and list position to loadReplies.
        adapter.setLoadMoreListener(this::loadReplies);
        adapter.setLikeListener(this);
        adapter.setReplyClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Each load-more event asks for the next top-level page; the guards in loadComments drop
        // extra or needless calls.
        recyclerView.addOnScrollListener(new RvLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadComments();
            }
        });
    }

    public final void loadComments() {
        // An empty list means a first load, so page 1 is requested again and its merge steps
        // rerun.
        if(ListUtils.isEmpty(comments)) {
            page = 1;
        }
        if(TextUtils.isEmpty(videoId) || !canLoadComments) {
            return;
        }
        // Stops once everything is loaded. With totalCount 25, twenty loaded comments still
        // request more, but thirty stop here. An empty list never stops here, so page 1 is always
        // tried.
        if(!ListUtils.isEmpty(comments) && comments.size() >= totalCount) {
            return;
        }
        canLoadComments = false;
        // Requests ten comments per page.
        HttpRequest.create(videoApi
                        .getCommentFromVideo(page,10,videoId))
                .bind(this)
                .call(new OnRequestCallback<CommentBeanData>() {
                    @Override
                    public void onFailed(HttpBaseException e) {
                        canLoadComments = true;
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(CommentBeanData data) {
                        canLoadComments = true;
                        if(data == null  || data.getData() == null) {
                            return;
                        }
                        // On page 1 the count comes from the server plus local new comments. For
                        // example, 42 from the server plus 2 local gives 44, shown as the
                        // formatted count followed by " 条评论".
                        if(page == 1) {
                            totalCount = data.getData().getCommentTotal();
                            if(dataSource != null) {
                                List<CommentItemBean> tmp = dataSource.getNewComments();
                                if(!ListUtils.isEmpty(tmp)) {
                                    totalCount+=tmp.size();
                                }
                            }
                            totalCountView.setText(LikeUtils.formatCount(totalCount) + " 条评论");
                        }
                        // An empty page leaves page unchanged. On page 1 the local new comments
                        // are still shown, so they appear even when the server has none.
                        if(ListUtils.isEmpty(data.getData().getCommentList())) {
                            if(page == 1) {
                                if(dataSource != null) {
                                    List<CommentItemBean> tmp = dataSource.getNewComments();
                                    if(!ListUtils.isEmpty(tmp)) {
                                        comments.addAll(tmp);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            return;
                        }
                        // Local new comments go ahead of the server's first page, only on page 1,
                        // so they appear once and at the top.
                        if(page == 1) {
                            if(dataSource != null) {
                                List<CommentItemBean> tmp = dataSource.getNewComments();
                                if(!ListUtils.isEmpty(tmp)) {
                                    data.getData().getCommentList().addAll(0, tmp);
                                }
                            }
                        }
                        // Advanced before the merge loops, after confirming the page had entries.
                        page++;
                        for(CommentItemBean t : data.getData().getCommentList()) {
                            if(t.getReply() != null) {
                                t.getReply().setVideoUpUid(videoUpUid);
                            }
                        }
                        // For each comment the data source reports as liked, the flag is set and
                        // one is added to the count from the server.
                        for(CommentItemBean t : data.getData().getCommentList()) {
                            if(dataSource != null) {
                                boolean isLike = dataSource.isLiked(t.getId());
                                t.setLike(isLike);
                                if(isLike) {
                                    t.setLikeCount(t.getLikeCount()+1);
                                }
                                // Local replies are appended after the replies that came inline
                                // with the comment, and replyTotal grows by their number.
                                List<CommentItemBean> tmp = dataSource.getNewReplies(t.getId());
                                if(!ListUtils.isEmpty(tmp)) {
                                    if(ListUtils.isEmpty(t.getReplyList())) {
                                        t.setReplyList(new ArrayList<>());
                                    }
                                    t.getReplyList().addAll(tmp);
                                    t.setReplyTotal(t.getReplyTotal()+tmp.size());
                                }
                            }
                            // Stamps the uploader uid on the comment and on every reply in its
                            // list.
                            t.setVideoUpUid(videoUpUid);
                            if(!ListUtils.isEmpty(t.getReplyList())) {
                                for(CommentItemBean tt : t.getReplyList()) {
                                    tt.setVideoUpUid(videoUpUid);
                                }
                            }
                        }
                        comments.addAll(data.getData().getCommentList());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Keeps the values in arguments, which onViewCreated reads back under the same three keys.
     */
    public static CommentBottomSheetDialogFragment newInstance(String videoId,
                                                               String videoUpUid,
                                                               int videoType) {
        CommentBottomSheetDialogFragment dialog = new CommentBottomSheetDialogFragment();
        Bundle args = new Bundle();
        args.putString("videoId", videoId);
        args.putString("videoUpUid", videoUpUid);
        args.putInt("videoType", videoType);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * A position of -1 means a new top-level comment. A childPosition of -1 means a reply to
     * comments[position]; any other value means a reply to that entry of its reply list.
     */
    @Override
    public void onReplyClick(int position, int childPosition) {
        // Logs type 1 for a reply to a comment and type 2 for a reply to a reply. Type 0 is logged
        // by onClick.
        if(position != -1) {
            if(childPosition == -1) {
                trackClick(1);
            } else {
                trackClick(2);
            }
        }
        if(getActivity() == null) {
            return;
        }
        String hint = null;
        if(position != -1) {
            if(childPosition == -1) {
                // The hint names whoever is being answered; a top-level comment leaves it null.
                hint = "回复 @" + comments.get(position).getNickname() + " :";
            } else {
                hint = "回复 @" + comments.get(position).getReplyList().get(childPosition).getNickname() + " :";
            }
        }
        CommentInputDialog dialog = new CommentInputDialog(getActivity(), position, childPosition, hint);
        dialog.setListener(this);
        // Clearing the listener on dismiss drops the input dialog's reference to this fragment.
        dialog.setOnDismissListener(dialogInterface -> dialog.setListener(null));
        dialog.show();
    }

    public void setDataSource(@Nullable CommentDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Builds a local entry for the submitted text. Its id is the current time in milliseconds as
     * text and its createTime is in seconds. If no user is logged in, the uid, nickname and
     * portrait stay unset.
     */
    @Override
    public void onCommentSubmit(String text, int position, int childPosition) {
        MetaUserInfo userInfo = ModulesMgr.INSTANCE.get(ILoginModule.class).getCurrentUser();
        CommentItemBean bean = new CommentItemBean();
        if(userInfo != null) {
            bean.setUid(userInfo.getUuId());
            bean.setNickname(userInfo.getUserName());
            bean.setPortrait(userInfo.getUserIcon());
        }
        bean.setVid(videoId);
        bean.setMsg(text);
        bean.setVideoUpUid(videoUpUid);
        bean.setId(String.valueOf(System.currentTimeMillis()));
        bean.setCreateTime(System.currentTimeMillis() / 1000);
        // A top-level comment goes to index 0 (on an empty list add and add(0) do the same),
        // raises totalCount and scrolls to the top.
        if(position == -1) {
            if(ListUtils.isEmpty(comments)) {
                comments.add(bean);
            } else {
                comments.add(0, bean);
            }
            totalCount++;
            totalCountView.setText(LikeUtils.formatCount(totalCount) + " 条评论");
            adapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);
        } else {
            // A reply is appended to the parent's reply list, which is created if empty. For a
            // reply to a reply, the target's id, uid and nickname are also recorded.
            CommentItemBean parentComment = comments.get(position);
            List<CommentItemBean> childList = parentComment.getReplyList();
            if(ListUtils.isEmpty(childList)) {
                childList = new ArrayList<>();
                parentComment.setReplyList(childList);
            }
            if(childPosition != -1) {
                CommentItemBean pCommentBean = comments.get(position).getReplyList().get(childPosition);
                bean.setCommentId(pCommentBean.getId());
                bean.setCommentUid(pCommentBean.getUid());
                bean.setCommentNickname(pCommentBean.getNickname());
            }
            childList.add(bean);
            parentComment.setReplyTotal(parentComment.getReplyTotal()+1);
            adapter.notifyDataSetChanged();
            // If the parent is the last item, the list scrolls to the final index; otherwise it
            // scrolls to the parent's position.
            if(position+1 >= comments.size()) {
                recyclerView.smoothScrollToPosition(comments.size()-1);
            } else {
                recyclerView.smoothScrollToPosition(position);
            }
        }
        // Reports the new entry to the data source, the same source that loadComments and
        // loadReplies ask for local entries.
        if(dataSource != null) {
            if(position == -1) {
                dataSource.onCommentAdded(bean);
            } else {
                dataSource.onReplyAdded(comments.get(position).getId(), bean);
            }
        }
    }

    /**
     * position must index into comments. The bean is captured, so the callback updates this parent
     * even if the list changes meanwhile.
     */
    public final void loadReplies(String commentId, int position) {
        if(TextUtils.isEmpty(videoId) || TextUtils.isEmpty(commentId) || !canLoadReplies) {
            return;
        }
        final CommentItemBean parentComment = comments.get(position);
        // Stops when the loaded replies reach replyTotal. For example, 3 of 3 loaded stops, while
        // 3 of 12 requests the parent's current reply page, ten at a time.
        if(!ListUtils.isEmpty(parentComment.getReplyList()) && parentComment.getReplyList().size() >= parentComment.getReplyTotal()) {
            return;
        }
        canLoadReplies = false;
        HttpRequest.create(videoApi
                        .getReplyFromVideoComment(parentComment.getCurrReplyPage(), 10, videoId, commentId))
                .bind(this)
                .call(new OnRequestCallback<CommentItemBeanData>() {
                    @Override
                    public void onFailed(HttpBaseException e) {
                        canLoadReplies = true;
                    }

                    @Override
                    public void onSuccess(CommentItemBeanData data) {
                        canLoadReplies = true;
                        if(data == null || ListUtils.isEmpty(data.getData())) {
                            return;
                        }
                        // On reply page 1, or when no replies are held, the list is replaced. This
                        // drops the inline replies, including local ones that loadComments
                        // appended, before the server's first page is added.
                        if(ListUtils.isEmpty(parentComment.getReplyList())
                                || parentComment.getCurrReplyPage() == 1) {
                            parentComment.setReplyList(new ArrayList<>(data.getData().size()));
                        }
                        // On page 1 the list was just replaced with an empty one, so local replies
                        // become its first entries, ahead of the server's replies.
                        if(parentComment.getCurrReplyPage() == 1) {
                            if(dataSource != null) {
                                List<CommentItemBean> tmp = dataSource.getNewReplies(commentId);
                                if(!ListUtils.isEmpty(tmp)) {
                                    if(ListUtils.isEmpty(parentComment.getReplyList())) {
                                        parentComment.getReplyList().addAll(tmp);
                                    } else {
                                        parentComment.getReplyList().clear();
                                        parentComment.getReplyList().addAll(0, tmp);
                                    }
                                }
                            }
                        }
                        // The page counter lives on the parent bean, so each comment pages its
                        // replies on its own.
                        parentComment.setCurrReplyPage(parentComment.getCurrReplyPage()+1);
                        // Applies the same like merge as loadComments: a reply the data source
                        // marks as liked gets its flag set and one added to its count.
                        for(CommentItemBean t : data.getData()) {
                            t.setVideoUpUid(videoUpUid);
                            if(dataSource != null) {
                                boolean isLike = dataSource.isLiked(t.getId());
                                t.setLike(isLike);
                                if(isLike) {
                                    t.setLikeCount(t.getLikeCount()+1);
                                }
                            }
                        }
                        parentComment.getReplyList().addAll(data.getData());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onLikeClick(int position, int childPosition) {
        // Out-of-range positions are ignored. A childPosition of -1 targets the comment itself;
        // any other value targets that reply.
        if(ListUtils.isEmpty(comments) || position >= comments.size()) {
            return;
        }
        CommentItemBean bean = comments.get(position);
        if(childPosition != -1) {
            if(ListUtils.isEmpty(bean.getReplyList()) || childPosition >= bean.getReplyList().size()) {
                return;
            }
            bean = bean.getReplyList().get(childPosition);
        }
        // Toggles the like. Unliking subtracts one but never goes below zero, so a liked entry
        // with count 0 stays at 0. Liking 5 gives 6.
        int currLikeCount = bean.getLikeCount();
        if(bean.isLike()) {
            currLikeCount -= 1;
            if(currLikeCount < 0) {
                currLikeCount = 0;
            }
        } else {
            currLikeCount += 1;
        }
        bean.setLikeCount(currLikeCount);
        bean.setLike(!bean.isLike());
        // Passes the new state to the data source so later page loads can mark the entry again.
        if(dataSource != null) {
            dataSource.onLikeChanged(bean.getId(), bean.isLike());
        }
    }

    // 屏幕高度减去 160dp
    public final int getPeekHeight(Context context) {
        // For example, if dip2px(160f) gives 480 px on a 2000 px tall screen, the result is 1520
        // px. onCreateView uses it for the view height and onStart for the peek height.
        return DisplayUtil.getScreenHeight(context) - DisplayUtil.dip2px(160f);
    }

    public void setPresenter(CommentSheetListener presenter) {
        this.presenter = presenter;
    }

    // 添加统计埋点
    public final void trackClick(int commentType) {
        // type is 0 for the bottom bar, 1 for a reply to a comment and 2 for a reply to a reply.
        Analytics.kind(VideoEvents.INSTANCE.getCommentAdd())
                .put("videoId", videoId)
                .put("type", commentType)
                .send();
    }

    /**
     * Both ids must exist in the inflated layout, or findViewById returns null here.
     */
    public final void bindClickListeners(View view) {
        view.findViewById(R.id.iv_close_dialog).setOnClickListener(this);
        view.findViewById(R.id.view_bottom_click).setOnClickListener(this);
    }
}
