/*
 * Declares the messaging database: abstract accessors for the dialog, message, user and
 * dialog-user DAOs and a user repository, plus a static instance and lock for sharing one
 * database.
 */
package com.talvolia.messaging.db;

import androidx.room.RoomDatabase;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.content.DialogDao;
import app.content.DialogUserDao;
import app.content.MessageDao;
import app.content.UserDao;
import app.content.UserRepository;

public abstract class MessagingDB extends RoomDatabase{

	public static MessagingDB INSTANCE;
	public static final Object lock = new Object();

	/**
	 * One thread with an unbounded queue, so database tasks run one at a time in submission order.
	 */
	public final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	public abstract DialogDao dialogDao();
	public abstract MessageDao messageDao();
	public abstract UserDao userDao();
	public abstract DialogUserDao dialogUserDao();
	public abstract UserRepository userRepository();
}
