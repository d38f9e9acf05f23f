/*
 * Builds components for a container, chosen by kind. Kind 0 assembles a HeartbeatController from
 * the container's Context, the AppInstance persistence key, the set of HeartbeatListener entries,
 * a lazy UserAgentSource provider and an Executor. Any other kind delegates to
 * FirebaseMessagingRegistrar.create.
 */
package app.heartbeat;

import components.InstanceFactory;
import components.QualifiedType;

import android.content.Context;

import androidx.appcompat.widget.ComponentContainer;

import com.google.firebase.messaging.FirebaseMessagingRegistrar;

import common.AppInstance;

import platforminfo.UserAgentSource;

import java.util.concurrent.Executor;

public final class MessagingComponentFactory implements InstanceFactory {
    public final int kind;
    public final QualifiedType registrar;

    public MessagingComponentFactory(QualifiedType registrar, int kind) {
        this.kind = kind;
        this.registrar = registrar;
    }

    @Override
    public final Object create(ComponentContainer container) {
        int kind = this.kind;
        QualifiedType registrar = this.registrar;
        // Kind 0 builds a HeartbeatController and fetches its Executor under the registrar
        // qualified type. Every other kind hands both registrar and container to
        // FirebaseMessagingRegistrar.create.
        switch (kind) {
            case 0:
                // The UserAgentSource is passed as a provider rather than an instance, so it is
                // only fetched when a heartbeat is recorded; the Executor must be registered under
                // the same qualified type given here.
                return new HeartbeatController((Context) container.get(Context.class), ((AppInstance) container.get(AppInstance.class)).getPersistenceKey(),
                        container.setOf(QualifiedType.of(HeartbeatListener.class)), container.getProvider(UserAgentSource.class), (Executor) container.get(registrar));
            default:
                return FirebaseMessagingRegistrar.create(registrar, container);
        }
    }
}
