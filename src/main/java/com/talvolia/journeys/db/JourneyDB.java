/*
 * Declares the journey database: abstract accessors for its two DAO types, one executor for
 * database work, and a static instance and lock for callers that share one database.
 */
package com.talvolia.journeys.db;

import androidx.room.RoomDatabase;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.journeys.tasks.JourneyPointDao;
import app.journeys.tasks.JourneyStore;

public abstract class JourneyDB extends RoomDatabase{

	public static JourneyDB instance;
	public static final Object INSTANCE_LOCK = new Object();

	/**
	 * One thread and an unbounded queue, so submitted tasks run one at a time in submission order.
	 */
	public final ThreadPoolExecutor db_executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	/** The same executor, under the name the journey code uses. */
	public final ThreadPoolExecutor executor = db_executor;

	public abstract JourneyStore journeyDao();
	public abstract JourneyPointDao journeyPointDao();
}
