package com.weldetro.android.kt.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Base of the culture map screens: asks for the location permission, tells when the soft keyboard
 * opens or closes, and takes the toolbar's up arrow as Back.
 */
open class BaseActivity : AppCompatActivity() {

    companion object {
        const val REQUEST_CODE_LOCATION_PERMISSION = 2000
    }

    private var keyboardOpened = false

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // The window is resized or panned for the keyboard, so the visible part of the content
        // shrinks by its height; more than a quarter of the screen is taken as the keyboard.
        val content = findViewById<View>(android.R.id.content)
        content.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect()
            content.getWindowVisibleDisplayFrame(visible)
            val opened = content.rootView.height - visible.height() > content.rootView.height / 4
            if (opened != keyboardOpened) {
                keyboardOpened = opened
                onKeyboardStateChanged(opened)
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION
                && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationPermissionGranted()
        }
    }

    fun askForLocationPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_LOCATION_PERMISSION)
    }

    /**
     * Called once the user grants ACCESS_FINE_LOCATION.
     */
    open fun locationPermissionGranted() {
    }

    open fun onKeyboardStateChanged(opened: Boolean) {
    }

    fun closeKeyboard() {
        val view = currentFocus ?: window.decorView
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
