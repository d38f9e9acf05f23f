// Stand-in for the billing library's purchases query params.
package services;

public final class QueryParams {
    public String skuType;

    public QueryParams(int unused) {
    }

    public QueryParams(QueryParams builder) {
        this.skuType = builder.skuType;
    }
}
