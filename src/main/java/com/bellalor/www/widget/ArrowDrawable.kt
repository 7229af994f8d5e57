/*
 * Draws a speech-bubble background. Builder collects the orientation, arrow gravity, shadow and
 * colour, scales the fixed dp sizes by screen density, and apply installs the drawable and pads
 * the view. The drawable rebuilds a single Path in onBoundsChange from a rounded body plus one
 * triangle, and draw only fills that path, so the shape follows the view's size whenever its
 * bounds change. Any orientation other than TOP, BOTTOM or LEFT is drawn as RIGHT.
 */
package com.bellalor.www.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import kotlin.math.roundToInt

/**
 * Bubble background: a rounded rectangle with a triangular arrow on the side named by the arrow
 * orientation (Gravity.TOP/BOTTOM/LEFT/RIGHT), placed along that side by the arrow gravity
 * (start, end or centre), with a soft shadow of shadowSize px around it.
 */
class ArrowDrawable private constructor(
    private val orientation: Int,
    private val arrowGravity: Int,
    private val shadowSize: Int,
    color: Int,
    private val arrowWidth: Float,
    private val arrowHeight: Float,
    private val radius: Float
) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        // The shadow blurs with radius shadowSize/2 and no offset; for example, shadowSize 8
        // spreads about 4 px evenly around the shape, inside the room the inset leaves.
        if (shadowSize > 0) setShadowLayer(shadowSize / 2f, 0f, 0f, SHADOW_COLOR)
    }
    private val path = Path()

    override fun onBoundsChange(bounds: Rect) {
        val body = RectF(bounds)
        // The body is inset by shadowSize on every side, then shrinks by arrowHeight on the
        // arrow's side. For example, 200x100 bounds with shadow 4 and a 6 px top arrow give a body
        // from (4,10) to (196,96).
        body.inset(shadowSize.toFloat(), shadowSize.toFloat())
        when (orientation) {
            Gravity.TOP -> body.top += arrowHeight
            Gravity.BOTTOM -> body.bottom -= arrowHeight
            Gravity.LEFT -> body.left += arrowHeight
            else -> body.right -= arrowHeight
        }
        path.reset()
        path.addRoundRect(body, radius, radius, Path.Direction.CW)
        val horizontalSide = orientation == Gravity.TOP || orientation == Gravity.BOTTOM
        val start = if (horizontalSide) body.left else body.top
        val end = if (horizontalSide) body.right else body.bottom
        val half = arrowWidth / 2
        // Only the gravity bits along the arrow's side count. CENTER masks to neither LEFT/RIGHT
        // nor TOP/BOTTOM, so it falls through to the middle, while START masks to LEFT.
        val along = if (horizontalSide) arrowGravity and Gravity.HORIZONTAL_GRAVITY_MASK else arrowGravity and Gravity.VERTICAL_GRAVITY_MASK
        val c = when (along) {
            // The arrow keeps clear of the rounded corner. For example, body.left 4, radius 6 and
            // arrow width 12 put the centre at 16, with its base running from 10 to 22.
            Gravity.LEFT, Gravity.TOP -> start + radius + half
            Gravity.RIGHT, Gravity.BOTTOM -> end - radius - half
            else -> (start + end) / 2
        }
        when (orientation) {
            // Each triangle has its base on the body edge and its tip arrowHeight outside it,
            // which is exactly back on the shadow inset line.
            Gravity.TOP -> triangle(c - half, body.top, c, body.top - arrowHeight, c + half, body.top)
            Gravity.BOTTOM -> triangle(c + half, body.bottom, c, body.bottom + arrowHeight, c - half, body.bottom)
            Gravity.LEFT -> triangle(body.left, c + half, body.left - arrowHeight, c, body.left, c - half)
            else -> triangle(body.right, c - half, body.right + arrowHeight, c, body.right, c + half)
        }
    }

    /**
     * Adds a closed triangle as its own subpath, so it is filled with the same paint as the body.
     */
    private fun triangle(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) {
        path.moveTo(x1, y1)
        path.lineTo(x2, y2)
        path.lineTo(x3, y3)
        path.close()
    }

    /**
     * Nothing is drawn until onBoundsChange has built the path.
     */
    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Reports translucent because the shadow and the area around the corners and arrow leave
     * pixels uncovered.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * By default the arrow is on top and centred, with no shadow, on white. The arrow size and
     * corner radius are fixed dp values, while shadowSize is taken as raw px.
     */
    class Builder(context: Context) {
        private val density = context.resources.displayMetrics.density
        private var orientation = Gravity.TOP
        private var arrowGravity = Gravity.CENTER
        private var shadowSize = 0
        private var backgroundColor = Color.WHITE

        fun setArrowOrientation(orientation: Int): Builder {
            this.orientation = orientation
            return this
        }

        fun setArrowGravity(gravity: Int): Builder {
            arrowGravity = gravity
            return this
        }

        fun setShadowSize(size: Int): Builder {
            shadowSize = size
            return this
        }

        fun setBackgroundColor(color: Int): Builder {
            backgroundColor = color
            return this
        }

        /** Makes the bubble the view's background and pads the view so its content stays inside the bubble. */
        fun apply(view: View) {
            // On a density-3 screen this gives a 36x18 px arrow and an 18 px corner radius.
            val arrowHeight = ARROW_HEIGHT_DP * density
            // The shadow of a drawn path needs software drawing on older platforms.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            view.background = ArrowDrawable(
                orientation, arrowGravity, shadowSize, backgroundColor,
                ARROW_WIDTH_DP * density, arrowHeight, RADIUS_DP * density
            )
            val arrow = arrowHeight.roundToInt()
            // Padding is added to the view's existing padding: shadowSize on every side plus the
            // rounded arrow height on the arrow's side, so apply must be called only once per
            // view.
            view.setPadding(
                view.paddingLeft + shadowSize + if (orientation == Gravity.LEFT) arrow else 0,
                view.paddingTop + shadowSize + if (orientation == Gravity.TOP) arrow else 0,
                view.paddingRight + shadowSize + if (orientation == Gravity.RIGHT) arrow else 0,
                view.paddingBottom + shadowSize + if (orientation == Gravity.BOTTOM) arrow else 0
            )
        }
    }

    private companion object {
        const val ARROW_WIDTH_DP = 12f
        const val ARROW_HEIGHT_DP = 6f
        const val RADIUS_DP = 6f
        /**
         * Black at alpha 0x33, about 20% opacity.
         */
        const val SHADOW_COLOR = 0x33000000
    }
}
