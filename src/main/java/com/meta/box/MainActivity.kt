package com.meta.box

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tools.growth.wydhd.nearme.gamecenter.R

/**
 * The main screen: a container for the tab fragments above the bottom tab bar.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
