/*
 * Application class whose static initializer loads the native library named proxy before any
 * instance exists, so the native methods declared below resolve against it. The lifecycle
 * callbacks only defer to the superclass. The native methods hand activities, surfaces and assets
 * to native code, and open, message and close a native application through long handles.
 * NativeCommunicator calls sendMessage with its nativePtr as the handle.
 */
package jp.co.mellenex.app_base;

import android.app.Activity;
import android.app.Application;
import android.content.res.AssetManager;
import android.view.Surface;

public class BaseApplication extends Application {
    static {
        System.loadLibrary("proxy");
    }

    public BaseApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public native long getActivityObjectAndAddReference(Activity activity);

    public native void removeActivityObjectReference(Activity activity, long reference);

    public native long getNativeWindowPtrAndAcquireReference(Surface surface);

    public native void releaseNativeWindowPtrReference(long windowPtr);

    public native long initiate();

    public native void setAssetManager(AssetManager assetManager);

    public native long entryApplication(NativeCommunicator communicator, String entryName);

    public native void exitApplication(long appHandle);

    public native void terminate(long handle);

    public native void sendMessage(long handle, String message, String[] args);

    public native void sendMessage2(long handle, String message, String[] args, byte[] data);
}
