// Stand-in for the transport work initializer: the queue its scheduling task is posted to.
package scheduling;

public final class TaskHost {
    public final Object queue;

    public TaskHost(Object queue) {
        this.queue = queue;
    }
}
