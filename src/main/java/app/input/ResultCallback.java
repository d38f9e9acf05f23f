/*
 * Callback that receives a result code, a data id and an untyped list of data.
 */
package app.input;

import java.util.ArrayList;

public interface ResultCallback {
    void onResult(int resultCode, int dataId, ArrayList dataList);
}
