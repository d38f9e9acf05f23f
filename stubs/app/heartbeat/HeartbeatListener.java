// Stand-in for the heartbeat library's consumer type, registered as a set in the component container.
package app.heartbeat;

public interface HeartbeatListener {
}
