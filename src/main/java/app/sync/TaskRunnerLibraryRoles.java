/*
 * Bundles several unrelated roles behind four shared fields: kind picks the role and what toString
 * renders, while state, target and extra are recast per role. As kind 12, target and extra are
 * parallel stacks of serial descriptors or map keys and their indices, with state as the top
 * index; buildJsonPath renders them and grow doubles them. Kind 13 is an HTTP status line built by
 * parseStatusLine, kind 14 a parse error message, and kind 11 pairs a pending operation with a
 * one-count latch. Kind 0 is a complex color read by createFromXml, where onStateChange keeps
 * state equal to the current color. establishTunnel reads target as a host, state as a port and
 * extra as proxy settings.
 */
package app.sync;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Xml;
import app.core.ListenerDispatcher;
import app.http.Sentinels;
import app.base64.Base64Encoder;
import app.lang.Checks;
import app.pending.PendingOperation;
import app.proxy.ProxySettings;
import app.proxy.WireUtil;
import app.res.DialogUtils;
import app.serialization.Descriptor;
import app.serialization.StructureKinds;
import app.settings.MonitorSettings;
import app.styleable.Styleables;
import app.service.ChatControl;
import j$.util.Objects;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import okhttp3.Protocol;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Roles of TaskRunner copied from library internals that no app code reaches (kotlinx.serialization
 * JsonPath, OkHttp StatusLine, jsoup ParseError, androidx ComplexColorCompat, a proxy CONNECT
 * tunnel, a latch): moved here verbatim from TaskRunner.java, out of the build.
 */
final class TaskRunnerLibraryRoles {
    /** Renders the current nesting as a JSON path, e.g. {@code $.field[0]}. */
    public final String buildJsonPath() {
        // The path starts at the root "$" and appends one segment per stack entry, bottom to top.
        StringBuilder sb = new StringBuilder("$");
        // state is the index of the top entry, so state + 1 entries are walked; with state 1,
        // entries 0 and 1 are rendered.
        int i = state + 1;
        for (int i2 = 0; i2 < i; i2++) {
            Object obj = ((Object[]) target)[i2];
            if (obj instanceof Descriptor) {
                Descriptor descriptor = (Descriptor) obj;
                // A list descriptor contributes its current index as "[i]"; for example extra[i2]
                // of 0 gives "[0]", and an index of -1 adds nothing.
                if (Checks.areEqual(descriptor.getKind(), StructureKinds.LIST)) {
                    if (((int[]) extra)[i2] != -1) {
                        sb.append("[");
                        sb.append(((int[]) extra)[i2]);
                        sb.append("]");
                    }
                } else {
                    // Any other descriptor contributes ".name" of its current element; a negative
                    // element index adds nothing, so a class whose element 2 is "field" followed
                    // by a list at index 0 gives "$.field[0]".
                    int i3 = ((int[]) extra)[i2];
                    if (i3 >= 0) {
                        sb.append(".");
                        sb.append(descriptor.getElementName(i3));
                    }
                }
            } else if (obj != Sentinels.TOMBSTONE) {
                sb.append("['");
                sb.append(obj);
                sb.append("']");
            }
        }
        String sb2 = sb.toString();
        Checks.checkNotNull(sb2, "StringBuilder().apply(builderAction).toString()");
        return sb2;
    }

    public final void grow() {
        // The new length is twice state, so both stacks are sized from state rather than from
        // their current lengths; with state 8 they grow to 16 slots.
        int newLength = state * 2;
        Object[] copyOf = Arrays.copyOf((Object[]) this.target, newLength);
        Checks.checkNotNull(copyOf, "copyOf(this, newSize)");
        target = copyOf;
        // Arrays.copyOf pads new object slots with null and new int slots with 0, and both arrays
        // get the same length so they stay index-aligned.
        int[] copyOf2 = Arrays.copyOf((int[]) this.extra, newLength);
        Checks.checkNotNull(copyOf2, "copyOf(this, newSize)");
        extra = copyOf2;
    }

    @Override
    public final String toString() {
        // kind decides the rendering; kinds with no case here, such as 0 and 11, fall back to the
        // default Object text.
        switch (kind) {
            case 12:
                return buildJsonPath();
            case 13:
                // Every protocol other than HTTP_1_0 prints as HTTP/1.1; state is the code, and a
                // non-null message follows after a space, so HTTP_1_1, 404 and "Not Found" give
                // "HTTP/1.1 404 Not Found".
                StringBuilder result = new StringBuilder();
                if (((Protocol) target) == Protocol.HTTP_1_0) {
                    result.append("HTTP/1.0");
                } else {
                    result.append("HTTP/1.1");
                }
                result.append(' ');
                result.append(state);
                if (((String) extra) != null) {
                    result.append(' ');
                    result.append((String) extra);
                }
                return result.toString();
            case 14:
                // Renders as "<target>: message", with target taken from the token when the
                // message was built.
                return '<' + ((String) target) + ">: " + ((String) extra);
            default:
                return super.toString();
        }
    }

    public TaskRunner(org.jsoup.parser.a_2 token, String msg) {
        this.kind = 14;
        state = token.f + token.e;
        target = token.n();
        // The message is stored exactly as given, with no formatting applied.
        extra = msg;
    }

    public TaskRunner(org.jsoup.parser.a_2 token, String str, Object[] args) {
        this.kind = 14;
        state = token.f + token.e;
        target = token.n();
        // The message is formatted once, here, so a pattern that does not match args throws from
        // this constructor instead of from toString.
        extra = String.format(str, args);
    }

    public TaskRunner(PendingOperation operation, int i) {
        this.kind = 11;
        this.extra = operation;
        // A latch with a count of 1 is released by a single countDown call.
        this.target = new CountDownLatch(1);
        this.state = i;
    }

    public static TaskRunner createFromXml(Resources res, int rootId, Resources.Theme theme) throws IOException, XmlPullParserException {
        XmlResourceParser parser = res.getXml(rootId);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;
        // Skips forward to the first start tag (2) or the end of the document (1); anything else,
        // such as a prolog or whitespace, is ignored.
        do {
            type = parser.next();
        } while (type != 2 && type != 1);
        if (type == 2) {
            String name = parser.getName();
            // Throws NullPointerException if the parser reports no tag name.
            name.getClass();
            if (name.equals("gradient")) {
                String name2 = parser.getName();
                if (name2.equals("gradient")) {
                    TypedArray a = DialogUtils.obtainAttributes(res, theme, attrs, Styleables.GRADIENT_COLOR);
                    float startX = DialogUtils.getNamedFloat(a, parser, "startX", 8, 0.0f);
                    float startY = DialogUtils.getNamedFloat(a, parser, "startY", 9, 0.0f);
                    float endX = DialogUtils.getNamedFloat(a, parser, "endX", 10, 0.0f);
                    float endY = DialogUtils.getNamedFloat(a, parser, "endY", 11, 0.0f);
                    float centerX = DialogUtils.getNamedFloat(a, parser, "centerX", 3, 0.0f);
                    float centerY = DialogUtils.getNamedFloat(a, parser, "centerY", 4, 0.0f);
                    // startColor ends up holding the endColor attribute and startColor2 the start
                    // color; every color that is absent stays 0.
                    int startColor = 0;
                    int type2 = DialogUtils.getNamedInt(a, parser, "type", 2, 0);
                    int startColor2 = DialogUtils.hasAttribute(parser, "startColor") ? a.getColor(0, 0) : 0;
                    boolean hasCenterColor = DialogUtils.hasAttribute(parser, "centerColor");
                    int centerColor = DialogUtils.hasAttribute(parser, "centerColor") ? a.getColor(7, 0) : 0;
                    if (DialogUtils.hasAttribute(parser, "endColor")) {
                        startColor = a.getColor(1, 0);
                    }
                    int tileMode = DialogUtils.getNamedInt(a, parser, "tileMode", 6, 0);
                    int tileModeInt = tileMode;
                    float gradientRadius = DialogUtils.getNamedFloat(a, parser, "gradientRadius", 5, 0.0f);
                    // All attribute values are copied into locals first, so the typed array can be
                    // recycled before the child items are parsed.
                    a.recycle();
                    // Only items one level below the gradient tag are collected.
                    int innerDepth = parser.getDepth() + 1;
                    ArrayList<Float> gradientOffsetList = new ArrayList<>(20);
                    ArrayList<Integer> tempColors = new ArrayList<>(20);
                    // Reads until the end of the document or an end tag shallower than the items,
                    // which is the gradient's own closing tag.
                    while (true) {
                        int depth = parser.next();
                        if (depth != 1) {
                            int depth2 = parser.getDepth();
                            if (depth2 < innerDepth && depth == 3) {
                                break;
                            }
                            if (depth == 2 && depth2 <= innerDepth && parser.getName().equals("item")) {
                                TypedArray a2 = DialogUtils.obtainAttributes(res, theme, attrs, Styleables.GRADIENT_COLOR_ITEM);
                                boolean hasColor = a2.hasValue(0);
                                boolean hasOffset = a2.hasValue(1);
                                // Each item must carry both a color and an offset; one without
                                // either aborts the whole parse.
                                if (!hasColor || !hasOffset) {
                                    throw new XmlPullParserException(parser.getPositionDescription() + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                                }
                                tempColors.add(Integer.valueOf(a2.getColor(0, 0)));
                                gradientOffsetList.add(Float.valueOf(a2.getFloat(1, 0.0f)));
                                a2.recycle();
                            }
                        } else {
                            break;
                        }
                    }
                    ListenerDispatcher colors = null;
                    // A list of items takes priority over the start, center and end attributes;
                    // without items the gradient has three stops when centerColor is present and
                    // two otherwise.
                    if (tempColors.size() > 0) {
                        colors = new ListenerDispatcher(tempColors, gradientOffsetList);
                    }
                    if (colors == null) {
                        if (hasCenterColor) {
                            colors = new ListenerDispatcher(startColor2, centerColor, startColor);
                        } else {
                            colors = new ListenerDispatcher(startColor2, startColor);
                        }
                    }
                    Shader shader = null;
                    // Type 1 is radial, type 2 sweep, and any other value, including the default
                    // 0, linear.
                    if (type2 != 1) {
                        if (type2 != 2) {
                            Shader.TileMode tileMode2 = Shader.TileMode.CLAMP;
                            // tileMode 1 maps to REPEAT and 2 to MIRROR; any other value keeps
                            // CLAMP.
                            if (tileModeInt == 1) {
                                tileMode2 = Shader.TileMode.REPEAT;
                            } else if (tileModeInt == 2) {
                                tileMode2 = Shader.TileMode.MIRROR;
                            }
                            shader = new LinearGradient(startX, startY, endX, endY, (int[]) colors.first, (float[]) colors.second, tileMode2);
                        } else {
                            // The sweep gradient takes no tile mode, so tileMode is ignored for
                            // this type.
                            shader = new SweepGradient(centerX, centerY, (int[]) colors.first, (float[]) colors.second);
                        }
                    } else if (gradientRadius > 0.0f) {
                        Shader.TileMode tileMode3 = Shader.TileMode.CLAMP;
                        if (tileModeInt == 1) {
                            tileMode3 = Shader.TileMode.REPEAT;
                        } else if (tileModeInt == 2) {
                            tileMode3 = Shader.TileMode.MIRROR;
                        }
                        shader = new RadialGradient(centerX, centerY, gradientRadius, (int[]) colors.first, (float[]) colors.second, tileMode3);
                    } else {
                        throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type");
                    }
                    // A gradient has no color list, so it is never stateful and its state stays 0.
                    return new TaskRunner(shader, null, 0);
                }
                throw new XmlPullParserException(parser.getPositionDescription() + ": invalid gradient color tag " + name2);
            } else if (name.equals("selector")) {
                ColorStateList colorStateList = StringQueryTask.inflateColorStateList(res, parser, attrs, theme);
                // A selector keeps no shader; state starts as the list's default color.
                return new TaskRunner(null, colorStateList, colorStateList.getDefaultColor());
            } else {
                throw new XmlPullParserException(parser.getPositionDescription() + ": unsupported complex color tag " + name);
            }
        } else {
            throw new XmlPullParserException("No start tag found");
        }
    }

    public TaskRunner(Shader shader, ColorStateList colorStateList, int i) {
        this.kind = 0;
        this.target = shader;
        this.extra = colorStateList;
        this.state = i;
    }

    public final boolean isStateful() {
        ColorStateList colorStateList;
        // Stateful only in the color-list role: a shader or a missing list makes this false, as
        // does a list that does not vary by state.
        if (((Shader) target) != null || (colorStateList = (ColorStateList) extra) == null || !colorStateList.isStateful()) {
            return false;
        }
        return true;
    }

    public final boolean onStateChange(int[] stateSet) {
        if (isStateful()) {
            ColorStateList colorStateList = (ColorStateList) extra;
            // Unmatched states fall back to the list's default color; true is returned only when
            // the stored color actually changes, so repeating the same state set returns false.
            int newColor = colorStateList.getColorForState(stateSet, colorStateList.getDefaultColor());
            if (newColor != state) {
                state = newColor;
                return true;
            }
        }
        return false;
    }

    public static TaskRunner parseStatusLine(String statusLine) {
        try {
            Protocol statusLine2;
            int codeStart;
            if (statusLine.startsWith("HTTP/1.")) {
                // "HTTP/1.x" needs a space at index 8, and the minor digit at index 7 is turned
                // into a number by subtracting 48, the char code of '0'; only 0 and 1 are
                // accepted.
                if (statusLine.length() >= 9 && statusLine.charAt(8) == ' ') {
                    int httpMinorVersion = statusLine.charAt(7) - 48;
                    if (httpMinorVersion == 0) {
                        statusLine2 = Protocol.HTTP_1_0;
                    } else if (httpMinorVersion == 1) {
                        statusLine2 = Protocol.HTTP_1_1;
                    } else {
                        throw new ProtocolException("Unexpected status line: ".concat(statusLine));
                    }
                    codeStart = 9;
                } else {
                    throw new ProtocolException("Unexpected status line: ".concat(statusLine));
                }
            } else if (statusLine.startsWith("ICY ")) {
                // A status line starting with "ICY " is read as HTTP/1.0, with the code beginning
                // right after the prefix.
                statusLine2 = Protocol.HTTP_1_0;
                codeStart = 4;
            } else {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            // The code is always exactly three characters; for "HTTP/1.1 200 OK" codeStart is 9,
            // the code is 200 and the message is "OK".
            if (statusLine.length() >= codeStart + 3) {
                try {
                    int code = Integer.parseInt(statusLine.substring(codeStart, codeStart + 3));
                    String message = "";
                    // Text after the code must begin with a space; "HTTP/1.1 200" alone gives an
                    // empty message, and "HTTP/1.1 2000" is rejected.
                    if (statusLine.length() > codeStart + 3) {
                        if (statusLine.charAt(codeStart + 3) == ' ') {
                            message = statusLine.substring(codeStart + 4);
                        } else {
                            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
                        }
                    }
                    return new TaskRunner(statusLine2, code, message, 13);
                } catch (NumberFormatException e) {
                    // Code text that is not a number is reported as a ProtocolException like every
                    // other malformed line.
                    throw new ProtocolException("Unexpected status line: ".concat(statusLine));
                }
            } else {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
        } catch (Throwable thrown) {
            // Rethrows the checked ProtocolException unchanged, without the method having to
            // declare it.
            throw sneakyThrow(thrown);
        }
    }

    /** Sends an HTTP CONNECT request to the proxy and consumes its response headers. */
    public final void establishTunnel(Socket socket) throws IOException {
        String hostname = (String) target;
        StringBuilder command = new StringBuilder();
        // The authority is "host:port"; host "h" and port 443 give "CONNECT h:443 HTTP/1.1"
        // followed by "Host: h:443".
        String host = String.format("%s:%d", hostname, Integer.valueOf(state));
        StringBuilder request = command.append("CONNECT ").append(host).append(" HTTP/1.1").append("\r\n").append("Host: ").append(host).append("\r\n");
        String str = "";
        // A header with several values is written once per value, and a null value is sent as an
        // empty field.
        for (Object item : ((ProxySettings) extra).headers.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            String fieldName = (String) entry.getKey();
            Iterator it = ((List) entry.getValue()).iterator();
            while (it.hasNext()) {
                String fieldValue = (String) it.next();
                if (fieldValue == null) {
                    fieldValue = "";
                }
                request.append(fieldName).append(": ").append(fieldValue).append("\r\n");
            }
        }
        String str2 = ((ProxySettings) extra).user;
        String login = str2;
        // Credentials are sent only for a non-empty user; a null password becomes empty, so user
        // "u" encodes "u:".
        if (str2 != null && login.length() != 0) {
            String str3 = ((ProxySettings) extra).password;
            String password = str3;
            if (str3 != null) {
                str = password;
            }
            String proxyAuth = String.format("%s:%s", login, str);
            request.append("Proxy-Authorization: Basic ");
            String encoded;
            if (proxyAuth == null) {
                encoded = null;
            } else {
                encoded = Base64Encoder.encode(WireUtil.toBytes(proxyAuth));
            }
            request.append(encoded).append("\r\n");
        }
        // The blank line ends the request, and it is written and flushed before any reply is read.
        request.append("\r\n");
        byte[] data = WireUtil.toBytes(request.toString());
        OutputStream out = socket.getOutputStream();
        out.write(data);
        out.flush();
        InputStream in = socket.getInputStream();
        String statusLineString = WireUtil.readLine(in);
        if (statusLineString == null || statusLineString.length() == 0) {
            throw new IOException("The response from the proxy server does not contain a status line.");
        }
        // The line is split on runs of spaces into at most three parts, and the second part must
        // be exactly "200".
        String[] statusLineParts = statusLineString.split(" +", 3);
        if (statusLineParts.length < 2) {
            throw new IOException("The status line in the response from the proxy server is badly formatted. The status line is: " + statusLineString);
        } else if (!"200".equals(statusLineParts[1])) {
            throw new IOException("The status code in the response from the proxy server is not '200 Connection established'. The status line is: " + statusLineString);
        } else {
            // skip header lines until an empty line ends the response
            int count = 0;
            // count holds the bytes on the current header line; a line ending with count 0 is the
            // blank line that closes the headers, so the method returns with the stream at the
            // start of tunnel data. For "Via: x\r\n\r\n" the first CRLF resets count from 6 and
            // the second returns.
            while (true) {
                int next = in.read();
                if (next == 13) {
                    int next2 = in.read();
                    if (next2 != -1) {
                        // A CR not followed by LF counts as two ordinary bytes and does not end
                        // the line.
                        if (next2 != 10) {
                            count += 2;
                        } else if (count == 0) {
                            return;
                        } else {
                            count = 0;
                        }
                    } else {
                        throw new EOFException("The end of the stream from the proxy server was reached unexpectedly after a carriage return.");
                    }
                } else if (next != 10) {
                    if (next != -1) {
                        count++;
                    } else {
                        throw new EOFException("The end of the stream from the proxy server was reached unexpectedly.");
                    }
                } else if (count == 0) {
                    return;
                } else {
                    count = 0;
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred at the call site and erased, so this cast is unchecked and lets any
        // throwable pass, while the RuntimeException return type lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
