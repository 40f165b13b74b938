/*
 * Carries one withdrawal between pages as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them. That order is two strings, two ints, the long,
 * seven flags packed in one boolean array, then six strings. A field added to one side must go in
 * at the same place on the other, or every later field is read shifted. isWxType and isAliType
 * test the way against two fixed keys, and the rest are plain accessors.
 */
package com.meta.withdrawal.mv.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A withdrawal as the user fills it in: the amount (fen) and its mission, the way (WeChat or Alipay) and
 * account, the identity and phone that the mission asks for, and the balance and task state it was checked
 * against. It goes from the withdrawal page to the edit and the accept pages.
 */
public class WithDrawBean implements Parcelable {
    private String withDrawType;
    private String currencyType;
    /**
     * missionId is -1 until a mission is chosen, matching the default in WithdrawMissionInfo.Data.
     */
    private int missionId = -1;
    private int selectAmount;
    private long allAmount;
    private boolean hasWithdrawTask;
    private boolean finishTask;
    private boolean showPhone;
    private boolean showIdCard;
    private boolean showRealName;
    private boolean bigWithdraw;
    private boolean bindPhone;
    private String withDrawAccount;
    private String withDrawName;
    private String realName;
    private String phone;
    private String phoneCode;
    private String idCard;

    /**
     * A new bean has missionId -1, zero amounts, false flags and null strings until its setters
     * fill it in.
     */
    public WithDrawBean() {
    }

    protected WithDrawBean(Parcel in) {
        withDrawType = in.readString();
        currencyType = in.readString();
        missionId = in.readInt();
        selectAmount = in.readInt();
        allAmount = in.readLong();
        // The array length must equal the written one or readBooleanArray throws. The writer
        // always sends eight, of which only the first seven are used.
        boolean[] flags = new boolean[8];
        in.readBooleanArray(flags);
        hasWithdrawTask = flags[0];
        finishTask = flags[1];
        showPhone = flags[2];
        showIdCard = flags[3];
        showRealName = flags[4];
        bigWithdraw = flags[5];
        bindPhone = flags[6];
        // The strings follow the flags in the writer's order; null strings are written and read
        // back as null.
        withDrawAccount = in.readString();
        withDrawName = in.readString();
        realName = in.readString();
        phone = in.readString();
        phoneCode = in.readString();
        idCard = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(withDrawType);
        dest.writeString(currencyType);
        dest.writeInt(missionId);
        dest.writeInt(selectAmount);
        dest.writeLong(allAmount);
        // The eighth slot is always false and is never read into a field; it keeps the length at
        // the eight the reader expects.
        dest.writeBooleanArray(new boolean[]{hasWithdrawTask, finishTask, showPhone, showIdCard, showRealName, bigWithdraw, bindPhone, false});
        dest.writeString(withDrawAccount);
        dest.writeString(withDrawName);
        dest.writeString(realName);
        dest.writeString(phone);
        dest.writeString(phoneCode);
        dest.writeString(idCard);
    }

    @Override
    public int describeContents() {
        // The bean holds no file descriptors, so there are no special contents to report.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR to rebuild the bean, for example when a page
     * reads it from an intent extra.
     */
    public static final Creator<WithDrawBean> CREATOR = new Creator<WithDrawBean>() {
        @Override
        public WithDrawBean createFromParcel(Parcel in) {
            return new WithDrawBean(in);
        }

        @Override
        public WithDrawBean[] newArray(int size) {
            // Used for arrays of beans; every slot starts null.
            return new WithDrawBean[size];
        }
    };

    public boolean isWxType() {
        // The constant is the receiver, so a null way gives false rather than throwing.
        return "withdraw_type_wx".equals(withDrawType);
    }

    public boolean isAliType() {
        // As with WeChat, a null or other way gives false, so both checks can be false at once.
        return "withdraw_type_ali".equals(withDrawType);
    }

    public String getWithDrawType() { return withDrawType; }
    public void setWithDrawType(String withDrawType) { this.withDrawType = withDrawType; }
    public String getCurrencyType() { return currencyType; }
    public void setCurrencyType(String currencyType) { this.currencyType = currencyType; }
    public int getMissionId() { return missionId; }
    public void setMissionId(int missionId) { this.missionId = missionId; }
    public int getSelectAmount() { return selectAmount; }
    public void setSelectAmount(int selectAmount) { this.selectAmount = selectAmount; }
    public long getAllAmount() { return allAmount; }
    public void setAllAmount(long allAmount) { this.allAmount = allAmount; }
    public boolean isHasWithdrawTask() { return hasWithdrawTask; }
    public void setHasWithdrawTask(boolean hasWithdrawTask) { this.hasWithdrawTask = hasWithdrawTask; }
    public boolean isFinishTask() { return finishTask; }
    public void setFinishTask(boolean finishTask) { this.finishTask = finishTask; }
    public boolean isShowPhone() { return showPhone; }
    public void setShowPhone(boolean showPhone) { this.showPhone = showPhone; }
    public boolean isShowIdCard() { return showIdCard; }
    public void setShowIdCard(boolean showIdCard) { this.showIdCard = showIdCard; }
    public boolean isShowRealName() { return showRealName; }
    public void setShowRealName(boolean showRealName) { this.showRealName = showRealName; }
    public boolean isBigWithdraw() { return bigWithdraw; }
    public void setBigWithdraw(boolean bigWithdraw) { this.bigWithdraw = bigWithdraw; }
    public boolean isBindPhone() { return bindPhone; }
    public void setBindPhone(boolean bindPhone) { this.bindPhone = bindPhone; }
    public String getWithDrawAccount() { return withDrawAccount; }
    public void setWithDrawAccount(String withDrawAccount) { this.withDrawAccount = withDrawAccount; }
    public String getWithDrawName() { return withDrawName; }
    public void setWithDrawName(String withDrawName) { this.withDrawName = withDrawName; }
    public String getRealName() { return realName; }
    public void setRealName(String realName) { this.realName = realName; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getPhoneCode() { return phoneCode; }
    public void setPhoneCode(String phoneCode) { this.phoneCode = phoneCode; }
    public String getIdCard() { return idCard; }
    public void setIdCard(String idCard) { this.idCard = idCard; }
}
