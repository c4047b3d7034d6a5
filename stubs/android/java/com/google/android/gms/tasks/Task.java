// Stand-in for com.google.android.gms.tasks.Task (Google Play services Tasks): an operation that
// has already finished successfully with its result; listeners run at once on the calling thread.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;

    private Task(T result) {
        this.result = result;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result);
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    /** A finished, successful task never fails, so the listener is not called. */
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
