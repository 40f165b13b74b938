/*
 * Holds the analytics Event constants for the screen-recording edit and video export flow. Each is
 * built once when the class loads and shared as a static field, and INSTANCE plus the instance
 * getters give a second route to the same four objects.
 */
package app.recording.events;

import com.meta.analytics.Event;

import org.jetbrains.annotations.NotNull;

public final class RecordingEvents {
    public static final RecordingEvents INSTANCE = new RecordingEvents();

    //============== 录屏编辑 ==============
    //录屏编辑取消点击
    @NotNull
    public static final Event editCancelClick = new Event("event_new_recording_video_edit_cancel_click", "录屏编辑取消点击");

    //录屏编辑完成
    @NotNull
    public static final Event editComplete = new Event("event_new_recording_video_edit_complete", "录屏编辑完成");

    //录制视频导出开始
    @NotNull
    public static final Event importStart = new Event("event_new_recording_video_import_start", "录屏视频导出开始");

    //录制视频导出结束
    @NotNull
    public static final Event importComplete = new Event("event_new_recording_video_import_complete", "录屏视频导出完成");

    /**
     * Each getter returns the shared static field, so a caller going through INSTANCE and a caller
     * reading the field directly get the same object.
     */
    @NotNull
    public final Event getImportStart() {
        return importStart;
    }

    @NotNull
    public final Event getImportComplete() {
        return importComplete;
    }

    @NotNull
    public final Event getEditComplete() {
        return editComplete;
    }

    @NotNull
    public final Event getEditCancelClick() {
        return editCancelClick;
    }
}
