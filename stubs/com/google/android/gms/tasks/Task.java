// Stand-in for Google Play services tasks (com.google.android.gms.tasks): sign-in is not rebuilt.
// The stand-in's calls finish at once, so a Task is always complete: a result or an exception.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        if (exception != null) throw new IllegalStateException(exception);
        return result;
    }

    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (type.isInstance(exception)) throw type.cast(exception);
        return getResult();
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
