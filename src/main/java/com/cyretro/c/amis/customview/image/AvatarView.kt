/*
 * Shows a circular avatar that is either a remote image or a text badge on a tinted circle, and
 * setupView switches the two child views between VISIBLE and INVISIBLE. Each id-based setter turns
 * its id into a URL and passes it to setAvatarFromUrl. That method loads the URL through Glide
 * with a session header, shows the image only once the load succeeds, and falls back to the badge
 * on failure. The text setters change only the badge's text and colour, not which child is
 * showing. Most setters return this via apply so calls can be chained. Views are bound in
 * initViews, which every constructor calls first.
 */
package com.cyretro.c.amis.customview.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cyretro.c.amis.DomainConfig
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.services.ServiceRetrofit

class AvatarView : ConstraintLayout {
    /**
     * Both child views are bound in initViews, which every constructor runs, so they are set
     * before any public method can be called.
     */
    lateinit var ivImageAvatar : CircleImageView
    lateinit var tvTextAvatar : TextView


    /**
     * Invoked only after a successful load in setAvatarFromUrl, once the image child has been made
     * visible; failed loads never call it.
     */
    var loadImageDoneConsumer : (() -> Unit)? = null

    constructor(context: Context) : super(context){
        initViews(context,null)
    }

    constructor(context: Context,attrs: AttributeSet?) : super(context,attrs){
        initViews(context,attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context, attrs)
    }

    /**
     * Inflating with this as the parent attaches view_avatar's contents directly, so findViewById
     * on the result searches this view. The styled attributes seed the text badge, and the
     * TypedArray is recycled at the end, so it must not be read after that.
     */
    private fun initViews(context: Context, attrs : AttributeSet?) {
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_avatar,this)
        ivImageAvatar = rootView.findViewById(R.id.ivImageAvatar)
        tvTextAvatar = rootView.findViewById(R.id.tvTextAvatar)

        val attributes = context.obtainStyledAttributes(attrs,R.styleable.AvatarView)
        val textAvatar = attributes.getString(R.styleable.AvatarView_text_avatar)
        val backgroundTextAvatar = attributes.getDrawable(R.styleable.AvatarView_background_text_avatar)
        val isChangeStyleText = attributes.getBoolean(R.styleable.AvatarView_change_style_text,true)
        val sizeText = attributes.getDimension(R.styleable.AvatarView_size_text,-1f)
        val colorText = attributes.getResourceId(R.styleable.AvatarView_color_text_avatar,0)
        tvTextAvatar.text = textAvatar
        tvTextAvatar.background = backgroundTextAvatar
        // The text appearance is applied before size and colour so that an explicit size_text or
        // color_text_avatar overrides what the style sets; change_style_text defaults to true,
        // which picks the large style.
        TextViewCompat.setTextAppearance(tvTextAvatar,if (isChangeStyleText) R.style.TextLargeWhiteBold else R.style.TextNormalWhiteBold)
        // -1 is the default passed to getDimension, so this branch runs only when size_text was
        // given.
        if (sizeText > -1f){
            tvTextAvatar.textSize = sizeText
        }
        // A resource id of 0 means no colour attribute was given, and the colour from the text
        // appearance stays.
        if (colorText > 0){
            tvTextAvatar.setTextColor(ContextCompat.getColor(context,colorText))
        }
        attributes.recycle()

    }

    /**
     * INVISIBLE rather than GONE keeps the hidden child in layout while the other one shows.
     */
    private fun setupView(isVisibleImage: Boolean) {
        if (isVisibleImage){
            ivImageAvatar.visibility = View.VISIBLE
            tvTextAvatar.visibility = View.INVISIBLE
        }else{
            ivImageAvatar.visibility = View.INVISIBLE
            tvTextAvatar.visibility = View.VISIBLE
        }
    }

    /**
     * Leaves an empty text badge with no image and the status icon hidden.
     */
    fun resetState() = apply {
        setupView(false)
        tvTextAvatar.text = ""
        ivImageAvatar.setImageDrawable(null)
        findViewById<AppCompatImageView>(R.id.ivAvatarStatus).visibility = View.INVISIBLE
    }

    /**
     * The return inside apply leaves the whole function, so a null id shows the badge and yields
     * this without any request. Example: id 42 requests …/Avatar?avatarID=42&width=64&height=64…
     * under the timesheet path.
     */
    fun setAvatarCAndBFromId(id: Int?): AvatarView = apply {
        if (id == null) {
            setupView(false)
            return this
        } else {
            return setAvatarFromUrl(
                "${ServiceRetrofit.baseUrl}${DomainConfig.pathTimesheetEmployeeMobileAPI}/Avatar?avatarID=$id&width=64&height=64&v=null&isScale=true"
            )
        }
    }

    /**
     * isContactConnectPlatform picks which helper builds the link; a null id shows the badge.
     */
    fun setAvatarFromId(id: String?,  isContactConnectPlatform : Boolean = true) = apply {
        if (id == null) {
            setupView(false)
        } else {
            if (isContactConnectPlatform){
                setAvatarFromUrl(MISACommon.getLinkAvatar(id))
            }else{
                setAvatarFromUrl(MISACommon.getLinkAvatarContact(id))
            }
        }
    }

    /**
     * The payroll path is joined to "Avatar" with no separator added here, so any slash must come
     * from the path value.
     */
    fun setAvatarSalaryFromId(id: Int?) = apply {
        if (id == null) {
            setupView(false)
        } else {
            setAvatarFromUrl(
                "${ServiceRetrofit.baseUrl}${DomainConfig.pathPayRollMobileAPI}Avatar?avatarID=$id&width=64&height=64"
            )
        }
    }

    /**
     * A null or empty url shows the text badge.
     */
    fun setAvatarFromUrl(url: String?)  = apply {
        if (url.isNullOrEmpty()) {
            setupView(false)
        } else {
            // Each request carries the stored, decrypted COOKIE value as the x-sessionid header.
            // Both the memory and disk caches are skipped, so every call downloads the image again
            // and a changed avatar appears at once.
            val glideUrl = GlideUrl(url, LazyHeaders.Builder()
                .addHeader("x-sessionid", AppPreferences.getStringDecrypt("COOKIE")).build())
            Glide.with(context).load(glideUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(object : RequestListener<Drawable?> {
                    // Both callbacks return false so Glide still handles the result itself: it
                    // puts the drawable into ivImageAvatar on success or applies its own failure
                    // handling.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
                        setupView(false)
                        return false
                    }

                    // The image child is shown only here, so until a load finishes, whichever
                    // child was visible before stays visible.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        setupView(true)
                        try {
                            loadImageDoneConsumer?.invoke()
                        }catch (e : Exception){
                        }
                        return false
                    }

                }).into(ivImageAvatar)
        }
    }

    /**
     * When isMisa() is false, the id fills the %s of a 100x100 PlatformAPI URL; for example, id
     * "abc" gives …/APIS/PlatformAPI/api/Avatar?avatarID=abc&height=100&width=100.
     */
    fun setAvatarFromAvatarId(avatarId: String?) = apply {
        if (avatarId == null) {
            setupView(false)
        } else {
            if (!MISACommon.isMisa()) {
                val url = String.format("${ServiceRetrofit.baseUrl}/APIS/PlatformAPI/api/Avatar?avatarID=%s&height=100&width=100", avatarId)
                setAvatarFromUrl(url)
            }else{
                setAvatarFromUrl(MISACommon.getLinkAvatarContact(avatarId))
            }
        }
    }

    /**
     * Works like the Int setTextAvatar, except the text is shortened with getOneShortName instead
     * of getShortName. It neither calls setupView nor touches the image, so the badge is seen only
     * if it is already the visible child.
     */
    fun setOneTextAvatar(text: String?, colorInt: Int, shouldCutText: Boolean = true) = apply {
        // bg_circle_red is recoloured with SRC mode, which draws colorInt in place of the
        // drawable's own colour, so the circle takes the given colour.
        val bgShape = ContextCompat.getDrawable(context, R.drawable.bg_circle_red)
        try {
            if (bgShape !== null) {
                bgShape.setColorFilter(colorInt, PorterDuff.Mode.SRC)
            }
            tvTextAvatar.background = bgShape
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        try {
            // Null or empty text clears the badge; with shouldCutText set to false, the full
            // string is kept.
            if (MISACommon.isNullOrEmpty(text)) {
                tvTextAvatar.text = ""
            } else {
                if (shouldCutText) {
                    tvTextAvatar.text = MISACommon.getOneShortName(text)
                } else {
                    tvTextAvatar.text =  text
                }
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * An empty colorString picks a random colour; otherwise the string is parsed. If anything in
     * the block throws, the exception is handled and this is returned with the badge unchanged.
     */
    fun setTextAvatar(text: String?, colorString: String?, shouldCutText: Boolean = true): AvatarView {
        return try {
            val color = if (MISACommon.isNullOrEmpty(colorString)) {
               MISACommon.getRandomColor(context)
            } else {
                MISACommon.parseColor(colorString!!)
            }
            setTextAvatar(text, color, shouldCutText)

        } catch (e: Exception) {
            MISACommon.handleException(e)
            this
        }
    }

    /**
     * Tints the badge circle and sets its text, shortened via getShortName when shouldCutText is
     * true; which child is visible is left as it is.
     */
    fun setTextAvatar(text: String?, colorInt: Int, shouldCutText: Boolean = true)  = apply {
        // SRC mode draws colorInt in place of the circle's own colour, so the badge takes the
        // given colour.
        val bgShape = ContextCompat.getDrawable(context, R.drawable.bg_circle_red)
        try {
            if (bgShape !== null) {
                bgShape.setColorFilter(colorInt, PorterDuff.Mode.SRC)
            }
            tvTextAvatar.background = bgShape
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        try {
            if (MISACommon.isNullOrEmpty(text)) {
                tvTextAvatar.text = ""
            } else {
                if (shouldCutText) {
                    tvTextAvatar.text = MISACommon.getShortName(text)
                } else {
                    tvTextAvatar.text =  text
                }
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns the image child's current drawable, which can remain from an earlier load even while
     * the text badge is showing.
     */
    val drawable: Drawable?
        get() = ivImageAvatar.drawable

    /**
     * Unlike setImageDrawable and setImageResource, this does not call setupView, so the bitmap is
     * seen only if the image child is already visible.
     */
    fun setImageBitmap(bitmap: Bitmap) {
        try {
            ivImageAvatar.setImageBitmap(bitmap)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Controls the ivAvatarStatus overlay: null hides it, and any other value shows it with that
     * drawable resource.
     */
    fun setImageCheck(@DrawableRes resource: Int?)  = apply {
        if (resource == null) {
            findViewById<AppCompatImageView>(R.id.ivAvatarStatus).visibility = View.INVISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.ivAvatarStatus).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.ivAvatarStatus).setImageResource(resource)
        }
    }

    fun setVisibleBorder(isVisible: Boolean) {
    }

    /**
     * A null drawable returns early, leaving both the current image and the visible child
     * untouched.
     */
    fun setImageDrawable(drawable: Drawable?): AvatarView  = apply {
        if (drawable == null)
            return this
        setupView(true)
        ivImageAvatar.setImageDrawable(drawable)
    }

    /**
     * Switches to the image child before setting the resource, so the image shows even if the text
     * badge was visible.
     */
    fun setImageResource(drawable: Int)  = apply {
        setupView(true)
       ivImageAvatar.setImageResource(drawable)
    }
}
