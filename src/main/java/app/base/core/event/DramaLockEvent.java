/*
 * Immutable event value that holds a long id and an int index, both fixed at construction.
 */
package app.base.core.event;

public class DramaLockEvent {
    private final long id;
    private final int index;

    public DramaLockEvent(long id, int index) { this.id = id; this.index = index; }

    public long getId() { return id; }
    public int getIndex() { return index; }
}
