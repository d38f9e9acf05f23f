// Stand-in for the billing library's product details query.
package services;

import java.util.List;

import params.SkuDetailsListBuilder;

public final class SkuDetailsQuery {
    // SkuDetailsParamsBuilder entries
    public final List products;

    public SkuDetailsQuery(SkuDetailsListBuilder builder) {
        this.products = builder.skuList;
    }
}
