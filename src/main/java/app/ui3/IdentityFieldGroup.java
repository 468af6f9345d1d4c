/*
 * Value holder that ties a FilterSection and a name to a raw list of fields. The list passed in is
 * stored as the same reference, not copied.
 */
package app.ui3;

import java.util.ArrayList;
import java.util.List;

public final class IdentityFieldGroup {

    public IdentityFieldGroup(FilterSection section, String s, ArrayList arraylist) {
        this.section = section;
        this.name = s;
        fields = arraylist;
    }

    public final List fields;
    public final FilterSection section;
    public final String name;
}
