/*
 * Five time fields: due date, start and end times, and their estimates.
 */
package app.service;

public enum ScheduleTimeField {
    dueDate,
    startTime,
    endTime,
    startTimeEstimate,
    endTimeEstimate
}
