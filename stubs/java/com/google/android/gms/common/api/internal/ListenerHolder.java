// A plain stand-in for the Google Play Services listener holder (not the real library): it keeps
// a listener and the looper its calls run on, until it is cleared.
package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;

public final class ListenerHolder<L> {

    private final Handler handler;
    private final ListenerKey<L> key;
    private volatile L listener;

    ListenerHolder(L listener, Looper looper, String type) {
        this.listener = listener;
        this.handler = new Handler(looper);
        this.key = new ListenerKey<>(listener, type);
    }

    public ListenerKey<L> getListenerKey() {
        return key;
    }

    /** Calls the listener on its looper, unless the holder is cleared by then. */
    public void notifyListener(Notifier<? super L> notifier) {
        handler.post(() -> {
            L current = listener;
            if (current != null) {
                notifier.notifyListener(current);
            }
        });
    }

    /** Drops the listener; calls not yet made are skipped. */
    public void clear() {
        listener = null;
    }

    public interface Notifier<L> {
        void notifyListener(L listener);
    }

    /** Names one listener of one type. */
    public static final class ListenerKey<L> {

        private final L listener;
        private final String type;

        public ListenerKey(L listener, String type) {
            this.listener = listener;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ListenerKey)) {
                return false;
            }
            ListenerKey<?> other = (ListenerKey<?>) o;
            return listener == other.listener && type.equals(other.type);
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener) * 31 + type.hashCode();
        }
    }
}
