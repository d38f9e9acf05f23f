// Stand-in for the messaging library's registrar: builds the messaging component from the container.
package com.google.firebase.messaging;

import androidx.appcompat.widget.ComponentContainer;

import components.QualifiedType;

public final class FirebaseMessagingRegistrar {
    public final Object transport;

    public FirebaseMessagingRegistrar(Object transport) {
        this.transport = transport;
    }

    /** The transport comes from the container under the qualified type. */
    public static Object create(QualifiedType transportType, ComponentContainer container) {
        return new FirebaseMessagingRegistrar(container.get(transportType));
    }
}
