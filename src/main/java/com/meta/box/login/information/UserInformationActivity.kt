/*
 * Lets the signed-in user change their nickname and avatar, and offers WeChat/QQ binding from the
 * same page. The avatar path runs from the head selector through a storage/camera permission check
 * to the Matisse picker (REQUEST_CODE_CHOOSE), then to the community module's clip screen
 * (REQUEST_CODE_CUT), whose output file path is kept in path and previewed. Tapping finish
 * validates the nickname and sends uuid, name, the current icon and path to
 * UserInformationViewmodel. Its LiveData result either saves the new info through ILoginModule and
 * closes the page, or deletes the clipped file and restores the old avatar. A successful
 * LoginResultEvent on the EventBus also closes the page.
 */
package com.meta.box.login.information

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.analytics.Analytics
import com.meta.box.login.R
import com.meta.box.login.bean.UpdateUserBean
import com.meta.box.login.information.viewmodel.UserInformationViewmodel
import com.meta.common.base.BaseKtActivity
import com.meta.common.dialog.SimpleDialogFragment
import com.meta.common.ext.gone
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.ext.visible
import com.meta.common.utils.FileHelper
import com.meta.common.utils.ToastUtil
import com.meta.p4n.trace.L
import com.meta.pojos.MetaUserInfo
import com.meta.pojos.event.LoginResultEvent
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.community.ICommunityModule
import com.meta.router.interfaces.business.login.ILoginModule
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.listener.OnSelectedListener

import java.io.File

import kotlinx.android.synthetic.main.activity_user_information.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.base.analytics.event.AnalyticsEvents
import com.meta.location.helper.AppInstallChecker
import com.meta.location.helper.RouterInjector
import com.meta.location.helper.PhoneValidator
import com.base.core.image.ImageLoader
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

@Route(name= "修改个人头像/昵称页", path = "/login/information")
class UserInformationActivity : BaseKtActivity() {


    /**
     * Assigned in initViewModel during onCreate; touching it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel:UserInformationViewmodel
    /**
     * Current user's id from loadCurrentUser; when null the finish button only shows an error
     * toast and never calls updateUser.
     */
    private var uuid:String?=null
    private var dialogLoading: Dialog? = null
    /**
     * Absolute path of the clipped avatar file, set by loadClippedHead; null means no new avatar
     * was picked. It is sent to updateUser, then deleted and cleared on a failed update or deleted
     * in onDestroy.
     */
    var path:String? = null
    /**
     * Avatar URL the user had on entry; shown at start, restored when an update fails, and passed
     * to updateUser with path.
     */
    private var userIconDefault:String? = null


    override fun getActName(): String {
       return "个人资料修改Activity"
   }

    override fun layoutId(): Int {
        return R.layout.activity_user_information
    }

    /**
     * Cancelled or failed results are dropped, so backing out of the picker or clip screen leaves
     * path and the preview unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK){
            return
        }
        when(requestCode){
            REQUEST_CODE_CHOOSE -> {
                startImageClip(data)
            }
            REQUEST_CODE_CUT -> {
                loadClippedHead(data)
            }
        }
    }

    override fun onBackPressed() {
        refreshFinishButtonState()
        super.onBackPressed()
    }

    /**
     * loadCurrentUser must run before initView, which shows userIconDefault; the EventBus
     * registration here is paired with the unregister in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RouterInjector.inject(this)
        EventBus.getDefault().register(this)
        loadCurrentUser()

        initView()
        initViewModel()
        initLoadingDialog()
        initEvent()

    }

    /**
     * Deleting temp files here also removes a clipped avatar that was never saved.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialogLoading?.dismiss()
        deleteTempFiles()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so finish and the toast can run directly; a failed event with
     * a null msg shows an empty toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: LoginResultEvent) {
        L.d("userInformation  LoginResultEvent",loginEvent.isLoginSuccess)
        if (loginEvent.isLoginSuccess) {
            finish()
        }else{
            ToastUtil.showShort(loginEvent.msg ?: "")
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Counts granted entries; only when every requested permission is granted is the picker
        // check rerun, e.g. [GRANTED, DENIED] gives 1, not equal to 2, and nothing happens.
        var denyCount = 0
        for (grantResult in grantResults) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                denyCount++
            }
        }
        if (denyCount == allPermissions.size){
            checkPermissionAndPickImage()
        }
    }

    /**
     * 初始化控件信息
     */
    fun initView() {
        // Sets the finish button's enabled state from the initial nickname text and shows the
        // avatar from userIconDefault.
        Analytics.kind(AnalyticsEvents.userInfoShow()).send()
        refreshFinishButtonState()
        img_user_head.setUrl(userIconDefault)
    }

    /**
     * 相册
     */
    fun openImagePicker(){
        // Images only, with camera capture saved through the app's file provider; at most COUNT
        // items can be selected, and the result comes back to onActivityResult under
        // REQUEST_CODE_CHOOSE.
        Matisse.from(this)
            .choose(MimeType.ofImage(),false)
            .capture(true)
            .captureStrategy(CaptureStrategy(true,"com.meta.box.fileprovider","test"))
            .maxSelectable(COUNT)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(1)
            .thumbnailScale(0.85f)
            .imageEngine(GlideEngine())
            .setOnSelectedListener(object :OnSelectedListener{
                override fun onSelected(uriList: List<Uri>, pathList: List<String>) {

                }
            })
            .showSingleMediaType(true)
            .originalEnable(true)
            .maxOriginalSize(10)
            .autoHideToolbarOnSingleTap(true)
            .forResult(REQUEST_CODE_CHOOSE)
    }

    /**
     * 用户名长度
     */
    fun checkNameLength():Boolean{
        // Accepts 2 to 16 characters inclusive: "a" (1) and a 17-character name show the tip view
        // and return false, while 16 passes.
        if(et_user_name.text.length < 2 || et_user_name.text.length > 16){
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_user_name_tip,null)
            ToastUtil.showToastView(view)
            return false
        }
        return true
    }

    /**
     * 头像选择器
     */
    fun showHeadSelector(){
        // Non-cancelable bottom selector; the location value 2 in the bind events marks these taps
        // apart from the page's own bind rows, which send 1.
        SimpleDialogFragment.builder()
            .cancelable(false)
            .layout(R.layout.dialog_user_information_selector)
            .click(R.id.tv_information_wx){
                Analytics.kind(AnalyticsEvents.userInfoBindWeChat()).put("location",2).send()
                bindWeChat2()
            }
            .click(R.id.tv_information_qq){
                Analytics.kind(AnalyticsEvents.userInfoBindQq()).put("location",2).send()
                bindQQ2()
            }
            .click(R.id.tv_information_local){
                Analytics.kind(AnalyticsEvents.userInfoLocalAlbum()).send()
                checkPermissionAndPickImage()
            }
            .dismissClick(R.id.tv_information_cancel)
            .build()
            .outsideCancelable(false)
            .show(this)

    }

    /**
     * Binding is requested only when WeChat is installed; otherwise only a toast is shown.
     */
    fun bindWeChat2() {
        if (AppInstallChecker.isWeChatInstalled(this)) {
            ModulesMgr.get(ILoginModule::class.java).bindWeChat(true)
        } else {
            ToastUtil.showShort(getString(R.string.account_unisantall_wetchat))
        }
    }

    /**
     * Observing with the activity as owner delivers updateUser results only while the page is
     * active.
     */
    fun initViewModel(){
        mViewModel = ViewModelProvider(this).get(UserInformationViewmodel::class.java)
        mViewModel.updateUserResult().observe(this){
            handleUpdateResult(it)
        }
    }

    fun bindQQ2() {
        if (AppInstallChecker.isQQInstalled(this)) {
            ModulesMgr.get(ILoginModule::class.java).bindQQ(this, true)
        } else {
            ToastUtil.showShort(getString(R.string.account_unisantall_qq))
        }
    }

    /**
     * 处理 ViewModel 中的更新结果
     */
    fun handleUpdateResult(result: UpdateUserBean){
        // Only return_code 200 counts as success and moves on to saveUserInfo with the icon the
        // server returned.
        if (result.getReturn_code() == 200){
            ToastUtil.showShort(getString(R.string.user_information_save_success))
            saveUserInfo(result.getUserIcon())
        }else{
            // On failure the clipped file is removed and path cleared, so a retry sends the
            // original icon rather than the rejected image.
            deleteTempFiles()
            path = null
            img_user_head.setUrl(userIconDefault)
            hideLoadingAndEnableFinish()
            ToastUtil.showShort(result.getReturn_msg())
        }
    }


    /**
     * Full-screen, non-cancelable overlay, so the user cannot interact while an update is in
     * flight.
     */
    fun initLoadingDialog(){
        dialogLoading = Dialog(this, R.style.DialogStyle)
        val view = LayoutInflater.from(this).inflate(R.layout.view_loading, null)
        view.setBackgroundColor(Color.TRANSPARENT)
        dialogLoading?.setContentView(view)
        dialogLoading?.setCancelable(false)
        dialogLoading?.setCanceledOnTouchOutside(false)
        val window = dialogLoading?.window
        window?.setWindowAnimations(R.style.view_scale_anim)
        window?.setGravity(Gravity.CENTER)
        val lp = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = lp
    }

    /**
     * 加载当前用户信息
     */
    fun loadCurrentUser(){
        // A missing current user leaves both uuid and userIconDefault null.
        val user = ModulesMgr.get(ILoginModule::class.java).currentUser
        uuid = user?.uuId
        userIconDefault = user?.userIcon
    }

    /**
     *隐藏加载动画和取消禁止点击
     */
    fun hideLoadingAndEnableFinish(){
        dialogLoading?.dismiss()
        tv_finish.isEnabled = true
    }


    /**
     * 删除临时照片/剪切文件
     */
    fun deleteTempFiles(){
        // Nothing to delete when no avatar has been clipped.
        path?: return
        val file = File(path)
        if(file.exists()){
            FileHelper.deleteDirWhitFile(file)
        }
    }

    /**
     * 初始化事件
     */
    fun initEvent(){
        tv_ignore.setOnClickListener {
            Analytics.kind(AnalyticsEvents.userInfoIgnore()).send()
            finish()
        }

        // Sends the update only when uuid exists and both nickname checks pass; the button is
        // disabled and the loading dialog shown until handleUpdateResult or saveUserInfo
        // re-enables it.
        tv_finish.setOnAntiViolenceClickListener{
            Analytics.kind(AnalyticsEvents.userInfoFinish()).send()
            if (uuid != null){
                // checkNameLength runs first, so a name of the wrong length shows only the length
                // tip, never the number tip.
                if (checkNameLength()&&checkUserNumberValid()){
                    tv_finish.isEnabled = false
                    dialogLoading?.show()
                    // uuid was checked non-null just above; this.path may be null when no new
                    // avatar was chosen.
                    mViewModel.updateUser(uuid!!,et_user_name.text.toString(),userIconDefault,this.path)
                }
            }else{
                ToastUtil.showShort(getString(R.string.user_information_error))
            }
        }
        ll_wx.setOnAntiViolenceClickListener {
            Analytics.kind(AnalyticsEvents.userInfoBindWeChat()).put("location",1).send()
            bindWeChat2()
        }
        ll_qq.setOnAntiViolenceClickListener {
            Analytics.kind(AnalyticsEvents.userInfoBindQq()).put("location",1).send()
            bindQQ2()
        }
        img_delete.setOnAntiViolenceClickListener {
            et_user_name.setText("")
        }
        // Re-evaluates the finish button on every edit, so clearing the name disables it
        // immediately.
        et_user_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                refreshFinishButtonState()
            }

        })
        ll_head_add.setOnAntiViolenceClickListener {
            Analytics.kind(AnalyticsEvents.userInfoHeadAdd()).send()
            showHeadSelector()
        }
    }

    /**
     * 检测用户昵称是手机号是否有效
     */
    fun checkUserNumberValid(): Boolean {
        // Returns whatever PhoneValidator.isValid reports for the nickname text, showing the tip
        // view when it is false.
        val result = PhoneValidator.isValid(et_user_name.text.toString())
        if (!result){
            val view = LayoutInflater.from(this).inflate(R.layout.view_user_number_tips,null)
            ToastUtil.showToastView(view)
        }
        return result
    }

    /**
     * 刷新完成按钮状态
     */
    fun refreshFinishButtonState(){
        // An empty name hides the clear icon and disables finish with the pale background; any
        // text enables it with the orange one.
        if(et_user_name.text.toString().isEmpty()){
            img_delete.gone()
            tv_finish.background = getDrawable(R.drawable.bg_ffc2a6_s_22)
            tv_finish.isEnabled = false
        }else{
            img_delete.visible()
            tv_finish.background = getDrawable(R.drawable.bg_orange_22)
            tv_finish.isEnabled = true
        }
    }

    /**
     * 隐藏加载动画并关闭页面
     */
    fun finishAfterSave(){
        // Dismisses the loading overlay before closing the page.
        hideLoadingAndEnableFinish()
        finish()
    }


    /**
     * 打开剪切界面
     */
    fun startImageClip(data: Intent?){
        // Passes the first selected path to the clip screen, whose result returns under
        // REQUEST_CODE_CUT with the file path in RESULT_DATA_KEY.
        val pathList = Matisse.obtainPathResult(data)
        val module = ModulesMgr.get(ICommunityModule::class.java)
        module.gotoClipImg(this,
            REQUEST_CODE_CUT, REQUEST_DATA_KEY, -1, RESULT_DATA_KEY,
            pathList[0],"value_from_init")

    }


    /**
     * 保存修改的用户信息
     */
    fun saveUserInfo(userIcon:String?){
        // Only name and icon are set here; the icon is the one returned by the server, not the
        // local clipped path.
        val resultInfo = MetaUserInfo()
        resultInfo.userName = et_user_name.text.toString()
        resultInfo.userIcon = userIcon
        // If the save reports false, the loading dialog is hidden and the page stays open.
        ModulesMgr.get(ILoginModule::class.java).saveUserInfo(resultInfo){
            if (it) {
                finishAfterSave()
            } else {
                hideLoadingAndEnableFinish()
            }
        }
    }

    /**
     * 检测权限并打开相册
     */
    fun checkPermissionAndPickImage() {
        // Below API 23 permissions are granted at install, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查权限
            var hasPermission = true
            for (permission in allPermissions) {
                if (ContextCompat.checkSelfPermission(applicationContext, permission)
                        != PackageManager.PERMISSION_GRANTED
                ) {
                    hasPermission = false
                }
            }
            if (hasPermission) {
                openImagePicker()
            } else {
                // The result arrives in onRequestPermissionsResult, which retries this method once
                // every permission is granted.
                ActivityCompat.requestPermissions(this, allPermissions, 1)
            }
        } else {
            openImagePicker()
        }
    }

    /**
     * 加载剪切后的头像
     */
    fun loadClippedHead(data: Intent?){
        // A missing extra makes path null, which makes the update keep the original icon.
        path = data?.getStringExtra(RESULT_DATA_KEY)
        L.d("裁剪图片",path)
        // Disk and memory caching are skipped so a new clip at the same file path is decoded again
        // rather than served stale.
        ImageLoader.with(this)
            .asBitmap()
            .apply(RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true))
            .load(path)
            .into(object:SimpleTarget<Bitmap>(){
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    img_user_head.setBitmap(resource)
                }
            })
    }

    companion object{
        const val COUNT = 1
        const val REQUEST_CODE_CHOOSE = 23
        const val REQUEST_CODE_CUT = 233
        const val REQUEST_DATA_KEY = "request_clip_head"
        const val RESULT_DATA_KEY = "result_clip_head"

        /**
         * Both storage write and camera are needed because the picker allows capturing a photo as
         * well as choosing one.
         */
        private var allPermissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        )
    }
}
