/*
 * Applies a dialog choice to one profile record in the identity selection fragment, either
 * choosing that record alone or deselecting it.
 */
package app.ui3;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
    public final int mode;
    public final SelectHumanIdentitiesFragment owner;
    public final ProfileRecord item;

    public DialogClickListener(SelectHumanIdentitiesFragment owner, ProfileRecord item, int mode)
    {
        this.mode = mode;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        int mode = this.mode;
        ProfileRecord item = this.item;
        SelectHumanIdentitiesFragment owner = this.owner;
        switch (mode)
        {
            case 0:
            {
                // which is ignored, so every button wired to this listener acts the same.
                owner.selectSingle(item);
                break;
            }
            default:
            {
                // Deselection goes by the identity id, not by the record object.
                owner.setItemSelectedById(item.identity.getId(), false);
                break;
            }
        }
    }
}
