package com.health.liaoyu.new_liaoyu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.health.liaoyu.R

/**
 * The "msg" tab of the main frame: the message list page.
 */
class HomeMessageFragment : Fragment() {

    companion object {
        fun newInstance(): HomeMessageFragment = HomeMessageFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_message, container, false)
}
