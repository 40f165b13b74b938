package com.meta.withdrawal.constant;

import com.meta.common.base.BaseBean;
import com.meta.withdrawal.mv.bean.MonetaryRulesData;
import com.meta.withdrawal.mv.bean.SettingBean;
import com.meta.withdrawal.mv.bean.SettingLanguage;
import com.meta.withdrawal.mv.bean.WithDrawRecordBean;
import com.meta.withdrawal.mv.bean.WithDrawResultBean;
import com.meta.withdrawal.mv.bean.WithdrawMissionInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The back end's withdrawal service, for the signed-in user (apiFactory adds the user to each request).
 */
public interface WithdrawalApi {
    /** "1": WeChat comes first among the ways to withdraw. */
    @GET("withdrawal/setting?key=withdraw_pay_sort")
    Call<SettingBean> getWithdrawalPaySort();

    /** The ways to withdraw that are offered: "withdrawType" (the choice shows), "wechat", "alipay". */
    @GET("withdrawal/setting?key=withdraw_type")
    Call<SettingBean> getChooseWithdrawalType();

    /** The notes on withdrawing: the back end's setting of this id. */
    @GET("withdrawal/language")
    Call<SettingLanguage> getWithdrawalAttention(@Query("settingId") String settingId);

    /** The amounts that can be withdrawn, each with its conditions and the user's progress in them. */
    @GET("withdrawal/missions")
    Call<WithdrawMissionInfo> getWithdrawMissionInfo(@Query("currencyType") String currencyType);

    /** The user's balance in the currency. */
    @GET("withdrawal/rules")
    Call<MonetaryRulesData> getMonetaryRules(@Query("currencyType") String currencyType);

    /** The page that offers Alipay to a user without it. */
    @GET("withdrawal/setting?key=alipay_ad_link")
    Call<SettingBean> getAliPayRemoteAdAddress();

    @FormUrlEncoded
    @POST("withdrawal/smsCode")
    Call<BaseBean> getPhoneSmsCode(@Field("phone") String phone);

    /** Withdraws the mission's amount to the WeChat or the Alipay account (the other one empty). */
    @FormUrlEncoded
    @POST("withdrawal/withdraw")
    Call<WithDrawResultBean> withdrawConfirmPhone(@Field("currencyType") String currencyType, @Field("missionId") String missionId,
                                                  @Field("wxAccount") String wxAccount, @Field("aliPayAccount") String aliPayAccount,
                                                  @Field("name") String name, @Field("phone") String phone, @Field("code") String code,
                                                  @Field("idCard") String idCard);

    /** The user's withdrawals in the currency, the latest first. */
    @GET("withdrawal/records")
    Call<WithDrawRecordBean> getWithdrawRecords(@Query("currencyType") String currencyType);
}
