package com.trello.rxlifecycle3.android;

import android.view.View;

import io.reactivex.android.MainThreadDisposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Emits when a view is detached from its window.
 */
final class d_2 implements ObservableOnSubscribe<Object> {
    final View a;
    static final Object b = new Object();

    public d_2(View view) {
        this.a = view;
    }

    /**
     * Must run on the main thread. The disposable is set on the emitter before the listener is
     * added, so disposing always removes the listener.
     */
    public void subscribe(ObservableEmitter<Object> e) throws Exception {
        MainThreadDisposable.verifyMainThread();
        a_2 disposable = new a_2(e);
        e.setDisposable(disposable);
        a.addOnAttachStateChangeListener(disposable);
    }

    class a_2 extends MainThreadDisposable implements View.OnAttachStateChangeListener {

        final ObservableEmitter<Object> o;

        public a_2(ObservableEmitter<Object> emitter) {
            this.o = emitter;
        }

        protected void onDispose() {
            d_2.this.a.removeOnAttachStateChangeListener(this);
        }

        public void onViewDetachedFromWindow(View v) {
            // Every detach emits the same shared marker object. Attaching emits nothing.
            o.onNext(d_2.b);
        }

        public void onViewAttachedToWindow(View v) {
        }
    }
}
