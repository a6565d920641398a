/*
 * Shows an informational screen with a developer-options button and a close button, while its
 * title cycles through rainbow colors and pulses in size. onCreate marks the screen as shown,
 * swaps an "[icon]" placeholder in the indicated text for a drawable, wires both buttons, and
 * starts two endless ValueAnimators. Each animator writes its current value into a
 * MutableLiveData, and a lifecycle-bound observer applies that value to the title; onDestroy
 * cancels both animators. Views are looked up through an id-keyed cache. Closing the screen either
 * finishes it directly or asks for confirmation, depending on a flag in the launch intent's extras
 * bundle.
 */
package com.gartetix.ui.activity

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.gartetix.R
import com.gartetix.ui.home.HomeActivity
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.resources.ViewIds
import g2.BaseActivity
import extensions.DialogUtils
import o2.AdPreferences
import o2.AppKeys
import o2.AppLogger
import o2.DrawableSpan

class MiuiActivity : BaseActivity()  {

    /**
     * Maps view ids to views that findViewById has already resolved, so repeated title updates
     * during animation skip the lookup.
     */
    val viewCache = mutableMapOf<Int, View>()

    fun findCachedView(id: Int): View? {
        // The non-local return exits before getOrPut stores anything, so a missing id is not
        // cached and is searched again on every call.
        return viewCache.getOrPut(id) { findViewById(id) ?: return null }
    }

    private lateinit var miuiHelper: AdPreferences

    // The title's two endless animations, cancelled when the screen is destroyed.
    private lateinit var colorAnimator: ValueAnimator
    private lateinit var scaleAnimator: ValueAnimator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_miui)

        initIndicator()
        setupButtons()
        startTitleAnimations()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both animators repeat forever, so they would keep firing update listeners after the
        // screen is gone if they were not cancelled here.
        colorAnimator.cancel()
        scaleAnimator.cancel()
    }

    private fun initIndicator() {
        // The screen is recorded as shown as soon as it is created, before the user presses either
        // button.
        miuiHelper = AdPreferences(this).also {
            it.setMiuiInfoShown(true)
        }
        val indicatedText = findCachedView(ViewIds.tvIndicatedActMiui) as AppCompatTextView
        // The placeholder becomes a square icon 20sdp wide and high.
        replaceTextWithIcon(indicatedText, "[icon]", R.drawable.ic_split_apk, resources.getDimensionPixelSize(R.dimen._20sdp), resources.getDimensionPixelSize(R.dimen._20sdp))
    }

    fun replaceTextWithIcon(
        textView: AppCompatTextView,
        atText: String,
        resourceId: Int,
        iconWidth: Int,
        iconHeight: Int
    ) {
        val spannable = SpannableStringBuilder(textView.text)
        val icon = ContextCompat.getDrawable(textView.context, resourceId) ?: return
        // mutate() gives this drawable its own state, separate from other users of the same
        // resource.
        icon.mutate()

        icon.setBounds(0, 0, iconWidth, iconHeight)

        // If the placeholder is missing, the span starts at 0. For example, in "Tap [icon] now"
        // the span covers 4..10, but with no "[icon]" it covers the first six characters, 0..6.
        val start = textView.text.indexOf(atText).takeIf { it >= 0 } ?: 0
        val end = start + atText.length

        // If the text is shorter than atText, setSpan throws. The error is logged with atText as a
        // Crashlytics key, and the text is then set without an icon.
        try {
            spannable.setSpan(DrawableSpan(icon), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        } catch (e:Exception){
            FirebaseCrashlytics.getInstance().setCustomKey("atText", atText)
            AppLogger.logError("MiUi", e)
        }
        textView.setText(spannable, TextView.BufferType.SPANNABLE)
    }

    private fun setupButtons() {
        (findCachedView(ViewIds.btnClose) as MaterialButton).setOnClickListener { onCloseClicked(this, it) }
        (findCachedView(ViewIds.btnDeveloperOptions) as MaterialButton).setOnClickListener { openDeveloperOptions(this, it) }
    }

    private fun startTitleAnimations() {
        val titleTextColorLiveData =
            MutableLiveData<Int>((findCachedView(ViewIds.tvTitle) as AppCompatTextView).currentTextColor)
        val scaleLiveData = MutableLiveData(1f)

        // Observing with this activity as lifecycle owner means title updates reach the view only
        // while the screen is at least started, and the observers are removed on destroy.
        titleTextColorLiveData.observe(this, Observer { applyTitleColor(this, it) })
        scaleLiveData.observe(this, Observer { applyTitleScale(this, it) })

        // The eight colors give seven ARGB-interpolated segments of about 428 ms each over 3000
        // ms. The list starts and ends on red, so each restart has no visible jump.
        colorAnimator = ValueAnimator.ofArgb(
            *listOf(
                "#FF0000", "#FF7F00", "#FFFF00", "#00FF00",
                "#0000FF", "#2E2B5F", "#8B00FF", "#FF0000"
            ).map { Color.parseColor(it) }.toIntArray()
        ).apply {
            duration = 3000
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            // ValueAnimator runs update listeners on the thread that started it, here the main
            // thread, which setValue requires.
            addUpdateListener { onTitleColorAnimated(titleTextColorLiveData, it) }
        }
        colorAnimator.start()

        // The title shrinks from full size to 75% in 400 ms and grows back in reverse, so one full
        // pulse takes 800 ms.
        scaleAnimator = ValueAnimator.ofFloat(1f, 0.75f).apply {
            duration = 400
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { onTitleScaleAnimated(scaleLiveData, it) }
        }
        scaleAnimator.start()
    }

    companion object {
        /**
         * The extras bundle is empty, so fromSettingsKey reads false and closing asks for confirmation.
         */
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, MiuiActivity::class.java)
            val extras = Bundle()
            intent.putExtra(AppKeys.extrasKey(), extras)
            return intent
        }
    }


    /**
     * Both button handlers receive this activity as the activity argument.
     */
    private fun onCloseClicked(activity: MiuiActivity, view: View) {
        val key = AppKeys.fromSettingsKey()
        val fromSettings = intent.getBundleExtra(AppKeys.extrasKey())?.getBoolean(key) ?: false

        // This finishes directly only when the extras bundle holds fromSettingsKey = true. A missing
        // bundle or key shows the confirm dialog, where Yes opens HomeActivity.
        if (fromSettings){
            finish()
        }else {
            val title = getString(R.string.str_close)
            val msg = getString(R.string.str_are_you_sure)
            val ok = getString(R.string.str_yes)
            val cancel = getString(R.string.str_no)
            DialogUtils.showConfirmDialog(this, title, msg, ok, cancel, {
                activity.openActivity(HomeActivity.newIntent(this, false))
            }, NoOpCancelAction
            )
        }
    }

    /**
     * Passed as the dialog's cancel action; choosing No only closes the dialog.
     */
    private object NoOpCancelAction : () -> Unit {
        private fun noOp() = Unit
        override fun invoke() = noOp()
    }


    private fun applyTitleColor(activity: MiuiActivity, color: Int) {
        (activity.findCachedView(ViewIds.tvTitle) as AppCompatTextView).setTextColor(color)
    }

    private fun applyTitleScale(activity: MiuiActivity, scale: Float) {
        (activity.findCachedView(ViewIds.tvTitle) as AppCompatTextView).scaleX = scale
        (activity.findCachedView(ViewIds.tvTitle) as AppCompatTextView).scaleY = scale
    }

    private fun openDeveloperOptions(activity: MiuiActivity, view: View) {
        try {
            // With no activity that handles the developer-settings action, startActivity throws,
            // and the code falls back to an info dialog.
            activity.startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
        } catch (e: Exception) {
            try {
                val title = activity.getString(R.string.error)
                val msg = activity.getString(R.string.unable_open_developer_options)
                val ok = activity.getString(R.string.ok)
                DialogUtils.showInfoDialog(activity, title, msg, ok, NoOpOkAction)
            } catch (ignored: Exception) { }
        }
    }

    /**
     * Passed as the info dialog's OK action; it only dismisses the dialog.
     */
    private object NoOpOkAction : () -> Unit {
        private fun noOp() = Unit
        override fun invoke() = noOp()
    }

    private fun onTitleColorAnimated(liveData: MutableLiveData<Int>, animator: ValueAnimator) {
        // The cast matches ofArgb, which produces Int color values.
        liveData.setValue(animator.animatedValue as Int)
    }

    private fun onTitleScaleAnimated(liveData: MutableLiveData<Float>, animator: ValueAnimator) {
        // The cast matches ofFloat, which produces Float scale values.
        liveData.setValue(animator.animatedValue as Float)
    }


}
