// Stand-in for the game engine's Java side: see stubs/native/proxy.c.
package engine;

/**
 * Stand-in for the game engine's side of the bridge (stubs/native/proxy.c): posts commands to the
 * app through NativeCommunicator's receiveMessage overloads, as the engine does, and returns what
 * Java sent it.
 */
public final class StandInEngine {
    static {
        System.loadLibrary("proxy");
    }

    /** Null args reach receiveMessage(String); otherwise receiveMessage(String, String[]). */
    public static native void post(String message, String[] args);

    public static native void postWithData(String message, String[] args, byte[] data);

    /** Each entry is "Name k1=v1 k2=v2", plus " data=N" when bytes came with it. */
    public static native String[] received();

    public static native void clear();
}
