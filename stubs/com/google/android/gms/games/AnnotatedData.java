/* Stand-in for Google Play Games (com.google.android.gms.games): loaded data with a stale flag. */
package com.google.android.gms.games;

public final class AnnotatedData<T> {
    private final T data;
    private final boolean stale;

    public AnnotatedData(T data, boolean stale) {
        this.data = data;
        this.stale = stale;
    }

    public T get() { return data; }
    public boolean isStale() { return stale; }
}
