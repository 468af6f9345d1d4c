package app.conversations;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelStoreOwner;

import com.talvolia.R;
import com.talvolia.messaging.ui.view.AvatarView;

import app.service.ServiceFactory;

import app.ui3.BaseFragment;

import app.ui4.Fonts;

import app.core.Dispatcher;
import app.core.DispatchTask;

import app.callbacks.NewsViewModel;

import app.controls.ClickDispatcher;

import app.compat.ColorResolver;
import app.compat.DrawableLoader;

import app.avatar.AvatarStatus;

public class NewsDialogFragment extends BaseFragment {
    public Typeface regularTypeface;
    public Typeface boldTypeface;
    public TextView nameView;
    public TextView dateView;
    public TextView lastMessageView;
    public TextView unreadBubble;

    @Override
    public final int getLayoutId() {
        return R.layout.item_custom_dialog;
    }

    @Override
    public final void bindViews(ServiceFactory services, View view) {
        // Both typefaces are kept in fields because DialogDateFormatter switches the row between
        // them when the unread count changes.
        regularTypeface = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        boldTypeface = Fonts.loadTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        AvatarView avatarView = view.findViewById(R.id.dialogAvatarView);
        avatarView.setPresence(AvatarStatus.UNDEFINED);
        Context context = avatarView.getContext();
        Object lock = ColorResolver.lock;
        avatarView.setImageDrawable(DrawableLoader.load(context, R.drawable.ic_launcher_round));
        view.findViewById(R.id.dialogLastMessageUserAvatarView).setVisibility(View.GONE);
        view.findViewById(R.id.dialogAvatar).setVisibility(View.GONE);
        nameView = view.findViewById(R.id.dialogName);
        dateView = view.findViewById(R.id.dialogDate);
        lastMessageView = view.findViewById(R.id.dialogLastMessage);
        unreadBubble = view.findViewById(R.id.dialogUnreadBubble);
        // In dp, so these text sizes do not follow the user's font scale setting.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        nameView.setTextColor(ColorResolver.resolve(requireContext(), R.color.dark_gray));
        nameView.setTypeface(regularTypeface);
        nameView.setText(getText(R.string.NewsAndAlerts));
        lastMessageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        lastMessageView.setTextColor(ColorResolver.resolve(requireContext(), R.color.warm_grey));
        lastMessageView.setTypeface(regularTypeface);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        dateView.setTextColor(ColorResolver.resolve(requireContext(), R.color.warm_grey_two));
        dateView.setTypeface(regularTypeface);
        ((GradientDrawable) unreadBubble.getBackground()).setColor(ColorResolver.resolve(requireContext(), R.color.red));
        unreadBubble.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
        unreadBubble.setTextColor(ColorResolver.resolve(requireContext(), R.color.white));
        unreadBubble.setTypeface(regularTypeface);
        // The bubble stays hidden until an unread count arrives. INVISIBLE keeps its space, so the
        // row does not shift when it appears.
        unreadBubble.setVisibility(View.INVISIBLE);
        // The observers read nameView, dateView, lastMessageView, unreadBubble and both typefaces,
        // so they are created only after those fields are set.
        DialogDateFormatter dialogDateFormatter = new DialogDateFormatter(this);
        NewsViewModel newsViewModel = (NewsViewModel) new Dispatcher((ViewModelStoreOwner) this).getViewModel(NewsViewModel.class);
        // Two formatter instances are used here: a fresh one for the unread count and
        // dialogDateFormatter for the latest message.
        newsViewModel.unreadCount.observe(this, new DialogDateFormatter(this));
        newsViewModel.latestMessage.observe(this, new DispatchTask(this, dialogDateFormatter, 14));
        view.setOnClickListener(new ClickDispatcher(4, this));
    }
}
