package com.misaza.time.wallet.heromvp.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A model tells its results to every callback added to it.
 */
public abstract class BaseModel<C> {
    private final List<C> callBacks = new CopyOnWriteArrayList<>();

    public void addCallBack(C callBack) {
        if (!callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    public void removeCallBack(C callBack) {
        callBacks.remove(callBack);
    }

    protected List<C> getCallBacks() {
        return callBacks;
    }
}
