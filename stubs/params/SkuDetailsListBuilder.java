// Stand-in for the billing library's product details params builder.
package params;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsListBuilder {
    public List skuList = new ArrayList();

    public final void setSkuList(List skuList) {
        // Keeps the caller's list; the billing library's builder copies it into a new ArrayList.
        this.skuList = skuList;
    }
}
