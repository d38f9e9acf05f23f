/*
 * Turns a StatusCode's responseCode into a call on the Reporter in holder.second, passing the
 * String in holder.first or a given message. The holder must therefore have a String first and a
 * Reporter second.
 */
package app.input;

import auth.internal.Reporter;
import holders.ValuePair;
import services.StatusCode;

public final class ResultReporter {
    public final ValuePair holder;

    public ResultReporter(ValuePair holder) {
        this.holder = holder;
    }

    public final void dispatchResult(StatusCode status) {
        int code = status.responseCode;
        ValuePair holder = this.holder;
        
        // Code 0 reports 1 and code 12 reports 6 with no text; any other code reports 4. The code
        // itself is always passed along.
        if (code == 0) {
            ((Reporter) holder.second).report(1, code, (String) holder.first);
            return;
        }

        if (code == 12) {
            ((Reporter) holder.second).report(6, code, null);
            return;
        }

        ((Reporter) holder.second).report(4, code, (String) holder.first);
    }

    public final void dispatchMessage(StatusCode status, String message) {
        int code = status.responseCode;
        ValuePair holder = this.holder;

        if (code == 0) {
            ((Reporter) holder.second).report(1, code, message);
            return;
        }

        // dispatchMessage also maps code 8 to 2, which dispatchResult would report as 4.
        if (code == 8) {
            ((Reporter) holder.second).report(2, code, message);
            return;
        }

        if (code == 12) {
            ((Reporter) holder.second).report(6, code, null);
            return;
        }

        ((Reporter) holder.second).report(4, code, message);
    }
}
