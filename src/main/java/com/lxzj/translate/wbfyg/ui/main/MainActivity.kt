/*
 * Main screen with tabs. Each radio button in rg_tabs maps to a fragment class, and checking a
 * button replaces fl_content with a new instance of that class.
 */
package com.lxzj.translate.wbfyg.ui.main

import android.os.Bundle
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.app.main.base.BaseActivity
import com.app.main.wish.WishFragment
import com.app.module.page.SettingsFragment
import com.common.utils.AppConfig
import com.lxzj.translate.wbfyg.R
import com.tools.modules.widget.showApWidget
import com.weltera.ffcxz.home.HomeFragment
import com.weltera.ffcxz.timer.TimerFragment

/** The main screen: home, wishes, timer and settings as tabs. */
class MainActivity : BaseActivity() {
    /**
     * Radio button id to fragment class; every button in rg_tabs needs an entry.
     */
    private val tabs = mapOf(
        R.id.rb_home to HomeFragment::class.java, R.id.rb_wish to WishFragment::class.java,
        R.id.rb_timer to TimerFragment::class.java, R.id.rb_settings to SettingsFragment::class.java
    )

    override fun setLayoutId() = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        val group = findViewById<RadioGroup>(R.id.rg_tabs)
        // getValue throws for an id that is not in tabs.
        group.setOnCheckedChangeListener { _, id -> show(tabs.getValue(id)) }
        // On recreation the fragment manager restores the shown fragment, so the home tab is
        // checked only on first start.
        if (savedInstanceState == null) group.check(R.id.rb_home)
    }

    private fun show(type: Class<out Fragment>) {
        // Passing the class lets the fragment manager create the instance.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, type, null).commit()
    }

    override fun initData() {
        // AppWgBroadcastReceiver sets isCreateWg once the widget is added, after which this is
        // skipped.
        if (!AppConfig.getBoolean("isCreateWg")) showApWidget(this)
    }
}
