/*
 * Runs a timed reading task for one item: it loads the task, shows the award and tips, counts the
 * task's seconds on the event bus, then submits the item and shows the result dialog.
 * onViewCreated registers a bus handler for Tick, attaches to the presenter and asks for the task.
 * onItem starts a one-second Tick chain, onTick advances it until the task's seconds are reached,
 * and onTaskResponse ends the flow. The hub spinner is shown around each of the two presenter
 * calls.
 */
package com.ralreza.prototype.readdetail

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.ralreza.jsbridge.HLBridgeWebView
import com.ralreza.library.widget.ArticleCountDownView
import com.ralreza.library.widget.HLHub
import com.ralreza.prototype.base.CacheManager
import com.ralreza.prototype.base.HLRouter
import com.ralreza.prototype.common.EventBus
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingTask
import com.ralreza.prototype.data.proto.ReadTaskProto.SubmitTaskResponse
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.error.ErrorReporter
import com.ralreza.prototype.hongbaolist.ResultDialog
import com.ralreza.prototype.ui.hybrid.HybridFragmentX
import com.ralreza.youqukx.R
import javax.inject.Inject

/**
 * The read task page: the item's page, and a count-down of the task's seconds after which the
 * task is submitted and its result shown.
 */
class ReadDetailFragment : HybridFragmentX(), ReadDetailContact.View {
    @Inject
    lateinit var readCtrler: ReadDetailContact.Presenter
    @Inject
    lateinit var eventBus: EventBus
    @Inject
    lateinit var router: HLRouter
    @Inject
    lateinit var cacheManager: CacheManager

    @JvmField
    var mBridgeView: HLBridgeWebView? = null
    @JvmField
    var hub: HLHub? = null
    @JvmField
    var welfareStub: ViewStub? = null
    @JvmField
    var mCountDownView: ArticleCountDownView? = null

    /**
     * Read from the arguments in onViewCreated and sent with both the task request and the submit.
     */
    private var readingItemId = 0
    /**
     * Task length in seconds, set by onItem; onTick compares elapsed against it.
     */
    private var seconds = 0
    /**
     * Whole seconds counted by onTick since the count-down started.
     */
    private var elapsed = 0

    companion object {
        private const val TAG = "ReadDetailFragment"
        private const val ARG_READING_ITEM_ID = "arg_reading_item_id"
        private const val ARG_READING_TITLE = "arg_reading_title"
        /**
         * What-code of the one-second count-down message.
         */
        private const val Tick = 1

        fun newInstance(route: RouteProto.Route?, basicUrl: String?, readingItemId: Int, readingTitle: String?): ReadDetailFragment {
            // The hybrid page's arguments (URL, page config, route), and the reading item's.
            val arguments = HybridFragmentX.newInstance(route, basicUrl, null, null).arguments!!
            arguments.putInt(ARG_READING_ITEM_ID, readingItemId)
            arguments.putString(ARG_READING_TITLE, readingTitle)
            val fragment = ReadDetailFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_read_detail

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readingItemId = arguments!!.getInt(ARG_READING_ITEM_ID)
        mainActivity.title = arguments!!.getString(ARG_READING_TITLE)
        // Bus messages other than Tick are ignored by this handler.
        eventBus.register { msg -> if (msg.what == Tick) onTick() }
        readCtrler.attach(this)
        hub?.show()
        readCtrler.getTask(readingItemId)
    }

    override fun onDestroyView() {
        // The pending Tick is dropped before unregistering, so the count-down stops along with the
        // view.
        eventBus.removeMessages(Tick)
        eventBus.unregister()
        readCtrler.detach()
        super.onDestroyView()
    }

    override fun onItem(item: ReadingTask?, exception: Exception?) {
        hub?.dismiss()
        if (item == null) {
            ErrorReporter.report(context, exception, TAG)
            return
        }
        seconds = item.seconds
        // A ViewStub inflates only once, so the welfare panel is built from the first successful
        // answer.
        val welfare = welfareStub!!.inflate()
        welfare.findViewById<TextView>(R.id.num)!!.text = item.award.toString()
        welfare.findViewById<TextView>(R.id.unit)!!.setText(R.string.fragment_article_login_header_unit_gold)
        welfare.findViewById<TextView>(R.id.tips)!!.text = item.tips
        mCountDownView?.visibility = View.VISIBLE
        // The first tick comes one second later; with seconds = 30 the chain runs 30 ticks and the
        // 30th one submits.
        eventBus.sendEmptyMessageDelayed(Tick, 1000)
    }

    // One second of reading: the count-down view shows the part read; at the end the task is submitted.
    private fun onTick() {
        elapsed++
        mCountDownView?.setProgress(elapsed.toFloat() / seconds)
        if (elapsed < seconds) {
            // Each tick schedules the next one, so exactly one Tick is pending while counting.
            eventBus.sendEmptyMessageDelayed(Tick, 1000)
        } else {
            // The hub covers the submit until onTaskResponse dismisses it.
            hub?.show()
            readCtrler.submit(readingItemId)
        }
    }

    override fun onTaskResponse(response: SubmitTaskResponse?, exception: Exception?) {
        hub?.dismiss()
        if (response == null) {
            ErrorReporter.report(context, exception, TAG)
            return
        }
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        ResultDialog.newInstance(response).show(childFragmentManager, TAG)
    }
}
