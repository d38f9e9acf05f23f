// Stand-in for the work library's start-work runnable: hands the token to the processor.
package runnables;

import runtime.Processor;

import work.WorkEntry;

public final class StartWorkRunnable implements Runnable {
    public final Processor processor;
    public final WorkEntry token;
    public final Object runtimeExtras;

    public StartWorkRunnable(Processor processor, WorkEntry token, Object runtimeExtras) {
        this.processor = processor;
        this.token = token;
        this.runtimeExtras = runtimeExtras;
    }

    @Override
    public void run() {
        processor.startWork(token, runtimeExtras);
    }
}
