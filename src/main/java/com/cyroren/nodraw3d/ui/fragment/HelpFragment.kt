/*
 * Shows a four-page help pager in which each page is a ChildFragment playing a looping video under
 * a title and subtitle for one gesture. AdapterLite creates pages by index, and the index travels
 * to each ChildFragment through its arguments. onPageSelected keeps a row of four indicator dots
 * in step with the visible page. Because the adapter uses BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
 * only the visible page is resumed, so swiping away pauses the previous page's video through its
 * onPause.
 */
package com.cyroren.nodraw3d.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cyroren.nodraw3d.ui.view.HelpVideoView
import com.pixel.coloring.color.by.number.R
import me.solvino.common.base.mvp.MvpPresenter
import com.cyroren.nodraw3d.R as ModuleR

class HelpFragment : BaseFragment<MvpPresenter<*, *>>() {

    /**
     * Assigned in onCreateView; updateDots reads it, so calling updateDots before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mainView: View

    inner class AdapterLite : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Builds a new page each call; the adapter calls getItem only for a position that has no
         * fragment in the child manager yet.
         */
        override fun getItem(position: Int): ChildFragment = ChildFragment.newInstance(position)

        override fun getCount(): Int = 4

    }

    class ChildFragment : Fragment() {
        /**
         * Stays 0 when no arguments are set, which selects the first clip and the first titles.
         */
        private var position = 0
        private lateinit var videoView: HelpVideoView
        private lateinit var mainView: View

        /**
         * Positions 0 to 3 set a matching title and subtitle; any other value leaves the layout's
         * own text unchanged.
         */
        private fun updateTitles() = when (position) {
            0 -> {
                mainView.findViewById<TextView>(ModuleR.id.help_tint).setText(R.string.zoom_in_out)
                mainView.findViewById<TextView>(ModuleR.id.help_sub_tint).setText(R.string.pinch_to_zoom)
            }
            1 -> {
                mainView.findViewById<TextView>(ModuleR.id.help_tint).setText(R.string.move_rotate)
                mainView.findViewById<TextView>(ModuleR.id.help_sub_tint).setText(R.string.use_two_fingers)
            }
            2 -> {
                mainView.findViewById<TextView>(ModuleR.id.help_tint).setText(R.string.coloring)
                mainView.findViewById<TextView>(ModuleR.id.help_sub_tint).setText(R.string.tap_help)
            }
            3 -> {
                mainView.findViewById<TextView>(ModuleR.id.help_tint).setText(R.string.consecutive_coloring)
                mainView.findViewById<TextView>(ModuleR.id.help_sub_tint).setText(R.string.long_press_and_slide)
            }
            else -> Unit
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (arguments != null) {
                position = arguments!!.getInt("_position_")
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val mainView = inflater.inflate(R.layout.fragment_child_help, container, false)
            this.mainView = mainView

            videoView = mainView.findViewById(ModuleR.id.help_video_view)
            // Positions 1 to 3 pick their own clip; 0 and any other value fall back to help_0.
            val clip = when (position) {
                1 -> R.raw.help_1
                2 -> R.raw.help_2
                3 -> R.raw.help_3
                else -> R.raw.help_0
            }
            videoView.setVideoResource(clip)
            // Looping is set only when the view already exposes a player; otherwise the safe call
            // skips it.
            videoView.mediaPlayer?.isLooping = true
            updateTitles()
            return mainView
        }

        override fun onDestroy() {
            // Frees the player only when the fragment is destroyed; onPause merely pauses it, so
            // the clip can continue later.
            videoView.mediaPlayer?.release()
            super.onDestroy()
        }

        override fun onPause() {
            //停止播放（假如当前播放状态为“播放”）
            super.onPause()
            // Skips the pause call when nothing is playing.
            if (videoView.isPlaying) {
                videoView.mediaPlayer?.pause()
            }
        }

        override fun onStart() {
            super.onStart()
            // When the view reports its player invalid, the clip for this position is set again,
            // using the same mapping as onCreateView, before resume is called.
            if (videoView.isPlayerInvalid) {
                val clip = when (position) {
                    1 -> R.raw.help_1
                    2 -> R.raw.help_2
                    3 -> R.raw.help_3
                    else -> R.raw.help_0
                }
                videoView.setVideoResource(clip)
            }
            // Called on every start, including for a neighbouring page that the pager keeps
            // started but not resumed.
            videoView.resume()
        }

        companion object {

            fun newInstance(position: Int): ChildFragment {
                val fragment = ChildFragment()
                val bundle = Bundle()
                bundle.putInt("_position_", position)
                fragment.arguments = bundle
                return fragment
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_help, container, false)
        mainView = view

        val pager = view.findViewById<ViewPager>(ModuleR.id.view_pager)
        pager.adapter = AdapterLite()
        // The listener added below fires only on later page changes, so the dot for the first page
        // is set here.
        updateDots(0)

        mainView.findViewById<ViewPager>(ModuleR.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                updateDots(position)
            }
        })
        mainView.findViewById<AppCompatImageView>(ModuleR.id.go_back).setOnClickListener {
            (it.context as? Activity)?.onBackPressed()
        }
        return mainView
    }

    /**
     * Enables only the dot matching page and disables the other three. For page 2, only dot_3 is
     * enabled; a page outside 0 to 3 disables all four.
     */
    fun updateDots(page: Int) {
        mainView.findViewById<View>(ModuleR.id.dot_1).isEnabled = page == 0
        mainView.findViewById<View>(ModuleR.id.dot_2).isEnabled = page == 1
        mainView.findViewById<View>(ModuleR.id.dot_3).isEnabled = page == 2
        mainView.findViewById<View>(ModuleR.id.dot_4).isEnabled = page == 3
    }

    companion object {
        fun newInstance(): HelpFragment = HelpFragment()
    }

}
