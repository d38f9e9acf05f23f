// Stand-in for Google Play services Api: names an API whose client takes options of type O.
package com.google.android.gms.common.api;

public final class Api<O> {
    public final String name;

    public Api(String name) {
        this(name, null, null);
    }

    public Api(String name, a_2 clientBuilder, h_2 clientKey) {
        this.name = name;
    }
}
