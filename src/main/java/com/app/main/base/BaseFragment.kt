/*
 * Base fragment that inflates setLayoutResId. Once the view exists, it calls initView and then
 * initData.
 */
package com.app.main.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    abstract fun setLayoutResId(): Int
    abstract fun initView()
    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(setLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation, so subclasses can find views here.
        initView()
        initData()
    }
}
