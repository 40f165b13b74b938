/*
 * Runs the video share flow. showShareDialog offers five targets; onShareClick maps the tapped
 * view to a target code and dismisses the dialog. downloadAndShare then downloads the item's video
 * on a background thread while a progress dialog follows onProgress. A finished file is inserted
 * into the media store and a scan broadcast is sent; for any target other than 0 (save locally), a
 * hint dialog follows on the UI thread, and its button launches the matching app. The dialog
 * fields and progress views are shared between the UI and download threads and are cleared by the
 * dialogs' lifecycle callbacks.
 */
package app.video.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.meta.analytics.Analytics;
import com.meta.analytics.Event;
import com.meta.common.base.LibApp;
import com.meta.common.dialog.BaseStyledDialogFragment;
import com.meta.common.dialog.SimpleDialogFragment;
import com.meta.video.R;
import com.meta.video.videofeed.pojo.VideoItemBean;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import withdrawal.app.ThirdPartyApps;
import com.meta.location.helper.StoragePaths;
import app.video.adconfig.VideoEvents;
import app.video.feed.ui.share.listener.ProgressListener;

public class VideoShareHelper implements ProgressListener {

    /**
     * Each dialog field holds the instance currently shown, or null once its lifecycle callback or
     * button handler has cleared it.
     */
    public SimpleDialogFragment progressDialog;
    public SimpleDialogFragment shareDialog;
    public SimpleDialogFragment shareHintDialog;
    /**
     * Set by showShareDialog and read by the later download, gallery and analytics steps, so
     * showShareDialog must run before any of them.
     */
    public VideoItemBean videoItem;

    public Activity activity;

    /**
     * Bound in the progress dialog's onBindView and nulled in its onDestroyView; onProgress checks
     * both for null because the download can report before binding or after teardown.
     */
    public ProgressBar progressBar = null;
    public TextView progressText = null;

    public VideoShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * These static accessors let the anonymous lifecycle callbacks read and write the outer
     * instance's fields; each setter returns the value it stored.
     */
    public static SimpleDialogFragment getProgressDialog(VideoShareHelper helper) {
        return helper.progressDialog;
    }

    public static SimpleDialogFragment getShareHintDialog(VideoShareHelper helper) {
        return helper.shareHintDialog;
    }

    public static SimpleDialogFragment getShareDialog(VideoShareHelper helper) {
        return helper.shareDialog;
    }

    public static SimpleDialogFragment setProgressDialog(VideoShareHelper helper, SimpleDialogFragment dialog) {
        helper.progressDialog = dialog;
        return dialog;
    }

    public static SimpleDialogFragment setShareHintDialog(VideoShareHelper helper, SimpleDialogFragment dialog) {
        helper.shareHintDialog = dialog;
        return dialog;
    }

    public static SimpleDialogFragment setShareDialog(VideoShareHelper helper, SimpleDialogFragment dialog) {
        helper.shareDialog = dialog;
        return dialog;
    }

    public static ProgressBar setProgressBar(VideoShareHelper helper, ProgressBar bar) {
        helper.progressBar = bar;
        return bar;
    }

    public static TextView setProgressText(VideoShareHelper helper, TextView view) {
        helper.progressText = view;
        return view;
    }

    /**
     * Needs an activity that is a FragmentActivity. Both the icon and the label of each target
     * route to onShareClick. Showing the dialog sends click event type 0.
     */
    public void showShareDialog(VideoItemBean videoItem) {
        if (activity == null) {
            return;
        }
        // 弹出分享ICON
        this.videoItem = videoItem;
        shareDialog = SimpleDialogFragment.newInstance();
        shareDialog
                .setLayoutId(R.layout.dialog_video_share_layout)
                .setOnViewClickListener(R.id.tv_cancel, v -> {
                    shareDialog.dismiss();
                    sendClickEvent(6);
                })
                .setOnViewClickListener(R.id.iv_save_local, this::onShareClick)
                .setOnViewClickListener(R.id.tv_save_local, this::onShareClick)
                .setOnViewClickListener(R.id.iv_we_chat, this::onShareClick)
                .setOnViewClickListener(R.id.tv_we_chat, this::onShareClick)
                .setOnViewClickListener(R.id.iv_wechat_friends, this::onShareClick)
                .setOnViewClickListener(R.id.tv_wechat_friends, this::onShareClick)
                .setOnViewClickListener(R.id.iv_qq, this::onShareClick)
                .setOnViewClickListener(R.id.tv_qq, this::onShareClick)
                .setOnViewClickListener(R.id.iv_qq_zone, this::onShareClick)
                .setOnViewClickListener(R.id.tv_qq_zone, this::onShareClick)
                .setCancelOnTouchOutside(true)
                .setBackCancelable(false)
                .alignBottom()
                .setLifecycleCallback(new BaseStyledDialogFragment.LifecycleCallback() {
                    @Override
                    public void onBindView(View contentView, BaseStyledDialogFragment fragment) {

                    }

                    @Override
                    public void onResume() {

                    }

                    @Override
                    public void onPause() {

                    }

                    // Both destroy and dismiss clear shareDialog, so a later onShareClick finds it
                    // null and stops before downloading.
                    @Override
                    public void onDestroyView() {
                        if (getShareDialog(VideoShareHelper.this) != null) {
                            getShareDialog(VideoShareHelper.this).dismiss();
                            setShareDialog(VideoShareHelper.this, null);
                        }
                    }

                    @Override
                    public void onDismiss(@org.jetbrains.annotations.Nullable DialogInterface dialog) {
                        if (getShareDialog(VideoShareHelper.this) != null) {
                            setShareDialog(VideoShareHelper.this, null);
                        }
                    }
                })
                .show((FragmentActivity) activity);

        sendClickEvent(0);
    }

    // 分享目标：0 保存本地，1 QQ，2 QQ空间，3 微信，4 微信朋友
    public void onShareClick(View view) {
        // Event types and target codes differ: tapping the second row's icon sends type 1 and
        // shares with target 3, and save locally sends type 5 with target 0. The event is sent
        // before the null check, so it is recorded even if shareDialog was already cleared.
        int id = view.getId();
        if (id == R.id.iv_save_local || id == R.id.tv_save_local) {
            sendClickEvent(5);
            if (shareDialog == null) {
                return;
            }
            shareDialog.dismiss();
            shareWhenReady(0);
        } else if (id == R.id.iv_we_chat || id == R.id.tv_we_chat) {
            sendClickEvent(1);
            if (shareDialog == null) {
                return;
            }
            shareDialog.dismiss();
            shareWhenReady(3);
        } else if (id == R.id.iv_wechat_friends || id == R.id.tv_wechat_friends) {
            sendClickEvent(2);
            if (shareDialog == null) {
                return;
            }
            shareDialog.dismiss();
            shareWhenReady(4);
        } else if (id == R.id.iv_qq || id == R.id.tv_qq) {
            sendClickEvent(3);
            if (shareDialog == null) {
                return;
            }
            shareDialog.dismiss();
            shareWhenReady(1);
        } else if (id == R.id.iv_qq_zone || id == R.id.tv_qq_zone) {
            sendClickEvent(4);
            if (shareDialog == null) {
                return;
            }
            shareDialog.dismiss();
            shareWhenReady(2);
        }
    }

    /**
     * vid and uid are added only when videoItem is set, so events built before showShareDialog
     * carry neither.
     */
    public final Analytics.Builder createEventBuilder(Event event){
        Analytics.Builder b = Analytics.kind(event);
        if (videoItem != null){
            b.put("vid", videoItem.getVid())
                    .put("uid", videoItem.getUid());
        }
        return b;
    }

    /**
     * Either check failing means no progress dialog is shown and no download starts.
     */
    public final void shareWhenReady(int target) {
        if (videoItem == null) {
            return;
        }
        String url = videoItem.getVideoUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        downloadAndShare(target);
    }

    public final void sendClickEvent(int type) {
        createEventBuilder(VideoEvents.INSTANCE.getShareDialog())
                .put("type", type)
                .send();
    }

    public final void downloadAndShare(int target) {
        if (videoItem == null) {
            return;
        }
        String url = videoItem.getVideoUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //下载弹窗展示
        showProgressDialog();
        // A one-thread pool with a direct-handoff queue runs this single task; calling shutdown
        // right after execute lets the task finish and the thread end afterwards.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                1, 1, 60, TimeUnit.SECONDS, new SynchronousQueue<>(), r -> new Thread(r));
        executor.execute(() -> {
            File file = downloadVideo(url, this);
            // A null or empty file closes the progress dialog here; after a successful download,
            // onProgress closes it when progress reaches max.
            if (file != null && file.length() > 0) {
                saveToGallery(file, target);
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
        executor.shutdown();
    }

    /**
     * 下载用户点击的视频文件
     *
     * @param url      视频地址
     * @param listener 下载进度
     * @return 下载完成的文件，失败时为 null
     */
    public File downloadVideo(String url, @Nullable ProgressListener listener) {
        File file = null;
        String dir = StoragePaths.INSTANCE.getRootPath() + File.separator + "videos/";
        //获取文件名字
        int slashIndex = url.lastIndexOf("/");
        // The file name is the url text after the last slash, so a url ending in /a/b.mp4 saves as
        // videos/b.mp4 under the storage root; any query string stays in the name.
        String fileName = url.substring(slashIndex + 1);
        file = new File(dir + fileName);
        //判断父目录是否存在
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        //重新创建一个文件
        if (file.exists()) {
            file.delete();
        }
        try {
            if(!file.createNewFile()){
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        HttpURLConnection connection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            //下载函数
            URL url1 = new URL(url);
            connection = (HttpURLConnection) url1.openConnection();
            // The connect wait and each read are limited to 5000 ms.
            connection.setConnectTimeout(1000*5);
            connection.setReadTimeout(1000*5);
            //获取到文件的大小
            if(connection.getResponseCode() == 200){
                // getContentLength gives -1 when no length is sent; onProgress skips the bar and
                // text when max is not positive.
                int contentLength = connection.getContentLength();
                int total = 0;
                is = connection.getInputStream();
                fos = new FileOutputStream(file);
                BufferedInputStream bis = new BufferedInputStream(is);
                byte[] buffer = new byte[1024];
                int len ;
                // The first report is 0 against the length, then each read adds its byte count.
                // With full 1024-byte reads, a 3000-byte body reports 0, 1024, 2048 and 3000 of
                // 3000, and the last call dismisses the dialog because progress equals max. A
                // declared length of 0 dismisses it at once with 0 of 0.
                if (null != listener) {
                    listener.onProgress(total, contentLength);
                }
                while((len = bis.read(buffer))!=-1){
                    fos.write(buffer, 0, len);
                    total+=len;
                    if (null != listener) {
                        listener.onProgress(total, contentLength);
                    }
                }
                bis.close();
                fos.close();
                is.close();
                if (null != listener && contentLength < 0) {
                    // Without a known length, the final count is reported as max so the dialog
                    // closes.
                    listener.onProgress(total, total);
                }
                return file;
            }
        } catch (Exception e) {
            // On any failure the streams are closed, the connection is dropped and the partial
            // file is deleted, so the caller gets null and no file remains.
            e.printStackTrace();
            closeQuietly(fos);
            closeQuietly(is);
            if (connection != null) {
                connection.disconnect();
            }
            file.delete();
        }
        return null;
    }

    /**
     * Skips null and swallows close errors, so a failure closing one stream cannot stop cleanup of
     * the next.
     */
    private static void closeQuietly(@Nullable Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Runs on the download thread. It stops if the activity is gone, or destroyed on API 17 and
     * up, where isDestroyed exists.
     */
    public final void saveToGallery(@NonNull File file, int target) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }

        // 插入图库
        long timeStamp = System.currentTimeMillis();
        ContentValues values = new ContentValues(4);
        values.put(MediaStore.Video.VideoColumns.TITLE, file.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, timeStamp);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, timeStamp);
        values.put(MediaStore.Video.VideoColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.VideoColumns.SIZE, file.length());
        // The item's duration is multiplied by 1000, so 15 is stored as 15000.
        values.put(MediaStore.Video.VideoColumns.DURATION, videoItem.getDuration() * 1000);
        ContentResolver localContentResolver = activity.getContentResolver();
        // The insert records the absolute path in DATA; the returned uri, which can be null, is
        // the data of the scan broadcast.
        Uri localUri = localContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
        activity.sendBroadcast(localIntent);

        // Target 0 only saves. Other targets show the hint dialog, which must be posted to the UI
        // thread from here.
        if (target != 0){
            activity.runOnUiThread(() -> showShareHint(target, videoItem));
        }
    }

    /**
     * Targets 1 and 2 share one app and targets 3 and 4 another, each launched by package name.
     * Any other target, an app that is not installed, or no launch intent does nothing. The intent
     * is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
     */
    public void openApp(int target){
        if (activity == null) {
            return;
        }
        if (target == 1 || target == 2){
            if (!ThirdPartyApps.INSTANCE.isQQInstalled(LibApp.INSTANCE.getContext())){
                return;
            }
            Intent intent = activity.getPackageManager()
                    .getLaunchIntentForPackage("com.tencent.mobileqq");
            if (intent == null){
                return;
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LibApp.INSTANCE.getContext().startActivity(intent);
        } else if (target == 3 || target == 4){
            if (!ThirdPartyApps.INSTANCE.isWeChatInstalled(LibApp.INSTANCE.getContext())){
                return;
            }
            Intent intent = activity.getPackageManager()
                    .getLaunchIntentForPackage("com.tencent.mm");
            if (intent == null){
                return;
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LibApp.INSTANCE.getContext().startActivity(intent);
        }

    }

    //弹出分享引导弹窗
    public void showShareHint(int target, VideoItemBean videoItem) {
        // The target picks the icon, text, button label and dialog type: 1 for targets 1 and 2, 2
        // for targets 3 and 4. Any other target returns without a dialog. The final copies exist
        // so the listeners and callbacks can capture them.
        final String contentTextFinal;
        final int resId;
        final int showDialogTypeFinal;
        final boolean isQQInstall;
        final String contentText;
        final String buttonText;
        int showDialogType;
        int iconResId;
        if (target == 1 || target == 2){
            showDialogType = 1;
            iconResId = R.drawable.qq_icon_white;
            contentText = "由于 QQ分享限制，请到QQ上传视频来分享。";
            buttonText = "继续分享到QQ";
            isQQInstall = true;
        } else if (target == 3 || target == 4){
            showDialogType = 2;
            iconResId = R.drawable.icon_wechat_white;
            contentText = "由于 微信分享限制，请到微信上传视频来分享。";
            buttonText = "继续分享到微信";
            isQQInstall = false;
        } else {
            return;
        }
        shareHintDialog = SimpleDialogFragment.newInstance();
        showDialogTypeFinal = showDialogType;
        contentTextFinal = contentText;
        resId = iconResId;
        shareHintDialog
                .setLayoutId(R.layout.dialog_video_share)
                .setCancelOnTouchOutside(false) //背景点击不消失
                .setOnViewClickListener(R.id.iv_close_dialog, v -> {
                    createEventBuilder(VideoEvents.INSTANCE.getShareSecondDialog())
                            .put("showDialogType", showDialogTypeFinal)
                            .put("type", 1)
                            .send();

                    if (shareHintDialog != null) {
                        shareHintDialog.dismiss();
                        shareHintDialog = null;
                    }
                })
                .setOnViewClickListener(R.id.cl_share_container, v -> {
                    createEventBuilder(VideoEvents.INSTANCE.getShareSecondDialog())
                            .put("showDialogType", showDialogTypeFinal)
                            .put("type", 2)
                            .send();

                    if (shareHintDialog != null) {
                        shareHintDialog.dismiss();
                        shareHintDialog = null;
                    }
                    openApp(target);
                })
                .setBackCancelable(false)
                .setLifecycleCallback(new BaseStyledDialogFragment.LifecycleCallback() {
                    @Override
                    public void onBindView(View fragmentRootView, BaseStyledDialogFragment fragment) {
                        TextView shareContent = fragmentRootView.findViewById(R.id.tv_share_content);
                        shareContent.setText(contentTextFinal);
                        TextView shareBtnTxt = fragmentRootView.findViewById(R.id.tv_share_btn_text);
                        shareBtnTxt.setText(buttonText);
                        ImageView shareIcon = fragmentRootView.findViewById(R.id.iv_share_icon);
                        shareIcon.setImageResource(resId);

                        ConstraintLayout clContainer = fragmentRootView.findViewById(R.id.cl_share_container);
                        // The selected state marks the variant: true for targets 1 and 2, false
                        // for targets 3 and 4.
                        clContainer.setSelected(isQQInstall);
                    }

                    @Override
                    public void onResume() {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onDestroyView() {
                        if (getShareHintDialog(VideoShareHelper.this) != null) {
                            getShareHintDialog(VideoShareHelper.this).dismiss();
                            setShareHintDialog(VideoShareHelper.this, null);
                        }
                    }

                    // Dismissal funnels into onDestroyView, which clears the field; its null check
                    // stops a second dismiss when both callbacks fire.
                    @Override
                    public void onDismiss(@org.jetbrains.annotations.Nullable DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        onDestroyView();
                    }
                })
                .show((FragmentActivity) activity);

        //展示弹窗
        createEventBuilder(VideoEvents.INSTANCE.getShareSecondDialog())
                .put("showDialogType", showDialogType)
                .put("type", 0)
                .send();
    }

    //展示视频下载的进度弹窗
    public final void showProgressDialog() {
        // Replaces progressDialog with a new dialog that neither outside touches nor the back key
        // can close. Its views reach onProgress only after onBindView runs.
        if (activity == null) {
            return;
        }
        progressDialog = SimpleDialogFragment.newInstance();
        progressDialog
                .setLayoutId(R.layout.dialog_video_download_progress)
                .setCancelOnTouchOutside(false)
                .setBackCancelable(false)
                .setLifecycleCallback(new BaseStyledDialogFragment.LifecycleCallback() {
                    @Override
                    public void onBindView(View dialogViewRoot, BaseStyledDialogFragment fragment) {
                        progressBar = dialogViewRoot.findViewById(R.id.progress_download);
                        progressText = dialogViewRoot.findViewById(R.id.tv_downlaod_progress);
                    }

                    @Override
                    public void onResume() {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onDestroyView() {
                        progressBar = null;
                        progressText = null;
                        if (getProgressDialog(VideoShareHelper.this) != null) {
                            getProgressDialog(VideoShareHelper.this).dismiss();
                            setProgressDialog(VideoShareHelper.this, null);
                        }
                    }

                    @Override
                    public void onDismiss(@org.jetbrains.annotations.Nullable DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        onDestroyView();
                    }
                })
                .show((FragmentActivity) activity);
    }

    /**
     * Called from the download thread, so all view work is posted to the UI thread. The percentage
     * is truncated: 512 of 1000 gives 0.512 and shows 51%. Equal progress and max dismisses the
     * dialog, including the final total-of-total report when the length is unknown.
     */
    @Override
    public void onProgress(int progress, int max) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (progressBar != null && max > 0) {
                progressBar.setMax(max);
                progressBar.setProgress(progress);
            }
            if (progressText != null && max > 0) {
                float result = (float) progress / (float) max;
                progressText.setText(((int) (result * 100) + "%"));
            }
            if (progress == max && progressDialog != null) {
                progressDialog.dismiss();
            }
        });
    }

}
