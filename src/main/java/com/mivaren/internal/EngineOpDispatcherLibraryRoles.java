package com.mivaren.internal;

// Roles of EngineOpDispatcher that the minifier copied from library internals, which no app code reaches and which
// can't compile here: moved out of EngineOpDispatcher verbatim. This file stays out of the build (README).
/*
    /**
     * The type of obj depends on kind. Any kind not listed falls to the default branch, which
     * casts obj to MessagingClientEventExtension.
     */
    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            // Turns the failure into a SynchronizationException instead of returning a value.
            case 7: {
                Throwable th = (Throwable) obj;
                StringQueryTask queryTask = EventStore.queryTask;
                throw new SynchronizationException("Timed out while trying to open db.", th);
            }
            // Reads the first column of the first row as a long, or 0 when the cursor is empty.
            case 8: {
                Cursor cursor = (Cursor) obj;
                StringQueryTask queryTask = EventStore.queryTask;
                return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : Long.valueOf(0L);
            }
            case 9: {
                Throwable th = (Throwable) obj;
                StringQueryTask queryTask = EventStore.queryTask;
                throw new SynchronizationException("Timed out while trying to acquire the lock.", th);
            }
            // The join with events keeps only transport contexts that have at least one event, and
            // DISTINCT removes repeats. Rows are mapped by kind 14.
            case 10: {
                SQLiteDatabase database = (SQLiteDatabase) obj;
                StringQueryTask queryTask = EventStore.queryTask;
                return (List) EventStore.withCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), new EngineOpDispatcher(14));
            }
            // Checks the row count without moving the cursor.
            case 11: {
                Cursor cursor = (Cursor) obj;
                StringQueryTask queryTask = EventStore.queryTask;
                return Boolean.valueOf(cursor.getCount() > 0);
            }
            // Advances the cursor; false when there was no next row.
            case 12:
                return Boolean.valueOf(((Cursor) obj).moveToNext());
            // Joins the blob in column 0 of every row, in cursor order. The first pass sums the
            // lengths so the result is allocated once. For example, blobs of 3 and 5 bytes give an
            // 8-byte array. No rows give an empty array.
            case 13: {
                Cursor cursor = (Cursor) obj;
                StringQueryTask queryTask = EventStore.queryTask;
                ArrayList chunks = new ArrayList();
                int totalLength = 0;
                while (cursor.moveToNext()) {
                    byte[] blob = cursor.getBlob(0);
                    chunks.add(blob);
                    totalLength += blob.length;
                }
                byte[] result = new byte[totalLength];
                int offset = 0;
                for (int index = 0; index < chunks.size(); index++) {
                    byte[] chunk = (byte[]) chunks.get(index);
                    System.arraycopy(chunk, 0, result, offset, chunk.length);
                    offset += chunk.length;
                }
                return result;
            }
            // Column 0 (_id) is not read. Columns 1 to 3 are name, priority code and Base64
            // extras.
            case 14: {
                Cursor cursor = (Cursor) obj;
                StringQueryTask queryTask = EventStore.queryTask;
                ArrayList destinations = new ArrayList();
                while (cursor.moveToNext()) {
                    Dispatcher builder = Destination.builder();
                    builder.setBackendName(cursor.getString(1));
                    builder.setPriority(PriorityMapper.fromCode(cursor.getInt(2)));
                    String string = cursor.getString(3);
                    // A null extras column leaves the payload null rather than decoding it.
                    builder.payload = string != null ? Base64.decode(string, 0) : null;
                    destinations.add(builder.buildTokenProperties());
                }
                return destinations;
            }
            // Unlike kind 8, an empty cursor yields null rather than 0.
            case 15: {
                Cursor cursor = (Cursor) obj;
                StringQueryTask queryTask = EventStore.queryTask;
                return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : null;
            }
            case 25:
                return DataTransportCrashlyticsReportSender.a((CrashlyticsReport) obj);
            default:
                return ((MessagingClientEventExtension) obj).toByteArray();
        }
    }



    @Override
    public final void onFailure(Exception exc) {
    }

    /**
     * Kinds 21, 22 and 23 pick their own extractor; every other kind uses the default one. obj
     * must be a Context.
     */
    @Override
    public final String extract(Object obj) {
        switch (this.kind) {
            case 21:
                return FirebaseCommonRegistrar.b((Context) obj);
            case 22:
                return FirebaseCommonRegistrar.c((Context) obj);
            case 23:
                return FirebaseCommonRegistrar.d((Context) obj);
            default:
                return FirebaseCommonRegistrar.a((Context) obj);
        }
    }

    @Override
    public final Object then(ResultTask resultTask) {
        return FcmBroadcastProcessor.b(resultTask);
    }
*/
