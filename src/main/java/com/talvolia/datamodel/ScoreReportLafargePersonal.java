/*
 * Copies one personal score record from the core SDK TLIvmsScorePersonal into plain fields when
 * constructed. It has the same per-category values, total, distance, week and trip category id as
 * the group form, but no org, team, rank or group size. Setters let each copied value be changed
 * without affecting the SDK object.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLIvmsScorePersonal;

/**
 * application wrapper for TLIvmsScorePersonal from core sdk
 */
public class ScoreReportLafargePersonal {

    private double acceleration;
    private double braking;
    private double fatigue;
    private double timeOfSpeed;
    private double total;
    private double totalDistanceMeters;
    private String tripCategoryId;
    private String week;

    /**
     * The score must be non-null. Each accessor is read exactly once, so later changes to the SDK
     * record do not show up in the numeric fields here.
     */
    public ScoreReportLafargePersonal(TLIvmsScorePersonal score) {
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
