/*
 * Lays out five equal cells with one dot each; setRating redraws after clamping.
 */
package com.gardalix.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Five dots, the first [rating] of them filled. */
class EmoRatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var rating = 0

    fun setRating(rating: Int) {
        // Out-of-range values clamp: 7 becomes 5, and -1 becomes 0.
        this.rating = rating.coerceIn(0, 5)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (16 * resources.displayMetrics.density).toInt()
        // Asks for five 16dp cells across and one cell tall, within what the parent allows.
        setMeasuredDimension(resolveSize(size * 5, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val cell = width / 5f
        // At 400×60 px, each cell is 80 and the radius is 0.4×60 = 24, with centres at 40, 120,
        // 200, 280 and 360.
        val radius = minOf(cell, height.toFloat()) * 0.4f
        for (i in 0 until 5) {
            paint.color = if (i < rating) Color.rgb(0xFF, 0xB4, 0x00) else Color.rgb(0xDD, 0xDD, 0xDD)
            canvas.drawCircle(cell * i + cell / 2, height / 2f, radius, paint)
        }
    }
}
