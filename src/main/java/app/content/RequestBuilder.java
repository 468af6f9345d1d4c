/*
 * A multi-purpose callback whose generic slots (source, target, owner, extra, listener) hold
 * different objects depending on which interface method is called and on kind. Profile edits (a
 * number or text entered) are sent to TLFleetManager with an OrganizationCallback after the edited
 * info item is cleared. Job-map, trip-queue and bitmap callbacks pass results to the adapter or
 * view they came from, and the trip ones drop results once the views show another trip. The static
 * and instance text helpers build link previews from raw HTML and stop early once the AsyncTask in
 * listener is cancelled. Each method casts the slots it reads, so a builder must be filled with
 * the types that method expects.
 */
package app.content;

import org.jsoup.Jsoup;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.ImageView;

import app.controls.ValueChangeHandler;
import app.service.JobMapCallback;
import app.service.OrganizationCallback;
import app.service.ScheduleManager;
import app.services.BottomSheetPicker;
import app.ui.BaseFragmentActivity;
import app.ui3.CallbackAdapter;
import app.ui3.JobListAdapter;
import app.ui3.MainThreadTask;
import app.ui3.ResultDispatcher2;
import app.ui3.TripCardAdapter;
import app.ui3.TripDetailViews;
import app.ui3.TripEntry;
import app.ui3.TripPathLoader;
import app.ui4.Background;
import app.ui4.IntValueCallback;
import app.ui4.StringResultCallback;


import com.talvolia.datamodel.BWOrgFieldNumber;
import com.talvolia.datamodel.BWOrgFieldText;
import com.talvolia.datamodel.BWOrgFieldTextEnum;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWTrip;
import com.talvolia.fragments.ProfileFragment;
import com.mivaren.apis.TLFleetManager;





import app.text.RegexHelper;



import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;


public final class RequestBuilder implements JobMapCallback, StringResultCallback, IntValueCallback, BottomSheetPicker {
    /**
     * kind chooses the branch in onStringResult and the defaults set by the int constructor; the
     * Object slots are cast at use, so a wrong type fails with ClassCastException there.
     */
    public int kind;
    public Object source;
    public Object target;
    public Object owner;
    public Object extra;
    public Object listener;

    @Override
    public void onJobMap(LongSparseArray longSparseArray) {
        JobListAdapter adapter = (JobListAdapter)source;
        BaseFragmentActivity act = (BaseFragmentActivity) adapter.activityRef.get();
        if (act == null) return;
        act.runOnUiThreadIfResumed(new MainThreadTask(8, this, longSparseArray));
    }

    @Override
    public void onIntEntered(int i) {
        ProfileFragment frag = (ProfileFragment)source;
        ScheduleManager sm = frag.getCredentialService();
        if (sm == null) return;
        ProfileFragment.clearInfoItem(frag, (String)target);
        int id = ((BWOrgFieldNumber)owner).getId();
        Double d = Double.valueOf(i);
        ValueChangeHandler h = new ValueChangeHandler(i, 2, this);
        TLFleetManager.SetMyIdentityOrgFieldNumber(id, d, new OrganizationCallback(sm, h, 5));
    }

    @Override
    public void onStringResult(String str) {
        switch (kind) {
            case 2:
                ProfileFragment frag_s2 = (ProfileFragment) source;
                ScheduleManager sm_s2 = frag_s2.getCredentialService();
                if (sm_s2 == null) return;
                ProfileFragment.clearInfoItem(frag_s2, (String)target);
                TLFleetManager.SetMyIdentityOrgFieldText(((BWOrgFieldTextEnum) this.owner).getId(), str, new OrganizationCallback(sm_s2, new ResultDispatcher2(6, this, str), 2));
                break;

            case 3:
                ProfileFragment frag_s3 = (ProfileFragment) source;
                ScheduleManager sm_s3 = frag_s3.getCredentialService();
                if (sm_s3 == null) return;
                ProfileFragment.clearInfoItem(frag_s3, (String)target);
                TLFleetManager.PutMyJobTitle(((BWOrganization) this.owner).getId(), str, new OrganizationCallback(sm_s3, new ResultDispatcher2(11, this, str), 12));
                break;

            default:
                ProfileFragment frag_s = (ProfileFragment) source;
                ScheduleManager sm_s = frag_s.getCredentialService();
                if (sm_s == null) return;
                ProfileFragment.clearInfoItem(frag_s, (String)target);
                TLFleetManager.SetMyIdentityOrgFieldText(((BWOrgFieldText) this.owner).getId(), str, new OrganizationCallback(sm_s, new ResultDispatcher2(12, this, str), 2));
                break;
        }
    }

    /**
     * Scans the attribute text of every <meta ...> tag and fills url, title, description and image
     * from og: property or plain name attributes in either quote style. All four keys start empty,
     * so the map always has them, and a later matching tag replaces an earlier value only when its
     * content text is non-empty. The loop breaks as soon as the AsyncTask in b.listener reports
     * cancellation and returns what it has found so far.
     */
    public static HashMap parseMetaTags(RequestBuilder b, String output) {
        HashMap meta = new HashMap();
        meta.put("url", "");
        meta.put("title", "");
        meta.put("description", "");
        meta.put("image", "");
        Iterator it = RegexHelper.matchGroups(1, output, "<meta(.*?)>").iterator();
        while (it.hasNext()) {
            String next = (String) it.next();
            if (((AsyncTask) b.listener).isCancelled()) break;
            // Only the attribute test is lowercased; the content value is read from the original
            // text, so its case is kept.
            String c = next.toLowerCase();
            // The nested negations form an if/else chain that tests url, then title, description
            // and image, so a tag that matches several keys fills only the first.
            if (!c.contains("property=\"og:url\"") && !c.contains("property='og:url'") && !c.contains("name=\"url\"") && !c.contains("name='url'")) {
                if (!c.contains("property=\"og:title\"") && !c.contains("property='og:title'") && !c.contains("name=\"title\"") && !c.contains("name='title'")) {
                    if (!c.contains("property=\"og:description\"") && !c.contains("property='og:description'") && !c.contains("name=\"description\"") && !c.contains("name='description'")) {
                        if (c.contains("property=\"og:image\"") || c.contains("property='og:image'") || c.contains("name=\"image\"") || c.contains("name='image'")) {
                            // The value is read from a double-quoted content attribute only.
                            String desc = RegexHelper.matchGroup(1, next, "content=\"(.*?)\"");
                            // Jsoup decodes entities and drops markup, so the stored value is
                            // plain text, e.g. a content of "A &amp; B" is stored as "A & B".
                            String desc1 = Jsoup.parse(desc).text();
                            if (desc1 != null && desc1.length() > 0)
                                meta.put("image", desc1);
                        }
                    } else {
                        String desc = RegexHelper.matchGroup(1, next, "content=\"(.*?)\"");
                        String desc2 = Jsoup.parse(desc).text();
                        if (desc2 != null && desc2.length() > 0)
                            meta.put("description", desc2);
                    }
                } else {
                    String desc = RegexHelper.matchGroup(1, next, "content=\"(.*?)\"");
                    String desc3 = Jsoup.parse(desc).text();
                    if (desc3 != null && desc3.length() > 0)
                        meta.put("title", desc3);
                }
            } else {
                String desc = RegexHelper.matchGroup(1, next, "content=\"(.*?)\"");
                String desc4 = Jsoup.parse(desc).text();
                if (desc4 != null && desc4.length() > 0)
                    meta.put("url", desc4);
            }
        }
        return meta;
    }

    /**
     * Only p or div can be chosen: div's text is returned only when p is longer than span but
     * shorter than div, and p's text is returned in every other case. Example: span 50, p 80, div
     * 200 chars gives div; span 90, p 80, div 200 gives p.
     */
    public static String extractBestText(RequestBuilder b, String output) {
        String span = b.extractTagText("span", output);
        String p = b.extractTagText("p", output);
        String div = b.extractTagText("div", output);
        if (p.length() <= span.length() || p.length() < div.length()) {
            p = (p.length() <= span.length() || p.length() >= div.length()) ? p : div;
        }
        return Jsoup.parse(p).text();
    }

    public final String extractTagText(String str, String str2) {
        // The pattern matches <tag attrs>inner</tag> non-greedily, so group 2 is the inner HTML up
        // to the first closing tag.
        String pattern = "<" + str + "(.*?)>(.*?)</" + str + ">";
        String str4 = "";
        ArrayList<String> matchGroups = RegexHelper.matchGroups(2, str2, pattern);
        // Returns the first inner block whose plain text has at least 120 characters, with its
        // whitespace collapsed. The loop also ends when the AsyncTask in listener is cancelled.
        for (int i = 0; i < matchGroups.size() && !((AsyncTask) listener).isCancelled(); i++) {
            String str5 = (String) matchGroups.get(i);
            String desc = Jsoup.parse(str5).text();
            if (desc.length() >= 120) {
                str4 = normalizeWhitespace(desc);
                break;
            }
        }
        // If no block reached 120 characters, the fallback uses group 2 of the pattern through
        // matchGroup, with whitespace collapsed but markup still present.
        if (str4.equals(""))
            str4 = normalizeWhitespace(RegexHelper.matchGroup(2, str2, pattern));
        // Literal &nbsp; entities are removed before the final parse.
        String str6 = str4.replaceAll("&nbsp;", "");
        // This final parse turns that raw fallback into plain text as well; a block found by the
        // loop was already plain.
        return Jsoup.parse(str6).text();
    }

    public static String normalizeWhitespace(String html) {
        // Collapses every run of whitespace, line breaks included, to one space and trims the
        // ends, so a line break and tab between two words become a single space.
        return html.replaceAll("\\s+", " ").replace("\n", " ").replace("\r", " ").trim();
    }

    public static String resolveRedirects(String str) {
        // Only absolute http and https addresses are resolved; anything else, a relative link
        // included, yields the empty string, as does a malformed URL.
        if (!str.startsWith("http://") && !str.startsWith("https://"))
            return "";
        URL url = null;
        URLConnection connection = null;
        try {
            url = new URL(str);
        } catch (MalformedURLException e) {
            System.out.println("Please input a valid URL");
            return "";
        }
        try {
            connection = url.openConnection();
        } catch (IOException unused) {
            System.out.println("Can not connect to the URL");
        }
        // getHeaderFields makes the request happen, so getURL afterwards gives the address the
        // connection ended at after any redirects it followed.
        connection.getHeaderFields();
        URL url2 = connection.getURL();
        if (connection instanceof HttpURLConnection)
            ((HttpURLConnection) connection).disconnect();
        URLConnection connection2 = null;
        try {
            connection2 = url2.openConnection();
        } catch (IOException unused) {
            System.out.println("Can not connect to the URL");
        }
        connection2.getHeaderFields();
        URL url3 = connection2.getURL();
        if (connection2 instanceof HttpURLConnection)
            ((HttpURLConnection) connection2).disconnect();
        String str2 = url3.toString();
        // sameFile compares URLs without their fragment; the chain counts as settled when the
        // second hop equals the first or keeps its host and path, so a change in the query alone
        // stops resolution. Example: a leads to b, and b leads to c on a new path, so resolution
        // starts again from c.
        if (!url3.sameFile(url2)
                && !(url3.getHost().equals(url2.getHost()) && url3.getPath().equals(url2.getPath()))) {
            // The second request landed elsewhere: resolve from there.
            str2 = resolveRedirects(url3.toString());
        }
        return str2;
    }

    @Override
    public void addTripToQueue() {
        BWTrip child = (BWTrip)target;
        TripDetailViews parent = (TripDetailViews)owner;
        if (child != parent.trip) return;
        TripCardAdapter adapter = (TripCardAdapter)source;
        TripEntry entry = new TripEntry(child, new CallbackAdapter(16, this));
        child.getId().toString();
        // Only the first queued entry with the same trip id is removed, so the trip appears once
        // and moves to the front.
        Iterator it = adapter.pendingTasks.iterator();
        while (it.hasNext()) {
            TripEntry entry2 = (TripEntry)it.next();
            if (entry2.trip.getId().equals(entry.trip.getId())) {
                adapter.pendingTasks.remove(entry2);
                break;
            }
        }
        // At full capacity the entry at the back, the oldest request, is dropped before the new
        // one is added at the front, so the newest request is served first.
        if (adapter.pendingTasks.remainingCapacity() == 0)
            adapter.pendingTasks.pollLast();
        adapter.pendingTasks.offerFirst(entry);
        // Entries are still queued while the map is missing; only starting the loader waits for
        // it.
        if (adapter.map == null)
            return;
        // compareAndSet lets only the caller that flips loading from false to true start a
        // TripPathLoader, so a loader that is already running is not started again.
        if (adapter.loading.compareAndSet(false, true)) {
            Background.runInBackground(new TripPathLoader(adapter));
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        BWTrip child = (BWTrip)target;
        TripDetailViews parent = (TripDetailViews)owner;
        if (child != parent.trip) return;
        ImageView imageView = (ImageView)extra;
        imageView.setVisibility(View.VISIBLE);
        ((ImageView)extra).setImageBitmap(bitmap);
    }

    @Override
    public final void onError2(String msg) {
    }

    /**
     * Kind 8 (new conversation: source = fragment, owner = StringBuilder, extra = the text above the
     * contacts, listener = Start): the picked contacts' names are shown, or the hint when none is
     * picked, and Start is enabled once someone is picked.
     */
    public void onSelectionChanged(app.adapters.ContactsAdapter adapter) {
        StringBuilder names = (StringBuilder) owner;
        // The StringBuilder in owner is reused, so it is cleared first and each call rebuilds the
        // whole list, joined with ", " as in "A, B".
        names.setLength(0);
        for (app.content.ContactName contact : adapter.getSelectedContacts()) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(contact.getDisplayName());
        }
        android.widget.TextView text = (android.widget.TextView) extra;
        text.setText(names.length() > 0 ? names.toString()
                : text.getContext().getString(com.talvolia.R.string.ui_choose_the_people_to_start_a_conversation_with));
        ((android.widget.Button) listener).setEnabled(names.length() > 0);
    }

    /**
     * The slots follow parameter order, x1 to x5 going to source, target, owner, extra and
     * listener, and x6 is stored as kind.
     */
    public RequestBuilder(Object x1, Object x2, Object x3, Object x4, Object x5, int x6) {
        kind = x6;
        source = x1;
        target = x2;
        owner = x3;
        extra = x4;
        listener = x5;
    }

    /**
     * Kind 12 is the link-preview loader of LinkView, which starts with the two URL schemes in
     * target and owner.
     */
    public RequestBuilder(int type) {
        kind = type;
        switch (type) {
            case 12: {
                target = "http://";
                owner = "https://";
                break;
            }
            // Other kinds leave every Object slot null.
            default:
        }
    }
}
