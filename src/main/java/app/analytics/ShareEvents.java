/*
 * Defines a fixed catalogue of twelve analytics Event constants for share features, each built
 * once in the static initializer from an identifier string and a Chinese-language label. Callers
 * reach them either directly as static fields or through the getters on the INSTANCE singleton,
 * which return the same shared objects.
 */
package app.analytics;

import com.meta.analytics.Event;

import org.jetbrains.annotations.NotNull;

public  final class ShareEvents {
   /**
    * Singleton handle for the instance getters; it is assigned first in the static block, before
    * any Event field.
    */
   public static final ShareEvents INSTANCE;
   @NotNull
   public static final Event shareClick;
   @NotNull
   public static final Event shareOpen;
   @NotNull
   public static final Event shareShowSuccess;
   @NotNull
   public static final Event shareBinding;
   @NotNull
   public static final Event gameShareOpenCancel;
   @NotNull
   public static final Event gameShareOpenClose;
   @NotNull
   public static final Event gameShareCsvResult;
   @NotNull
   public static final Event gameSharePopupShow;
   @NotNull
   public static final Event gameShareRatingShow;
   @NotNull
   public static final Event gameShareRatingClose;
   @NotNull
   public static final Event shareDownloadGame;
   @NotNull
   public static final Event shareLaunchGame;

   /**
    * The getters are instance methods that only read static fields, so every call on any instance
    * returns the same Event object.
    */
   @NotNull
   public final Event getShareLaunchGame() {
      return shareLaunchGame;
   }

   @NotNull
   public final Event getGameShareRatingClose() {
      return gameShareRatingClose;
   }

   @NotNull
   public final Event getGameSharePopupShow() {
      return gameSharePopupShow;
   }

   @NotNull
   public final Event getGameShareOpenClose() {
      return gameShareOpenClose;
   }

   @NotNull
   public final Event getGameShareOpenCancel() {
      return gameShareOpenCancel;
   }

   @NotNull
   public final Event getGameShareCsvResult() {
      return gameShareCsvResult;
   }

   @NotNull
   public final Event getShareShowSuccess() {
      return shareShowSuccess;
   }

   @NotNull
   public final Event getShareDownloadGame() {
      return shareDownloadGame;
   }

   @NotNull
   public final Event getShareClick() {
      return shareClick;
   }

   @NotNull
   public final Event getShareBinding() {
      return shareBinding;
   }

   @NotNull
   public final Event getShareOpen() {
      return shareOpen;
   }

   @NotNull
   public final Event getGameShareRatingShow() {
      return gameShareRatingShow;
   }

   static {
      // Static initialization runs once per class load, and every field is final and assigned only
      // here, so the constants never change afterwards.
      ShareEvents instance = new ShareEvents();
      INSTANCE = instance;
      // Two identifier prefixes are used: event_new_share_ for the click, open, show-success,
      // binding, download and launch events, and event_game_share_ for the cancel, close, csv
      // result, popup and rating events.
      Event clickEvent = new Event("event_new_share_click", "分享按钮点击");
      shareClick = clickEvent;
      Event openEvent = new Event("event_new_share_open", "分享功能开启页面按钮点击");
      shareOpen = openEvent;
      Event showSuccessEvent = new Event("event_new_share_show_success", "分享功能页面成功开启");
      shareShowSuccess = showSuccessEvent;
      Event bindingEvent = new Event("event_new_share_binding", "绑定关系生效");
      shareBinding = bindingEvent;
      Event openCancelEvent = new Event("event_game_share_open_cancel", "点击取消按钮");
      gameShareOpenCancel = openCancelEvent;
      Event openCloseEvent = new Event("event_game_share_open_close", "点击空白关闭");
      gameShareOpenClose = openCloseEvent;
      // A new event needs a matching static final field, and the compiler rejects any such field
      // left unassigned by the end of this block.
      Event csvResultEvent = new Event("event_game_share_csv_result", "分享csv请求结果");
      gameShareCsvResult = csvResultEvent;
      Event popupShowEvent = new Event("event_game_share_popup_show", "游戏分享气泡展示");
      gameSharePopupShow = popupShowEvent;
      Event ratingShowEvent = new Event("event_game_share_rating_show", "游戏评分分享展示");
      gameShareRatingShow = ratingShowEvent;
      Event ratingCloseEvent = new Event("event_game_share_rating_close", "游戏评分分享关闭");
      gameShareRatingClose = ratingCloseEvent;
      Event downloadGameEvent = new Event("event_new_share_download_game", "分享下载游戏");
      shareDownloadGame = downloadGameEvent;
      Event launchGameEvent = new Event("event_new_share_launch_game", "分享打开游戏");
      shareLaunchGame = launchGameEvent;
   }
}
