/*
 * Draws the bottom part of a bundled map image, stretched over the bottom part of the view;
 * percentage sets how much of each is used, 0.4 by default. setPercentage cuts a new crop from the
 * full bitmap and builds a destination rectangle from the current size, then invalidates so onDraw
 * paints it. onSizeChanged reruns setPercentage so the rectangle follows the new width and height.
 */
package com.weldetro.android.kt.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import com.weldetro.android.R

class MapStatsView : View {

    private var mapHeight: Int = 0
    private lateinit var mapBitmap: Bitmap
    private var mapBitmapToDraw: Bitmap? = null
    private lateinit var rectDestination: Rect
    /**
     * Fraction of both the image and the view that is filled, measured from the bottom. A value of
     * 0 or below draws nothing.
     */
    private var percentage = 0.4f

    private val paint = Paint()

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        mapBitmapToDraw?.let {
            // A null source rectangle draws the whole crop, scaled to fit rectDestination.
            canvas?.drawBitmap(it, null, rectDestination, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        setPercentage(percentage)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        paint.isAntiAlias = true
        mapBitmap = BitmapFactory.decodeResource(resources, R.drawable.france_full)
        mapHeight = (mapBitmap.height * (1-percentage)).toInt()
        mapBitmapToDraw = Bitmap.createBitmap(mapBitmap, 0, height, mapBitmap.width, mapBitmap.height - height)
        rectDestination = Rect(0, (height * (1-percentage)).toInt(), width, height)
    }

    fun setPercentage(percentage: Float) {
        this.percentage = percentage
        // Top row of the crop, in image pixels. For example, a 1000-pixel-tall image at 0.4 gives
        // 600, so rows 600 to 999 are cut and drawn into the bottom 40% of the view.
        mapHeight = (mapBitmap.height * (1-percentage)).toInt()
        if (percentage > 0) {
            mapBitmapToDraw = Bitmap.createBitmap(mapBitmap, 0, mapHeight, mapBitmap.width, mapBitmap.height - mapHeight)
            rectDestination = Rect(0, (height*(1-percentage)).toInt(), width, height)
        } else {
            mapBitmapToDraw = null
        }
        // Requests a redraw so onDraw uses the new crop, or draws nothing when it was set to null.
        invalidate()
    }
}
