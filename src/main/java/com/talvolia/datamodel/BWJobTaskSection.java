/*
 * Models a section heading whose task count, edited flag and points are not read from the API
 * record but set afterwards by callers. Until they are set they read as 0, false and 0.
 */
package com.talvolia.datamodel;

import androidx.annotation.NonNull;

import com.mivaren.apis.objects.TLJobTaskSection;

public class BWJobTaskSection extends BWJobTask {

    /**
     * Read by BWJobTask.getInfoString to build the plural tasks text.
     */
    private int tasksCount;
    private boolean edited;
    private int points;

    /**
     * @param tljobTaskSection job task entity
     * @param depth hierarchy depth
     */
    public BWJobTaskSection(@NonNull TLJobTaskSection tljobTaskSection, int depth) {
        super(tljobTaskSection, depth);
    }

    public int getPoints() {
        return points;
    }
    public int getTasksCount() {
        return tasksCount;
    }

    public void setPoints(int points) {
        this.points = points;
    }
    public void setTasksCount(int tasksCount) {
        this.tasksCount = tasksCount;
    }
    @Override
    public boolean isEdited(){
        return (this.edited);
    }
    public void setEdited(boolean edited){
        this.edited = edited;
    }
}
