/*
 * Base type for one person's score breakdown. Subclasses expose scores by index from 0 to
 * getScoreCount() minus 1, and the main, sub 1 and sub 2 index methods say which of those to
 * feature. reportType stays DEFAULT unless a subclass constructor sets it.
 */
package com.talvolia.datamodel;

import android.content.Context;

public abstract class BWScorePersonal
{
	protected BWScoreReportType reportType			= BWScoreReportType.DEFAULT;

    public BWScoreReportType getScoreType()
	{
		return reportType;
	}

	public abstract int    getScoreColor  (final Context context, final int index);
	public abstract int    getScoreCount  ();
	public abstract String getScoreComment(final Context context, final int index);
	public abstract int    getScoreMainIndex();
	public abstract String getScoreName   (final Context context, final int index);
	public abstract String getScoreRawWeek();
	public abstract String getScoreText   (final Context context, final int index);
	public abstract int    getScoreSub1Index();
	public abstract int    getScoreSub2Index();
	public abstract float  getScoreValue  (final int index);
}
