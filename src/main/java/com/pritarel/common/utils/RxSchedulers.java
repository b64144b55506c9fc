/*
 * Gives Observable chains one compose() step that sets both threads at once: subscribeOn sends the
 * upstream's work to the io pool, and observeOn hands every item, error and completion to the main
 * thread.
 */
package com.pritarel.common.utils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    /**
     * Work on the io scheduler, results on the main thread.
     */
    public static <T> ObservableTransformer<T, T> ioToMain() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
