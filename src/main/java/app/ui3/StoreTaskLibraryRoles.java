package app.ui3;

// Roles of StoreTask that the minifier copied from library internals, which no app code reaches and which
// can't compile here: moved out of StoreTask verbatim. This file stays out of the build (README).
/*
    /**
     * Kinds 6, 7 and 8 and the default run against the event store; executeGuarded uses 9, which
     * falls to the default.
     */

    @Override
    public Object executeGuarded() {
        UploadPipeline env = (UploadPipeline)this.context;
        TransportTarget destination = (TransportTarget)this.target;
        TransportEvent event = (TransportEvent)this.payload;
        EventStore eventStore = (EventStore)env.eventStore;
        // Fails here with a NullPointerException if the pipeline has no event store.
        eventStore.getClass();
        Object[] args = new Object[]{destination.priority, event.transportName, destination.backendName};
        String tagWithPrefix = LogUtil.tag("SQLiteEventStore");
        // Level 3 is Log.DEBUG, so the message is only formatted when debug logging is on for the
        // tag.
        if (Log.isLoggable(tagWithPrefix, 3)) {
            Log.d(tagWithPrefix, String.format("Storing event with priority=%s, name=%s for destination %s", args));
        }
        ((Long) eventStore.inTransaction(new StoreTask(eventStore, event, destination, 9))).longValue();
        ((UploadScheduler) env.scheduler).schedule(destination, 1, false);
        return null;
    }

*/
