/*
 * Builds a tree of job templates from an API template, copying each child recursively so the whole
 * subtree exists once the constructor returns. Equality and hashing use only the id, while natural
 * ordering compares titles, so sorting arranges templates alphabetically by title regardless of
 * id.
 */
package com.talvolia.datamodel;

import androidx.annotation.NonNull;

import com.mivaren.apis.objects.TLJobTemplate;

import java.util.Objects;

import java.util.ArrayList;

public class BWJobTemplate implements Comparable<BWJobTemplate> {

    private BWHumanIdentity assigneeIdentity;
    /**
     * Initialised at declaration, so the list exists even when the object is built through the
     * private no-argument constructor, which sets no other field.
     */
    private ArrayList<BWJobTemplate> children = new ArrayList<>();
    private long id;
    private String title;
    private int timeEstimateMinutes;
    private boolean isSchedulable;


    private BWJobTemplate(){

    }

    @Override
    public boolean equals(Object o) {
        if( this == o ) return true;
        if( o == null || getClass() != o.getClass() ) return false;
        BWJobTemplate that = (BWJobTemplate) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public int compareTo( @NonNull BWJobTemplate another) {
        // String.compareTo is case-sensitive, so 'Zeta' sorts before 'alpha'.
        return this.getTitle().compareTo( another.getTitle() );
    }

    /**
     * @param tljobTemplate entity from which to instantiate object
     */
    public BWJobTemplate(@NonNull TLJobTemplate tljobTemplate) {

        // Assignee identity
        this.assigneeIdentity = new BWHumanIdentity(tljobTemplate.AssigneeIdentity());

        // Other fields
        this.id = tljobTemplate.Id();
        this.title = tljobTemplate.Title();
        this.timeEstimateMinutes = tljobTemplate.TimeEstimateMinutes();
        this.isSchedulable = tljobTemplate.IsSchedulable();

        // Children
        for(TLJobTemplate tlJobTemplateChild : tljobTemplate.Children()) {
            BWJobTemplate child = new BWJobTemplate(tlJobTemplateChild);
            this.children.add(child);
        }
    }

    // Accessors
    public BWHumanIdentity getAssigneeIdentity() {
        return assigneeIdentity;
    }
    public ArrayList<BWJobTemplate> getChildren() {
        // Returns the live list, so changes made by callers alter this template's children.
        return children;
    }
    public long getId() {
        return id;
    }
    public int getTimeEstimateMinutes() {
        return timeEstimateMinutes;
    }
    public String getTitle() {
        return title;
    }
    public boolean isSchedulable() {
        return isSchedulable;
    }
}
