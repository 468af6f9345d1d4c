/*
 * Describes one link between jobs as seen from a given job: the job at the other end and the
 * relation type from this side. The constructor picks the other end and reverses the directional
 * link types when the given job is the link's object. Links sort by their numeric order.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLJobLink;

import java.util.List;

public class BWJobLink implements Comparable<BWJobLink> {
    /**
     * Sorts links by ascending order value.
     */
    @Override
    public int compareTo(BWJobLink job) {
        return Double.compare(order, job.order);
    }

    public enum Type {
        unknown,
        parent, child,
        contains, isContained,
        blocks, isBlocked,
        relates,
        duplicates
    }

    public BWJobLink(int jobId, TLJobLink link, List<BWGroup> groups) {
        this.order = link.Order();
        BWJob objectJob = new BWJob(link.ObjectJob(), groups);
        BWJob subjectJob = new BWJob(link.SubjectJob(), groups);
        // When jobId is the object's id, the other end is the subject and the directional types
        // are reversed. Any other jobId, including one matching neither end, is handled as the
        // subject side.
        boolean isSubject = jobId == objectJob.getId();
        this.linkedJob = isSubject ? subjectJob : objectJob;

        TLJobLink.LinkType tlType = link.LinkType();
        switch (tlType) {
            // Example: a parentOf link seen from its object job gives Type.child with the subject
            // as the linked job; seen from any other job it gives Type.parent with the object as
            // the linked job.
            case parentOf:
                this.type = isSubject ? Type.child : Type.parent;
                break;
            case contains:
                this.type = isSubject ? Type.isContained : Type.contains;
                break;
            case blocks:
                this.type = isSubject ? Type.isBlocked : Type.blocks;
                break;
            // relatesTo and duplicates keep the same type from either side.
            case relatesTo:
                this.type = Type.relates;
                break;
            case duplicates:
                this.type = Type.duplicates;
                break;
            // Link types with no case here map to unknown.
            default:
                this.type = Type.unknown;
        }
    }

    public BWJob getLinkedJob() {
        return linkedJob;
    }

    public Double getOrder() {
        return order;
    }

    public Type getType() {
        return type;
    }

    private final static String TAG = BWJobLink.class.getSimpleName();

    private Double order;
    private Type type;
    private BWJob linkedJob;
}
