/*
 * Exposes the platform MeasurementManager as coroutine-style calls: each method wraps the caller's
 * continuation in a cancellable ContinuationImpl, hands the manager a ContinuationReceiver for it
 * plus an inline DirectExecutor, and returns getResult. That result is either the suspension
 * marker, which lets the caller suspend until the receiver resumes it, or a value already
 * available.
 */
package measurement;

import coroutines.ContinuationImpl;

import android.adservices.measurement.MeasurementManager;
import android.content.Context;
import android.net.Uri;
import android.view.InputEvent;

import attribution.ApiClient;

import continuations.Continuation;

import kotlin.Unit;

import app.heartbeat.KotlinIntrinsics;

import kotlin.jvm.internal.Intrinsics;

import receivers.ContinuationReceiver;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class MeasurementApiClient extends ApiClient {
    public final MeasurementManager manager;

    public MeasurementApiClient(Context context) {
        // The manager is resolved once; a device that provides none fails here rather than on the
        // first call.
        Object systemService = context.getSystemService(MeasurementManager.class);
        Intrinsics.checkNotNullExpressionValue(systemService, "context.getSystemService…:class.java\n            )");
        this.manager = (MeasurementManager) systemService;
    }

    @Override // attribution.ApiClient
    public Object getApiStatus(Continuation continuation) {
        ContinuationImpl continuationImpl = new ContinuationImpl(1, KotlinIntrinsics.intercepted(continuation));
        continuationImpl.initCancellability();
        this.manager.getMeasurementApiStatus(new DirectExecutor(3), new ContinuationReceiver(continuationImpl));
        // Returns getResult as is, unlike the register calls, which replace any finished value
        // with Unit.
        return continuationImpl.getResult();
    }

    public Object deleteRegistrations(DeletionRequest deletionRequest, Continuation continuation) {
        ContinuationImpl continuationImpl = new ContinuationImpl(1, KotlinIntrinsics.intercepted(continuation));
        continuationImpl.initCancellability();
        WebRegistrar.deletionRegistrations();
        throw null;
    }

    @Override // attribution.ApiClient
    public Object registerSource(Uri uri, InputEvent inputEvent, Continuation continuation) {
        ContinuationImpl continuationImpl = new ContinuationImpl(1, KotlinIntrinsics.intercepted(continuation));
        continuationImpl.initCancellability();
        // The DirectExecutor kinds differ between calls but all run callbacks inline.
        this.manager.registerSource(uri, inputEvent, new DirectExecutor(0), new ContinuationReceiver(continuationImpl));
        Object result = continuationImpl.getResult();
        // The suspension marker is passed through so the caller suspends; any other result means
        // the call already finished and is reported as Unit.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override // attribution.ApiClient
    public Object registerTrigger(Uri uri, Continuation continuation) {
        ContinuationImpl continuationImpl = new ContinuationImpl(1, KotlinIntrinsics.intercepted(continuation));
        continuationImpl.initCancellability();
        this.manager.registerTrigger(uri, new DirectExecutor(4), new ContinuationReceiver(continuationImpl));
        Object result = continuationImpl.getResult();
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public Object registerWebSource(WebSourceRequest webSourceRequest, Continuation continuation) {
        ContinuationImpl continuationImpl = new ContinuationImpl(1, KotlinIntrinsics.intercepted(continuation));
        continuationImpl.initCancellability();
        WebRegistrar.sourceRegistrations();
        throw null;
    }

    public Object registerWebTrigger(WebTriggerRequest webTriggerRequest, Continuation continuation) {
        ContinuationImpl continuationImpl = new ContinuationImpl(1, KotlinIntrinsics.intercepted(continuation));
        continuationImpl.initCancellability();
        WebRegistrar.triggerRegistrations();
        throw null;
    }
}
