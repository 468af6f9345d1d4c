/*
 * Shows the user's conversations, or an empty-state panel with a logo, a message and a tappable
 * link. bindViews wires the adapter, the click listener, the date formatter and two LiveData
 * observers. Each of these is a ConversationsObserver with its own mode: 0 loads images, 1 formats
 * dates, 2 takes the list, 3 takes the empty flag. Mode 2 debounces list updates through this
 * class's main-thread handler and its pendingUpdate field. onDestroy clears that handler so no
 * queued update outlives the fragment. Tapping a row opens the message screen for that dialog id.
 */
package app.conversations;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelStoreOwner;

import com.talvolia.R;
import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.dialogs.DialogsList;
import com.stfalcon.chatkit.dialogs.DialogsListAdapter;
import com.talvolia.messaging.ui.activity.MessagesListActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.service.ServiceFactory;

import app.ui3.FleetsLinkSpan;
import app.ui3.BaseFragment;

import app.ui4.Fonts;

import app.core.Dispatcher;

import app.callbacks.ConversationsViewModel;

import app.chatlist.ConversationsListAdapter;

import app.content.DialogEntity;

public class ConversationsListFragment extends BaseFragment implements DialogsListAdapter.OnDialogClickListener<DialogEntity> {
    public ConversationsListAdapter adapter;
    public DialogsList dialogsList;
    /**
     * Shared with ConversationsObserver for debounced list updates; because it uses the main
     * looper, posted runnables run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public LinearLayout noConversationLayout;
    /**
     * The one scheduled list update, or null; ConversationsObserver cancels it before replacing
     * it, so at most one is queued.
     */
    public Runnable pendingUpdate = null;
    public ConversationsViewModel viewModel;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_conversations_list;
    }

    @Override
    public final void onDestroy() {
        // A null token removes every posted callback and message, including pendingUpdate, so no
        // late update runs after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void bindViews(ServiceFactory services, View view) {
        noConversationLayout = view.findViewById(R.id.linear_layout_no_conversation);
        ImageView imageViewNoConversation = view.findViewById(R.id.image_view_no_conversation);
        // The theme's logo URL fills the empty-state image; the bundled logo shows while it loads
        // or if it fails.
        Picasso.get().load(getThemeService().logoUrl).placeholder((int) R.drawable.logo).into(imageViewNoConversation);
        Typeface typeface = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        TextView textViewNoConversation = view.findViewById(R.id.text_view_no_conversation);
        textViewNoConversation.setTypeface(typeface);
        textViewNoConversation.setText(getResources().getString(R.string.no_conversations));
        TextView noTeam = view.findViewById(R.id.text_view_no_team);
        noTeam.setTypeface(typeface);
        CharSequence noTeamTemplate = getResources().getString(R.string.fleet_contact_your_captain);
        SpannableStringBuilder builder = new SpannableStringBuilder(noTeamTemplate);
        // The resource text is compiled as a regex, so metacharacters in a translation change
        // what matches.
        Pattern p = Pattern.compile(getResources().getString(R.string.fleet_enter_activation_code), Pattern.CASE_INSENSITIVE);

        Matcher m = p.matcher(noTeamTemplate);
        FleetsLinkSpan span = new FleetsLinkSpan(this, 1);
        // Matches are searched case-insensitively in the template text; if the pattern never
        // matches, the text is shown with no link.
        while (m.find()) {
            builder.setSpan(span, m.start(), m.end(), 33);
        }

        noTeam.setText(builder);
        // Without LinkMovementMethod the TextView would not pass taps to the span.
        noTeam.setMovementMethod(LinkMovementMethod.getInstance());
        dialogsList = view.findViewById(R.id.dialogsList);
        // Modes 0 and 1 make the observer serve as the adapter's image loader and date formatter.
        adapter = new ConversationsListAdapter(new ConversationsObserver(this, 0));
        adapter.setOnDialogClickListener(this);
        adapter.setDatesFormatter(new ConversationsObserver(this, 1));
        dialogsList.setAdapter(adapter);
        viewModel = (ConversationsViewModel) new Dispatcher((ViewModelStoreOwner) this).getViewModel(ConversationsViewModel.class);
        viewModel.conversations.observe(this, new ConversationsObserver(this, 2));
        viewModel.empty.observe(this, new ConversationsObserver(this, 3));
        // Both panels start hidden until the first empty flag arrives through mode 3, so neither
        // flashes before data is known.
        noConversationLayout.setVisibility(View.GONE);
        dialogsList.setVisibility(View.GONE);
    }

    /** Opens the tapped conversation. */
    @Override
    public final void onDialogClick(DialogEntity dialog) {
        Intent intent = new Intent(getActivity(), MessagesListActivity.class);
        intent.putExtra("DIALOG_ID", dialog.dialogId);
        startActivity(intent);
        requireActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }
}
