/*
 * One class plays several unrelated roles, chosen by the kind each constructor sets, and the
 * untyped fields owner, number, payload and subject mean something different in each role. Kind 0
 * is the process-wide IPC client: getInstance builds it once, with a scheduled executor in payload
 * and the application context in subject, and enqueue passes requests to the RequestQueue held in
 * owner. Kind 2 keeps one column per slot in payload, which fixRowNumbers and toString work on.
 * Kind 5 keeps a parsed text line, and toString returns it.
 */
package app.messenger;

// Library-internal roles of app.messenger.MessengerClient, moved here verbatim from MessengerClient.java.
// No app code reaches them: Firebase's MessengerIpcClient, zxing's PDF417 decoder parts and ChatKit's
// message list helpers. Kept out of the build (see the README).

import android.content.Context;
import android.util.Log;
import androidx.recyclerview.widget.n2_2;
import barcode.Column;
import callbacks.MessageCallback;
import com.stfalcon.chatkit.messages.n_2;
import concurrent.NamedThreadFactory;
import decoder.Bounds;
import decoder.Grid;
import geometry.Span;
import java.util.EnumMap;
import java.util.Formatter;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import tasks.BottomSheetPicker;

final class MessengerClientLibraryRoles implements MessageCallback {
    public static MessengerClient instance;
    public final int kind;
    public Object owner;
    public int number;
    public Object payload;
    public Object subject;

    /**
     * Synchronized on the class, so two callers can't both see null and build two clients; only
     * the first caller's context is used, and later contexts are ignored.
     */
    public static synchronized MessengerClient getInstance(Context context) {
        if (instance == null) {
            instance = new MessengerClient(context,
                    Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1,
                            new NamedThreadFactory("MessengerIpcClient"))));
        }
        return instance;
    }

    // Recomputes the row numbers of the column's cells and drops cells whose row does not fit the sequence.
    public final void fixRowNumbers(Column column) {
        if (column != null) {
            Grid grid = (Grid) column;
            n2_2 metadata = (n2_2) subject;
            n2_2[] cells = (n2_2[]) grid.cells;
            for (n2_2 cell : cells) {
                if (cell != null) {
                    // Each cell's row f is derived from e and d: e/30*3 plus d/3 in integer steps,
                    // so e=65 and d=7 give 2*3 + 7/3 = 6 + 2 = 8.
                    int base = cell.e / 30 * 3;
                    cell.f = cell.d / 3 + base;
                }
            }
            grid.setRows(cells, metadata);
            Bounds bounds = (Bounds) grid.bounds;
            boolean left = grid.isLeft;
            // The side picks which pair of bounds points limits the scan, and indexForRow turns
            // their positions into cell indices.
            Span start = left ? bounds.leftStart : bounds.rightStart;
            Span end = left ? bounds.leftEnd : bounds.rightEnd;
            int index = grid.indexForRow((int) start.position);
            int last = grid.indexForRow((int) end.position);
            int previousRow = -1;
            int sameCount = 0;
            int maxSame = 1;
            // previousRow starts at -1, so a first cell on row 0 gives diff 1; sameCount counts
            // cells repeating one row, and maxSame keeps the longest such run seen when the row
            // steps by one.
            for (; index < last; index++) {
                n2_2 cell = cells[index];
                if (cell != null) {
                    int row = cell.f;
                    int diff = row - previousRow;
                    if (diff == 0) {
                        sameCount++;
                    } else {
                        if (diff == 1) {
                            maxSame = Math.max(maxSame, sameCount);
                            previousRow = cell.f;
                        } else {
                            // A backward jump, a row at or past metadata.f, or a jump larger than
                            // the index is rejected: the cell is blanked and previousRow stays
                            // unchanged.
                            if (diff < 0 || row >= metadata.f || diff > index) {
                                cells[index] = null;
                                continue;
                            }
                            // Long runs of repeated rows widen the gap checked below; with maxSame
                            // 4, a diff of 3 becomes 6.
                            if (maxSame > 2) {
                                diff *= maxSame - 2;
                            }
                            // The jump is kept only when diff is below index and every one of the
                            // diff cells just before this one is empty; otherwise the cell is
                            // blanked.
                            boolean found = diff >= index;
                            for (int back = 1; back <= diff && !found; back++) {
                                found = cells[index - back] != null;
                            }
                            if (found) {
                                cells[index] = null;
                                continue;
                            }
                            previousRow = cell.f;
                        }
                        sameCount = 1;
                    }
                }
            }
        }
    }

    public final synchronized BottomSheetPicker enqueue(IpcRequest request) {
        if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
            Log.d("MessengerIpcClient", "Queueing " + request);
        }
        // When the current queue refuses the request, a fresh RequestQueue replaces it in owner
        // and takes the request.
        if (!((RequestQueue) owner).offer(request)) {
            RequestQueue queue = new RequestQueue(this);
            owner = queue;
            queue.offer(request);
        }
        return request.holder.picker;
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 2:
                {
                    Column[] columns = (Column[]) payload;
                    // When column 0 is null, the number of cells per line is taken from the last
                    // column instead.
                    Column column = columns[0];
                    if (column == null) {
                        column = columns[this.number + 1];
                    }
                    try (Formatter formatter = new Formatter()) {
                        for (int i = 0; i < ((n2_2[]) column.cells).length; i++) {
                            formatter.format("CW %3d:", Integer.valueOf(i));
                            // Each line prints f and e for all number+2 columns, or a blank slot
                            // where the column or cell is null; for example "CW   0:   5| 12".
                            for (int c = 0; c < this.number + 2; c++) {
                                Column[] all = (Column[]) payload;
                                if (all[c] == null) {
                                    formatter.format("    |   ");
                                } else {
                                    n2_2 cell = ((n2_2[]) all[c].cells)[i];
                                    if (cell == null) {
                                        formatter.format("    |   ");
                                    } else {
                                        formatter.format(" %3d|%3d", Integer.valueOf(cell.f), Integer.valueOf(cell.e));
                                    }
                                }
                            }
                            formatter.format("%n");
                        }
                        return formatter.toString();
                    }
                }
            case 5:
                return (String) owner;
            default:
                return super.toString();
        }
    }

    public MessengerClient(Context context, ScheduledExecutorService executor) {
        kind = 0;
        owner = new RequestQueue(this);
        number = 1;
        payload = executor;
        subject = context.getApplicationContext();
    }

    public MessengerClient(List items) {
        kind = 3;
        subject = items;
    }

    public MessengerClient(Set items, EnumMap map, String text, int number) {
        kind = 3;
        subject = items;
        payload = map;
        owner = text;
        this.number = number;
    }

    /**
     * payload gets number+2 column slots, the same count that toString walks.
     */
    public MessengerClient(n2_2 metadata, Bounds bounds) {
        kind = 2;
        subject = metadata;
        number = metadata.b;
        owner = bounds;
        payload = new Column[number + 2];
    }

    // Parses "<first> <number> [rest]".
    public MessengerClient(String line) {
        kind = 5;
        // The line is split on runs of spaces into at most three parts, so the rest keeps its
        // inner spaces: "ab 12 x y" gives subject "ab", number 12 and payload "x y". A non-numeric
        // second part throws NumberFormatException.
        String[] parts = line.split(" +", 3);
        if (parts.length < 2) {
            throw new IllegalArgumentException();
        }
        subject = parts[0];
        number = Integer.parseInt(parts[1]);
        payload = parts.length == 3 ? parts[2] : null;
        owner = line;
    }

    public MessengerClient(n_2 messages, Class type, int number) {
        kind = 6;
        owner = messages;
        subject = type;
        this.number = number;
    }

    /**
     * Synchronized so concurrent callers never get the same value; it returns number and then
     * increments it, so a kind-0 client hands out 1, 2, 3 and so on.
     */
    public final synchronized int nextId() {
        return number++;
    }
}
