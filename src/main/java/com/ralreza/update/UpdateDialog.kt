/*
 * Shows an update prompt built from an UpdateProto.UpdateInfo, downloads the package on request,
 * checks its MD5 and hands it to the installer. The action button, the percent text and the
 * progress bar all start downloadPackage, which hides the buttons and asks the shared Downloader
 * for the file. Downloader callbacks never touch views; they post MSG_PROGRESS, MSG_INSTALL or
 * MSG_EXCEPTION to a Handler, and messageCallback updates the views on that Handler's thread.
 * Forced updates hide cancel and block back and outside taps; optional ones block them only while
 * a download runs, tracked by startProgress.
 */
package com.ralreza.update

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import com.ralreza.library.util.ApkUtils
import com.ralreza.library.util.Md5Utils
import com.ralreza.library.util.ToastUtils
import com.ralreza.update.proto.UpdateProto
import java.io.File

/**
 * Auto update.
 */
class UpdateDialog(context: Context, private val updateInfo: UpdateProto.UpdateInfo) : Dialog(context) {
    companion object {
        private const val MSG_PROGRESS = 1
        private const val MSG_INSTALL = 2
        private const val MSG_EXCEPTION = 3
        /**
         * Any exception from building or showing the dialog, such as a window that can no longer
         * take it, is swallowed, so the caller never fails here.
         */
        fun show(context: Context, updateInfo: UpdateProto.UpdateInfo) {
            try {
                UpdateDialog(context, updateInfo).show()
            } catch (e: Exception) {
            }
        }
    }

    private var startProgress = false
    /**
     * Counts automatic re-downloads after a bad file; it is never reset, so each dialog retries on
     * its own only once.
     */
    private var retryTimes = 0

    /**
     * Handles the messages posted by downloadListener; returning true at the end marks every
     * message as handled.
     */
    private val messageCallback = Handler.Callback { msg ->
        val ctx: Context? = this@UpdateDialog.context
        when (ctx) {
            null -> {

            }
            else -> {
                when (msg.what) {
                    MSG_PROGRESS -> {
                        // arg1 carries the percent: onProgress(42) sets the bar to 42 and formats
                        // 42 into the update_progress string.
                        val progressBar = findViewById<ProgressBar>(R2.id.progressBarView)
                        progressBar.progress = msg.arg1
                        val percent = findViewById<AppCompatTextView>(R2.id.progressView)
                        percent.text = ctx.getString(R2.string.update_progress, msg.arg1)
                    }
                    MSG_INSTALL -> {
                        // the download is over: an optional update can be dismissed again (a retry hides it anew)
                        startProgress = false
                        setCanceledOnTouchOutside(!updateInfo.isForced)
                        if (!updateInfo.isForced) {
                            findViewById<AppCompatButton>(R2.id.cancelView).visibility = View.VISIBLE
                        }
                        val file = msg.obj as File
                        // On a hash mismatch the bad file is deleted, so the next download writes
                        // a fresh one under the same name.
                        if (!install(ctx, file, updateInfo.packMD5)) {
                            file.delete()
                            // Retry the download once, then let the user retry manually
                            if (retryTimes == 0) {
                                ToastUtils.showShort(ctx, "安装文件错误，正在尝试重新下载")
                                ++retryTimes
                                downloadPackage(updateInfo)
                            } else {
                                ToastUtils.showShort(ctx, "安装文件错误，稍后请重试")
                                val download = findViewById<AppCompatButton>(R2.id.actionView)
                                download.visibility = View.VISIBLE
                                val progressBar = findViewById<ProgressBar>(R2.id.progressBarView)
                                progressBar.visibility = View.GONE
                                val percent = findViewById<AppCompatTextView>(R2.id.progressView)
                                percent.visibility = View.GONE
                                val install = findViewById<AppCompatButton>(R2.id.actionView)
                                install.text = "重新下载"
                            }
                            // Runs after either failure branch, so the bar starts from zero on the
                            // next attempt.
                            val progressBar = findViewById<ProgressBar>(R2.id.progressBarView)
                            progressBar.progress = 0
                        } else {
                            // The file passed the check and went to the installer, so the action
                            // button comes back with a new label while the progress views are
                            // hidden.
                            val download = findViewById<AppCompatButton>(R2.id.actionView)
                            download.visibility = View.VISIBLE
                            val progressBar = findViewById<ProgressBar>(R2.id.progressBarView)
                            progressBar.visibility = View.GONE
                            val percent = findViewById<AppCompatTextView>(R2.id.progressView)
                            percent.visibility = View.GONE
                            val install = findViewById<AppCompatButton>(R2.id.actionView)
                            install.text = "立即安装"
                        }
                    }
                    // Any download error ends the dialog after a toast, even for a forced update.
                    MSG_EXCEPTION -> {
                        ToastUtils.showLong(ctx, "更新失败，请稍后再试")
                        dismiss()
                    }
                }
            }
        }
        true
    }




    /**
     * Created without a Looper, so it binds to the looper of the thread that constructs the
     * dialog, and listener messages are handled there.
     */
    private val handler = Handler(messageCallback)



    private val buttonClickListener: (View) -> Unit = { v ->
        when (v.id) {
            R2.id.actionView -> {
                downloadPackage(updateInfo)
            }
            R2.id.cancelView -> {
                dismiss()
            }
        }
    }



    private val downloadListener = object : Downloader.DownloadListener {
        override fun onSuccess(file: File) {
            handler.obtainMessage(MSG_INSTALL, file).sendToTarget()
        }

        // Because startProgress is set here and not in downloadPackage, back stays enabled until
        // the first progress report arrives.
        override fun onProgress(progress: Int) {
            this@UpdateDialog.startProgress = true
            handler.obtainMessage(MSG_PROGRESS, progress, progress).sendToTarget()
        }

        override fun onError(e: Exception) {
            handler.obtainMessage(MSG_EXCEPTION, e).sendToTarget()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before setContentView, since window features can't be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        setContentView(R2.layout.dialog_update)

        val content = findViewById<AppCompatTextView>(R2.id.contentView)
        content.movementMethod = ScrollingMovementMethod.getInstance()

        val title = findViewById<AppCompatTextView>(R2.id.titleView)
        title.text = updateInfo.title

        findViewById<AppCompatTextView>(R2.id.contentView).text = updateInfo.content

        if (updateInfo.isForced) {
            val cancel = findViewById<AppCompatButton>(R2.id.cancelView)
            cancel.visibility = View.GONE
        } else {
            findViewById<AppCompatButton>(R2.id.cancelView).setOnClickListener {
                dismiss()
            }
        }
        // Forced updates can't be dismissed by tapping outside; MSG_INSTALL applies this rule
        // again after a download.
        setCanceledOnTouchOutside(!updateInfo.isForced)

        val button = findViewById<AppCompatButton>(R2.id.actionView)
        button.setOnClickListener(buttonClickListener)

        val percent = findViewById<AppCompatTextView>(R2.id.progressView)
        // The percent text and the bar share the action listener, so tapping them also starts a
        // download.
        percent.setOnClickListener(buttonClickListener)

        val progress = findViewById<ProgressBar>(R2.id.progressBarView)
        progress.setOnClickListener(buttonClickListener)
    }

    override fun onBackPressed() {
        // Back is ignored for forced updates and while startProgress is true.
        if (!updateInfo.isForced && !startProgress) {
            super.onBackPressed()
        }
    }

    /**
     * Installs only when the file's MD5 equals the expected value and that value is non-empty; the
     * result tells whether the installer was called.
     */
    private fun install(context: Context, file: File, md5: String): Boolean {
        val fileMD5 = Md5Utils.md5(file)
        if (!TextUtils.isEmpty(md5) && TextUtils.equals(fileMD5, md5)) {
            ApkUtils.install(context, file.absolutePath)
            return true
        }

        return false
    }

    private fun downloadPackage(data: UpdateProto.UpdateInfo) {
        val install = findViewById<AppCompatButton>(R2.id.actionView)
        install.visibility = View.GONE
        val cancel = findViewById<AppCompatButton>(R2.id.cancelView)
        cancel.visibility = View.GONE
        val progressBar = findViewById<ProgressBar>(R2.id.progressBarView)
        progressBar.visibility = View.VISIBLE
        val percent = findViewById<AppCompatTextView>(R2.id.progressView)
        percent.visibility = View.VISIBLE



        // Outside taps can't cancel mid-download; MSG_INSTALL restores the setting.
        setCanceledOnTouchOutside(false)

        val downloader = Downloader.Holder.get()
        // The file is named after the expected MD5, so packMD5 "abc123" gives "abc123.apk".
        downloader.download(context, data.packURL, "${data.packMD5}.apk", downloadListener)
    }
}
