/*
 * Collects unrelated helpers. The static ones bind SQL arguments, read and look up organization
 * rows, test whether a string is a parenthesized form of another, and delete emoji spans around
 * the cursor. Instance behavior depends on kind: wrap picks a parcelable wrapper from it, while
 * the menu callbacks, setActive, setPending and applyFilters do nothing or pass their input
 * through. setViewFlags writes View's flag field by reflection, looking the field up once and
 * keeping it in static fields shared by every instance.
 */
package app.ui4;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.emoji2.text.EmojiSpan;
import androidx.sqlite.db.SupportSQLiteProgram;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.talvolia.datamodel.BWAddress;
import com.talvolia.datamodel.BWOrganization;

import app.loma.LocationList;
import app.loma.LocationListParcelable;

import app.model.AddressParcel;
import app.model.ParcelableWrapper;
import app.model.StatusExceptionMapper;

import app.zalriren.TableColumns;

import java.lang.reflect.Field;

public class ViewHelper implements MenuPresenter.Callback, StatusExceptionMapper {
    public static ViewHelper instance;
    /**
     * Stays null when the reflective lookup fails; viewFlagsFieldFetched then stops further
     * attempts.
     */
    public static Field viewFlagsField;
    public static boolean viewFlagsFieldFetched;
    public int kind;
    public static ViewHelper sFactory;

    public ViewHelper(int i) {
        this.kind = i;
    }

    /**
     * tag is ignored.
     */
    public ViewHelper(int kind, Object tag) {
        this.kind = kind;
    }

    /**
     * Only 1 survives as kind; any other value, such as 27, becomes 0, and extra is ignored.
     */
    public ViewHelper(int kind, int extra) {
        this(kind == 1 ? 1 : 0);
    }

    public static void bindArguments(SupportSQLiteProgram statement, Object[] args) {
        if (args == null) {
            return;
        }
        int index = 0;
        // SQL parameter indexes are 1-based, so index is raised before each bind: {"a", null,
        // true} binds "a" at 1, null at 2 and 1L at 3.
        for (Object arg : args) {
            index++;
            if (arg == null) {
                statement.bindNull(index);
            } else if (arg instanceof byte[]) {
                statement.bindBlob(index, (byte[]) arg);
            } else if (arg instanceof Float) {
                // Float is widened to double, and Integer, Short and Byte are widened to long.
                statement.bindDouble(index, ((Number) arg).floatValue());
            } else if (arg instanceof Double) {
                statement.bindDouble(index, ((Number) arg).doubleValue());
            } else if (arg instanceof Long) {
                statement.bindLong(index, ((Number) arg).longValue());
            } else if (arg instanceof Integer) {
                statement.bindLong(index, ((Number) arg).intValue());
            } else if (arg instanceof Short) {
                statement.bindLong(index, ((Number) arg).shortValue());
            } else if (arg instanceof Byte) {
                statement.bindLong(index, ((Number) arg).byteValue());
            } else if (arg instanceof String) {
                statement.bindString(index, (String) arg);
            } else {
                if (!(arg instanceof Boolean)) {
                    // Any other type stops binding with an exception naming the value and its
                    // index; arguments bound before it stay bound.
                    throw new IllegalArgumentException("Cannot bind " + arg + " at index " + index + " Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String");
                }
                // Boolean is stored as 1 or 0.
                statement.bindLong(index, ((Boolean) arg).booleanValue() ? 1L : 0L);
            }
        }
    }

    public static BWOrganization readOrganization(Cursor cursor) {
        // Expects the cursor on a row whose columns 1 to 5 hold an int and then four strings, so
        // it relies on the column order of the query that produced the cursor; column 0 is not
        // read.
        return new BWOrganization(cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
    }

    /**
     * Returns true when curr equals remote, or when curr is one "( ... )" group whose inside, once
     * trimmed, equals remote; for example "( abc )" matches "abc", but "(a)(b)" and "(a" never
     * match.
     */
    public static boolean matchesParenthesized(String curr, String remote) {
        boolean wrapped;
        Intrinsics.checkNotNullParameter(curr, "current");
        if (Intrinsics.areEqual(curr, remote)) {
            return true;
        }
        // An empty string is never treated as wrapped.
        if (curr.length() == 0) {
            return false;
        }
        // The whole string must be one balanced "( ... )" group
        int depth = 0;
        int i = 0;
        int position = 0;
        while (true) {
            if (i < curr.length()) {
                int nextPosition = position + 1;
                char ch = curr.charAt(i);
                // position moves in step with i, so this rejects any curr that doesn't start with
                // '('.
                if (position != 0 || ch == '(') {
                    if (ch == '(') {
                        depth++;
                    } else if (ch == ')') {
                        depth--;
                        // Depth returning to 0 before the last character means the outer group
                        // closed early, as at index 2 of "(a)(b)".
                        if (depth == 0 && position != curr.length() - 1) {
                            wrapped = false;
                            break;
                        }
                    }
                    i++;
                    position = nextPosition;
                } else {
                    wrapped = false;
                    break;
                }
            } else {
                // Ending with depth 0 also means the last character is the closing ')', so the
                // substring below strips exactly the outer pair.
                wrapped = depth == 0;
                break;
            }
        }
        if (!wrapped) {
            return false;
        }
        String inner = curr.substring(1, curr.length() - 1);
        Intrinsics.checkNotNullExpressionValue(inner, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        // Trimming removes surrounding whitespace, so "()" matches "" and "( x )" matches "x".
        return Intrinsics.areEqual(StringsKt.trim(inner).toString(), remote);
    }

    public static BWOrganization findOrganizationById(SQLiteDatabase database, int id) {
        BWOrganization organization;
        // The id is bound as a string parameter, and the final "1" limits the query to one row.
        Cursor cursor = database.query("organizationTable", TableColumns.ORGANIZATION_COLUMNS, "id = ? ", new String[]{String.valueOf(id)}, null, null, null, "1");
        // No matching row gives null; the cursor is closed either way.
        if (cursor.moveToFirst()) {
            organization = readOrganization(cursor);
        } else {
            organization = null;
        }
        cursor.close();
        return organization;
    }

    // Deletes the emoji spans touching the range around the cursor; only acts when there is no selection
    public static boolean deleteEmojiAround(InputConnection ic, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        if (editable == null || ic == null || beforeLength < 0 || afterLength < 0) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        // A missing selection (-1) or a non-empty range returns false without deleting anything.
        if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
            return false;
        }
        int start;
        int end;
        // In code-point mode a surrogate pair counts as one character, so the bounds are found by
        // walking the text char by char.
        if (inCodePoints) {
            int remainingBefore = Math.max(beforeLength, 0);
            int length = editable.length();
            start = -1;
            if (selectionStart >= 0 && length >= selectionStart && remainingBefore >= 0) {
                // Example: cursor at 5 with beforeLength 1 and a surrogate pair at 3 and 4: index
                // 4 is low, so the walk waits; index 3 is high, the count reaches 0, and start
                // becomes 3.
                int index = selectionStart;
                boolean waitingForHigh = false;
                while (true) {
                    // start is set only when the count runs out or the walk passes index 0;
                    // meeting an unpaired surrogate leaves it at -1.
                    if (remainingBefore == 0) {
                        start = index;
                        break;
                    }
                    index--;
                    if (index < 0) {
                        // Running out of text in the middle of a pair leaves start at -1;
                        // otherwise the range is clamped to 0.
                        if (!waitingForHigh) {
                            start = 0;
                        }
                        break;
                    }
                    char ch = editable.charAt(index);
                    // A low surrogate was just seen, so only a high surrogate before it completes
                    // the pair and counts as one code point.
                    if (waitingForHigh) {
                        if (!Character.isHighSurrogate(ch)) {
                            break;
                        }
                        remainingBefore--;
                        waitingForHigh = false;
                    } else if (!Character.isSurrogate(ch)) {
                        remainingBefore--;
                    } else if (Character.isHighSurrogate(ch)) {
                        break;
                    } else {
                        waitingForHigh = true;
                    }
                }
            }
            int remainingAfter = Math.max(afterLength, 0);
            length = editable.length();
            end = -1;
            if (selectionEnd >= 0 && length >= selectionEnd && remainingAfter >= 0) {
                int index = selectionEnd;
                boolean waitingForLow = false;
                while (true) {
                    if (remainingAfter == 0) {
                        end = index;
                        break;
                    }
                    // Reaching the end of the text clamps end to length, unless a high surrogate
                    // is still waiting for its low half.
                    if (index >= length) {
                        if (!waitingForLow) {
                            end = length;
                        }
                        break;
                    }
                    char ch = editable.charAt(index);
                    if (waitingForLow) {
                        if (!Character.isLowSurrogate(ch)) {
                            break;
                        }
                        remainingAfter--;
                        index++;
                        waitingForLow = false;
                    } else if (!Character.isSurrogate(ch)) {
                        remainingAfter--;
                        index++;
                    } else if (Character.isLowSurrogate(ch)) {
                        // A low surrogate with no high half before it stops the walk with end
                        // still -1.
                        break;
                    } else {
                        index++;
                        waitingForLow = true;
                    }
                }
            }
            // If either bound could not be found, nothing is deleted.
            if (start == -1 || end == -1) {
                return false;
            }
        } else {
            // Char mode simply clamps to the text: a cursor at 2 with beforeLength 5 gives start
            // 0.
            start = Math.max(selectionStart - beforeLength, 0);
            end = Math.min(selectionEnd + afterLength, editable.length());
        }
        // getSpans returns spans overlapping the range, and the loop widens the range to cover
        // each one fully, so range 4..5 with a span at 3..5 deletes from 3 and the emoji is
        // removed whole.
        EmojiSpan[] spans = editable.getSpans(start, end, EmojiSpan.class);
        if (spans != null && spans.length > 0) {
            for (EmojiSpan span : spans) {
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                start = Math.min(spanStart, start);
                end = Math.max(spanEnd, end);
            }
            int deleteStart = Math.max(start, 0);
            int deleteEnd = Math.min(end, editable.length());
            // The batch edit groups the deletion so the input method sees it as one change.
            ic.beginBatchEdit();
            editable.delete(deleteStart, deleteEnd);
            ic.endBatchEdit();
            return true;
        }
        // With no emoji span in range, the text is left untouched and false is returned.
        return false;
    }

    @Override // app.model.StatusExceptionMapper
    public ParcelableWrapper wrap(Object root) {
        // kind 27 expects a LocationList and every other kind expects a BWAddress; a root of the
        // wrong type fails the cast.
        switch (this.kind) {
            case 27:
                LocationList locationList = (LocationList) root;
                return new LocationListParcelable(locationList);
            default:
                BWAddress bwAddress = (BWAddress) root;
                return new AddressParcel(bwAddress);
        }
    }

    @Override // androidx.appcompat.view.menu.MenuPresenter.Callback
    public boolean onOpenSubMenu(MenuBuilder menu) {
        // Returning false means this callback doesn't handle the submenu itself.
        return false;
    }

    @Override // androidx.appcompat.view.menu.MenuPresenter.Callback
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
    }

    public InputFilter[] applyFilters(InputFilter[] filters) {
        // Returns the same array, unchanged.
        return filters;
    }

    public Signature[] getSignatures(PackageManager pm, String packageName) throws PackageManager.NameNotFoundException {
        // Returns the signatures array from the package info and throws NameNotFoundException when
        // the package isn't found.
        return pm.getPackageInfo(packageName, 64).signatures;
    }

    public void setActive(boolean isActive) {
    }

    public void setPending(boolean isPending) {
    }

    public void setViewFlags(View view, int flags) {
        // The lookup runs once; the fetched flag is set even when the field isn't found, so later
        // calls skip reflection and change nothing.
        if (!viewFlagsFieldFetched) {
            try {
                Field declaredField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField = declaredField;
                declaredField.setAccessible(true);
            } catch (NoSuchFieldException unused) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ");
            }
            viewFlagsFieldFetched = true;
        }
        Field field = viewFlagsField;
        if (field != null) {
            try {
                // -13 is ~12, so bits 0x4 and 0x8 are cleared before flags is ORed in: a value of
                // 0x1C with flags 0x4 becomes 0x14. Bits in flags outside 0xC are ORed in as
                // given, and an IllegalAccessException leaves the view unchanged.
                int fieldValue = field.getInt(view);
                // Replace the visibility bits
                viewFlagsField.setInt(view, (fieldValue & (-13)) | flags);
            } catch (IllegalAccessException unused2) {
            }
        }
    }
}
