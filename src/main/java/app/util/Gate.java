/*
 * Lets a thread wait until another calls open(); every wait closes the gate again, so the next
 * wait blocks until another open().
 */
package app.util;

import android.os.ConditionVariable;

public class Gate {
    private ConditionVariable condition = new ConditionVariable();

    public void await() {
        condition.block();
        condition.close();
    }

    public void open() {
        condition.open();
    }

    public boolean awaitTimeout(long timeout) {
        boolean opened = condition.block(timeout);
        condition.close();
        return opened;
    }
}
