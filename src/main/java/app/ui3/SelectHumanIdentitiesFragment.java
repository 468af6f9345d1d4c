/*
 * Lets the user pick human identities as a customer, a single assignee or several assignees,
 * according to the PartyRole read from the arguments. The arguments also supply the starting
 * identities, all marked selected, plus optional org and job ids. bindViews wires up the search
 * field, a recycler list whose adapter holds the fragment weakly, and a chip group, then starts
 * observeIdentities. Searches call TLFleetManager.SearchHumanIdentity and hand results to a
 * ResultDispatcher2. Taps go through onItemClicked, which applies the role's rule to items (the
 * shown rows) and selectedItems (the chips). refreshChips rebuilds the chips plus an action
 * button, while prepareSelection, hideLoading and refreshList frame a save.
 */
package app.ui3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.R;
import com.talvolia.datamodel.BWHumanIdentity;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.mivaren.apis.TLFleetManager;

import app.compat.ColorResolver;
import app.compat.DrawableLoader;
import app.compat2.CallbackDispatcher;
import app.dialogs.DialogUtils;
import app.service.ServiceFactory;
import app.service.ThemeStyler;
import app.ui.ClickActionListener;
import app.ui4.Fonts;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class SelectHumanIdentitiesFragment extends BaseFragment implements MarkerListener {
    /**
     * Rows built from the argument identities, each marked selected; initialItems points at this
     * same list object, so both always hold the same rows.
     */
    public final ArrayList allItems = new ArrayList();
    /**
     * Records shown as chips; it starts as a separate copy of allItems, so removing a chip leaves
     * allItems untouched.
     */
    public ArrayList selectedItems = new ArrayList();
    /**
     * Rows shown in the recycler list; positions in this list are the ones passed to
     * notifyItemChanged.
     */
    public ArrayList items = new ArrayList();
    /** The selection the screen opened with (the argument list); the host compares it on back. */
    public final ArrayList initialItems = allItems;
    /** The rows as they stood when a save started; a failed save shows them again. */
    public ArrayList originalItems = new ArrayList();

    public Runnable pendingRunnable;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public EditText searchEdit;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public ChipGroup chipGroup;
    /**
     * orgId and jobId are null when the argument is missing, because -1 is the sentinel for
     * absent.
     */
    public Long orgId;
    public Long jobId;
    public PartyRole searchType;
    /**
     * Must be set before refreshChips runs for any non-customer search, because that path
     * dereferences it.
     */
    public ProfileRecord customerIdentity;
    public Typeface typeface;
    /**
     * Registered as a field initializer so it exists before the fragment is created, as
     * registerForActivityResult requires; results go to a CallbackAdapter of kind 12.
     */
    public final ActivityResultLauncher activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackAdapter(12, this));

    public static final int NO_ID = 0;

    /**
     * Wraps the boolean in a UiUpdateRunnable of kind 0 and hands it to runOnUi.
     */
    public static void postUiUpdate(SelectHumanIdentitiesFragment fragment, boolean value) {
        fragment.runOnUi(new UiUpdateRunnable(0, fragment, value));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_select_human_identities;
    }

    @Override
    public final void bindViews(ServiceFactory services, View view) {
        Bundle args = getArguments();
        if (args != null) {
            // When arguments are present they must contain KEY_IDENTITIES, since the iterator call
            // on a null list throws.
            ArrayList<BWHumanIdentity> identities = (ArrayList<BWHumanIdentity>) args.getSerializable("KEY_IDENTITIES");
            Iterator iterator = identities.iterator();
            while (iterator.hasNext()) {
                BWHumanIdentity identity = (BWHumanIdentity) iterator.next();
                allItems.add(new ProfileRecord(identity, true));
            }
            selectedItems = new ArrayList(allItems);

            // A stored id of -1 cannot be told apart from a missing one and also becomes null.
            orgId = args.getLong("KEY_ORG_ID", -1L);
            if (orgId == -1L) orgId = null;
            jobId = args.getLong("KEY_JOB_ID", -1L);
            if (jobId == -1L) jobId = null;
            // KEY_SEARCH_TYPE must hold a valid PartyRole ordinal: the -1 default would make
            // values()[index] throw ArrayIndexOutOfBoundsException.
            int index = args.getInt("KEY_SEARCH_TYPE", -1);
            searchType = PartyRole.values()[index];
        }
        // The same typeface is later applied to the search field, every chip and the action
        // button.
        typeface = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        searchEdit = (EditText) view.findViewById(R.id.search_edit_text);
        searchEdit.setTypeface(typeface);
        searchEdit.setText("");
        searchEdit.addTextChangedListener(new FragmentTextWatcher(this, 4));

        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        chipGroup = (ChipGroup) view.findViewById(R.id.chip_group);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = DrawableLoader.loadDrawable(getContext(), R.drawable.vertical_separator);
        // A missing separator drawable stops binding here instead of leaving the list without
        // dividers.
        if (drawable == null) throw new IllegalArgumentException("Drawable cannot be null.");
        divider.setDrawable(drawable);
        recyclerView.addItemDecoration(divider);
        // The adapter holds the fragment only through a WeakReference, so it does not keep the
        // fragment reachable.
        IdentityListAdapter adapter = new IdentityListAdapter(new WeakReference(this));
        recyclerView.setAdapter(adapter);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Runs last, once every view field has been assigned.
        observeIdentities();
    }

    /** Searches again, with query or else the text in the search field. */
    public final void refresh(String query) {
        // When the search field does not exist yet, a null query becomes an empty search.
        if (query == null) {
            query = searchEdit != null ? searchEdit.getText().toString().trim() : "";
        }
        searchIdentities(query);
    }

    public final void observeIdentities() {
        // A CallbackDispatcher of kind 9 is wrapped inside a ResultDispatcher2 of kind 0, and that
        // pair is the callback passed to refreshIdentity.
        CallbackDispatcher dispatcher = new CallbackDispatcher(9, this);
        getCredentialService().refreshIdentity(getContext(), new ResultDispatcher2(0, this, dispatcher));
    }

    public final void searchIdentities(String query) {
        // Raw listener type: ResultDispatcher2 is a TLQueryListenerPaginated<Any?> for all its kinds.
        com.mivaren.apis.listeners.TLQueryListenerPaginated dispatcher = new ResultDispatcher2(14, this, query);
        // Both branches search a one-element list holding orgId (which may be null), page 1, 50
        // per page; the only difference is that customer search passes TRUE as the fourth argument
        // where other roles pass null.
        if (searchType == PartyRole.customer) {
            ArrayList<Long> orgIds = new ArrayList<>();
            orgIds.add(orgId);
            TLFleetManager.SearchHumanIdentity(null, orgIds, query, Boolean.TRUE, Boolean.TRUE, 1, 50, dispatcher);
        } else {
            ArrayList<Long> orgIds = new ArrayList<>();
            orgIds.add(orgId);
            TLFleetManager.SearchHumanIdentity(null, orgIds, query, null, Boolean.TRUE, 1, 50, dispatcher);
        }
    }

    public final void setItemSelectedById(int id, boolean selected) {
        // Only the first row with a matching id is considered. The adapter is notified only when
        // the flag actually changes, and an id matching no row does nothing.
        for (int i = 0; i < items.size(); i++) {
            ProfileRecord record = (ProfileRecord) items.get(i);
            if (record.identity.getId() == id) {
                if (record.selected != selected) {
                    record.selected = selected;
                    recyclerView.getAdapter().notifyItemChanged(i);
                }
                break;
            }
        }
    }

    public final void onItemClicked(ProfileRecord record) {
        // searchType must be set, since switching on a null enum throws NullPointerException.
        switch (searchType) {
            case customer:
                selectSingle(record);
                break;
            case assignee:
                // With nothing selected yet the tap behaves like customer selection; otherwise a
                // confirm dialog offers two DialogClickListeners, kinds 0 and 1, each carrying the
                // tapped record.
                if (selectedItems.isEmpty()) {
                    selectSingle(record);
                } else {
                    String title = "";
                    String message = requireContext().getString(R.string.single_assignee_message);
                    DialogClickListener positive = new DialogClickListener(this, record, 0);
                    DialogClickListener negative = new DialogClickListener(this, record, 1);
                    DialogUtils.showConfirmDialog(requireContext(), title, message, positive, negative);
                }
                break;
            case assignees:
                int id = record.identity.getId();
                // record.selected is read as the row's new state: true adds the record unless one
                // with the same id is already selected, and false removes the first selected
                // record with that id. Duplicates are judged by id, not by object identity.
                if (record.selected) {
                    Iterator iterator = selectedItems.iterator();
                    boolean find = false;
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        ProfileRecord r = (ProfileRecord) iterator.next();
                        if (r.identity.getId() == id) {
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        selectedItems.add(record);
                    }
                } else {
                    Iterator iterator = selectedItems.iterator();
                    ProfileRecord remove = null;
                    // A second name for the same iterator; there is only one pass over
                    // selectedItems.
                    Iterator iterator2 = iterator;
                    while (true) {
                        if (!iterator2.hasNext()) {
                            break;
                        }
                        ProfileRecord r = (ProfileRecord) iterator2.next();
                        if (r.identity.getId() == id) {
                            remove = r;
                            break;
                        }
                    }
                    if (remove != null) {
                        selectedItems.remove(remove);
                    }
                }
                refreshChips();
                break;
            default:
                break;
        }
    }

    public final void selectSingle(ProfileRecord record) {
        // The tapped record's own selected flag is applied to rows with its id, and every other
        // selected row is cleared. For example, with rows A (selected) and B, a tap on B whose
        // flag is true clears A, keeps B and leaves selectedItems as [B]. If the flag is false,
        // nothing stays selected.
        int id = record.identity.getId();
        boolean selected = record.selected;
        for (int i = 0; i < items.size(); i++) {
            ProfileRecord r = (ProfileRecord) items.get(i);
            if (r.identity.getId() == id) {
                r.selected = selected;
                recyclerView.getAdapter().notifyItemChanged(i);
            } else if (r.selected) {
                r.selected = false;
                recyclerView.getAdapter().notifyItemChanged(i);
            }
        }
        selectedItems.clear();
        if (record.selected) selectedItems.add(record);
        refreshChips();
    }

    public final void refreshChips() {
        // Everything is rebuilt from scratch on each call, so chips always mirror selectedItems in
        // order, with the action button, if any, added last.
        chipGroup.removeAllViews();
        for (ProfileRecord record : (ArrayList<ProfileRecord>) selectedItems) {
            Context context = getContext();
            // Inflated with no parent, so the chip gets its layout params only when addView places
            // it in the group.
            Chip chip = (Chip) getLayoutInflater().inflate(R.layout.identity_chip, null, false);
            chip.setCheckable(false);
            chip.setClickable(false);
            chip.setTypeface(typeface);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            chip.setText(record.personalInfo.getNameString(context));
            chip.setCloseIconVisible(true);
            // Each chip's close icon carries its own record to a ClickDispatchListener of kind 3.
            chip.setOnCloseIconClickListener(new ClickDispatchListener(3, this, record));
            chipGroup.addView(chip);
        }
        // Stays false in customer search, so the action button is always added there.
        boolean matchCustomer = false;

        // Outside customer search the action button is hidden once this identity is already selected
        if (searchType != PartyRole.customer) {
            for (ProfileRecord record : (ArrayList<ProfileRecord>) selectedItems) {
                if (record.identity.getId() == customerIdentity.identity.getId()) {
                    matchCustomer = true;
                    break;
                }
            }
        }

        if (!matchCustomer) {
            Context context = getContext();
            TextView button = new TextView(context);
            button.setTypeface(typeface);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setGravity(Gravity.CENTER);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // A 28 dp height converted to pixels and truncated; at density 2.0 that is 56 px.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (28 * metrics.density));
            button.setLayoutParams(params);
            // The label is add_customer in customer search and assign_to_me for the other roles.
            button.setText(context.getString(searchType == PartyRole.customer ? R.string.add_customer : R.string.assign_to_me));
            button.setTextColor(ColorResolver.resolveColor(context, R.color.blue));
            int color = ColorResolver.resolveColor(context, R.color.blue);
            // ColorStateList takes the first matching state set, so pressed must come first to get
            // the half-alpha blue; the empty set matches every state and acts as the fallback.
            int[][] states = new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_enabled}, {}};
            int[] colors = new int[]{ThemeStyler.halfAlpha(color), color, color};
            button.setTextColor(new ColorStateList(states, colors));
            // A tap on the button goes to a ClickActionListener of kind 2.
            button.setOnClickListener(new ClickActionListener(2, this));
            chipGroup.addView(button);
        }
    }

    /** Before the changed selection is saved: keeps the shown rows and shows the progress. */
    public final void prepareSelection() {
        // A shallow copy: later changes to the items list leave the snapshot alone, but both lists
        // share the same ProfileRecord objects, so flag changes on a record appear in both.
        originalItems = new ArrayList(items);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public final void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /** Redraws the rows and the chips after items or selectedItems changed. */
    public final void refreshList() {
        // Each step checks for null first, so calling this before bindViews or without an adapter
        // does no harm.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        if (chipGroup != null) {
            refreshChips();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }
}
