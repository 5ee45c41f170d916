/*
 * Holds the priority, a per-class log tag and the shared ConnectErrorEntity for race tasks, and
 * turns failures into RaceExceptions. updateConnectError logs the message and, unless told not to,
 * adds a failure tagged with getTag to the subclass's list and sets the init error type. The
 * exception is returned rather than thrown, so callers write throw.
 */
package com.dradario.network.race.base;

import com.dradario.network.entity.ConnectErrorEntity;
import com.dradario.network.exception.RaceException;
import com.drasano.Logger;

import java.util.List;

public abstract class BaseRaceTask<T> implements RaceTask<T> {
    /**
     * Built from the runtime subclass name, so each task type logs under its own tag.
     */
    protected final String TAG = "NetWork->" + this.getClass().getSimpleName();
    protected final int priority;
    protected final ConnectErrorEntity connectError;

    public BaseRaceTask(int priority, ConnectErrorEntity connectError) {
        this.priority = priority;
        this.connectError = connectError;
    }

    @Override
    public int getPriority() {
        return this.priority;
    }

    public RaceException updateConnectError(String initErrorType, String errorMessage) {
        return this.updateConnectError(initErrorType, errorMessage, true);
    }

    public RaceException updateConnectError(String initErrorType, String errorMessage, boolean syncConnectError) {
        RaceException exception = new RaceException(errorMessage);
        Logger.logErrorWithTag(this.TAG, exception.getMessage());

        if (syncConnectError) {
            RaceFailure failure = new RaceFailure(this.getTag(), exception);
            // Locking connectError keeps the list append and the error-type update together when
            // tasks fail at the same time.
            synchronized (this.connectError) {
                this.getFailureList().add(failure);
                this.connectError.getErrorCodeBuilder().withInitializationErrorType(initErrorType);
            }
        }

        return exception;
    }

    public abstract List<RaceFailure> getFailureList();
}
