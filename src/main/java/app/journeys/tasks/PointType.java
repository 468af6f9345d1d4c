package app.journeys.tasks;

/**
 * The role of a journey point, stored by ordinal in JourneyPointEntity.type: the start, stop and
 * end steps (numbered markers) and the points of the route line. Routes are read with type=3 and
 * steps with type!=3, so __route__ must keep ordinal 3.
 */
public enum PointType {
    __step_start__,
    __step_stop__,
    __step_end__,
    __route__
}
