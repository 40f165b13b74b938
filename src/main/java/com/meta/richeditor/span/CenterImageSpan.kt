/*
 * Shows an image, video thumbnail or game card as an inline span in a RichEditText, centred
 * vertically on its text line. The span starts with a placeholder drawable whose intrinsic size
 * fixes its width and height. The first getDrawable call, reached from getSize or draw, starts an
 * asynchronous bitmap load. On an IO coroutine the loaded bitmap is compressed, drawn into an
 * inflated layout and captured as a new bitmap. That bitmap is swapped into ImageSpan's mDrawable
 * and the local weak cache by reflection, and the editor is then invalidated on the main thread.
 */
package com.meta.richeditor.span

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.media.util.BitmapUtils
import app.media.util.ViewUtils

import com.meta.common.utils.DisplayUtil
import com.meta.richeditor.R
import com.meta.richeditor.RichEditText
import com.meta.widget.RoundImageView2

import java.lang.ref.WeakReference
import java.lang.reflect.Field

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.media.image.loader.ImageLoader
import app.imaging.core.request.target.ImageTarget
import app.imaging.core.request.transition.ImageTransition

/**
 * 图片span, 图片视图的绘制位置处于行内居中位置
 */

class CenterImageSpan : ImageSpan {

    /**
     * Game card form: the three text values fill the card layout, which is used when type is
     * neither "img" nor "video".
     */
    constructor(
        url: String,
        gameName: String,
        size: String,
        downloadCount: String,
        tv: RichEditText,
        defaults: Drawable,
        type: String
    ) : super(defaults) {
        this.url = url
        this.editText = tv
        // The placeholder's intrinsic size becomes the fixed size of the span and of every
        // rendered bitmap.
        this.height = defaults.intrinsicHeight
        this.width = defaults.intrinsicWidth
        this.defaultDrawable = defaults
        this.gameName = gameName
        this.size = size
        this.downloadCount = downloadCount
        this.loaded = false
        this.mediaType = type
    }

    /**
     * Image or video form; gameName, size and downloadCount stay null.
     */
    constructor(
        url: String,
        tv: RichEditText,
        defaults: Drawable,
        type: String
    ) : super(defaults) {
        this.url = url
        this.editText = tv
        this.height = defaults.intrinsicHeight
        this.width = defaults.intrinsicWidth
        this.defaultDrawable = defaults
        this.mediaType = type
        this.loaded = false
    }

    private var url: String
    private var editText: RichEditText? = null
    private var mediaType: String = "img"
    private var height: Int = 0
    private var width: Int = 0
    /**
     * Both constructors set this to false, so the first getDrawable call starts the load.
     */
    private var loaded: Boolean = true
    private lateinit var defaultDrawable: Drawable
    private var gameName: String? = null
    private var size: String? = null
    private var downloadCount: String? = null

    override fun draw(
        canvas: Canvas, text: CharSequence,
        start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        // 获取图片对象
        val drawable: Drawable = getCachedDrawable()

        //获取画笔的FontMetricsInt(字体属性)
        val fm = paint.fontMetricsInt
        // 计算图片在行内居中绘制时的纵向偏移
        val transY = y + fm.descent - (fm.descent - fm.ascent) / 2 - (drawable.bounds.bottom - drawable.bounds.top) / 2

        // transY puts the image's middle on the font's centre line. With baseline y = 100, ascent
        // -30, descent 10 and a 60px image: 100 + 10 - 20 - 30 = 60, so the image spans 60..120
        // around 90, which is the baseline plus (ascent+descent)/2.
        canvas.save()
        canvas.translate(x, transY.toFloat())
        // 绘制图片到画布中
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getDrawable(): Drawable {
        // loaded is set true below either way, so the request is made at most once per span; a
        // null context on that first call leaves the placeholder.
        if (!loaded && editText?.context != null) {
            ImageLoader.with(editText?.context)
                .asBitmap()
                .load(url)
                .placeholder(defaultDrawable)
                .resize(width, height)
                .into(object : ImageTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: ImageTransition<in Bitmap>?
                    ) {
                        // The heavy work moves from this callback into compressBitmap's IO
                        // coroutine.
                        compressBitmap(resource)
                    }
                })
        }
        loaded = true
        // ImageSpan returns its mDrawable here, which compressBitmap replaces by reflection.
        return super.getDrawable()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // Reading drawable goes through getDrawable, so the first layout pass triggers the image
        // load.
        val rect = drawable.bounds

        if (fm != null) {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.descent - fmPaint.ascent
            val centerY = fmPaint.ascent + fontHeight / 2
            val h = rect.bottom - rect.top
            // Widens the line metrics to the image height around the font centre. With ascent -30
            // and descent 10, centerY is -10, and a 60px image sets ascent and top to -40 and
            // descent and bottom to 20.
            fm.ascent = centerY - h / 2
            fm.top = fm.ascent
            fm.bottom = centerY + h / 2
            fm.descent = fm.bottom
        }
        // The rendered drawable's bounds start at 0, so the right edge equals its width.
        return rect.right
    }

    private var drawableField: Field? = null
    private var cachedDrawableField: Field? = null

    // 通过反射替换 ImageSpan 内部的 mDrawable 以及缓存的弱引用
    private fun initFields() {
        try {
            // Lookup happens only once. If a lookup fails, that field stays null and the safe
            // calls in compressBitmap skip its assignment.
            if (drawableField != null && cachedDrawableField != null)
                return
            drawableField = ImageSpan::class.java.getDeclaredField("mDrawable")
            cachedDrawableField = CenterImageSpan::class.java.getDeclaredField("骊")
            drawableField!!.isAccessible = true
            cachedDrawableField!!.isAccessible = true
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * These accessors supply the card texts to renderGameItem.
     */
    fun getSize2(): String? {
        return size
    }

    fun getGameName(): String? {
        return gameName
    }

    fun getDownloadCount(): String? {
        return downloadCount
    }

    // 字段名会被 initFields() 通过反射查找, 不能改名
    private var 骊: WeakReference<Drawable>? = null

    private fun getCachedDrawable(): Drawable {
        // Weak cache of the drawable that draw uses. If it was never set or has been collected, it
        // is refilled from getDrawable.
        var cached = 骊?.get()
        if (cached == null) {
            cached = drawable
            骊 = WeakReference(cached)
        }
        return cached
    }

    private fun compressBitmap(resource: Bitmap) {
        // The IO coroutine is launched in GlobalScope, so it is tied to no lifecycle and holds the
        // span until it ends.
        GlobalScope.launch(Dispatchers.IO) {
            val res = editText?.context?.resources
            var newBitmap: Bitmap
            // Only "img" and "video" use the image layout; every other mediaType renders as a game
            // card.
            if (mediaType == "img" || mediaType == "video") {
                val compressedBitmap = BitmapUtils.compressBitmap(resource)
                newBitmap =
                    renderImageItem(compressedBitmap, width, height, mediaType)
            } else {
                //预览游戏
                val compressBitmap = BitmapUtils.compressBitmap(resource)
                newBitmap = renderGameItem(
                    compressBitmap,
                    getGameName(),
                    getSize2(),
                    getDownloadCount(),
                    width,
                    height
                )
            }

            val drawable = BitmapDrawable(res, newBitmap)
            // Bounds are fixed to the placeholder size, so getSize and draw keep the same line
            // layout.
            drawable.setBounds(0, 0, width, height)
            try {
                initFields()
                // mDrawable is replaced for getDrawable, and 骊 is replaced so that draw's cache
                // stops returning the placeholder.
                drawableField?.set(this@CenterImageSpan, drawable)
                cachedDrawableField?.set(this@CenterImageSpan, WeakReference(drawable))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            withContext(Dispatchers.Main) {
                // Redraws on the main thread so the new drawable is shown.
                editText?.invalidate()
            }
        }
    }

    private fun renderImageItem(bitmap: Bitmap, width: Int, height: Int, mediaType: String?): Bitmap {
        // Inflates the image layout with no parent and sets the bitmap with a 12dp corner radius.
        // The video icon is shown only for "video". The view is then laid out at width by
        // scaleHeight and captured as the span's bitmap.
        val inflater = LayoutInflater.from(editText!!.context)
        val imageItemView = inflater.inflate(R.layout.rich_editor_image, null)
        val imageView: RoundImageView2 = imageItemView.findViewById(R.id.image)
        imageView.setCornerRadius(DisplayUtil.dip2px(12f))
        val imagVideo: ImageView = imageItemView.findViewById(R.id.ivVideoIcon)
        imageView.setImageBitmap(bitmap)
        val widthFloat = width.toFloat()
        val scaleHeight = Math.round(height * widthFloat / widthFloat)
        //设置imgage高度
        val params = imageView.layoutParams
        params.width = width
        params.height = scaleHeight
        if ("video" == mediaType)
        {
            imagVideo.visibility = View.VISIBLE
        }
        else
        {
            imagVideo.visibility = View.GONE
        }

        ViewUtils.measureAndLayout(imageItemView, width, scaleHeight)
        val targetBitmap: Bitmap =
            BitmapUtils.captureView(imageItemView)
        return targetBitmap
    }

    private fun renderGameItem(
        bitmap: Bitmap,
        gameName: String?,
        size: String?,
        downloadCount: String?,
        width: Int,
        height: Int
    ): Bitmap {
        // Fills the rounded icon and the name, size and download count views, with null texts
        // passed straight through. The card is laid out at the span's width and height and then
        // captured.
        val inflater = LayoutInflater.from(editText!!.context)
        val gameItemView = inflater.inflate(R.layout.editor_game_item, null)
        val imageView: RoundImageView2 = gameItemView.findViewById(R.id.publish_img_game)
        imageView.setCornerRadius(DisplayUtil.dip2px(8f))
        val tvGameName: TextView = gameItemView.findViewById(R.id.publish_tv_appName)
        val tvSize: TextView = gameItemView.findViewById(R.id.publish_tv_appSize)
        val tvDownloadCount: TextView = gameItemView.findViewById(R.id.publish_tv_appDownloadCount)
        tvGameName.text = gameName
        tvSize.text = size
        tvDownloadCount.text = downloadCount
        imageView.setImageBitmap(bitmap)
        ViewUtils.measureAndLayout(gameItemView, width, height)
        val targetBitmap: Bitmap =
            BitmapUtils.captureView(gameItemView)
        return targetBitmap
    }
}
