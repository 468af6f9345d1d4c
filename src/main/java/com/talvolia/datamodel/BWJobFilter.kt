/*
 * Holds the job-list filter state (search text, sort field and direction, and the chosen update
 * kinds, hierarchies, priorities, progress states and templates), keeps it as Gson JSON under the
 * key keyJobFilter_V1 through TaggedCallback, and turns it into display text. loadFilter and
 * saveFilter round-trip the whole object, and reset deletes the stored copy and restores defaults
 * through init. The private per-part string builders feed getFilterStrings, which keys each
 * non-empty summary by FilterField ordinal. description then lays those entries out as one
 * pipe-separated row. None of the mutators write to storage, so callers must call saveFilter after
 * changes.
 */
package com.talvolia.datamodel

import android.content.Context
import android.util.SparseArray
import app.callbacks.TaggedCallback
import com.talvolia.R
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mivaren.apis.objects.TLJob
import java.util.HashSet
import java.util.SortedSet

class BWJobFilter {

    /**
     * Ordinals serve as SparseArray keys in getFilterStrings; sortOrder never gets its own entry
     * because the sort direction is folded into the sortBy text.
     */
    enum class FilterField {
        query, sortOrder, sortBy, update, hierarchies, priorities, progresses, templates
    }

    companion object {

        @JvmStatic
        fun loadFilter(context: Context?): BWJobFilter {

            // A null context yields a null string, which falls through to a default filter.
            val filterString = context?.let { TaggedCallback.getInstance(it).getString2("keyJobFilter_V1") }

            if (!filterString.isNullOrEmpty() && context != null) {
                // The naming policy maps camelCase fields to snake_case keys, e.g. sortOrder to
                // sort_order. It must match the one in saveFilter, or Gson skips the stored keys
                // as unknown.
                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

                // Gson builds the object with the private no-argument constructor and then sets
                // fields by reflection, so any field absent from the JSON keeps the default set by
                // init.
                return gson.fromJson(filterString, BWJobFilter::class.java)
            }

            return BWJobFilter()
        }

        @JvmStatic
        fun saveFilter(context: Context?, filter: BWJobFilter) {

            val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

            val filterString = gson.toJson(filter)

            // Nothing is stored when context is null; Gson writes at least {} for an object, so
            // the text check never blocks a save.
            if (!filterString.isNullOrEmpty() && context != null) {
                TaggedCallback.getInstance(context).putString2("keyJobFilter_V1", filterString)
            }
        }
    }

    /**
     * Lists the chosen update kinds as localized labels, system before user, joined with a comma;
     * returns empty when none are chosen.
     */
    private fun getUpdateString(context: Context): String {
        return StringBuilder().apply {
            if (updates.contains(TLJob.Update.system)) {
                append(BWJob.getUpdateString(context, TLJob.Update.system))
            }

            if (updates.contains(TLJob.Update.user)) {
                if (length > 0) {
                    append(", ")
                }
                append(BWJob.getUpdateString(context, TLJob.Update.user))
            }
        }.toString()
    }

    /**
     * Walks progress values in the fixed order backlog, ready, progressing, done rather than the
     * HashSet's order, so the text is stable: {done, backlog} gives the backlog label, a comma,
     * then the done label.
     */
    private fun getProgressString(context: Context): String {
        return StringBuilder().apply {
            if (progresses.contains(TLJob.Progress.backlog)) {
                append(BWJob.getProgressString(context, TLJob.Progress.backlog))
            }
            if (progresses.contains(TLJob.Progress.ready)) {
                if (length > 0) {
                    append(", ")
                }
                append(BWJob.getProgressString(context, TLJob.Progress.ready))
            }
            if (progresses.contains(TLJob.Progress.progressing)) {
                if (length > 0) {
                    append(", ")
                }
                append(BWJob.getProgressString(context, TLJob.Progress.progressing))
            }
            if (progresses.contains(TLJob.Progress.done)) {
                if (length > 0) {
                    append(", ")
                }
                append(BWJob.getProgressString(context, TLJob.Progress.done))
            }
        }.toString()
    }

    /**
     * Never empty, because the comma is always present, so getFilterStrings always stores a sortBy
     * entry; any order other than descending is shown as ascending.
     */
    private fun getSortString(context: Context): String {
        return "${BWJob.getSortByString(context, sortBy)}, ${context.getString(if (sortOrder == TLJob.SortOrder.descending) R.string.Descending else R.string.Ascending)}"
    }

    /**
     * Same pattern as the progress text, in the order low, medium, high.
     */
    private fun getPriorityString(context: Context): String {

        return StringBuilder().apply {
            if (priorities.contains(TLJob.Priority.low)) {
                append(BWJob.getPriorityString(context, TLJob.Priority.low))
            }
            if (priorities.contains(TLJob.Priority.medium)) {
                if (length > 0) {
                    append(", ")
                }
                append(BWJob.getPriorityString(context, TLJob.Priority.medium))
            }
            if (priorities.contains(TLJob.Priority.high)) {
                if (length > 0) {
                    append(", ")
                }
                append(BWJob.getPriorityString(context, TLJob.Priority.high))
            }
        }.toString()
    }

    private fun getHierarchyString(context: Context): String {
        return StringBuilder().apply {
            if (hierarchies.contains(TLJob.Hierarchy.main)) {
                append(BWJob.getHierarchyString(context, TLJob.Hierarchy.main))
            }

            if (hierarchies.contains(TLJob.Hierarchy.sub)) {
                if (length > 0) {
                    append(", ")
                }
                append(BWJob.getHierarchyString(context, TLJob.Hierarchy.sub))
            }
        }.toString()
    }

    /**
     * Null means no hierarchy narrowing, with both main and sub chosen or neither; only sub gives
     * true, only main gives false.
     */
    val isSub: Boolean?
        get() {
            val isSub = hierarchies.contains(TLJob.Hierarchy.sub)
            val isMain = hierarchies.contains(TLJob.Hierarchy.main)

            return if (isMain == isSub) {
                null
            } else {
                isSub
            }
        }

    /**
     * Same three-way rule as isSub: true for system only, false for user only, null for both or
     * neither.
     */
    val isAutoUpdate: Boolean?
        get() {
            val isAuto = updates.contains(TLJob.Update.system)
            val isUser = updates.contains(TLJob.Update.user)

            return if (isAuto == isUser) {
                null
            } else {
                isAuto
            }
        }

    /**
     * Always returns null, which under the rule of isSub and isAutoUpdate means no restriction.
     */
    fun isParent(): Boolean? {
        return null
    }

    /**
     * Joins template titles in the SortedSet's order, which comes from how BWJobTemplate values
     * compare.
     */
    private fun getTemplateString(): String {
        val templateStringBuilder = StringBuilder()
        templates.forEach {
            if (templateStringBuilder.isNotEmpty()) {
                templateStringBuilder.append(", ")
            }
            templateStringBuilder.append(it.title)
        }

        return templateStringBuilder.toString()
    }

    /**
     * Returns an empty array when context is null, since every label needs resources. Query text
     * is wrapped in double quotes, so a query of pump becomes "pump".
     */
    fun getFilterStrings(context: Context?): SparseArray<String> {

        return SparseArray<String>().apply {
            if (context == null) {
                return@apply
            }

            if (query.isNotEmpty()) {
                put(FilterField.query.ordinal, "\"$query\"")
            }

            getSortString(context).also {
                if (it.isNotEmpty()) {
                    put(FilterField.sortBy.ordinal, it)
                }
            }

            getUpdateString(context).also {
                if (it.isNotEmpty()) {
                    put(FilterField.update.ordinal, it)
                }
            }

            getHierarchyString(context).also {
                if (it.isNotEmpty()) {
                    put(FilterField.hierarchies.ordinal, it)
                }
            }

            getPriorityString(context).also {
                if (it.isNotEmpty()) {
                    put(FilterField.priorities.ordinal, it)
                }
            }

            getProgressString(context).also {
                if (it.isNotEmpty()) {
                    put(FilterField.progresses.ordinal, it)
                }
            }

            getTemplateString().also {
                if (it.isNotEmpty()) {
                    put(FilterField.templates.ordinal, it)
                }
            }

        }
    }

    /**
     * Each lookup falls back to an empty string, so missing parts leave blank cells and the row
     * always has seven cells; with the default state only the sortBy and progresses cells hold
     * text.
     */
    fun description(context: Context): String {

        // | query | sortBy | update | hierarchies | priorities | progresses | templates |

        return StringBuilder()
            .append("| ")
            .apply {
                val filterStrings = getFilterStrings(context)
                append(filterStrings.get(FilterField.query.ordinal, "")).append(" | ")
                append(filterStrings.get(FilterField.sortBy.ordinal, "")).append(" | ")
                append(filterStrings.get(FilterField.update.ordinal, "")).append(" | ")
                append(filterStrings.get(FilterField.hierarchies.ordinal, ""))
                    .append(" | ")
                append(filterStrings.get(FilterField.priorities.ordinal, ""))
                    .append(" | ")
                append(filterStrings.get(FilterField.progresses.ordinal, ""))
                    .append(" | ")
                append(filterStrings.get(FilterField.templates.ordinal, ""))
                    .append(" | ")

            }.toString()
    }

    /**
     * A null context does nothing, not even the in-memory reset; otherwise the stored JSON goes
     * first, so a later loadFilter returns defaults unless saveFilter runs again.
     */
    fun reset(context: Context?) {
        context ?: return

        TaggedCallback.getInstance(context).remove2("keyJobFilter_V1")

        init()
    }

    /**
     * Trimmed on every assignment, including in init and the copy constructor; a blank query
     * becomes empty and so drops out of getFilterStrings.
     */
    var query: String = ""

        set(value) {
            field = value.trim()
        }

    var sortOrder = TLJob.SortOrder.descending

    var sortBy = TLJob.SortBy.createdAt

    /**
     * The sets are replaced only inside this class; callers change their contents in place, and
     * the copy constructor gives a copy its own sets.
     */
    var updates: MutableSet<TLJob.Update> = HashSet()
        private set

    var hierarchies: MutableSet<TLJob.Hierarchy> = HashSet()
        private set

    var priorities: MutableSet<TLJob.Priority> = HashSet()
        private set

    var progresses: MutableSet<TLJob.Progress> = HashSet()
        private set

    var templates: SortedSet<BWJobTemplate> = sortedSetOf()
        private set

    /**
     * The list last passed to setCachedTemplates, kept apart from the chosen templates.
     */
    var cachedTemplates: SortedSet<BWJobTemplate> = sortedSetOf()
        private set

    /**
     * Placed after the property declarations so the sets exist when init() clears them; moved
     * above them, init() would meet uninitialized fields.
     */
    init {
        init()
    }

    /**
     * Private, so outside code gets filters from loadFilter or the copy constructor; Gson still
     * reaches it by reflection.
     */
    private constructor()

    /**
     * The init block has already run here; the body then replaces every field, copying each set so
     * edits to the copy leave the source untouched.
     */
    constructor(filter: BWJobFilter) {

        this.query = filter.query
        this.sortOrder = filter.sortOrder
        this.sortBy = filter.sortBy
        this.updates = HashSet(filter.updates)
        this.hierarchies = HashSet(filter.hierarchies)
        this.progresses = HashSet(filter.progresses)
        this.priorities = HashSet(filter.priorities)
        this.templates = sortedSetOf(* filter.templates.toTypedArray())
        this.cachedTemplates = sortedSetOf(* filter.cachedTemplates.toTypedArray())
    }

    /**
     * Restores defaults: empty query, createdAt descending, no update, hierarchy, priority or
     * template limits, and every progress state except done.
     */
    fun init() {
        query = ""
        sortOrder = TLJob.SortOrder.descending
        sortBy = TLJob.SortBy.createdAt
        updates.clear()
        hierarchies.clear()
        progresses.clear()
        priorities.clear()
        templates.clear()
        cachedTemplates.clear()

        progresses.add(TLJob.Progress.backlog)
        progresses.add(TLJob.Progress.ready)
        progresses.add(TLJob.Progress.progressing)
    }

    /**
     * Replaces the cache and drops chosen templates not found in the new list by the list's
     * contains: chosen {A, B} with list [B, C] leaves {B}. An empty list keeps the choice as it
     * is.
     */
    fun setCachedTemplates(ctpls: List<BWJobTemplate>) {

        cachedTemplates = sortedSetOf()
        cachedTemplates.addAll(ctpls)

        if (ctpls.size > 0) {
            templates.retainAll(ctpls)
        }
    }

    /**
     * Ids come out in the templates set's sort order.
     */
    fun templateIds(): MutableList<Long> {
        return mutableListOf<Long>().apply {
            templates.forEach {
                add(it.id)
            }
        }
    }

    /**
     * Clears one part to its emptiest value; unlike init, progresses becomes empty here rather
     * than the three-state default, and cachedTemplates is left alone.
     */
    fun removeFilterField(field: FilterField) {
        when (field) {
            FilterField.query -> {
                query = ""
            }
            FilterField.sortOrder -> {
                sortOrder = TLJob.SortOrder.descending
            }
            FilterField.sortBy -> {
                sortBy = TLJob.SortBy.createdAt
            }
            FilterField.update -> {
                updates.clear()
            }
            FilterField.hierarchies -> {
                hierarchies.clear()
            }
            FilterField.priorities -> {
                priorities.clear()
            }
            FilterField.progresses -> {
                progresses.clear()
            }
            FilterField.templates -> {
                templates.clear()
            }
        }
    }
}
