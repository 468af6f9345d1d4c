/*
 * A round avatar view that shows either one- or two-character initials through its
 * ScoreIconDrawable or a placeholder image, then lets Picasso replace it with the picture at a
 * URL. onDraw adds a presence dot with a white ring at the lower right. setAvatar and showUser set
 * the dot to online or offline, while resetAvatar and setUserAvatarDrawable set it to UNDEFINED,
 * which hides it.
 */
package com.talvolia.messaging.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import app.avatar.AvatarStatus
import com.talvolia.R
import com.squareup.picasso.Picasso
import app.ui4.Fonts
import app.compat.ColorResolver
import app.compat.DrawableLoader
import de.hdodenhof.circleimageview.CircleImageView
import app.countrycode.ScoreIconDrawable

class AvatarView : CircleImageView {
    /**
     * It starts as null, which onDraw treats like OFFLINE, so the gray dot shows until a setter
     * runs.
     */
    var presence: AvatarStatus? = null
    lateinit var avatarDrawable: ScoreIconDrawable
    lateinit var statusPaint: Paint
    lateinit var ringPaint: Paint
    var onlineColor: Int = 0
    var offlineColor: Int = 0

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val typeface = Fonts.loadTypeface(getContext(), "fonts/Lato-Regular.ttf")
        val dark_gray = ColorResolver.getColor(getContext(), R.color.dark_gray)
        avatarDrawable = ScoreIconDrawable(dark_gray, typeface);
        statusPaint = Paint()
        statusPaint.style = Paint.Style.FILL
        statusPaint.isAntiAlias = true
        ringPaint = Paint()
        ringPaint.style = Paint.Style.STROKE
        ringPaint.isAntiAlias = true
        ringPaint.color = ColorResolver.getColor(getContext(), R.color.white)
        setCircleBackgroundColor(ColorResolver.getColor(getContext(), R.color.light_gray))
        setImageDrawable(avatarDrawable)
        onlineColor = ColorResolver.getColor(getContext(), R.color.green)
        offlineColor = ColorResolver.getColor(getContext(), R.color.gray)
    }

    fun resetAvatar() {
        presence = AvatarStatus.UNDEFINED
        setImageDrawable(DrawableLoader.getDrawable(getContext(), R.drawable.ic_avatars_placeholder))
    }

    fun setAvatar(name: String?, url: String?, online: Boolean) {
        presence = if (online) AvatarStatus.ONLINE else AvatarStatus.OFFLINE
        // A name of one or two characters is drawn as initials, such as "AB". A null, empty or
        // longer name like "Anna" gets the placeholder image.
        if (!name.isNullOrEmpty() && name.length <= 2) {
            avatarDrawable.text = name
            avatarDrawable.invalidateSelf()
        } else {
            setImageDrawable(DrawableLoader.getDrawable(getContext(), R.drawable.ic_avatar_placeholder))
        }
        // The initials drawable, or the placeholder image, stays visible while Picasso loads the image.
        val request = Picasso.get()
                .load(url)
        if (!name.isNullOrEmpty() && name.length <= 2) request.placeholder(avatarDrawable)
        else request.placeholder(R.drawable.ic_avatar_placeholder)
        request.into(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (presence != AvatarStatus.UNDEFINED) {
            statusPaint.color = if (presence === AvatarStatus.ONLINE) onlineColor else offlineColor
            // With width 100, the center is 50, x and y are about 85.5, the dot radius is 10 and
            // the ring radius is 14. This puts the dot on the circle's edge at 45 degrees. Width
            // is used for both axes, so the view is assumed square.
            val canvasCenter = width / 2.0f
            val x = canvasCenter + canvasCenter / 1.41f
            val y = x
            val radius = canvasCenter / 5.0f
            canvas.drawCircle(x, y, radius, statusPaint)
            ringPaint.strokeWidth = 4.0f
            // The ring is drawn 4 px outside the dot, with a 4 px stroke.
            canvas.drawCircle(x, y, 4.0f + radius, ringPaint)
        }
    }

    /** The name MultiCallback uses: initials, picture URL and online dot of the message sender. */
    fun showUser(name: String?, url: String?, online: Boolean) = setAvatar(name, url, online)

    /**
     * Shows a fixed drawable resource without a presence dot and starts no Picasso load.
     */
    fun setUserAvatarDrawable(resID: Int) {
        presence = AvatarStatus.UNDEFINED
        setImageDrawable(DrawableLoader.getDrawable(getContext(), resID))
    }
}
