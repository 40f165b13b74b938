/*
 * Edits a user's profile: it parses the JSON passed in through the router into a UserMessageBean,
 * fills the form, and lets the user change avatar, nickname, signature, gender, birthday and
 * province-city. The avatar flow runs a permission check, then the Matisse picker, then a crop
 * screen opened through ICommunityModule, and ends in onCropResult, which stores the cropped file
 * path. Saving copies the form back into the bean, shows a blocking loading dialog and hands bean
 * and path to UserMessageViewModel. Its LiveData result then either stores the profile through
 * ILoginModule and finishes, or restores the old avatar. Province and city data arrive
 * asynchronously through the view model, and the city picker is built only then.
 */
package com.meta.community.usermessage

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.analytics.event.Event
import com.app.base.util.GenderUtil
import com.app.core.image.ImageLoader
import com.meta.location.helper.KeyboardUtil
import com.meta.location.helper.PhoneValidator
import com.meta.location.helper.ResourceStrings
import com.meta.location.helper.RouterInjector
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.utils.FileHelper
import com.meta.common.utils.ToastUtil
import com.meta.community.R
import com.meta.community.bean.CityJsonBean
import com.meta.community.bean.SaveUserMessageBean
import com.meta.community.bean.UserMessageBean
import com.meta.p4n.trace.L
import com.meta.pojos.MetaUserInfo
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.community.ICommunityModule
import com.meta.router.interfaces.business.login.ILoginModule
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.util.Calendar

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_user_message.*

/**
 * 用户信息修改页面
 */
@Route(path = "/usercenter/usermessage", name = "社区-用户信息")
class UserMessageActivity : BaseKtActivity() {
    // Created in initViewModel, which onCreate runs before loadCityData or any save click can use
    // it.
    lateinit var mViewModel: UserMessageViewModel

    // Filled by ARouter injection in onCreate from the route extra of the same name; initData
    // expects it to hold UserMessageBean JSON.
    @JvmField
    @Autowired(name = "userMessage")
    var userMessage: String? = null

    // Null until initData parses userMessage, and stays null when parsing fails; the form then
    // stays empty and a save click sends nothing.
    private var userBean: UserMessageBean? = null
    // Portrait URL at load time, kept so that a failed save can put the previous avatar back.
    var oldPath: String? = null
    private var dialogLoading: Dialog? = null
    private var mimeTypes: Set<MimeType> = MimeType.ofImage()
    // Built only once city data arrives, so it stays null and the city row does nothing until
    // then.
    var pvOptions: OptionsPickerView<Any>? = null
    // Local path of the cropped avatar; null means the avatar is unchanged. It is sent with each
    // save, and its file is deleted in onDestroy.
    var path: String? = null
    // Provinces from the view model; index i here matches index i in options2Items.
    private var mOptions1Items: List<CityJsonBean> = ArrayList()
    lateinit var pvTime: TimePickerView
    var pvSexOptions: OptionsPickerView<Any>? = null
    // City names per province, parallel to mOptions1Items, used as the picker's second column.
    private val options2Items: ArrayList<ArrayList<String>> = ArrayList()
    // Filled by initSexItems in man, woman, secret order; the picker's selected index reads from
    // it.
    private val sexOptions: ArrayList<String> = ArrayList()

    companion object {
        // Joins province and city in the city row and separates year, month and day in the
        // birthday text.
        const val SPLIT_STR = "-"
        const val TYPE_MAN = "1"
        const val TYPE_WOMAN = "2"
        const val TYPE_SECRET = "0"
        // Used as the denominator of the signature counter, e.g. '12/30'.
        const val MAX_LENGTH: Int = 30
        // Maximum number of images the picker allows, so its result list holds at most one path.
        const val COUNT: Int = 1
        const val CITY_PATH = "province.json"
        // Request codes that onActivityResult dispatches on: CHOOSE for the picker result, CUT for
        // the crop result.
        const val REQUEST_CODE_CHOOSE = 23
        const val REQUEST_CODE_CUT = 233
        // Extra keys given to the crop screen; the cropped file path is read back under
        // RESULT_DATA_KEY.
        const val REQUEST_DATA_KEY = "request_clip_head"
        const val RESULT_DATA_KEY = "result_clip_head"

        // All three must be granted before the picker opens; onRequestPermissionsResult compares
        // its grant count against this size.
        var allPermissions: Array<String> = arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA"
        )
    }

    override fun getActName(): String {
        return "用户信息修改UserMessageActivity"
    }

    override fun layoutId(): Int {
        return R.layout.activity_user_message
    }

    // Gson returns null for a null string and throws on malformed JSON, which the catch absorbs,
    // so userBean stays null in both cases.
    fun initData() {
        try {
            L.d("用户信息", userMessage)
            val bean = Gson().fromJson(userMessage, UserMessageBean::class.java)
            userBean = bean
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Requires initData to have run. Province and city are shown only when both are non-null, e.g.
    // 'A-B', and the name cursor is placed after the last character.
    fun initView() {
        userBean?.let { userBean ->
            val url = userBean.portrait
            img_user.loadImage(url,R.drawable.user_icon_head_defult)
            et_user_name.setText(userBean.nickname)
            et_user_intro.setText(userBean.signature)
            updateIntroCount()
            et_user_name.setSelection(userBean.nickname?.length ?: 0)
            tv_user_sex?.text = GenderUtil.getGenderText(userBean.gender)
            tv_user_birthday.text = userBean.birth
            userBean.province?.let { _ ->
                userBean.city?.let { _ ->
                    tv_user_city.setText("${userBean.province}$SPLIT_STR${userBean.city}")
                }
            }

            oldPath = userBean.portrait
        }
        // Runs even without a bean, so the clear icon is hidden for an empty name.
        updateNameClearIcon()
    }



    // Counts results equal to PERMISSION_GRANTED, which is 0. When all three are granted it calls
    // requestStoragePermissions again, which now finds nothing missing and opens the picker; any
    // denial leaves the picker closed. The request code is not checked.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var permission_size = 0
        for (i in grantResults) {
            if (i == 0) {
                permission_size++
            }
        }
        if (permission_size == allPermissions.size) {
            requestStoragePermissions()
        }
    }

    override fun onBackPressed() {
        // Re-enables save, which the save click disables while a request is in flight.
        tv_user_message_save.isEnabled = true
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both injections run before initData, so userMessage is already set when it is parsed.
        RouterInjector.inject(this)
        ARouter.getInstance().inject(this)
        initData()
        // initView must come before initBirthdayPicker, which reads the birthday text set here to
        // preselect the date.
        initView()
        initViewModel()
        initEvent()
        initBirthdayPicker()
        initSexPicker()
        initLoadingDialog()
        // Starts the async city load; its result reaches setCityData through the observer
        // registered in initViewModel.
        mViewModel.loadCityData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the cropped avatar file if path still points at one.
        deleteCropFile()
    }

    fun initSexPicker() {
        initSexItems()
        // The listener's first index selects from sexOptions, e.g. 1 shows the woman label.
        pvSexOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, i2, i3, v -> //返回的分别是三个级别的选中位置
            tv_user_sex.text = sexOptions[options1]
        }).apply {
            // The custom layout supplies its own finish and cancel buttons, so finish must call
            // returnData to fire the select listener before it dismisses.
            setLayoutRes(R.layout.view_user_sex,  { v ->
                val tvFinish = v.findViewById<TextView>(R.id.tv_sex_finish)
                val tvCancel = v.findViewById<TextView>(R.id.tv_sex_cancel)
                tvFinish.setOnClickListener() {
                    pvSexOptions?.returnData()
                    pvSexOptions?.dismiss()
                }
                tvCancel.setOnClickListener {
                    pvSexOptions?.dismiss()
                }
            })
            setContentTextSize(20)
            setLineSpacingMultiplier(1.2f)
        }.build()
        if (sexOptions.isNotEmpty()) {
            pvSexOptions?.setPicker(sexOptions as MutableList<Any>, null, null)
        }
    }

    fun initSexItems() {
        sexOptions.add(getString(R.string.user_message_man))
        sexOptions.add(getString(R.string.user_message_woman))
        sexOptions.add(getString(R.string.user_message_secret))
    }

    // Return code 200 counts as success and continues to saveUserInfo, which handles the loading
    // dialog itself. Any other code clears path and restores the avatar from oldPath, so the next
    // save does not resend the rejected image, and then shows the server message.
    fun handleSaveResult(bean: SaveUserMessageBean) {
        if (bean.return_code == 200) {
            ToastUtil.showShort(ResourceStrings.getString(R.string.user_message_save_success))
            saveUserInfo()
        } else {
            path = null
            userBean?.portrait = oldPath
            img_user?.loadImage(userBean?.portrait,R.drawable.user_icon_head_defult)
            dismissLoading()
            ToastUtil.showShort(bean.return_msg)
        }
    }

    // Copies the saved bean into a MetaUserInfo for the login module. Its callback finishes the
    // screen on success; on failure it only hides the loading dialog and leaves the user on the
    // form.
    fun saveUserInfo() {
        val userInfo = MetaUserInfo().apply {
            userName = userBean?.nickname
            userIcon = userBean?.portrait
            userGender = userBean?.gender
            birth = userBean?.birth
            city = userBean?.city
            province = userBean?.province
            signature = userBean?.signature
        }
        ModulesMgr.get(ILoginModule::class.java).saveUserInfo(userInfo) { isSave ->
            if (isSave) {
                finishWithSuccess()
            } else {
                dismissLoading()
            }
        }
    }
    // Non-OK results are dropped, so backing out of the picker or the crop screen changes nothing.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_CODE_CHOOSE -> onPickImageResult(data)
            REQUEST_CODE_CUT    -> onCropResult(data)
        }
    }

    // The picker allows one image, so only the first path is used. It is handed to the crop
    // screen, whose result comes back under REQUEST_CODE_CUT.
    fun onPickImageResult(data: Intent?) {
        val pathList = Matisse.obtainPathResult(data)
        ModulesMgr.get(ICommunityModule::class.java)
            .gotoClipImg(this@UserMessageActivity, REQUEST_CODE_CUT,
                REQUEST_DATA_KEY, -1, RESULT_DATA_KEY, pathList[0], "value_from_change")
    }

    // The cropped path comes from the RESULT_DATA_KEY extra and becomes the path uploaded on save.
    fun onCropResult(data: Intent?) {
        val outputPath = data?.getStringExtra(RESULT_DATA_KEY)
        path = outputPath
        L.d("裁剪图片", path)
        // Memory and disk caching are off, so an image at a path that was loaded before is decoded
        // again instead of being served from cache.
        val options: RequestOptions = RequestOptions()
            .placeholder(R.drawable.user_icon_head_defult)
            .error(R.drawable.user_icon_head_defult)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
        ImageLoader.with(this@UserMessageActivity)
            .asBitmap()
            .apply(options)
            .load(path)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    img_user.setBitmap(resource)
                }
            })
    }

    // Called only after the login module confirms the save.
    fun finishWithSuccess() {
        dismissLoading()
        finish()
    }

    // Full-screen, non-cancelable dialog shown during a save, so neither outside taps nor back
    // dismiss it; it is closed through dismissLoading.
    fun initLoadingDialog() {
        dialogLoading = Dialog(this@UserMessageActivity, R.style.custom_dialog2)
        val rootView: View = LayoutInflater.from(this@UserMessageActivity).inflate(R.layout.view_loading, null)
        rootView.setBackgroundColor(Color.TRANSPARENT)
        dialogLoading?.setContentView(rootView) //使自定义的dialog布局生效。
        dialogLoading?.setCanceledOnTouchOutside(false)
        dialogLoading?.setCancelable(false)
        val window = dialogLoading?.window
        window?.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_scale_anim)
        window?.setGravity(Gravity.CENTER)
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = lp
    }


    // Single-image picker that allows camera capture and shows images only; the result arrives in
    // onActivityResult as REQUEST_CODE_CHOOSE.
    fun openImagePicker() {
        Matisse.from(this)
            .choose(mimeTypes, false)
            .capture(true)
            .captureStrategy(CaptureStrategy(true, "com.meta.box.fileprovider", "test")) // 拍照的图片路径和provider
            .maxSelectable(COUNT)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(1)
            .thumbnailScale(0.85f)
            .imageEngine(GlideEngine())
            .setOnSelectedListener(NoOpSelectedListener) // 当选择图片时被调用
            .showSingleMediaType(true)
            .originalEnable(true)
            .maxOriginalSize(10)
            .autoHideToolbarOnSingleTap(true)
            .forResult(REQUEST_CODE_CHOOSE)
    }


    // Wires clicks and text watchers. The sex and birthday pickers are built later in onCreate,
    // before any click can arrive; the city picker stays null until data loads.
    fun initEvent() {
        img_message_back?.setOnClickListener {
            finish()
        }

        tv_user_message_save.setOnAntiViolenceClickListener {
            Analytics.kind(Event.clickSaveUserMessage()).send()
            // The length check runs first, so the name validator only sees names of 2 to 16
            // characters.
            if (checkNicknameLength() && validateName()) {
                // Disabled to block repeated saves; dismissLoading or a back press enables it
                // again.
                tv_user_message_save.isEnabled = false
                // Form values must be copied into the bean before the bean is handed to the view
                // model.
                collectUserInfo()
                userBean?.let { _ ->
                    dialogLoading?.show()
                    mViewModel.saveUserMessage(userBean!!, path)
                }
            }
        }
        ll_user_img.setOnAntiViolenceClickListener {
            Analytics.kind(Event.clickUserAvatar()).send()
            // The avatar flow starts with the permission check, which opens the picker directly
            // when all three permissions are granted.
            requestStoragePermissions()
        }
        img_user_name.setOnAntiViolenceClickListener {
            et_user_name?.setText("")
        }

        rl_user_sex.setOnAntiViolenceClickListener {
            KeyboardUtil.hide(this, et_user_intro)
            pvSexOptions?.show()
        }
        rl_user_birthday.setOnAntiViolenceClickListener {
            KeyboardUtil.hide(this, et_user_intro)
            pvTime.show()

        }
        rl_user_city.setOnAntiViolenceClickListener {
            KeyboardUtil.hide(this, et_user_intro)
            pvOptions?.show()
        }
        et_user_intro?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateIntroCount()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // The clear icon follows every edit of the name and is shown only while the text is
        // non-empty.
        et_user_name?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateNameClearIcon()
            }

        })

        // Returns false so the touch still reaches the field for focus and cursor placement, while
        // lifting the finger also schedules the scroll.
        et_user_intro?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    scrollIntoView()
                }
                return false
            }
        })
    }

    /**
     * 输入框集中滚动
     */
    fun scrollIntoView() {
        // Two chained 100 ms delays, about 200 ms in all, before scrolling to a y offset equal to
        // the scroll view's own height.
        scrollView.postDelayed({
            scrollTo2(scrollView.height)
        }, 100)

    }

    fun scrollTo2(y: Int) {
        // Handler() binds to the calling thread's looper, which is the main thread here because it
        // runs from a posted runnable.
        Handler().postDelayed({
            scrollView.scrollTo(0, y)
        }, 100)
    }

    /**
     * 收集最新的数据
     */
    fun collectUserInfo() {
        // Each field is written only when userBean is non-null, and the form text overwrites the
        // bean's values.
        userBean?.let { bean ->
            bean.birth = tv_user_birthday.text.toString()
        }
        userBean?.let { bean ->
            bean.nickname = et_user_name.text.toString()
        }

        userBean?.let { bean ->
            bean.signature = et_user_intro.text.toString()
        }
        // Empty city text leaves province and city unchanged. 'A-B' splits into province A and
        // city B; text without the separator sets only the province.
        tv_user_city.text.toString().takeIf {
            !TextUtils.isEmpty(it)
        }?.also {
            val list = it.split(SPLIT_STR)
            userBean?.let { bean ->
                bean.province = list.first()
            }
            if (list.size > 1) {
                userBean?.let { bean ->
                    bean.city = list.last()
                }
            }
        }
        // The gender label is mapped back to a code through GenderUtil, the reverse of the mapping
        // in initView.
        userBean?.let { bean ->
            bean.gender = GenderUtil.getGenderCode(tv_user_sex.text.toString())
        }
    }

    /**
     * 昵称为空时隐藏清除按钮
     */
    fun updateNameClearIcon() {
        if (TextUtils.isEmpty(et_user_name.text)) {
            img_user_name?.visibility = View.GONE
        } else {
            img_user_name?.visibility = View.VISIBLE
        }
    }

    // Closes the loading dialog and re-enables save; the failure branches of handleSaveResult and
    // saveUserInfo both end here.
    fun dismissLoading() {
        dialogLoading?.dismiss()
        tv_user_message_save.isEnabled = true
    }

    /**
     * 获取生日日历
     */
    fun getBirthdayCalendar(): Calendar {
        // Starts from today and overwrites the date only when the text parses.
        val calendar = Calendar.getInstance()
        tv_user_birthday.text.toString().let {
            val list = it.split(SPLIT_STR)
            try {
                // Text such as '1995-07-03' sets year 1995, month 6 and day 3, because Calendar
                // months count from 0. Empty or malformed text throws, the catch absorbs it, and
                // today is kept.
                calendar[Integer.parseInt(list[0]), Integer.parseInt(list[1]) - 1] = Integer.parseInt(list[2])
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return calendar

    }

    /**
     * 检验昵称是否合法
     */
    fun validateName():Boolean{
        // Checks the nickname text with PhoneValidator; a false result shows a toast and stops the
        // save.
        val phoneNumber = et_user_name.text.toString()

        val isValid = PhoneValidator.isValid(phoneNumber)
        if (!isValid){
            ToastUtil.showShort(getString(R.string.user_message_name_phone_number))
        }
        return isValid
    }

    /**
     * 签名长度控制
     */
    fun updateIntroCount() {
        // Shows the current length over MAX_LENGTH, e.g. 12 characters gives '12/30'.
        tv_intro_count?.text = et_user_intro?.text?.length.toString() + "/" + MAX_LENGTH
    }

    fun deleteCropFile() {
        // Returns early when no crop was made, since path is null.
        val f = File(this@UserMessageActivity.path ?: return)
        if (f.exists()) {
            FileHelper.deleteDirWhitFile(f)
        }
    }

    fun checkNicknameLength(): Boolean {
        // Accepts 2 to 16 characters inclusive; outside that range it shows a custom toast view
        // and blocks the save.
        if (et_user_name.text.length < 2 || et_user_name.text.length > 16) {
            val view = LayoutInflater.from(this@UserMessageActivity).inflate(R.layout.dialog_user_name_tip,null)
            ToastUtil.showToastView(view)
            return false
        }
        return true
    }

    fun initViewModel() {
        mViewModel = ViewModelProvider(this).get(UserMessageViewModel::class.java)
        // Observers are bound to this activity's lifecycle, so results that arrive after it is
        // destroyed are not delivered.
        mViewModel.saveResultLiveData().observe(this, Observer {
            handleSaveResult(it)
        })

        mViewModel.cityLiveData().observe(this, Observer { list ->
            if (list.isNullOrEmpty()) return@Observer
            setCityData(list)
        })
    }

    // Builds the per-province city name lists in the same order as the provinces, then builds the
    // picker.
    fun setCityData(list: ArrayList<CityJsonBean>) {
        // 添加省份数据
        L.d("城市数据当前的数据",list.size)
        mOptions1Items = list
        // 添加城市数据
        for (item in list) {
            // A province with a null city list stops the loop there, so later provinces get no
            // city lists and initCityPicker is not called.
            val cityList = item.cityList ?: return
            val cityNameList: ArrayList<String> = ArrayList()
            for (it in cityList) {
                cityNameList.add(it.name)
            }
            options2Items.add(cityNameList)
        }
        initCityPicker()
    }


    /**
     * 初始化城市选择器
     */
    fun initCityPicker() {
        // The selection returns indexes into mOptions1Items and options2Items. The row then shows
        // 'province-city', or 'province-' when that province has no cities.
        val pvSelectTimeBuilder = OptionsPickerBuilder(
            this@UserMessageActivity
        ) { options1, option2, options3, v -> //返回的分别是三个级别的选中位置
            val opt1tx =
                if (mOptions1Items.isNotEmpty()) mOptions1Items[options1].getPickerViewText() else ""
            val opt2tx =
                if (options2Items.size > 0 && options2Items[options1].size > 0) options2Items[options1][option2] else ""
            val tx = "$opt1tx$SPLIT_STR$opt2tx"
            tv_user_city?.text = tx
        }
        pvSelectTimeBuilder.setLayoutRes(R.layout.view_user_city,  { v ->
            val tvFinish = v.findViewById<TextView>(R.id.tv_city_finish)
            val tvCancel = v.findViewById<TextView>(R.id.tv_city_cancel)
            tvFinish.setOnClickListener() {
                pvOptions?.returnData()
                pvOptions?.dismiss()
            }
            tvCancel.setOnClickListener {
                pvOptions?.dismiss()
            }
        })
        pvSelectTimeBuilder.setContentTextSize(20)
        pvSelectTimeBuilder.setLineSpacingMultiplier(1.2f)
        pvSelectTimeBuilder.isCenterLabel(false)
        pvOptions = pvSelectTimeBuilder.build()
        if (mOptions1Items.isNotEmpty()) {
            // Sets the two-level picker from provinces and their parallel city lists; skipped when
            // no province is loaded.
            pvOptions?.setPicker(mOptions1Items as MutableList<Any>, options2Items as MutableList<MutableList<Any>>?) //二级选择器
        }
    }


    // The flag becomes true when any of the three permissions is missing, and one request then
    // asks for all of them, with the result returning through onRequestPermissionsResult. Below
    // API 23 permissions are granted at install, so the picker opens directly.
    fun requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var hasPermissions = false
            for (i in allPermissions.indices) {
                if (ContextCompat.checkSelfPermission(applicationContext, allPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    hasPermissions = true
                }
            }
            if (hasPermissions) {
                ActivityCompat.requestPermissions(this, allPermissions, 1)
            } else { //有访问相册的权限时
                openImagePicker()
            }
        } else {
            openImagePicker()
        }
    }


    // Preselects the date parsed from the birthday text, or today when it does not parse; only the
    // year, month and day columns are shown.
    fun initBirthdayPicker() {
        val selectedDate: Calendar = getBirthdayCalendar()
        //时间选择器 ，自定义布局
        val pvTimeBuilder = TimePickerBuilder(
            this, OnTimeSelectListener { date, v -> //选中事件回调
                val calendar = Calendar.getInstance()
                calendar.time = date
                val year = calendar[Calendar.YEAR] //获取年份
                val month = calendar[Calendar.MONTH] + 1 //获取月份，默认从0开始记数，需要+1
                val day = calendar[Calendar.DAY_OF_MONTH] //获取日期
                showBirthday(year, month, day)
            })
            .setDate(selectedDate)
            .setLayoutRes(R.layout.view_user_birthday,  { v ->
                val tvFinish = v.findViewById<TextView>(R.id.tv_time_finish)
                val tvCancel = v.findViewById<TextView>(R.id.tv_time_cancel)
                tvFinish.setOnClickListener {
                    // returnData fires the time select listener, which writes the new birthday
                    // before the dialog closes.
                    pvTime.returnData()
                    pvTime.dismiss()
                }
                tvCancel.setOnClickListener {
                    pvTime.dismiss()
                }
            })
            .setContentTextSize(20)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel(
                getString(R.string.user_message_year),
                getString(R.string.user_message_month),
                getString(R.string.user_message_day),
                getString(R.string.user_message_time),
                getString(R.string.user_message_minute),
                getString(R.string.user_message_second)
            )
            .setLineSpacingMultiplier(1.2f)
            .isCenterLabel(false)
        pvTime = pvTimeBuilder.build()
    }

    // Zero-pads month and day so the text keeps the form getBirthdayCalendar parses, e.g. (1995,
    // 7, 3) gives '1995-07-03'.
    fun showBirthday(year: Int, month: Int, day: Int) {
        val month1 = if (month >= 10) "$month" else "0$month"
        val day1 = if (day >= 10) "$day" else "0$day"
        tv_user_birthday.text = "$year-$month1-$day1"
    }

}
