/*
 * Accumulates elapsed nanoseconds and call counts over start/stop pairs for named timers, all
 * registered in one static list so they can be printed together.
 */
package garnemex.nonasm.tools;

import java.util.ArrayList;
import java.util.List;

import garnemex.common.log.Logger;

public class Timer {
    static List<Timer> timers = new ArrayList<>();

    public static void printTimers(Logger logger) {
        for(Timer t : timers) {
            logger.mark(t.toString());
        }
    }

    private long startTime = 0;
    private long timeSoFar = 0;
    private long noOfCalls = 0;
    private String name;

    public Timer(String name) {
        this.name = name;
        timers.add(this);
    }

    public void start() {
        startTime = System.nanoTime();
    }

    /**
     * Each stop adds the time since the latest start and counts one call.
     */
    public void stop() {
        timeSoFar += System.nanoTime() - startTime;
        noOfCalls++;
    }

    public long getTimeInMs() {
        // Integer division truncates, so 1,999,999 ns reports as 1 ms.
        return timeSoFar / 1000000;
    }

    @Override
    public String toString() {
        return name + "=" + getTimeInMs() + "ms (" + noOfCalls + " calls)";
    }
}
