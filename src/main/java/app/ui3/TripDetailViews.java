/*
 * Holds the views and data for one trip's detail card in public fields, plus six lists the
 * constructor creates empty.
 */
package app.ui3;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolia.datamodel.BWTrip;

import java.util.ArrayList;

import com.google.android.gms.maps.GoogleMap;
import app.ui4.RouteHighlighter;

public final class TripDetailViews {

    /**
     * The lists are created here so they are never null, and clearLists can empty them without
     * checks.
     */
    public TripDetailViews() {
        stopsList = new ArrayList();
        photoList = new ArrayList();
        noteList = new ArrayList();
        expenseList = new ArrayList();
        routeList = new ArrayList();
        phoneList = new ArrayList();
    }

    /**
     * Final references: the lists can be filled or cleared but never replaced.
     */
    public final ArrayList stopsList;
    public final ArrayList photoList;
    public final ArrayList noteList;
    public final ArrayList expenseList;
    public final ArrayList routeList;
    public final ArrayList phoneList;

    /**
     * The remaining fields start as null, 0 or false and are set from outside, as this class only
     * creates and clears the lists.
     */
    public TextView amountLabel;
    public BWTrip trip;
    public int mapWidth;
    public int mapHeight;
    public TextView startLabel;
    public TextView endLabel;
    public TextView distanceLabel;
    public TextView durationLabel;
    public TextView tagLabel;
    public TextView noteLabel;
    public TextView totalLabel;
    public TextView titleView;
    public TextView subtitleView;
    public TextView timeLabel;
    public TextView dateLabel;
    public TextView payLabel;
    public TextView costLabel;
    public TextView statusLabel;
    public TextView detailView;
    public ImageView headerIcon;
    public Button confirmButton;
    public LinearLayout leftPanel;
    public LinearLayout rightPanel;
    public LinearLayout footerLeft;
    public LinearLayout footerRight;
    /**
     * Starts false until some caller sets it.
     */
    public boolean expanded;
    public ImageButton editButton;
    public GoogleMap mapHelper;
    public RelativeLayout topPanel;
    public RelativeLayout bottomPanel;
    public RelativeLayout headerLayout;
    public LinearLayout actionLayout;
    public ImageButton closeButton;
    public ImageButton deleteButton;
    public RouteHighlighter pricing;
    public TextView labelOne;
    public ImageView iconOne;
    public LinearLayout rowOne;
    public TextView labelTwo;
    public ImageView iconTwo;
    public LinearLayout rowTwo;
    public TextView labelThree;
    public ImageView iconThree;
    public LinearLayout rowThree;
    public TextView labelFour;
    public ImageView iconFour;
    public LinearLayout rowFour;
    public TextView labelFive;
    public ImageView iconFive;
    public LinearLayout rowFive;

    /**
     * Empties the six lists but leaves the views, the trip, the map size and the expanded flag as
     * they are.
     */
    public final void clearLists() {
        stopsList.clear();
        photoList.clear();
        noteList.clear();
        expenseList.clear();
        routeList.clear();
        phoneList.clear();
    }
}
