// Stand-in for Google Play services Api: names an API whose client takes options of type O.
package com.google.android.gms.common.api;

public final class Api<O> {
    public final String name;

    public Api(String name) {
        this(name, null, null);
    }

    public Api(String name, AbstractClientBuilder clientBuilder, ClientKey clientKey) {
        // The builder and key are dropped and may be null; Play services' Api rejects a null one.
        this.name = name;
    }
}
