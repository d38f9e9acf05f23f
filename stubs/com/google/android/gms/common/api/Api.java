// Stand-in for Google Play services Api: names an API whose client takes options of type O.
package com.google.android.gms.common.api;

public final class Api<O> {
    public final String name;
    public final a_2 clientBuilder;
    public final h_2 clientKey;

    public Api(String name) {
        this(name, null, null);
    }

    /** Also keeps the builder that makes the API's client and the key it is found under. */
    public Api(String name, a_2 clientBuilder, h_2 clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }
}
