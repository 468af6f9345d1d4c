package app.ui3;

/**
 * Implemented by the activity hosting AddVehicleToJobFragment; the fragment goes back through it
 * once the vehicle is set on the job.
 */
public interface JobVehicleCallbacks {
}
