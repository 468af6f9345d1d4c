/*
 * Binds each BWTrip in a ListView to a trip card that shows its date, distance, duration, times,
 * addresses, visibility labels, optional scores and either a live map or a cached route image. The
 * constructor fixes the feature flags, display density and map heights once, from the client
 * config reached through the activity's service locator. getView builds a TripDetailViews holder
 * only when it inflates a view and stores it as the view's tag, so recycled views reuse it. It
 * then fills the holder on every bind and calls adjustRowHeights to size the card. The static
 * helpers drawTripRoute and attachMapFragment take the adapter and its holders to draw a route or
 * restart route highlighting. The activity and list view are held weakly, so each use fetches them
 * again and skips the work when they are gone.
 */
package app.ui3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talvolia.R;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.datamodel.BWScoreReportType;
import com.talvolia.datamodel.BWTrip;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mivaren.apis.TLActivityManager;
import com.mivaren.apis.objects.TLPoint;
import com.mivaren.apis.util.TLDiag;

import app.ui.BaseFragmentActivity;
import app.content.RequestBuilder;
import app.compat.ColorResolver;
import app.compat.DrawableLoader;
import app.controls.ReportClickListener;
import app.core.Dispatcher;
import app.dialogs.DialogUtils;
import imagecache.BitmapCache;
import app.loma.MapReadyCallback;
import app.service.ThemeStyler;
import app.service.AddressUpdateListener;
import app.service.CallbackRelay;
import app.service.SigninService;
import app.service.TripService;
import app.service.UnitFormatter;
import util.TimeFormatter;
import app.ui4.DateFormatter;
import app.ui4.Fonts;
import app.ui4.RouteHighlighter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TripCardAdapter extends ArrayAdapter<BWTrip>
{
	/**
	 * Passed to the Dispatcher and CallbackRelay that receive the score and telematics-event query
	 * results.
	 */
	public final TripService scoreService;
	/**
	 * Read on every bind for the client config and for the two score flags that choose the main
	 * and fourth score values.
	 */
	public final SigninService clientConfigs;
	/**
	 * Supplies button styling and the colors used here: accent1Color for selected event icons and
	 * labels, primaryColor for the route polyline.
	 */
	public final ThemeStyler buttonStyler;
	/**
	 * Weak, so the adapter does not keep the activity reachable; every use calls get() and skips
	 * its work on null.
	 */
	public final WeakReference<BaseFragmentActivity> activityRef;
	public final WeakReference<ListView> listViewRef;
	public final boolean showDetail;
	public final boolean showMap;
	public final boolean showEvents;
	public final boolean hasEvents;
	public final boolean showScore;
	public final boolean refreshScores;
	/**
	 * Screen density, used to turn dp into pixels, for example 150dp into 300px at density 2.
	 */
	public final float density;
	/**
	 * Half the screen height in pixels, for example 800 on a 1600px-tall display.
	 */
	public final int maxMapHeight;
	public final int defaultMapHeight;
	/**
	 * A value above 0 marks a selected event; it hides the events footer but forces event queries.
	 */
	public final long selectedEventId;
	/**
	 * Bounded to 10 elements: once full, put blocks and offer returns false.
	 */
	public final LinkedBlockingDeque pendingTasks = new LinkedBlockingDeque<>(10);
	public final AtomicBoolean loading = new AtomicBoolean(false);
	public GoogleMap map;

	public static final int DEFAULT_MODE = 0;
	public int selectedIndex;
	public int viewMode;

	public TripCardAdapter(
		BaseFragmentActivity activity,
		ArrayList<BWTrip> items,
		ListView listView,
		boolean showMap,
		boolean refreshScores,
		long selectedEventId)
	{
		// Resource id 0 is never inflated by ArrayAdapter because getView is overridden below.
		super(activity.getApplicationContext(), 0, items);
		Context context = activity.getApplicationContext();
		// The three services are looked up by id and cast; a service of another type makes the
		// cast throw ClassCastException during construction.
		this.scoreService = (TripService) activity.getServiceLocator()
			.getService(16);
		this.clientConfigs = (SigninService) activity.getServiceLocator()
			.getService(23);
		this.buttonStyler = (ThemeStyler) activity.getServiceLocator()
			.getService(29);
		this.activityRef = new WeakReference<>(activity);
		this.listViewRef = new WeakReference<>(listView);
		BWClientConfig clientConfig = clientConfigs.getClientConfig();
		// A null config turns the feature off, here and for every later config flag.
		this.showDetail = (clientConfig != null && clientConfig.showTripDetail());
		this.showMap = showMap;
		boolean showEvents = false;
		if(showMap)
		{
			BWClientConfig config = clientConfigs.getClientConfig();
			// The events footer needs a map, the config flag and no selected event. With no event
			// id (0 or -1) and the flag on, showEvents and hasEvents are both true. With event id
			// 5000, showEvents is false but hasEvents is still true, so events are queried (and
			// that event's marker shown) while the footer stays hidden.
			showEvents = (config != null && config.showTripEvents()) && (selectedEventId <= 0);
		}
		this.showEvents = showEvents;
		boolean hasEvents = false;
		if(showMap)
		{
			BWClientConfig config = clientConfigs.getClientConfig();
			hasEvents = (config != null && config.showTripEvents());
		}
		// A selected event forces event queries even when showMap is false.
		this.hasEvents = hasEvents || (selectedEventId > 0);
		BWClientConfig config = clientConfigs.getClientConfig();
		// Scores are shown only when the config asks for them; adjustRowHeights also hides the
		// score panel when the main score is 0.
		this.showScore = (config != null && config.showTripScore());
		this.refreshScores = refreshScores;
		DisplayMetrics metrics = context.getResources()
			.getDisplayMetrics();
		this.density = metrics.density;
		// Rounded to whole pixels; adjustRowHeights uses it both as a threshold and as the
		// fallback map height.
		this.maxMapHeight = Math.round(0.5f * metrics
			.heightPixels);
		this.defaultMapHeight = Math.round(150 * density);
		this.selectedEventId = selectedEventId;
	}

	/**
	 * Sets the card's total height and its map height from the heights of the visible panels and,
	 * in map mode, from the height of the list's parent. It also shows or hides the score and
	 * events panels, so it must run after the holder's trip is set.
	 */
	public final void adjustRowHeights(TripDetailViews objectHolder)
	{
		ListView listView = this.listViewRef
			.get();
		// With the list view gone, no height or visibility is changed.
		if(listView == null)
			return;
		// Header and footer heights
		int height = objectHolder.rightPanel.getLayoutParams().height
			+ objectHolder.footerRight.getLayoutParams().height;
		// Obtain the bottom panel based on the score value
		boolean showbottomPanel = showScore
			&& (BWTrip.getScoreMain(objectHolder.trip,
			clientConfigs.isScoreEcoAsPrimary(),
			clientConfigs.isScoreEcoGHGAsEco()) > 0);
		// The score panel counts toward the height only when it is shown, so a trip whose main
		// score is 0 gets a shorter card.
		if(showbottomPanel)
		{
			height += objectHolder.bottomPanel.getLayoutParams().height;
			objectHolder.bottomPanel.setVisibility(View.VISIBLE);
		}
		else
		{
			objectHolder.bottomPanel.setVisibility(View.GONE);
		}
		if(showEvents)
		{
			height += objectHolder.footerLeft.getLayoutParams().height;
			objectHolder.footerLeft.setVisibility(View.VISIBLE);
		}
		else
		{
			objectHolder.footerLeft.setVisibility(View.GONE);
		}
		// Without a map, the map area keeps the fixed 150dp height.
		int mapHeight = defaultMapHeight;
		if(showMap)
		{
			// The parent's height is 0 before its first layout, which falls to the else branch and
			// uses maxMapHeight.
			mapHeight = ((View) listView.getParent()).getHeight();
			// Example at density 2 with maxMapHeight 800: a 1200px parent and 400px of panels give
			// 1200 - (400 + 10) = 790; a 700px parent gives 800.
			if(mapHeight > maxMapHeight)
			{
				mapHeight -= height + (int) (density * 5);
			}
			else
			{
				mapHeight = maxMapHeight;
			}
		}
		height += mapHeight;
		LinearLayout main = objectHolder.leftPanel;
		ViewGroup.LayoutParams mParams = main.getLayoutParams();
		// The outer panel gets panels plus map, and the map panel gets only the map height; both
		// must agree or the card's contents overflow or leave a gap.
		mParams.height = height;
		main.setLayoutParams(mParams);
		RelativeLayout layout = objectHolder.topPanel;
		mParams = layout.getLayoutParams();
		mParams.height = mapHeight;
		layout.setLayoutParams(mParams);
	}

	/**
	 * Inflates and wires a card only when no recycled view is passed, then rebinds every field for
	 * the item at this position. Address, score and event results arrive later through callbacks
	 * that hold the same holder.
	 */
	@Override
	public final View getView(
		int position,
		View view,
		ViewGroup parent)
	{
		// Get the data item for this position
		BWTrip trip = getItem(position);
		TripDetailViews objectHolder;
		BaseFragmentActivity activity;
		// Set-up runs once per inflated view; later binds of a recycled view skip it and rely on
		// the tag.
		if(view == null)
		{
			// Inflate view
			view = LayoutInflater.from(getContext())
				.inflate(
					R.layout.fragment_trip_card,
					parent,
					false);
			// All holder set-up depends on the activity still being alive.
			activity = activityRef.get();
			if(activity != null)
			{
				objectHolder = new TripDetailViews();
				objectHolder.startLabel = (TextView) view
					.findViewById(R.id.distance_text_view);
				objectHolder.endLabel = (TextView) view
					.findViewById(R.id.time_text_view);
				objectHolder.distanceLabel = (TextView) view
					.findViewById(R.id.month_text_view);
				objectHolder.durationLabel = (TextView) view
					.findViewById(R.id.day_text_view);
				objectHolder.costLabel = (TextView) view
					.findViewById(R.id.start_time);
				objectHolder.noteLabel = (TextView) view
					.findViewById(R.id.end_time);
				objectHolder.dateLabel = (TextView) view
					.findViewById(R.id.end_address);
				objectHolder.timeLabel = (TextView) view
					.findViewById(R.id.start_address);
				objectHolder.payLabel = (TextView) view
					.findViewById(R.id.text_view_visible_to);
				objectHolder.statusLabel = (TextView) view
					.findViewById(R.id.text_view_on_duty);
				objectHolder.tagLabel = (TextView) view
					.findViewById(R.id.text_view_tag);
				objectHolder.headerLayout = (RelativeLayout) view
					.findViewById(R.id.sample_drive_layout);
				objectHolder.headerIcon = (ImageView) view
					.findViewById(R.id.map_image);
				objectHolder.actionLayout = (LinearLayout) view
					.findViewById(R.id.map_view);
				objectHolder.editButton = (ImageButton) view
					.findViewById(R.id.tag_trip_button);
				objectHolder.deleteButton = (ImageButton) view
					.findViewById(R.id.id_debug_report_button);
				objectHolder.confirmButton = (Button) view
					.findViewById(R.id.id_stop_monitoring_button);
				objectHolder.closeButton = (ImageButton) view
					.findViewById(R.id.play_button);
				// Styling is applied once per inflated view, not on each bind.
				buttonStyler.styleImageButton(objectHolder.closeButton);
				buttonStyler.styleOutlineButton(objectHolder.confirmButton);
				Typeface latoRegular = Fonts.loadTypeface(activity,
					"fonts/Lato-Regular.ttf");
				Typeface latoBold = Fonts.loadTypeface(activity,
					"fonts/Lato-Bold.ttf");
				objectHolder.startLabel.setTypeface(latoRegular);
				objectHolder.endLabel.setTypeface(latoRegular);
				objectHolder.distanceLabel.setTypeface(latoRegular);
				objectHolder.durationLabel.setTypeface(latoRegular);
				objectHolder.costLabel.setTypeface(latoBold);
				objectHolder.noteLabel.setTypeface(latoBold);
				objectHolder.dateLabel.setTypeface(latoRegular);
				objectHolder.timeLabel.setTypeface(latoRegular);
				objectHolder.payLabel.setTypeface(latoRegular);
				objectHolder.statusLabel.setTypeface(latoRegular);
				objectHolder.tagLabel.setTypeface(latoRegular);
				view.setTag(objectHolder);
				objectHolder.leftPanel = (LinearLayout) view
					.findViewById(R.id.main_layout);
				objectHolder.rightPanel = (LinearLayout) view
					.findViewById(R.id.header_layout);
				objectHolder.topPanel = (RelativeLayout) view
					.findViewById(R.id.map_layout);
				objectHolder.bottomPanel = (RelativeLayout) view
					.findViewById(R.id.score_layout);
				objectHolder.footerLeft = (LinearLayout) view
					.findViewById(R.id.events_layout);
				objectHolder.footerRight = (LinearLayout) view
					.findViewById(R.id.footer_layout);
				objectHolder.amountLabel = (TextView) view
					.findViewById(R.id.score_main_text);
				objectHolder.totalLabel = (TextView) view
					.findViewById(R.id.score_sub1_text);
				objectHolder.titleView = (TextView) view
					.findViewById(R.id.score_sub2_text);
				objectHolder.subtitleView = (TextView) view
					.findViewById(R.id.score_sub3_text);
				objectHolder.detailView = (TextView) view
					.findViewById(R.id.score_sub4_text);
				TextView mainTitle = (TextView) view
					.findViewById(R.id.score_main_title);
				TextView sub1Title = (TextView) view
					.findViewById(R.id.score_sub1_title);
				TextView sub2Title = (TextView) view
					.findViewById(R.id.score_sub2_title);
				TextView sub3Title = (TextView) view
					.findViewById(R.id.score_sub3_title);
				TextView sub4Title = (TextView) view
					.findViewById(R.id.score_sub4_title);
				Context context = getContext();
				boolean ecoAsPrimary = clientConfigs
					.isScoreEcoAsPrimary();
				boolean ecoGHGAsEco = clientConfigs
					.isScoreEcoGHGAsEco();
				// Score titles are fixed at inflation with the DEFAULT report type and the score
				// flags as they are then; a recycled view keeps those titles.
				BWScoreReportType type = BWScoreReportType.DEFAULT;
				mainTitle.setText(BWScoreReport.getScoreMainName(context,
					type,
					ecoAsPrimary,
					ecoGHGAsEco));
				sub1Title.setText(BWScoreReport.getScoreSub1Name(
					context,
					type));
				sub2Title.setText(BWScoreReport.getScoreSub2Name(
					context,
					type));
				sub3Title.setText(BWScoreReport.getScoreSub3Name(
					context,
					type));
				sub4Title.setText(BWScoreReport.getScoreSub4Name(
					context,
					type,
					ecoAsPrimary,
					ecoGHGAsEco));
				mainTitle.setTypeface(latoRegular);
				sub1Title.setTypeface(latoRegular);
				sub2Title.setTypeface(latoRegular);
				sub3Title.setTypeface(latoRegular);
				sub4Title.setTypeface(latoRegular);
				objectHolder.amountLabel.setTypeface(latoRegular);
				objectHolder.totalLabel.setTypeface(latoRegular);
				objectHolder.titleView.setTypeface(latoRegular);
				objectHolder.subtitleView.setTypeface(latoRegular);
				objectHolder.detailView.setTypeface(latoRegular);
				objectHolder.rowOne = (LinearLayout) view.findViewById(
					R.id.layout_accel);
				objectHolder.rowTwo = (LinearLayout) view.findViewById(
					R.id.layout_brake);
				objectHolder.rowThree = (LinearLayout) view
					.findViewById(R.id.layout_turn);
				objectHolder.rowFour = (LinearLayout) view.findViewById(
					R.id.layout_speed);
				objectHolder.rowFive = (LinearLayout) view
					.findViewById(R.id.layout_phone);
				objectHolder.iconOne = (ImageView) view.findViewById(
					R.id.image_accel);
				objectHolder.iconTwo = (ImageView) view.findViewById(
					R.id.image_brake);
				objectHolder.iconThree = (ImageView) view
					.findViewById(R.id.image_turn);
				objectHolder.iconFour = (ImageView) view.findViewById(
					R.id.image_speed);
				objectHolder.iconFive = (ImageView) view.findViewById(
					R.id.image_phone);
				objectHolder.labelOne = (TextView) view.findViewById(
					R.id.text_accel);
				objectHolder.labelTwo = (TextView) view.findViewById(
					R.id.text_brake);
				objectHolder.labelThree = (TextView) view
					.findViewById(R.id.text_turn);
				objectHolder.labelFour = (TextView) view.findViewById(
					R.id.text_speed);
				objectHolder.labelFive = (TextView) view.findViewById(
					R.id.text_phone);
				objectHolder.labelOne.setTypeface(latoRegular);
				objectHolder.labelTwo.setTypeface(latoRegular);
				objectHolder.labelThree.setTypeface(latoRegular);
				objectHolder.labelFour.setTypeface(latoRegular);
				objectHolder.labelFive.setTypeface(latoRegular);
				objectHolder.labelOne.setTextColor(ColorResolver.resolveColor(
					activity,
					R.color.dark_gray));
				objectHolder.labelTwo.setTextColor(ColorResolver.resolveColor(
					activity,
					R.color.dark_gray));
				objectHolder.labelThree.setTextColor(ColorResolver.resolveColor(
					activity,
					R.color.dark_gray));
				objectHolder.labelFour.setTextColor(ColorResolver.resolveColor(
					activity,
					R.color.dark_gray));
				objectHolder.labelFive.setTextColor(ColorResolver.resolveColor(
					activity,
					R.color.dark_gray));
				// Selected rows use the accent color and all other states use dark gray; the empty
				// state set matches everything, so it has to come after the selected entry.
				ColorStateList colorStateList = new ColorStateList(new int[][]
				{
					new int[]
					{
						android.R.attr.state_selected
					},
					new int[]
					{
					}
				}, new int[]
				{
					buttonStyler.accent1Color,
					ColorResolver.resolveColor(
						activity,
						R.color.dark_gray)
				});
				// Each icon is mutated before tinting so the tint applies to this card's drawable
				// and not to the shared state of other cards loading the same resource.
				Drawable draw = DrawableLoader.loadDrawable(
					activity,
					R.drawable.event_accel);
				draw = DialogUtils.tint(draw.mutate(), colorStateList);
				objectHolder.iconOne.setImageDrawable(draw);
				draw = DrawableLoader.loadDrawable(
					activity,
					R.drawable.event_brake);
				draw = DialogUtils.tint(draw.mutate(), colorStateList);
				objectHolder.iconTwo.setImageDrawable(draw);
				draw = DrawableLoader.loadDrawable(
					activity,
					R.drawable.event_turn_right);
				draw = DialogUtils.tint(draw.mutate(), colorStateList);
				objectHolder.iconThree.setImageDrawable(draw);
				draw = DrawableLoader.loadDrawable(
					activity,
					R.drawable.event_speed);
				draw = DialogUtils.tint(draw.mutate(), colorStateList);
				objectHolder.iconFour.setImageDrawable(draw);
				draw = DrawableLoader.loadDrawable(
					activity,
					R.drawable.event_phone);
				draw = DialogUtils.tint(draw.mutate(), colorStateList);
				objectHolder.iconFive.setImageDrawable(draw);
				// The labels share the icons' state list, so selecting a row recolors its icon and
				// its text together.
				objectHolder.labelOne.setTextColor(colorStateList);
				objectHolder.labelTwo.setTextColor(colorStateList);
				objectHolder.labelThree.setTextColor(colorStateList);
				objectHolder.labelFour.setTextColor(colorStateList);
				objectHolder.labelFive.setTextColor(colorStateList);
				FragmentActivity fragmentActivity = activityRef.get();
				if(fragmentActivity != null)
				{
					if(showMap)
					{
						// Embed a live map fragment in the card
						MapHostFragment mapFragment = new MapHostFragment();
						FragmentManager fragmentManager = fragmentActivity
							.getSupportFragmentManager();
						androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
						// The fragment is added with no container, and its view is attached to
						// actionLayout by hand below.
						transaction.add(mapFragment, null);
						transaction.commit();
						// Running the transaction now creates the fragment's view, so getView()
						// below does not return null.
						fragmentActivity.getSupportFragmentManager().executePendingTransactions();
						mapFragment.mapHelper = new MapFragmentListener(this);
						// The callback is given the trip bound at inflation; later trips on a
						// recycled view are redrawn through the needsImageUpdate path.
						mapFragment.getMapAsync(new MapReadyCallback(
							this,
							mapFragment,
							objectHolder,
							trip,
							1));
						View mapView = mapFragment.getView();
						objectHolder.actionLayout.addView(mapView);
						objectHolder.headerIcon.setVisibility(View.GONE);
						objectHolder.actionLayout.setVisibility(View.VISIBLE);
						objectHolder.closeButton.setOnClickListener(
							new SectionToggleListener(this, objectHolder, 2));
					}
					else
					{
						// Without a map, the card shows a static route image and hides the close
						// button.
						objectHolder.headerIcon.setVisibility(View.VISIBLE);
						objectHolder.actionLayout.setVisibility(View.GONE);
						objectHolder.closeButton.setVisibility(View.GONE);
					}
				}
				BaseFragmentActivity detailActivity = activityRef.get();
				// The map area opens trip detail only when the config allows it.
				if(detailActivity != null && showDetail)
				{
					objectHolder.topPanel.setOnClickListener(
						new ActionClickListener3(this, detailActivity, objectHolder, 0));
				}
				BaseFragmentActivity monitoringActivity = activityRef.get();
				if(monitoringActivity != null)
				{
					Button stopButton = objectHolder.confirmButton;
					stopButton.setOnClickListener(new ReportClickListener(
						this,
						monitoringActivity,
						objectHolder,
						stopButton));
				}
				// The delete button is always hidden on these cards.
				objectHolder.deleteButton.setVisibility(View.GONE);
				BaseFragmentActivity tagActivity = activityRef.get();
				if(tagActivity != null)
				{
					objectHolder.editButton.setOnClickListener(
						new ActionClickListener3(this, tagActivity, objectHolder, 1));
				}
				// Each of the five event rows gets its own SectionToggleListener code; the rows
				// react to clicks only when the events footer is shown.
				if(showEvents)
				{
					objectHolder.rowOne.setOnClickListener(
						new SectionToggleListener(this, objectHolder, 5));
					objectHolder.rowTwo.setOnClickListener(
						new SectionToggleListener(this, objectHolder, 3));
					objectHolder.rowThree.setOnClickListener(
						new SectionToggleListener(this, objectHolder, 1));
					objectHolder.rowFour.setOnClickListener(
						new SectionToggleListener(this, objectHolder, 0));
					objectHolder.rowFive.setOnClickListener(
						new SectionToggleListener(this, objectHolder, 4));
				}
			}
		}
		// On a recycled view this is the holder built when the view was first inflated.
		objectHolder = (TripDetailViews) view.getTag();
		// Reload the map only when the trip or its route changed
		boolean needsImageUpdate = (objectHolder.trip == null)
			|| (!trip.getId().toString()
			.equals(objectHolder.trip.getId().toString())
			|| (objectHolder.trip.getMapPoints().size() != trip
			.getMapPoints().size()));
		// Must be set before adjustRowHeights, which reads the score of the holder's trip.
		objectHolder.trip = trip;
		// Need to adjust height in order to ensure text displays correctly
		adjustRowHeights(objectHolder);
		BaseFragmentActivity baseActivity = activityRef.get();
		if(baseActivity != null)
		{
			BWTrip clickedTrip = objectHolder.trip;
			// The calendar uses the trip's start time zone, so the date shown is the local date
			// where the trip began.
			Calendar gregorianCalendar = Calendar.getInstance();
			gregorianCalendar.setTimeZone(clickedTrip.getStartTimeZone());
			gregorianCalendar.setTimeInMillis(clickedTrip.getStartTime());
			// Start and end of the range are equal, so one date is formatted: the weekday here,
			// then month and day without year below.
			objectHolder.distanceLabel.setText(DateUtils.formatDateRange(
				baseActivity,
				new Formatter(new StringBuilder()),
				gregorianCalendar.getTimeInMillis(),
				gregorianCalendar.getTimeInMillis(),
				DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_WEEKDAY,
				gregorianCalendar.getTimeZone().getID()).toString());
			objectHolder.durationLabel.setText(
				DateUtils.formatDateRange(
					baseActivity,
					new Formatter(new StringBuilder()),
					gregorianCalendar.getTimeInMillis(),
					gregorianCalendar.getTimeInMillis(),
					DateUtils.FORMAT_ABBREV_MONTH
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_NO_YEAR,
					gregorianCalendar.getTimeZone().getID()).toString());
			View confirmTrip = objectHolder.confirmButton;
			// The confirm button is visible and clickable only for manually monitored trips.
			if(clickedTrip.getManualMonitoring())
			{
				confirmTrip.setVisibility(View.VISIBLE);
				confirmTrip.setActivated(true);
				confirmTrip.setClickable(true);
			}
			else
			{
				confirmTrip.setVisibility(View.GONE);
				confirmTrip.setActivated(false);
				confirmTrip.setClickable(false);
			}
			objectHolder.startLabel.setText(UnitFormatter
				.formatDistanceOneDecimal(
					getContext(),
					clickedTrip
						.getDistanceMeters()));
			// Duration is end minus start, in milliseconds.
			objectHolder.endLabel.setText(TimeFormatter.formatDuration(
				baseActivity,
				clickedTrip.getEndTime()
					- clickedTrip
					.getStartTime()));
		}
		// The activity doubles as the Context for reading string resources.
		Context context = activityRef.get();
		if(context != null)
		{
			BWTrip clickedTrip = objectHolder.trip;
			View header = objectHolder.headerLayout;
			View tag = objectHolder.tagLabel;
			// Dummy trips show the header layout above the tag label; real trips show the tag
			// instead.
			if(clickedTrip.getIsDummy())
			{
				header.setVisibility(View.VISIBLE);
				header.bringToFront();
				tag.setVisibility(View.INVISIBLE);
			}
			else
			{
				header.setVisibility(View.INVISIBLE);
				tag.setVisibility(View.VISIBLE);
				tag.bringToFront();
			}
			activity = activityRef.get();
			if(activity != null)
			{
				objectHolder.tagLabel.setText(
					objectHolder.trip.getTagDisplayable(
						activity));
			}
			TextView hierarchyView = objectHolder.payLabel;
			TextView disclaimerView = objectHolder.statusLabel;
			hierarchyView.bringToFront();
			disclaimerView.bringToFront();
			ArrayList<BWOrganization> organizations = clickedTrip
				.getOrganizations();
			// With organizations, the label is the visible_to prefix followed by the names joined
			// by " | ", for example prefix plus "A | B", together with the on_duty text.
			if(organizations.size() != 0)
			{
				final StringBuilder sb = new StringBuilder(context
					.getResources()
					.getString(R.string.visible_to));
				for(int o = 0; o < organizations.size(); o++)
				{
					sb.append(organizations.get(o)
						.getName());
					if(o != organizations.size() - 1)
						sb.append(" | ");
				}
				hierarchyView.setVisibility(View.VISIBLE);
				hierarchyView.setText(sb.toString());
				disclaimerView.setVisibility(View.VISIBLE);
				disclaimerView.setText(context
					.getResources()
					.getString(R.string.on_duty));
			}
			else if(clickedTrip.getTripCategoryId()
				.equals("ONDUTY"))
			{
				hierarchyView.setVisibility(View.INVISIBLE);
				disclaimerView.setVisibility(View.INVISIBLE);
			}
			else
			{
				// Any other trip is shown as visible only to the user and off duty.
				hierarchyView.setVisibility(View.VISIBLE);
				hierarchyView.setText(context.getResources()
					.getString(R.string.visible_to_me));
				disclaimerView.setVisibility(View.VISIBLE);
				disclaimerView.setText(context
					.getResources()
					.getString(R.string.off_duty));
			}
		}
		// Map or image work runs only when the trip or its route changed since this view last
		// showed it.
		if(needsImageUpdate)
		{
			activity = activityRef.get();
			if(activity != null)
			{
				if(showMap)
				{
					// In map mode the redraw is posted as a task that runs only while the activity
					// is resumed.
					activity.runOnUiThreadIfResumed(new MainThreadTask(
						12,
						TripCardAdapter.this,
						objectHolder));
				}
				else
				{
					final ImageView imageView = objectHolder.headerIcon;
					// Cleared first so a recycled view does not keep showing the previous trip's
					// image while this one loads.
					imageView.setImageBitmap(null);
					RequestBuilder downloadFeedback = new RequestBuilder(
						TripCardAdapter.this,
						trip,
						objectHolder,
						imageView,
						activity,
						6);
					BitmapCache cache = BitmapCache.get(activity.getApplicationContext());
					String cacheKey = trip.smallMapImageCacheKey();
					// Only the cached image is used here. A cache miss queues the trip for the
					// shared map, which renders and caches the image.
					Bitmap bitmap = cache.get(cacheKey);
					if(bitmap != null)
						downloadFeedback.onBitmapLoaded(bitmap);
					else
						downloadFeedback.addTripToQueue();
				}
			}
		}
		if(showScore)
		{
			objectHolder.amountLabel.setText(
				String.valueOf(
					BWTrip.getScoreMain(
						trip,
						clientConfigs
							.isScoreEcoAsPrimary(),
						clientConfigs
							.isScoreEcoGHGAsEco())));
			objectHolder.totalLabel.setText(
				String.valueOf(
					BWTrip.getScoreSub1(
						trip)));
			objectHolder.titleView.setText(
				String.valueOf(
					BWTrip.getScoreSub2(
						trip)));
			objectHolder.subtitleView.setText(
				String.valueOf(
					BWTrip.getScoreSub3(
						trip)));
			objectHolder.detailView.setText(
				String.valueOf(
					BWTrip.getScoreSub4(
						trip,
						clientConfigs
							.isScoreEcoAsPrimary(),
						clientConfigs
							.isScoreEcoGHGAsEco())));
			// While refreshScores is set, every bind asks for the trip's driving score again.
			if(refreshScores)
			{
				UUID tripId = trip.getId();
				TripUpdatePoster poster = new TripUpdatePoster(TripCardAdapter.this, trip, objectHolder);
				TLDiag.d("TripService", "refreshTripScore");
				TLActivityManager.QueryDrivingScoreForTrip(
					tripId,
					new Dispatcher(scoreService, tripId, poster, 21));
			}
		}
		if(hasEvents)
		{
			// The expanded flag limits event queries to one per holder until attachMapFragment
			// clears it.
			if(!objectHolder.expanded)
			{
				objectHolder.expanded = true;
				BWTrip eventsTrip = objectHolder.trip;
				TLActivityManager.QueryTripTelematicsEvents(
					eventsTrip.getId()
						.toString(),
					new CallbackRelay(
						17,
						scoreService,
						new TripUpdatePoster(
							TripCardAdapter.this,
							eventsTrip,
							objectHolder)));
			}
		}
		activity = activityRef.get();
		if(activity != null)
		{
			// Start and end times are each formatted in their own time zone, since a trip can
			// cross zones.
			objectHolder.costLabel.setText(DateFormatter.formatTime(
				activity,
				trip.getStartTime(),
				trip.getStartTimeZone()));
			objectHolder.noteLabel.setText(DateFormatter.formatTime(
				activity,
				trip.getEndTime(),
				trip.getEndTimeZone()));
			final String loading = activity.getResources()
				.getString(R.string.loading);
			// One callback serves both addresses and shows the loading text until a geocoded
			// address arrives.
			RequestBuilder addressCallback = new RequestBuilder(
				TripCardAdapter.this,
				trip,
				objectHolder,
				activity,
				loading,
				7);
			int count = trip.getMapPoints()
				.size();
			// A stored address is shown directly; otherwise the loading text is shown and the
			// first map point is reverse-geocoded, or null is passed when the trip has no points.
			if(trip.hasStartAdd())
			{
				String startAddr = trip.getStartAddress();
				if(trip == objectHolder.trip)
					activity.runOnUiThreadIfResumed(
						new TripTextUpdater(
							addressCallback,
							startAddr,
							0));
			}
			else
			{
				if(trip == objectHolder.trip)
					activity.runOnUiThreadIfResumed(
						new TripTextUpdater(
							addressCallback,
							loading,
							0));
				DialogUtils.reverseGeocode(
					activity,
					count > 0 ? trip.getMapPoints()
						.get(0) : null,
					new AddressUpdateListener(addressCallback, 0));
			}
			if(trip.hasEndAdd())
			{
				String endAddr = trip.getEndAddress();
				if(trip == objectHolder.trip)
					activity.runOnUiThreadIfResumed(
						new TripTextUpdater(addressCallback, endAddr, 2));
			}
			else
			{
				if(trip == objectHolder.trip)
					activity.runOnUiThreadIfResumed(
						new TripTextUpdater(addressCallback, loading, 2));
				// The end address is geocoded from the last map point.
				DialogUtils.reverseGeocode(
					activity,
					count > 0 ? trip.getMapPoints()
						.get(trip.getMapPoints().size() - 1)
						: null,
					new AddressUpdateListener(addressCallback, 1));
			}
			View tagButton = objectHolder.editButton;
			BWClientConfig config = clientConfigs.getClientConfig();
			// The tag button appears only for real trips and only when the config enables it.
			boolean showTagTrip = config != null && config.showPassengerButton();
			if(!trip.getIsDummy() && showTagTrip)
			{
				tagButton.bringToFront();
				tagButton.setVisibility(View.VISIBLE);
			}
			else
			{
				tagButton.setVisibility(View.GONE);
			}
			activity = activityRef.get();
			if(activity != null)
			{
				int imageId;
				ImageView imageView = objectHolder.editButton;
				// Unknown tag values fall back to the driver icon, the same as DRIVER.
				switch(objectHolder.trip.getTag())
				{
					case "DRIVER":
						imageId = R.drawable.trip_tag_driver;
						break;
					case "PASSENGER":
						imageId = R.drawable.trip_tag_passenger;
						break;
					case "PUBLIC_TRANSPORT":
						imageId = R.drawable.trip_tag_public_transportation;
						break;
					case "WATER":
						imageId = R.drawable.trip_tag_water;
						break;
					case "OTHER":
						imageId = R.drawable.trip_tag_other;
						break;
					default:
						imageId = R.drawable.trip_tag_driver;
						break;
				}
				imageView.setImageDrawable(DrawableLoader.loadDrawable(activity, imageId));
			}
		}
		// Return the completed view to render on screen
		return view;
	}

	/**
	 * Draws a trip on the given map: start and end pins, a 7px route line in the primary color,
	 * and a camera fitted to the trip's stored bounds. x and y are the viewport width and height
	 * in pixels and padding is the margin, as newLatLngBounds expects.
	 */
	public static void drawTripRoute(
		TripCardAdapter adapter,
		GoogleMap map,
		int x,
		int y,
		int padding,
		BWTrip trip)
	{
		if(map == null)
			return;
		// Clearing first removes the pins and line of any trip drawn before.
		map.clear();
		ArrayList<LatLng> points = DialogUtils.toLatLngs(trip.getMapPoints());
		// With no points the map stays cleared and the camera is not moved.
		if(!points.isEmpty())
		{
			LatLng start = points.get(0);
			LatLng end = points.get(points.size() - 1);
			MarkerOptions startOptions = new MarkerOptions();
			startOptions.position(start);
			startOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.origin_pin_icon));
			map.addMarker(startOptions);
			MarkerOptions stopOptions = new MarkerOptions();
			stopOptions.position(end);
			stopOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.destination_pin_icon));
			map.addMarker(stopOptions);
			PolylineOptions opts = new PolylineOptions();
			opts.addAll(points);
			opts.width(7.0F);
			opts.color(adapter.buttonStyler.primaryColor);
			map.addPolyline(opts);
			// The camera uses the trip's stored south-west and north-east corners, not bounds
			// computed from the points.
			start = DialogUtils.toLatLng(new TLPoint(
				trip.getSouthWestLat(),
				trip.getSouthWestLng()));
			end = DialogUtils.toLatLng(new TLPoint(
				trip.getNorthEastLat(),
				trip.getNorthEastLng()));
			LatLngBounds.Builder b = new LatLngBounds.Builder();
			b.include(start);
			b.include(end);
			map.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), x, y, padding));
		}
	}

	/**
	 * Resets a holder for a fresh map pass and restarts route highlighting with the given int and
	 * the holder's trip points. Does nothing while the activity is gone.
	 */
	public static void attachMapFragment(
		TripCardAdapter adapter,
		TripDetailViews viewHolder,
		final int trip)
	{
		final BaseFragmentActivity act = adapter.activityRef.get();
		if(act != null)
		{
			// Clearing expanded lets the next getView query this trip's events again.
			viewHolder.expanded = false;
			viewHolder.clearLists();
			if(viewHolder.mapHelper != null)
			{
				CallbackAdapter callback = new CallbackAdapter(
					4,
					act);
				// Register the map-loaded callback on the map
				viewHolder.mapHelper.setOnMapLoadedCallback(callback);
				// Any running highlighter is stopped before being replaced, so two never animate
				// the same map.
				if(viewHolder.pricing != null && viewHolder.pricing.isRunning())
					viewHolder.pricing.stopPending();
				viewHolder.pricing = new RouteHighlighter(
					viewHolder.mapHelper,
					trip,
					viewHolder.trip
						.getMapPoints());
			}
		}
	}
}
