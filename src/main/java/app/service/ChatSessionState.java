/*
 * Holds six public, mutable references to services; the shown code adds no methods or logic to
 * them.
 */
package app.service;

import app.callbacks.TaggedCallback;

    public final class ChatSessionState implements ChatControl {

        public TaggedCallback session;
        public ServiceContext bitmap;
        public ScheduleManager listener;
        public SigninService state;
        public TripService config;
        public ScoreReportManager handler;
    }
