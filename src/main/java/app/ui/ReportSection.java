/*
 * Named report sections, declared from START through COUNT.
 */
package app.ui;

public enum ReportSection {
    START, RATE, MOVEMENT, POSITION, COUNT
}
