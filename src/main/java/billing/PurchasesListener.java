/*
 * Callback contract for purchase updates; implementers must handle a null list whenever the status
 * is not OK.
 */
package billing;

import java.util.List;

import services.StatusCode;

/**
 * Receives a billing status and a list of purchases (null when the status is not OK).
 */
public interface PurchasesListener {
    void onPurchasesUpdated(StatusCode status, List purchases);
}
