// Stand-in for the billing library's product entry builder.
package services;

public final class SkuDetailsParamsBuilder {
    public String sku;
    public String skuType;

    public final SkuDetailsParamsBuilder build() {
        if (sku == null || skuType == null) {
            throw new IllegalArgumentException("Product id and type are required.");
        }
        SkuDetailsParamsBuilder product = new SkuDetailsParamsBuilder();
        product.sku = sku;
        product.skuType = skuType;
        return product;
    }
}
