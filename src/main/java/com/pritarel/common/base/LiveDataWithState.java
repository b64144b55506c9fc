/*
 * LiveData for a value, paired with a separate LiveData of its state (idle, loading, success or
 * error) that observers get from getState. set methods run on the main thread and skip repeats;
 * post methods can run on any thread.
 */
package com.pritarel.common.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class LiveDataWithState<T> extends LiveData<T> {


    public enum State {
        IDLE,
        SUCCESS,
        LOADING,
        ERROR
    }

    private MutableLiveData<State> stateLiveData = new MutableLiveData<>();

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

    /**
     * Starts as IDLE, so observers of getState see a value right away.
     */
    public LiveDataWithState() {
        setState(State.IDLE);
    }

    public LiveData<State> getState() {
        return stateLiveData;
    }

    public void setError() {
        setState(State.ERROR);
    }

    public void setLoading() {
        setState(State.LOADING);
    }

    /**
     * Equal states are skipped so that observers are not notified again; setValue needs the main
     * thread.
     */
    public void setState(State state) {
        if (state == stateLiveData.getValue())
            return;
        stateLiveData.setValue(state);
    }

    public void setSuccess() {
        setState(State.SUCCESS);
    }

    public void postError() {
        postState(State.ERROR);
    }

    public void postLoading() {
        postState(State.LOADING);
    }

    /**
     * Not skipped when equal to the current state: a post still pending may differ, and the last
     * post is the one delivered.
     */
    public void postState(State state) {
        stateLiveData.postValue(state);
    }

    public void postSuccess() {
        postState(State.SUCCESS);
    }

}
