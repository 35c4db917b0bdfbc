/*
 * An ArrayList that also carries paging metadata from a cursored response: previous and next
 * cursor, total count, and optionally an update count or last update time. Each constructor fills
 * only some of these fields and leaves the rest at 0. As a result, hasPrevious and hasNext report
 * true only when a positive cursor was passed.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import java.util.ArrayList;
import java.util.Collection;

public class CursoredList<T> extends ArrayList<T> {

    private long nextCursor = 0;
    /**
     * Any of these a constructor does not set stays 0; the collection-and-time constructor leaves
     * both cursors and totalCount at 0.
     */
    private long previousCursor, totalCount, lastUpdateTime, updateCount;

    /**
     * Starts empty with room for initialCapacity elements; UserList.emptyResult calls it with all
     * zeros.
     */
    public CursoredList(int initialCapacity, long previousCursor, long nextCursor, long totalCount) {
        super(initialCapacity);
        this.previousCursor = previousCursor;
        this.nextCursor = nextCursor;
        this.totalCount = totalCount;
    }

    public CursoredList(Collection<? extends T> c, long lastUpdateTime) {
        super(c);
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * ArrayList's copy constructor throws NullPointerException when c is null, so a wrapper given
     * a null array fails here.
     */
    public CursoredList(Collection<? extends T> c, long previousCursor, long nextCursor, long totalCount) {
        super(c);
        this.previousCursor = previousCursor;
        this.nextCursor = nextCursor;
        this.totalCount = totalCount;
    }

    /**
     * Delegates to the four-value constructor first, then adds updateCount.
     */
    public CursoredList(Collection<? extends T> c, long previousCursor, long nextCursor, long totalCount, long updateCount) {
        this(c, previousCursor, nextCursor, totalCount);
        this.updateCount = updateCount;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public long getUpdateCount() {
        return updateCount;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setUpdateCount(long updateCount) {
        this.updateCount = updateCount;
    }

    public long getPreviousCursor() {
        return previousCursor;
    }

    public long getNextCursor() {
        return nextCursor;
    }

    /**
     * A cursor of 0 or less means no page in that direction, e.g. previousCursor 0 gives false and
     * 15 gives true.
     */
    public boolean hasPrevious() {
        return previousCursor > 0;
    }

    public boolean hasNext() {
        return nextCursor > 0;
    }

}
