// Stand-in for the heartbeat library's heartbeat info type.
package app.heartbeat;

public interface HeartbeatInfoSource {
}
