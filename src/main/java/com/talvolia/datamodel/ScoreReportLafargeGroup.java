/*
 * Copies one team's score record from the core SDK TLIvmsScoreGroup into plain fields when
 * constructed. It carries the per-category values (acceleration, braking, fatigue, time of speed)
 * and their total. It also carries the org id, group id and team name, the rank and group size,
 * the total distance in meters, and the week and trip category id. Every field has a setter, so a
 * copy can be changed after it is read.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLIvmsScoreGroup;

/**
 * application wrapper for TLIvmsScoreGroup from core sdk
 */
public class ScoreReportLafargeGroup {

    private double acceleration;
    private double braking;
    private double fatigue;
    private long groupId;
    private int groupSize;
    private long orgId;
    private int rank;
    private String teamName;
    private double timeOfSpeed;
    private double total;
    /**
     * A double in meters, kept apart from the score values.
     */
    private double totalDistanceMeters;
    private String tripCategoryId;
    /**
     * Stored as the SDK's string; no date parsing happens here.
     */
    private String week;

    /**
     * The score must be non-null. Each SDK accessor is read once, so the numbers reflect the
     * record at construction time only, and calling a setter on this copy leaves the SDK object
     * unchanged.
     */
    public ScoreReportLafargeGroup(TLIvmsScoreGroup score) {
        this.orgId = score.OrgId();
        this.teamName = score.TeamName();
        this.groupId = score.GroupId();
        this.rank = score.Rank();
        this.groupSize = score.GroupSize();
        this.tripCategoryId = score.TripCategoryId();
        this.week = score.Week();
        this.acceleration = score.Acceleration();
        this.totalDistanceMeters = score.TotalDistanceMeters();
        this.total = score.Total();
        this.braking = score.Braking();
        this.fatigue = score.Fatigue();
        this.timeOfSpeed = score.TimeOfSpeed();
    }

    public double getAcceleration() {
        return acceleration;
    }

    public double getBraking() {
        return braking;
    }

    public double getFatigue() {
        return fatigue;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getGroupSize() { return groupSize; }

    public long getOrgId() {
        return orgId;
    }

    public int getRank() {
        return rank;
    }

    public String getTeamName() {
        return teamName;
    }

    public double getTimeOfSpeed() {
        return timeOfSpeed;
    }

    public double getTotal() {
        return total;
    }

    public double getTotalDistanceMeters() {
        return totalDistanceMeters;
    }

    public String getTripCategoryId() {
        return tripCategoryId;
    }

    public String getWeek() {
        return week;
    }

    public void setAcceleration(double acceleration) {
        this.acceleration = acceleration;
    }

    public void setBraking(double braking) {
        this.braking = braking;
    }

    public void setFatigue(double fatigue) {
        this.fatigue = fatigue;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupSize(int groupSize) { this.groupSize = groupSize; }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setTimeOfSpeed(double timeOfSpeed) {
        this.timeOfSpeed = timeOfSpeed;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setTotalDistanceMeters(double totalDistanceMeters) {
        this.totalDistanceMeters = totalDistanceMeters;
    }

    public void setTripCategoryId(String tripCategoryId) {
        this.tripCategoryId = tripCategoryId;
    }

    public void setWeek(String week) {
        this.week = week;
    }

}
