/*
 * Models one organization's weekly work schedule as seven BWScheduleEntry objects, one per
 * BWScheduleDay id, plus a duty state that forces on duty, forces off duty, or defers to the work
 * hours. A schedule starts from 08:00–17:00 defaults and is then filled from explicit arguments or
 * from a TLSchedule, and schedule() turns it back into a TLSchedule. Duty checks and the status
 * text map a time to a weekday through the device Calendar, look up that day's entry with
 * getScheduleEntry, and resolve its stored start and end on that date via TimeFormatter. Every
 * change to work hours goes through updateEntry.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.talvolia.R;
import com.mivaren.apis.objects.TLSchedule;
import com.mivaren.apis.objects.TLScheduleEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TimeZone;

import util.TimeFormatter;

public class BWSchedule {
    /**
     * Orders by organization name only when both schedules have a BWOrganization attached. If
     * either lacks one, the labels are compared instead, so those labels must be non-null.
     */
    public static final Comparator<BWSchedule> COMPARATOR_SCHEDULE_BY_ORG =
            new Comparator<BWSchedule>() {
                @Override
                public int compare(BWSchedule o1, BWSchedule o2) {
                    int result = 0;
                    BWOrganization org1 = o1.getBwOrganisation();
                    BWOrganization org2 = o2.getBwOrganisation();

                    if (org1 != null && org2 != null){
                        result = org1.getName().compareTo(org2.getName());
                    }else{
                        result = o1.getLabel().compareTo(o2.getLabel());
                    }

                    return result;
                }
            };

    private static final String LOG_AREA = "BWSchedule";
    public enum ScheduleStateEnum {
        SCHEDULE_STATE_FORCE_ON_DUTY("ONDUTY"),
        SCHEDULE_STATE_FORCE_OFF_DUTY("OFFDUTY"),
        SCHEDULE_STATE_USE_WORK_HOURS("USE_SCHEDULE");

        private final String text;

        ScheduleStateEnum(String text) {
            this.text = text;
        }

        /**
         * Any text other than "OFFDUTY" or "USE_SCHEDULE", including an unknown or misspelled
         * value, yields FORCE_ON_DUTY. A null string throws NullPointerException from the string
         * switch.
         */
        public static ScheduleStateEnum FromString(String string) {
            ScheduleStateEnum state = SCHEDULE_STATE_FORCE_ON_DUTY;

            switch (string)
            {
                case "OFFDUTY":
                    state = SCHEDULE_STATE_FORCE_OFF_DUTY;
                    break;
                case "USE_SCHEDULE":
                    state = SCHEDULE_STATE_USE_WORK_HOURS;
                    break;
                case "ONDUTY":
                default:
                    state = SCHEDULE_STATE_FORCE_ON_DUTY;
                    break;

            }

            return state;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Optional. While it is null, getName falls back to orgId and the comparator falls back to the
     * label; only setBwOrganisation assigns it.
     */
    private BWOrganization bwOrganisation;
    private int orgId;
    private String label;
    private BWScheduleEntry monday;
    private BWScheduleEntry tuesday;
    private BWScheduleEntry wednesday;
    private BWScheduleEntry thursday;
    private BWScheduleEntry friday;
    private BWScheduleEntry saturday;
    private BWScheduleEntry sunday;
    private ScheduleStateEnum state;
    private int synced;
    private boolean suggested;

    /**
     * Every day gets 08:00–17:00. Monday to Friday are active only when the schedule is not
     * suggested, Saturday and Sunday always start inactive, and the state starts as FORCE_ON_DUTY.
     * So with isSuggested true, all seven entries begin inactive until the caller fills them.
     */
    private BWSchedule(boolean isSuggested) {
        monday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(BWScheduleDay.DAY_OF_WEEK_MONDAY), "08:00","17:00", !isSuggested);
        tuesday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(BWScheduleDay.DAY_OF_WEEK_TUESDAY), "08:00","17:00", !isSuggested);
        wednesday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(BWScheduleDay.DAY_OF_WEEK_WEDNESDAY), "08:00","17:00", !isSuggested);
        thursday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(BWScheduleDay.DAY_OF_WEEK_THURSDAY), "08:00","17:00", !isSuggested);
        friday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(BWScheduleDay.DAY_OF_WEEK_FRIDAY), "08:00","17:00", !isSuggested);
        saturday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(BWScheduleDay.DAY_OF_WEEK_SATURDAY), "08:00","17:00", false);
        sunday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(BWScheduleDay.DAY_OF_WEEK_SUNDAY), "08:00","17:00", false);
        state = ScheduleStateEnum.SCHEDULE_STATE_FORCE_ON_DUTY;
        suggested = isSuggested;
    }

    /**
     * Copies each day's start, end and active flag through updateEntry; label, orgId, state and
     * synced stay as they are. For each day the active flag is always copied, but the times only
     * when the source's end is more than a second after its start.
     */
    public void copyWorkHoursFrom(BWSchedule from){
        BWScheduleEntry entry;
        entry = from.getMonday();updateEntry(BWScheduleDay.MONDAY, entry.getStart(), entry.getEnd(), entry.isActive());
        entry = from.getTuesday();updateEntry(BWScheduleDay.TUESDAY, entry.getStart(), entry.getEnd(), entry.isActive());
        entry = from.getWednesday();updateEntry(BWScheduleDay.WEDNESDAY, entry.getStart(), entry.getEnd(), entry.isActive());
        entry = from.getThursday();updateEntry(BWScheduleDay.THURSDAY, entry.getStart(), entry.getEnd(), entry.isActive());
        entry = from.getFriday();updateEntry(BWScheduleDay.FRIDAY, entry.getStart(), entry.getEnd(), entry.isActive());
        entry = from.getSaturday();updateEntry(BWScheduleDay.SATURDAY, entry.getStart(), entry.getEnd(), entry.isActive());
        entry = from.getSunday();updateEntry(BWScheduleDay.SUNDAY, entry.getStart(), entry.getEnd(), entry.isActive());
    }

    /**
     * Returns null for any id other than the seven BWScheduleDay constants, including the "" that
     * getScheduleDayId gives for an out-of-range number. The callers in this class use the result
     * without a null check.
     */
    public BWScheduleEntry getScheduleEntry(String dayId){
        BWScheduleEntry entry = null;
        switch (dayId){
            case BWScheduleDay.MONDAY: entry = monday; break;
            case BWScheduleDay.TUESDAY: entry = tuesday; break;
            case BWScheduleDay.WEDNESDAY: entry = wednesday; break;
            case BWScheduleDay.THURSDAY: entry = thursday; break;
            case BWScheduleDay.FRIDAY: entry = friday; break;
            case BWScheduleDay.SATURDAY: entry = saturday; break;
            case BWScheduleDay.SUNDAY: entry = sunday; break;
        }
        return entry;
    }

    /**
     * Both forced states give the same "work hours disabled" text. Under USE_WORK_HOURS, today's
     * entry is taken from the device clock. If it is active, its hours are shown whatever the
     * current time of day; otherwise the following days are searched for the first active one,
     * which is named with its localized day.
     */
    public String getScheduleStateText(Context context){
        switch (state){
            case SCHEDULE_STATE_FORCE_ON_DUTY:
            case SCHEDULE_STATE_FORCE_OFF_DUTY:
                return context.getResources().getString(R.string.work_hours_disabled);

            case SCHEDULE_STATE_USE_WORK_HOURS:{
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                String key = BWScheduleDay.getScheduleDayId(dayOfWeek);
                BWScheduleEntry entry = getScheduleEntry(key);

                if (entry.isActive()){
                    return context.getResources().getString(R.string.todays_work_hours_are) + " " +
                                TimeFormatter.formatTime(context, entry.getStart()) + " " +
                                context.getResources().getString(R.string.to).toLowerCase() + " " +
                                TimeFormatter.formatTime(context, entry.getEnd());
                }else {
                    // Eight steps starting from today's key: steps 0 to 5 visit the six other
                    // days, step 6 returns to today (already known inactive) and step 7 repeats
                    // tomorrow. If none is active, the loop ends and the no-active-hours text
                    // follows.
                    for (int i = 0; i < 8; i++) {
                        key = BWScheduleDay.nextScheduleDayString(key);
                        entry = getScheduleEntry(key);
                        if (entry.isActive()) {
                            return context.getResources().getString(R.string.next_work_hours_are) + " " +
                                    BWScheduleDay.getScheduleDayString(context, key) + ", " +
                                    TimeFormatter.formatTime(context, entry.getStart()) + " " +
                                    context.getResources().getString(R.string.to).toLowerCase() + " " +
                                    TimeFormatter.formatTime(context, entry.getEnd());
                        }
                    }
                }

                return context.getResources().getString(R.string.no_active_work_hours_set);
            }

            default:
                return context.getResources().getString(R.string.no_active_work_hours_set);
        }
    }

    /**
     * Compares the seven entries day by day with BWScheduleEntry.isMatching and stops at the first
     * difference. State, label, orgId and organization are not compared.
     */
    public boolean isMatching(BWSchedule schedule){
        if (!getScheduleEntry(BWScheduleDay.SUNDAY).isMatching(schedule.getScheduleEntry(BWScheduleDay.SUNDAY))) return false;
        if (!getScheduleEntry(BWScheduleDay.MONDAY).isMatching(schedule.getScheduleEntry(BWScheduleDay.MONDAY))) return false;
        if (!getScheduleEntry(BWScheduleDay.TUESDAY).isMatching(schedule.getScheduleEntry(BWScheduleDay.TUESDAY))) return false;
        if (!getScheduleEntry(BWScheduleDay.WEDNESDAY).isMatching(schedule.getScheduleEntry(BWScheduleDay.WEDNESDAY))) return false;
        if (!getScheduleEntry(BWScheduleDay.THURSDAY).isMatching(schedule.getScheduleEntry(BWScheduleDay.THURSDAY))) return false;
        if (!getScheduleEntry(BWScheduleDay.FRIDAY).isMatching(schedule.getScheduleEntry(BWScheduleDay.FRIDAY))) return false;
        if (!getScheduleEntry(BWScheduleDay.SATURDAY).isMatching(schedule.getScheduleEntry(BWScheduleDay.SATURDAY))) return false;

        return true;
    }

    /**
     * A single instant is treated as a trip that starts and ends at the same time.
     */
    public boolean isOnDutyAt(long timeInMilliseconds){
        return isOnDutyTrip(timeInMilliseconds, timeInMilliseconds);
    }

    public boolean isOnDutyNow() {
        long now = System.currentTimeMillis();
        return isOnDutyTrip(now, now);
    }

    /**
     * FORCE_ON_DUTY always answers true, and FORCE_OFF_DUTY falls to the default and answers
     * false. Under USE_WORK_HOURS, only the entry for the weekday of the trip start is consulted,
     * and an inactive day answers false.
     */
    public boolean isOnDutyTrip(long startTimeInMilliseconds, long endTimeInMilliseconds){
        switch (state){
            case SCHEDULE_STATE_FORCE_ON_DUTY: return true;

            case SCHEDULE_STATE_USE_WORK_HOURS:{
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startTimeInMilliseconds);

                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                String key = BWScheduleDay.getScheduleDayId(dayOfWeek);
                BWScheduleEntry entry = getScheduleEntry(key);

                if (entry.isActive()){
                    // The bounds are resolved on the day of the trip start, as nextDutySwitchTo
                    // resolves them on its target day.
                    HashMap<String, Integer> hashMap = TimeFormatter.parseTime(entry.getStart());
                    long startTime = TimeFormatter.toMillis(calendar, hashMap);
                    hashMap = TimeFormatter.parseTime(entry.getEnd());
                    long endTime = TimeFormatter.toMillis(calendar, hashMap);

                    // The trip counts as on duty when it overlaps the work hours: it must start
                    // before their end and end after their start. With 08:00–17:00, a trip from
                    // 07:30 to 08:15 is on duty and one from 17:00 to 18:00 is not. The instant
                    // 08:00 is not on duty either, because its end equals the start and is not
                    // greater.
                    if (startTimeInMilliseconds >= endTime){
                        return false;
                    }else if (endTimeInMilliseconds > startTime){
                        return true;
                    }else{
                        return false;
                    }
                }else{
                    return false;
                }
            }

            default:
                return false;
        }
    }

    /**
     * Returns 0 when the state is not USE_WORK_HOURS, or when no active day has the wanted time
     * later than now. Otherwise it returns the first active start (toOnDuty) or end lying strictly
     * after now. Example: it is Tuesday 10:00, Tuesday 08:00–17:00 is active and Wednesday is
     * inactive. toOnDuty false returns Tuesday 17:00, while toOnDuty true skips Tuesday's past
     * 08:00 and moves on to Thursday if Thursday is active.
     */
    public long nextDutySwitchTo(boolean toOnDuty){
        if (state != ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS){
            return 0L;
        }

        Calendar now = Calendar.getInstance();
        long nowInMilliseconds = System.currentTimeMillis();
        // Eight dates are checked: today and the seven that follow. The last one is today's
        // weekday a week later, so a schedule whose only active day is today, with today's time
        // already past, still yields next week's time.
        for (int day = 0; day <= 7; day++) {
            //check the coming days starting with today.
            BWScheduleEntry entry = getScheduleEntry(BWScheduleDay.getScheduleDayId(now.get(Calendar.DAY_OF_WEEK)));
            if (entry.isActive()){
                if (toOnDuty){
                    long switchTime = TimeFormatter.toMillis(now, TimeFormatter.parseTime(entry.getStart()));
                    if (switchTime > nowInMilliseconds){
                        return switchTime;
                    }else{
                        //time is in the past ignore.
                    }
                }else{
                    long switchTime = TimeFormatter.toMillis(now, TimeFormatter.parseTime(entry.getEnd()));
                    if (switchTime > nowInMilliseconds){
                        return switchTime;
                    }else{
                        //time is in the past ignore.
                    }
                }
            }
            //move to the next day.
            now.add(Calendar.DAY_OF_WEEK, 1);
        }

        return 0L;
    }

    /**
     * Builds the API object from orgId, label, a true flag and the device's default time zone,
     * with entries in Monday-to-Sunday order. State, synced and suggested are not carried over.
     */
    public TLSchedule schedule(){
        TLSchedule tlSchedule = new TLSchedule(getOrgId(), getLabel(), true, TimeZone.getDefault());
        ArrayList<TLScheduleEntry> entries = new ArrayList<>();
        entries.add(monday.scheduleEntry());
        entries.add(tuesday.scheduleEntry());
        entries.add(wednesday.scheduleEntry());
        entries.add(thursday.scheduleEntry());
        entries.add(friday.scheduleEntry());
        entries.add(saturday.scheduleEntry());
        entries.add(sunday.scheduleEntry());
        tlSchedule.Entries(entries);

        return tlSchedule;
    }

    /**
     * The active flag is always applied, but the times only when end is more than a second after
     * start, and the return value reports only the times. E.g. updateEntry(MONDAY, "18:00",
     * "09:00", true) activates Monday, keeps its old hours and returns false. An unknown dayId
     * makes getScheduleEntry return null, and then this call throws.
     */
    public boolean updateEntry(String dayId, String start, String end, boolean isActive){
        BWScheduleEntry entry = getScheduleEntry(dayId);
        entry.update(isActive);
        return entry.update(start, end);
    }

    /**
     * Starts from the private defaults, then overrides orgId, label, synced and state. The
     * organization stays null until setBwOrganisation is called.
     */
    public BWSchedule(int orgId, boolean isSuggested, String label, int synced, ScheduleStateEnum state){
        this(isSuggested);
        this.orgId = orgId;
        this.label = label;
        this.synced = synced;
        this.state = state;
    }

    /**
     * create a BWSchedule from a MivarenAPI TLSchedule object, with sync set to 1
     * @param tlSchedule the schedule whose entries are copied
     * @param isSuggested to mark this schedule as application suggested.
     *                    When true, every entry is marked active.
     *                    When false, each entry takes the active flag of tlSchedule.
     */
    public BWSchedule(TLSchedule tlSchedule, boolean isSuggested, ScheduleStateEnum state){
        this(isSuggested);
        orgId = tlSchedule.OrgId();
        label = tlSchedule.Label();
        // Days missing from tlSchedule keep the defaults from the private constructor. Each
        // DayOfWeekId text must equal one of the BWScheduleDay ids, or updateEntry throws. Times
        // rejected by the span check keep the defaults, while the active flag is still applied.
        for (TLScheduleEntry tlScheduleEntry: tlSchedule.Entries()) {
            updateEntry(tlScheduleEntry.DayOfWeekId().toString(),
                    tlScheduleEntry.Start().toString(),
                    tlScheduleEntry.End().toString(),
                    isSuggested ? true : tlScheduleEntry.Active()
            );
        }
        synced = 1;
        this.state = state;
    }

    public BWOrganization getBwOrganisation() {
        return bwOrganisation;
    }

    public BWScheduleEntry getFriday() {
        return friday;
    }

    public String getLabel() {
        return label;
    }

    public BWScheduleEntry getMonday() {
        return monday;
    }

    /**
     * Prefers the attached organization's name; without one it uses the numeric id as text, e.g.
     * orgId 42 gives "42".
     */
    public String getName() {
        String name = "";
        if (bwOrganisation != null){
            name = bwOrganisation.getName();
        }else{
            name = String.valueOf(orgId);
        }
        return name;
    }

    public int getOrgId() {
        return orgId;
    }

    public BWScheduleEntry getSaturday() {
        return saturday;
    }

    public ScheduleStateEnum getState() {
        return state;
    }

    public boolean getSuggested(){
        return suggested;
    }

    public BWScheduleEntry getSunday() {
        return sunday;
    }

    public int getSynced() {
        return synced;
    }

    public BWScheduleEntry getThursday() {
        return thursday;
    }

    public BWScheduleEntry getTuesday() {
        return tuesday;
    }

    public BWScheduleEntry getWednesday() {
        return wednesday;
    }

    public void setBwOrganisation(BWOrganization bwOrganisation) {
        this.bwOrganisation = bwOrganisation;
    }

    public void setState(ScheduleStateEnum state) {
        this.state = state;
    }
}
