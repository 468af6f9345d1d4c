/*
 * Shows a support menu and acts on the row the user picks: sending feedback by email, sharing the
 * app or opening its store page. setupContent fetches the contact settings and adds one row per
 * enabled action, each identified by its SupportAction ordinal, and onIndexSelected maps that
 * index back to the action. contactConfig is set in setupContent and must be in place before any
 * row is chosen.
 */
package com.talvolia.activities

import android.content.Intent
import android.net.Uri
import app.dialogs.DialogUtils
import app.service.ServiceFactory
import app.service.ThemeStyler
import app.ui.BaseActivity
import app.ui.DialogClickListener
import app.ui.SupportAction
import app.ui3.DividerFragment
import app.ui3.HeaderFragment
import app.ui3.SubHeaderFragment
import app.ui3.TextRowFragment
import app.ui4.IndexSelectionCallback
import com.talvolia.R
import kotlin.jvm.internal.i_2

public class FeedbackActivity : BaseActivity(), IndexSelectionCallback {

    /**
     * Holds the support email, which onIndexSelected reads through !!.
     */
    @JvmField
    var contactConfig: ThemeStyler? = null

    override fun setupViews() {
        onBackPressed()
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out)
    }

    override fun loadData() { }

    override fun onIndexSelected(index: Int) {
        // The index is the ordinal passed to TextRowFragment, so rows and enum values stay in
        // step; an index outside the enum throws.
        val action = SupportAction.values()[index]
        when (action) {
            SupportAction.feedback -> {
                val email = contactConfig!!.supportEmail
                // A null email and an empty email both lead to the contact-manager dialog.
                if (email == null || email.isEmpty()) {
                    //No email defined so display contact manager dialog
                    DialogUtils.showDialog(this, resources.getString(R.string.send_feedback), resources.getString(R.string.contact_manager), DialogClickListener(0, this))
                } else {
                    //Email defined so offer user to send feedback.
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                    intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.feedback))
                    // message/rfc822 limits the chooser to apps that handle email.
                    intent.type = "message/rfc822"
                    startActivity(Intent.createChooser(intent, resources.getString(R.string.choose_application)))
                }
            }
            SupportAction.rate -> {
                val uri = Uri.parse("market://details?id=$packageName")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // startActivity throws when no app handles the market scheme; the catch then
                // passes the web store page to i_2.r.
                try {
                    startActivity(intent)
                    overridePendingTransition(R.anim.bottom_slide_in, R.anim.stay)
                } catch (err: Exception) {
                    val link = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    i_2.r(this, link)
                }
            }
            SupportAction.share -> {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                val extraText = resources.getString(R.string.download_from_here) + "\n\n" +
                        "https://play.google.com/store/apps/details?id=" + packageName
                intent.putExtra(Intent.EXTRA_TEXT, extraText)
                startActivity(Intent.createChooser(intent, resources.getString(R.string.choose_application)))
            }
            else -> { }
        }
    }

    override fun setupContent(serviceFactory: ServiceFactory) {
        // Service id 29 is cast to ThemeStyler and kept as the contact settings.
        contactConfig = serviceLocator.getService(29) as ThemeStyler
        val l2 = sessionService
        clearTopLayout()
        addTopFragment(HeaderFragment.newInstance(0, resources.getString(R.string.feedback), true))
        clearScrollLayout()
        addScrollFragment(SubHeaderFragment.create())
        var config = l2.clientConfig
        // A null client config shows every row; otherwise each row depends on its own flag, and
        // clientConfig is re-read before each check.
        if (config == null || config.showContact()) {
            addScrollFragment(TextRowFragment.newInstanceWithoutSupport(SupportAction.feedback.ordinal, resources.getString(R.string.send_feedback), true))
            addScrollFragment(DividerFragment())
        }
        config = l2.clientConfig
        if (config == null || config.showShareApp()) {
            addScrollFragment(TextRowFragment.newInstanceWithoutSupport(SupportAction.share.ordinal, resources.getString(R.string.share) + " " + getString(R.string.app_name), true))
            addScrollFragment(DividerFragment())
        }
        config = l2.clientConfig
        // The rate row comes last and gets no divider after it.
        if (config == null || config.showRateApp()) {
            addScrollFragment(TextRowFragment.newInstanceWithoutSupport(SupportAction.rate.ordinal, resources.getString(R.string.rate) + " " + getString(R.string.app_name), true))
        }
    }
}
