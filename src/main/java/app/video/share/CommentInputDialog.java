/*
 * Bottom-anchored comment entry dialog: the constructor stores the target id and type and builds
 * the whole view at once, and submit() passes non-empty text plus that target to the listener,
 * then dismisses. Submit is reached from the send button or the keyboard's send action. The
 * current user's avatar comes from the login module, and the hint falls back to a string resource.
 * If no listener has been set, submit sends nothing and the dialog stays open.
 */
package app.video.share;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.meta.pojos.MetaUserInfo;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.login.ILoginModule;
import com.meta.video.R;

import com.bumptech.glide.request.RequestOptions;
import com.meta.location.helper.ResourceStrings;
import app.video.feed.comment.dialog.listener.CommentInputListener;

public class CommentInputDialog extends Dialog {

    /**
     * Both target fields are read when submit runs, not when the dialog is built, so changing them
     * on a shown dialog redirects the next comment.
     */
    public int targetId;
    public int targetType;
    public CommentInputListener listener;
    public final String hint;

    public EditText inputField;

    /**
     * initView runs inside the constructor, so hint must be assigned first; listener is still null
     * here and is set afterwards through setListener.
     */
    public CommentInputDialog(@NonNull Context context, int targetId, int targetType, String hint) {
        super(context);
        this.targetId = targetId;
        this.targetType = targetType;
        this.hint = hint;
        initView(context);
    }

    public void setListener(CommentInputListener listener) {
        this.listener = listener;
    }

    @SuppressLint("InflateParams")
    public void initView(Context context) {
        View container = LayoutInflater.from(context).inflate(
                R.layout.dialog_video_comment_input, null, false);
        TextView submit = container.findViewById(R.id.tv_send);
        submit.setOnClickListener(v -> submit());
        ImageView avatarView = container.findViewById(R.id.iv_avatar);
        // A missing user or an empty icon url shows the default drawable, which Glide also uses as
        // placeholder and error image.
        MetaUserInfo user = ModulesMgr.INSTANCE.get(ILoginModule.class).getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.getUserIcon())) {
            Glide.with(avatarView.getContext())
                    .load(user.getUserIcon())
                    .apply(new RequestOptions()
                            .placeholder(com.meta.common.R.drawable.avatar_default_boy)
                            .error(com.meta.common.R.drawable.avatar_default_boy))
                    .into(avatarView);
        } else {
            avatarView.setImageResource(com.meta.common.R.drawable.avatar_default_boy);
        }

        inputField = container.findViewById(R.id.et_comment_input);
        if (null == hint) {
            inputField.setHint(ResourceStrings.getString(R.string.video_comment_hint));
        } else {
            inputField.setHint(hint);
        }

        // Returning true consumes the send action; other actions return false so the keyboard
        // keeps its default handling.
        inputField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                submit();
                return true;
            }
            return false;
        });

        setContentView(container);
        Window window = getWindow();
        // Without a window the content is still set, but the bottom placement and keyboard setup
        // below are skipped.
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams attr = window.getAttributes();
        // Full width, content height, zero margins and padding, and BOTTOM gravity pin the dialog
        // to the lower edge; SOFT_INPUT_STATE_VISIBLE plus the focus request opens the keyboard on
        // show.
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.horizontalMargin = 0;
        attr.verticalMargin = 0;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(attr);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setBackgroundColor(Color.WHITE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        inputField.requestFocus();
    }

    public final void submit() {
        String text = inputField.getText().toString();
        // Empty text returns and leaves the dialog open; whitespace-only text is not empty and is
        // sent.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (null == listener) {
            return;
        }
        listener.onCommentSubmit(text, targetId, targetType);
        dismiss();
    }
}
