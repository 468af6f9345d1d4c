/*
 * Sets up the screen for starting a conversation: a contact list, a header text and a start
 * button. The adapter's selection listener (RequestBuilder) is handed a shared StringBuilder, the
 * header text and the button. MultiTypeHandler feeds the view model's contacts into the adapter.
 * The button's click listener does the lookup-or-create work against the same adapter and view
 * model.
 */
package app.conversations;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.R;

import app.service.ServiceFactory;

import app.ui3.BaseFragment;

import app.ui4.Fonts;

import app.core.Dispatcher;
import app.core.MultiTypeHandler;

import app.callbacks.ConversationCreatorViewModel;

import app.adapters.ContactsAdapter;

import app.content.RequestBuilder;

public class ConversationCreatorFragment extends BaseFragment {
    @Override
    public final int getLayoutId() {
        return R.layout.fragment_conversation_creator;
    }

    @Override
    public final void bindViews(ServiceFactory services, View view) {
        Typeface typeface = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        TextView createText = view.findViewById(R.id.text_view);
        createText.setTypeface(typeface);
        Button startButton = view.findViewById(R.id.button_start);
        getThemeService().applyButtonStyle(startButton);
        // The button starts disabled. In this method only the selection listener is given the
        // button, so enabling it is left to that listener.
        startButton.setEnabled(false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A mutable buffer shared with the selection listener; it lives as long as that listener
        // does.
        StringBuilder selectionString = new StringBuilder();
        ContactsAdapter adapter = new ContactsAdapter();
        adapter.selectionListener = new RequestBuilder(this, adapter, selectionString, createText, startButton, 8);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // The view model comes from this fragment's own ViewModelStore, so it survives view
        // recreation but not the fragment.
        ConversationCreatorViewModel viewModel = (ConversationCreatorViewModel) new Dispatcher((ViewModelStoreOwner) this).getViewModel(ConversationCreatorViewModel.class);
        // Observing with this fragment as lifecycle owner stops contact updates once the fragment
        // is destroyed.
        viewModel.contacts.observe(this, new MultiTypeHandler(this, adapter, 14));
        startButton.setOnClickListener(new CreateConversationClickListener(this, viewModel, adapter));
    }
}
