/*
 * Bridges native code and the Java Dispatcher. Outgoing messages go through
 * BaseApplication.sendMessage, with nativePtr as the handle. The incoming receiveMessage overloads
 * rebuild key-value maps from flat string arrays and pass them to the listener. For image payloads
 * they instead queue an ImageSaveAndHttpTask on the NativeActivity render thread. Every path does
 * nothing while nativePtr is 0, and receiving also needs a listener.
 */
package jp.co.mellenex.app_base;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import jp.co.mellenex.prime.NativeActivity;

import activity.tasks.ImageSaveAndHttpTask;

import app.bridge.Dispatcher;

public class NativeCommunicator {
    /**
     * Sent unchanged as the argument array by sendMessage2.
     */
    public String[] defaultArgs;
    public Context context;
    public Dispatcher listener;
    public long nativePtr;

    /**
     * Dispatches the bare message with a null argument map.
     */
    private void receiveMessage(String message) {
        if (listener != null) {
            if (nativePtr != 0L) {
                 listener.dispatchEvent(message, null);
            }
        }
    }

    /**
     * context must be set, since its application context is cast to BaseApplication.
     */
    public final void sendMessage2(String message) {
        if (nativePtr != 0L) {
            ((BaseApplication) this.context.getApplicationContext()).sendMessage(nativePtr, message, defaultArgs);
        }
    }

    public final void sendMessageWithMap(String message, HashMap args) {
        if (nativePtr != 0L) {
            // Flattened as alternating keys and values
            String[] arr = new String[args.size() * 2];
            // Example: a map {a=1} becomes ["a","1"], and an empty map sends a zero-length array.
            // Keys and values must be Strings, or the casts throw.
            if (!args.isEmpty()) {
                int offset = 0;
                for (Map.Entry entry : (Set<Map.Entry>) args.entrySet()) {
                    arr[offset] = (String) entry.getKey();
                    arr[offset + 1] = (String) entry.getValue();
                    offset += 2;
                }
            }

            ((BaseApplication) this.context.getApplicationContext()).sendMessage(nativePtr, message, arr);
        }
    }

    private void receiveMessage(String message, String[] args) {
        if (listener != null) {
            if (nativePtr != 0L) {
                // args holds alternating keys and values
                HashMap argsMap = new HashMap();
                // Example: ["id","7","mode"] gives {id=7}. A trailing key with no value is
                // dropped, and a repeated key keeps its last value. A null args throws at the
                // length check.
                if (args.length > 0) {
                    int counter = 0;
                    String key = null;
                    for (String element : args) {
                        if (counter == 0) {
                            key = element;
                            counter = 1;
                        } else if (counter == 1) {
                            argsMap.put(key, element);
                            counter = 0;
                        }
                    }
                }

                listener.dispatchEvent(message, argsMap);
            }
        }
    }

    /**
     * Builds the map the same way, then acts on only two message names. Any other message is
     * dropped without reaching the dispatcher.
     */
    private void receiveMessage(String message, String[] args, byte[] image) {
        if (listener != null) {
            if (nativePtr != 0L) {
                HashMap map = new HashMap();
                if (args.length > 0) {
                    int counter = 0;
                    String key = null;
                    for (String element : args) {
                        if (counter == 0) {
                            key = element;
                            counter = 1;
                        } else if (counter == 1) {
                            counter = 0;
                            map.put(key, element);
                        }
                    }
                }

                Dispatcher dispatcher = this.listener;
                // Both cases require dispatcher.state to be a NativeActivity. They differ only in
                // the last task argument, 1 for Network.Request and 0 for Photo.Save.
                switch (message) {
                    case "Network.Request":
                        NativeActivity activity = (NativeActivity) dispatcher.state;
                        activity.queueOnRenderThread(new ImageSaveAndHttpTask(activity, map, image, 1));
                        break;
                    case "Photo.Save":
                        NativeActivity activity1 = (NativeActivity) dispatcher.state;
                        activity1.queueOnRenderThread(new ImageSaveAndHttpTask(activity1, map, image, 0));
                        break;
                }
            }
        }
    }
}
