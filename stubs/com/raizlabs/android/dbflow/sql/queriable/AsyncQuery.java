// Small stand-in for DBFlow 4 (com.raizlabs.android.dbflow), written for this project, with only the members the app calls.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.sql.language.Where;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncQuery<T> {

    /** One thread for all, so statements run in the order they were issued. */
    private static final Executor QUEUE = Executors.newSingleThreadExecutor();

    private final Where<T> queriable;

    public AsyncQuery(Where<T> queriable) {
        this.queriable = queriable;
    }

    /** Runs the statement off the calling thread. */
    public void execute() {
        QUEUE.execute(queriable::execute);
    }
}
