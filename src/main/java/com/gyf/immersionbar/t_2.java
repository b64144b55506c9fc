package com.gyf.immersionbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public final class t_2 extends Fragment {
    private ImmersionDelegate e;

    public t_2() {
    }

    /**
     * Builds the holder only on the first call. Later calls reuse it and ignore their own
     * arguments.
     */
    public ImmersionBar b(Activity activity, Dialog dialog) {
        if (this.e == null) {
            this.e = new ImmersionDelegate(activity, dialog);
        }

        return this.e.get();
    }

    /**
     * Same lazy creation as b. Whichever method runs first decides how the holder is built.
     */
    public ImmersionBar d(Object o) {
        if (this.e == null) {
            this.e = new ImmersionDelegate(o);
        }

        return this.e.get();
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.e != null) {
            this.e.onActivityCreated(this.getResources().getConfiguration());
        }

    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.e != null) {
            this.e.onConfigurationChanged(newConfig);
        }

    }

    public void onDestroy() {
        super.onDestroy();
        if (this.e != null) {
            this.e.onDestroy();
            // Cleared after teardown so the other callbacks skip work and a later call builds a
            // new holder.
            this.e = null;
        }

    }

    public void onResume() {
        super.onResume();
        if (this.e != null) {
            this.e.onResume();
        }

    }
}
