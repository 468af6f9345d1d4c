package app.content;

/*
 * Lines moved verbatim out of RequestBuilder.java: the OkHttp Request.Builder, Play-services ClientSettings, socket race and the uncalled MessagingDB DAO roles.
 * They belong to library copies no app code reaches and cannot compile here; this file stays out
 * of the build.
 */
final class RequestBuilderLibraryRoles {
    private Object target, owner, extra, listener, source;
    private int kind;

    /**
     * Fails fast when setUrl never ran, so a request is never built without a URL in target.
     */
    public okhttp3.d0_2 buildRequest() {
        if (((okhttp3.x_2) target) == null) throw new IllegalStateException("url == null");
        return new okhttp3.d0_2(this);
    }


    /**
     * The new value replaces any earlier ones rather than adding to them. checkHeader runs before
     * anything is removed.
     */
    public void addHeader(String str, String str2) {
        HeaderBuilder parent = (HeaderBuilder)extra;
        HeaderBuilder.checkHeader(str, str2);
        parent.removeAll(str);
        parent.addLine(str, str2);
    }



    // Sets the URL target of this request.
    public void setUrl(String url) {
        if (url == null) throw new NullPointerException("url == null");
        // Silently replace web socket URLs with HTTP URLs.
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + url.substring(4);
        }

        okhttp3.w_2 urlBuilder = new okhttp3.w_2();
        okhttp3.x_2 parsed = null;
        if(urlBuilder.d(null,url) == okhttp3.v_2.SUCCESS)
            parsed = urlBuilder.a();
        if (parsed == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        this.target = parsed;
    }

    public void removeHeader(String str) {
        ((HeaderBuilder)extra).removeAll(str);
    }

    public synchronized void setFailure(Exception e) {
        // This needs the latch in target and the worker list in owner. Only the first exception is
        // stored in listener; later calls only count down.
        if (((CountDownLatch) target) == null || ((List) owner) == null) {
            throw new IllegalStateException("Cannot set exception before awaiting!");
        }
        if (listener == null) {
            listener = e;
        }
        ((CountDownLatch) target).countDown();
    }

    public synchronized void setSocketOnce(WorkerThread worker, Socket socket) {
        // The first socket wins, and every other worker is failed and interrupted. A socket
        // arriving later is closed. The latch is counted down either way.
        if (((CountDownLatch) target) != null && ((List) owner) != null) {
            if (extra == null) {
                extra = socket;
                for (WorkerThread ht : (List<WorkerThread>) owner) {
                    // Workers are compared by identity, so only the winning thread escapes
                    // interruption.
                    if (ht == worker) {
                    } else {
                        ht.fail(new InterruptedException());
                        ht.interrupt();
                    }
                }
            } else {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            ((CountDownLatch) target).countDown();
            return;
        }
        throw new IllegalStateException("Cannot set socket before awaiting!");
    }

    /* Specifies the HTTP method for this request. */
    public void setMethod(String str, androidx.activity.result.j_2 body) {
        // The checks are case-sensitive, so "post" passes without a body. The method goes into
        // owner and the body into listener.
        if (str == null) {
            throw new NullPointerException("method == null");
        }
        if (str.length() == 0) {
            throw new IllegalArgumentException("method.length() == 0");
        }
        if (body != null && !HttpMethods.permitsRequestBody(str)) {
            throw new IllegalArgumentException(androidx.activity.d_2.h("method ", str, " must not have a request body."));
        }
        if (body == null && (str.equals("POST") || str.equals("PUT") || str.equals("PATCH") || str.equals("PROPPATCH")
                || str.equals("REPORT"))) {
            throw new IllegalArgumentException(androidx.activity.d_2.h("method ", str, " must have a request body."));
        }
        this.owner = str;
        listener = body;
    }

    /**
     * Messaging role, kind 0. All helpers share the same MessagingDB.
     */
    public RequestBuilder(MessagingDB mdb) {
        kind = 0;
        target = mdb;
        final MessagingDB dao = (MessagingDB) target;
        owner = new DispatchTask(this, dao, 11);
        extra = new PagedListQueryTask(dao, 0);
        listener = new PagedListQueryTask(dao, 1);
        source = new QueryHelper(this, dao, 2);
    }

    /**
     * Copies an existing request into the kind 14 layout that RequestBuilder(14) also uses.
     */
    public RequestBuilder(okhttp3.d0_2 origRequest) {
        kind = 14;
        target = origRequest.a;
        owner = origRequest.b;
        listener = origRequest.d;
        source = origRequest.e;
        extra = origRequest.c.c();
    }


    /**
     * The field casts must match what the instance holds, or a ClassCastException follows.
     */
    public ClientSettings toAccountConfig() {
        return new ClientSettings((Account)target, (ScopeSet)owner, (String)extra, (String)listener, (ViewInfo)source);
    }

    public RequestBuilder(ConfigHolder h) {
        kind = 13;
        source = h;
    }

    /**
     * The int is ignored, and the result equals RequestBuilder(c).
     */
    public RequestBuilder(ConfigHolder c, int dummy) {
        this(c);
    }

    /**
     * Kind 14 starts as GET with an empty header set, which is what setMethod and addHeader expect
     * in owner and extra.

            case 11: {
                source = ViewInfo.DEFAULT;
                break;
            }
            case 14: {
                owner = "GET";
                extra = new HeaderBuilder();
                break;
            }
     */
}
