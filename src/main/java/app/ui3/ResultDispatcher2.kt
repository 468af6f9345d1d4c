/*
 * Acts as the listener for many call sites through one class, with kind choosing the branch and
 * target and payload cast differently in each. It handles paginated query results and failures,
 * profile field saves and their errors, trip tag saves, score reports and job lookups. It also
 * handles a bitmap cache write and the job template and trip loads. UI-facing work is mostly
 * posted to the target fragment's runOnUi, but ProfileFragment.updateInfoItem is called directly.
 * onTrips and loadTrips start new service queries whose results return through CallbackAdapter
 * instances built with kinds 8 and 19 around this object.
 */
package app.ui3

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.LongSparseArray
import app.content.RequestBuilder
import app.content.UserRepository2
import app.service.ActionCallback
import app.service.HumanIdentityCallback
import app.service.JobMapCallback
import app.service.JobTemplateListener
import app.service.PersonalInfoCallback
import app.service.ScoreReportCallback
import app.service.TripCallback
import app.service.TripListCallback
import app.service.TripSyncTask
import app.service.TripService
import app.ui.BaseFragmentActivity
import app.compat2.CallbackDispatcher
import com.talvolia.datamodel.BWAttachment
import com.talvolia.datamodel.BWHumanIdentity
import com.talvolia.datamodel.BWJob
import com.mivaren.apis.objects.TLJobTemplate
import com.talvolia.datamodel.BWJobTemplate
import com.talvolia.datamodel.BWOrgFieldText
import com.talvolia.datamodel.BWOrgFieldTextEnum
import com.talvolia.datamodel.BWOrganization
import com.talvolia.datamodel.BWPersonalInfo
import com.talvolia.datamodel.BWScoreReport
import com.talvolia.datamodel.BWTrip
import com.talvolia.fragments.AttachmentsFragment
import com.talvolia.fragments.ProfileFragment
import com.mivaren.apis.TLActivityManager
import com.mivaren.apis.TLFleetManager
import com.mivaren.apis.listeners.TLQueryListenerPaginated
import com.mivaren.apis.util.TLDiag
import app.controls.TaskRunnable
import app.ui4.BackgroundTask
import imagecache.BitmapCache
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Date

// kind selects which call site this shared callback serves; target and payload depend on it
class ResultDispatcher2(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val payload: Any?) : HumanIdentityCallback,
    TLQueryListenerPaginated<Any?>, PersonalInfoCallback, JobMapCallback, TripListCallback, ActionCallback,
    ScoreReportCallback, TripCallback, BackgroundTask {

    /**
     * Kind 2 posts CustomerResultRunnable with flag 1 for the payload identity. Every other kind treats
     * target as a SelectHumanIdentitiesFragment and only clears its loading state.
     */
    override fun OnFail(code: Int, message: String?) {
        val kind = this.kind
        val target = this.target
        when (kind) {
            2 -> {
                val fragment: BaseFragment = (target as TextActionRunner).host
                val identity = payload as BWHumanIdentity
                fragment.runOnUi(CustomerResultRunnable(this, identity, 1))
                return
            }
            else -> {
                SelectHumanIdentitiesFragment.postUiUpdate(target as SelectHumanIdentitiesFragment, false)
                return
            }
        }
    }

    /**
     * Both branches forward to deliverResult, which checks kind again to choose what to post.
     */
    override fun Result(pageIndex: Int, pageSize: Int, totalCount: Int, result: Any?) {
        when (kind) {
            2 -> {
                deliverResult(pageIndex, pageSize, totalCount, result as ArrayList<*>?)
                return
            }
            else -> {
                deliverResult(pageIndex, pageSize, totalCount, result as ArrayList<*>?)
                return
            }
        }
    }

    fun deliverResult(pageIndex: Int, pageSize: Int, totalCount: Int, list: ArrayList<*>?) {
        val kind = this.kind
        val payload = this.payload
        val target = this.target
        when (kind) {
            // Kind 2 reports success with CustomerResultRunnable flag 0, the counterpart of flag 1 in
            // OnFail.
            2 -> {
                val fragment: BaseFragment = (target as TextActionRunner).host
                val identity = payload as BWHumanIdentity
                fragment.runOnUi(CustomerResultRunnable(this, identity, 0))
                return
            }
            else -> {
                // Other kinds post the page list together with the payload text to the
                // SelectHumanIdentitiesFragment.
                val fragment: BaseFragment = target as SelectHumanIdentitiesFragment
                val text = payload as String?
                fragment.runOnUi(androidx.emoji2.text.n_2(this, list, text, 11))
                return
            }
        }
    }

    /**
     * Kinds 6 and 8 to 12 write the saved value from payload into the ProfileFragment row tagged
     * by the editor's target string (database for kind 8). Kinds 6, 11 and 12 first store that
     * value in the model so model and screen agree.
     */
    override fun onSuccess() {
        val kind = this.kind
        val payload = this.payload
        val target = this.target
        when (kind) {
            1 -> {
                val frag: BaseFragment = target as AttachmentsFragment
                val attachment = payload as BWAttachment
                // Kind 1 posts TaskRunnable 11 with the attachment that was just handled.
                frag.runOnUi(TaskRunnable(11, this, attachment))
                return
            }
            6 -> {
                val editor = target as RequestBuilder
                val field = editor.owner as BWOrgFieldTextEnum
                val value = payload as String?
                field.setCurrentValue(value)
                ProfileFragment.updateInfoItem(editor.source as ProfileFragment, value, editor.target as String?)
                return
            }
            8 -> {
                val editor = target as UserRepository2
                ProfileFragment.updateInfoItem(editor.fragment as ProfileFragment, payload as String?, editor.database as String?)
                return
            }
            9 -> {
                val listener = target as RequestBuilder
                ProfileFragment.updateInfoItem(listener.source as ProfileFragment, payload as String?, listener.target as String?)
                return
            }
            10 -> {
                val listener = target as RequestBuilder
                ProfileFragment.updateInfoItem(listener.source as ProfileFragment, payload as String?, listener.target as String?)
                return
            }
            11 -> {
                val editor = target as RequestBuilder
                val identity = (editor.source as ProfileFragment).humanIdentity
                val orgId = (editor.owner as BWOrganization).getId()
                val value = payload as String?
                identity.setJobTitle(orgId, value)
                ProfileFragment.updateInfoItem(editor.source as ProfileFragment, value, editor.target as String?)
                return
            }
            12 -> {
                val editor = target as RequestBuilder
                val field = editor.owner as BWOrgFieldText
                val value = payload as String?
                field.setCurrentValue(value)
                ProfileFragment.updateInfoItem(editor.source as ProfileFragment, value, editor.target as String?)
                return
            }
            // Kind 15: the trip tag was saved; the chosen tag becomes the screen's current one.
            15 -> {
                val fragment = target as TagFragment
                val tag = payload as TripTag
                // The dialog is dismissed before the tag is stored, inside the same posted block.
                fragment.runOnUi {
                    fragment.dismissDialog()
                    fragment.selectedTag = tag
                }
                return
            }
            else -> {
                // No other kind is built for this call; the summary screen it served is not part
                // of this app.
                TLDiag.d("ResultDispatcher2", "onSuccess for kind $kind")
                return
            }
        }
    }

    /**
     * Error branches per kind. For kinds 6 and 8 to 12, the row shows the editor's extra (userDao
     * for kind 8) string instead of the payload, and i_2.B is then called with the editor's
     * context.
     */
    override fun onError2(message: String?) {
        val kind = this.kind
        val payload = this.payload
        val target = this.target
        when (kind) {
            0 -> {
                val frag: BaseFragment = target as SelectHumanIdentitiesFragment
                val dispatcher = payload as CallbackDispatcher
                // Flag 0 marks this path, while MultiCallback mode 0 posts the same MessageTask
                // with flag 1.
                frag.runOnUi(MessageTask(dispatcher, message, 0))
                return
            }
            1 -> {
                (target as AttachmentsFragment).runOnUi(androidx.activity.b_2(10, this))
                return
            }
            3 -> {
                val frag: BaseFragment = target as CreateJobFragment
                val state = CreateJobFragment.MODE_LIST
                // Kind 3 posts TaskRunnable 18 with the error message to the CreateJobFragment.
                frag.runOnUi(TaskRunnable(18, frag, message))
                return
            }
            4 -> {
            }
            5 -> {
                // Kind 5 holds the fragment weakly in payload; once it is collected the error is
                // dropped, and otherwise LoadingStateRunnable 1 is posted.
                val frag = (payload as WeakReference<*>).get() as JobLogsFragment?
                if (frag != null) {
                    val state = JobLogsFragment.DEFAULT_OFFSET
                    frag.runOnUi(LoadingStateRunnable(frag, 1))
                }
            }
            6 -> {
                val editor = target as RequestBuilder
                ProfileFragment.updateInfoItem(editor.source as ProfileFragment, editor.extra as String?, editor.target as String?)
                kotlin.jvm.internal.i_2.B(editor.listener as Context?)
                return
            }
            7 -> {
                val fragment = target as ProfileFragment
                // Kind 7 clears the same three name rows that onPersonalInfo fills.
                ProfileFragment.updateInfoItem(fragment, "", "CLICK_TAG_TITLE")
                ProfileFragment.updateInfoItem(fragment, "", "CLICK_TAG_FIRST_NAME")
                ProfileFragment.updateInfoItem(fragment, "", "CLICK_TAG_LAST_NAME")
                return
            }
            8 -> {
                val editor = target as UserRepository2
                // Kind 8 takes the value from userDao and the row tag from database, because
                // UserRepository2 carries them in those fields.
                ProfileFragment.updateInfoItem(editor.fragment as ProfileFragment, editor.userDao as String?, editor.database as String?)
                kotlin.jvm.internal.i_2.B(editor.context as Context?)
                return
            }
            9 -> {
                val listener = target as RequestBuilder
                ProfileFragment.updateInfoItem(listener.source as ProfileFragment, listener.extra as String?, listener.target as String?)
                kotlin.jvm.internal.i_2.B(listener.listener as Context?)
                return
            }
            10 -> {
                val listener = target as RequestBuilder
                ProfileFragment.updateInfoItem(listener.source as ProfileFragment, listener.extra as String?, listener.target as String?)
                kotlin.jvm.internal.i_2.B(listener.listener as Context?)
                return
            }
            11 -> {
                val editor = target as RequestBuilder
                ProfileFragment.updateInfoItem(editor.source as ProfileFragment, editor.extra as String?, editor.target as String?)
                kotlin.jvm.internal.i_2.B(editor.listener as Context?)
                return
            }
            12 -> {
                val editor = target as RequestBuilder
                ProfileFragment.updateInfoItem(editor.source as ProfileFragment, editor.extra as String?, editor.target as String?)
                kotlin.jvm.internal.i_2.B(editor.listener as Context?)
                return
            }
            13 -> {
                (target as ScoreFragment).runOnUi(ScoreReportRunnable(1, this))
                return
            }
            // Kind 15: saving the trip tag failed; the buttons go back to the current tag.
            15 -> {
                val fragment = target as TagFragment
                fragment.runOnUi {
                    fragment.dismissDialog()
                    // Only a successful save changes selectedTag, so reselecting it returns the
                    // buttons to the last saved tag.
                    fragment.selectTag(fragment.selectedTag)
                    kotlin.jvm.internal.i_2.B(fragment.context)
                }
                return
            }
            else -> {
                TLDiag.d("ResultDispatcher2", "onError2 for kind $kind: $message")
                return
            }
        }
    }

    /**
     * The list holds BWJobTemplate items. If the first template has children they are shown;
     * otherwise job templates are queried. For example, an empty list starts the query, and a
     * first template with 3 children posts those 3 with no query.
     */
    override fun onTrips(list: ArrayList<*>) {
        val empty = list.isEmpty()
        val target = this.target
        if (!empty && !(list[0] as BWJobTemplate).getChildren().isEmpty()) {
            val frag: BaseFragment = target as CreateJobFragment
            val children: ArrayList<BWJobTemplate> = (list[0] as BWJobTemplate).getChildren()
            val state = CreateJobFragment.MODE_LIST
            frag.runOnUi(TaskRunnable(19, frag, children))
        } else {
            val jobManager = (target as CreateJobFragment).getJobManager()
            val ids = payload as ArrayList<Int>?
            val extraIds = ArrayList<Int>()
            val callback = CallbackAdapter(8, this)
            // Only page 1 with at most 100 templates is requested, using the ids in payload. The
            // result comes back through JobTemplateListener 0 to CallbackAdapter 8.
            TLFleetManager.QueryJobTemplates(ids, extraIds, null, 1, 100, JobTemplateListener(callback, 0) as TLQueryListenerPaginated<ArrayList<TLJobTemplate>>)
        }
    }

    override fun onHumanIdentity(person: BWHumanIdentity) {
        val screen: BaseFragment = target as SelectHumanIdentitiesFragment
        val dispatcher = payload as CallbackDispatcher
        // The person and the dispatcher from payload are handed to the
        // SelectHumanIdentitiesFragment's runOnUi together.
        screen.runOnUi(androidx.emoji2.text.n_2(this, person, dispatcher, 12))
    }

    override fun onJobMap(jobs: LongSparseArray<BWJob>) {
        val frag: BaseFragment = target as JobInfoFragment
        val ctx = payload as Context
        // The Context from payload travels with the job map to the JobInfoFragment.
        frag.runOnUi(androidx.emoji2.text.n_2(this, ctx, jobs, 7))
    }

    override fun onSuccess2(report: BWScoreReport) {
        (target as ScoreFragment).runOnUi(ScoreReportRunnable(0, this))
    }

    override fun onPersonalInfo(person: BWPersonalInfo) {
        val fragment = target as ProfileFragment
        // ready is set before the three rows are filled, and each getter gets the context so it
        // can supply its OrEmpty fallback.
        fragment.ready = true
        val ctx = payload as Context
        ProfileFragment.updateInfoItem(fragment, person.getTitleOrEmpty(ctx), "CLICK_TAG_TITLE")
        ProfileFragment.updateInfoItem(fragment, person.getFirstNameOrEmpty(ctx), "CLICK_TAG_FIRST_NAME")
        ProfileFragment.updateInfoItem(fragment, person.getLastNameOrEmpty(ctx), "CLICK_TAG_LAST_NAME")
    }

    /**
     * Shows the refresh indicator if the layout exists, then queries trips from the Unix epoch
     * (Date(0)) up to now, passing 30 as given. The result returns through TripSyncTask to
     * CallbackAdapter 19, and this method does not clear the indicator itself.
     */
    fun loadTrips() {
        val indicator = (target as ManualTripController).refreshLayout
        if (indicator != null) {
            indicator.isRefreshing = true
        }
        val manager = payload as TripService
        val callback = CallbackAdapter(19, this)
        TLActivityManager.QueryTrips(Date(0L), Date(), 30, TripSyncTask(manager, callback, 1) as com.mivaren.apis.listeners.TLQueryListener<ArrayList<com.mivaren.apis.objects.TLTrip>>)
    }

    /**
     * Stores the trip's map bitmap under its small-map cache key and then flushes the disk cache.
     * The trip's image request (a RequestBuilder holding the trip and the activity) is reached
     * through two nested CallbackAdapter layers.
     */
    override fun execute() {
        val adapter = target as CallbackAdapter
        // The same adapter, adapter, RequestBuilder chain is cast again for each value, and a
        // wrong type at any layer throws ClassCastException before anything is cached.
        val cache = BitmapCache.get(((adapter.owner as CallbackAdapter).owner as RequestBuilder).listener as BaseFragmentActivity)
        cache.put(
            (((adapter.owner as CallbackAdapter).owner as RequestBuilder).target as BWTrip).smallMapImageCacheKey(),
            BitmapDrawable(
                (((adapter.owner as CallbackAdapter).owner as RequestBuilder).listener as BaseFragmentActivity).getResources(),
                payload as Bitmap?
            )
        )
        // The flush runs while holding cache.lock. A null diskCache skips it, and an IOException
        // is only logged, so the memory entry stays even when the flush fails.
        synchronized(cache.lock) {
            val diskCache = cache.diskCache
            if (diskCache != null) {
                try {
                    diskCache.flush()
                } catch (e: IOException) {
                    TLDiag.ThrowableString("flush - ", e)
                }
            }
        }
    }
}
