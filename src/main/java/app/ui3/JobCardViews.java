package app.ui3;

import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.chip.ChipGroup;
import com.talvolia.datamodel.BWJob;
import com.talvolia.view.LinkView;

/**
 * Views of one job card in the job list, kept as the row's tag. JobListAdapter fills the view
 * fields once when the row is inflated and sets job on every bind; the lookups and click
 * listeners compare job to find out whether the card still shows the job they were made for.
 */
public final class JobCardViews {
    /** The job the card shows now; null until the first bind. */
    public BWJob job;
    /** The card's swipe and colour listener, reset on every bind. */
    public ToggleColorListener detailsHolder;

    public ChipGroup actionChips;
    public TextView actionText;
    public LinearLayout actionsLayout;
    public TextView addressText;
    public TextView balanceText;
    public TextView customerText;
    public TextView dateText;
    public LinearLayout detailsLayout;
    public TextView discountText;
    public TextView distanceText;
    public TextView dueText;
    public TextView durationText;
    public TextView etaText;
    public TextView feeText;
    public TextView fuelText;
    public RelativeLayout headerLayout;
    public LinkView linkView;
    public ChipGroup notesChips;
    public LinearLayout notesLayout;
    public HorizontalScrollView notesScroll;
    public TextView notesText;
    public TextView priceLabel;
    public TextView priceText;
    public TextView rateText;
    public TextView scheduleText;
    public ChipGroup skillChips;
    public LinearLayout skillsRow;
    public HorizontalScrollView skillsScroll;
    public TextView statusText;
    public ChipGroup tagChips;
    public LinearLayout tagsRow;
    public HorizontalScrollView tagsScroll;
    public TextView taxText;
    public TextView timeText;
    public TextView tollText;
    public TextView totalText;
    public androidx.recyclerview.widget.RecyclerView photosList;
}
