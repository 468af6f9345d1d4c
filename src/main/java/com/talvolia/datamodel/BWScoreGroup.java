/*
 * Holds one team's aggregated scores (a main score and four sub-scores) together with its rank,
 * group size and organisation, plus the report type and two eco flags that decide how those scores
 * are labelled and formatted. The text getters switch on the report type: LAFARGE shows two
 * decimals, and every other type rounds to a whole number. LAFARGE also returns null text for
 * sub-scores 3 and 4. The name getters pass the report type, and for main and sub 4 the eco flags,
 * to static BWScoreReport methods. COMPARATOR sorts groups by team name without regard to case.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.talvolia.R;

import java.util.Comparator;

public class BWScoreGroup
{
	/**
	 * Orders groups alphabetically by team name, ignoring case, so "alpha" sorts before "Bravo". A
	 * null team name on either side throws NullPointerException, because compareToIgnoreCase is
	 * called on a's name with b's name as its argument.
	 */
	public static final Comparator<BWScoreGroup> COMPARATOR = new Comparator<BWScoreGroup>()
	{
		@Override
		public int compare(final BWScoreGroup a, final BWScoreGroup b)
		{
			return a.getTeamName().compareToIgnoreCase(b.getTeamName());
		}
	};

	private BWScoreReportType reportType				= BWScoreReportType.DEFAULT;
	/**
	 * The two eco flags are not used for scoring here; they are only forwarded to BWScoreReport
	 * when naming the main score and sub-score 4.
	 */
	private boolean scoreEcoAsPrimary;
	private boolean	scoreEcoGHGAsEco				= false;

	private String teamName;
	private float  scoreMain;
	private float  scoreSub1;
	private float  scoreSub2;
	private float  scoreSub3;
	private float  scoreSub4;
	private int    groupRank;
	private int    groupSize;
	private int    orgId;
	private String orgName;

	/**
	 * Builds an empty group with zero scores, rank and size, and empty rather than null strings,
	 * so the comparator and getGroupTitle work before any setter is called.
	 */
	public BWScoreGroup(final BWScoreReportType reportType, final boolean scoreEcoAsPrimary, final boolean scoreEcoGHGAsEco)
	{
		this.reportType			= reportType;
		this.scoreEcoAsPrimary	= scoreEcoAsPrimary;
		this.scoreEcoGHGAsEco	= scoreEcoGHGAsEco;

		this.teamName  = "";
		this.scoreMain = 0f;
		this.scoreSub1 = 0f;
		this.scoreSub2 = 0f;
		this.scoreSub3 = 0f;
		this.scoreSub4 = 0f;
		this.groupRank = 0;
		this.groupSize = 0;
		this.orgId     = 0;
		this.orgName = "";
	}

	public BWScoreGroup(final BWScoreReportType reportType
					   ,final boolean scoreEcoAsPrimary
					   ,final boolean scoreEcoGHGAsEco
					   ,final String  teamName
					   ,final float   scoreMain
					   ,final float   scoreSub1
					   ,final float   scoreSub2
					   ,final float   scoreSub3
					   ,final float   scoreSub4
					   ,final int     groupRank
					   ,final int     groupSize
					   ,final int     orgId
					   ,final String  orgName)
	{
		this.reportType			= reportType;
		this.scoreEcoAsPrimary	= scoreEcoAsPrimary;
		this.scoreEcoGHGAsEco	= scoreEcoGHGAsEco;
		this.teamName  = teamName;
		this.scoreMain = scoreMain;
		this.scoreSub1 = scoreSub1;
		this.scoreSub2 = scoreSub2;
		this.scoreSub3 = scoreSub3;
		this.scoreSub4 = scoreSub4;
		this.groupRank = groupRank;
		this.groupSize = groupSize;
		this.orgId     = orgId;
		this.orgName = orgName;
	}

	/**
	 * The default label falls through to the DEFAULT case, so every report type gets the localized
	 * "team" word, a space, then the team name.
	 */
	public String getGroupTitle(final Context context)
	{ switch (reportType)
	  { default            :
		case DEFAULT       : return context.getString(R.string.team) + " " + teamName;
	  }
	}

	/**
	 * For rank 3 in a group of 12 this yields "<Rank>: #3(<total>: 12 <drivers>)", with the
	 * localized words filled in and no space before the parenthesis. Every report type falls
	 * through to this format.
	 */
	public String getRankText(final Context context)
	{
		final String rank   = context.getString(R.string.Rank);
		final String total  = context.getString(R.string.total);
		final String driver = context.getString(R.string.drivers);

		switch (reportType)
		{ default            :
		case DEFAULT       : return rank + ": #" + groupRank + "(" + total + ": " + groupSize + " " + driver + ")";
		}
	}

	/**
	 * Math.round on a float returns an int, so 72.5f becomes "73" for default reports. LAFARGE
	 * keeps two decimals and gives "72.50". String.format uses the default locale, so the decimal
	 * separator may be a comma.
	 */
	public String getScoreMainText()
	{ switch (reportType)
	  { case LAFARGE        : return String.format("%1.2f", scoreMain);
		default             : return String.valueOf(Math.round(scoreMain));
	  }
	}

	public float getScoreMain()
	{
		return scoreMain;
	}

	public String getScoreMainName(final Context context)
	{
		return BWScoreReport.getScoreMainName(context, reportType, scoreEcoAsPrimary, scoreEcoGHGAsEco);
	}

	public String getScoreSub1Text()
	{ switch (reportType)
	  { case LAFARGE        : return String.format("%1.2f", scoreSub1);
	    default             : return String.valueOf(Math.round(scoreSub1));
	  }
	}

	public float getScoreSub1()
	{
		return scoreSub1;
	}

	public String getScoreSub1Name(final Context context)
	{
		return BWScoreReport.getScoreSub1Name(context, reportType);
	}

	public String getScoreSub2Text()
	{ switch (reportType)
	  { case LAFARGE        : return String.format("%1.2f", scoreSub2);
		default             : return String.valueOf(Math.round(scoreSub2));
	  }
	}

	public float getScoreSub2()
	{
		return scoreSub2;
	}

	public String getScoreSub2Name(final Context context)
	{
		return BWScoreReport.getScoreSub2Name(context, reportType);
	}

	/**
	 * For LAFARGE this returns null instead of text, so callers must handle a missing sub-score 3.
	 * Sub-score 4 does the same.
	 */
	public String getScoreSub3Text()
	{ switch (reportType)
	  { case LAFARGE        : return null;
		default             : return String.valueOf(Math.round(scoreSub3));
	  }
	}

	public float getScoreSub3()
	{
		return scoreSub3;
	}

	public String getScoreSub3Name(final Context context)
	{
		return BWScoreReport.getScoreSub3Name(context, reportType);
	}

	public String getScoreSub4Text()
	{ switch (reportType)
	  { case LAFARGE        : return null;
		default             : return String.valueOf(Math.round(scoreSub4));
	  }
	}

	public float getScoreSub4()
	{
		return scoreSub4;
	}

	public String getScoreSub4Name(final Context context)
	{
		return BWScoreReport.getScoreSub4Name(context, reportType, scoreEcoAsPrimary, scoreEcoGHGAsEco);
	}

	public int getGroupSize()
	{
		return groupSize;
	}

	public String getTeamName()
	{
		return teamName;
	}

	public int getGroupRank()
	{
		return groupRank;
	}

	public int getOrgId()
	{
		return orgId;
	}

	public String getOrgName()
	{
		return orgName;
	}

	public void setGroupRank(final int groupRank)
	{
		this.groupRank = groupRank;
	}

	public void setGroupSize(final int groupSize)
	{
		this.groupSize = groupSize;
	}

	public void setOrgId(final int orgId)
	{
		this.orgId = orgId;
	}

	public void setOrgName(final String orgName)
	{
		this.orgName = orgName;
	}

	/**
	 * The score setters take int, so a value set here is always whole. Only the full constructor
	 * can store fractional scores, for example the LAFARGE two-decimal values.
	 */
	public void setScoreMain(final int score)
	{
		scoreMain = score;
	}

	public void setScoreSub1(final int score)
	{
		scoreSub1 = score;
	}

	public void setScoreSub2(final int score)
	{
		scoreSub2 = score;
	}

	public void setScoreSub3(final int score)
	{
		scoreSub3 = score;
	}

	public void setScoreSub4(final int score)
	{
		scoreSub4 = score;
	}

	public void setTeamName(final String teamName)
	{
		this.teamName = teamName;
	}
}
