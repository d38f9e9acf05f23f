// Stand-in for Play services' API client builder base.
package com.google.android.gms.common.api;

public abstract class AbstractClientBuilder {
}
