/*
 * Names the sections of the job filter screen, from sorting to templates.
 */
package app.ui3;

public enum FilterSection {
    sortOrder,
    sortBy,
    update,
    hierarchy,
    priority,
    progress,
    template
}
