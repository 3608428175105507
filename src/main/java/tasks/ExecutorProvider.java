package tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A new thread pool for one scan; the caller shuts it down when all rows are submitted.
 */
public final class ExecutorProvider {
    private ExecutorProvider() {
    }

    public static ExecutorService newExecutor() {
        return Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    }
}
