// Stand-in for the heartbeat library's controller type that records heartbeats.
package app.heartbeat;

public interface HeartbeatRecorder {
}
