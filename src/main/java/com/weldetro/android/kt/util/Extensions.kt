package com.weldetro.android.kt.util

import android.content.res.Resources
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Density-independent pixels to pixels, with the screen's density.
 */
fun getPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)

fun getPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

// Its getter would otherwise have getPx(float)'s JVM name.
val Float.px: Float
    @JvmName("floatPx") get() = getPx(this)

fun inflate(parent: ViewGroup, @LayoutRes layoutId: Int, attachToRoot: Boolean = false): View =
        LayoutInflater.from(parent.context).inflate(layoutId, parent, attachToRoot)
