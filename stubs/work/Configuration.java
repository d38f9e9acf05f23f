// Stand-in for the work library's configuration; a null defaultProcessName means the package's main process.
package work;

import common.Clock;

import runtime.RunnableScheduler;

public final class Configuration {
    public final Clock clock;
    public final RunnableScheduler runnableScheduler;
    public String defaultProcessName;

    public Configuration(Clock clock, RunnableScheduler runnableScheduler) {
        this.clock = clock;
        this.runnableScheduler = runnableScheduler;
    }
}
