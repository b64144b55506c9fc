package com.gyf.immersionbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public final class t_2 extends Fragment {
    private j_2 e;

    public t_2() {
    }

    /**
     * Builds the holder only on the first call. Later calls reuse it and ignore their own
     * arguments.
     */
    public h_2 b(Activity activity, Dialog dialog) {
        if (this.e == null) {
            this.e = new j_2(activity, dialog);
        }

        return this.e.b();
    }

    /**
     * Same lazy creation as b. Whichever method runs first decides how the holder is built.
     */
    public h_2 d(Object o) {
        if (this.e == null) {
            this.e = new j_2(o);
        }

        return this.e.b();
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.e != null) {
            this.e.c(this.getResources().getConfiguration());
        }

    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.e != null) {
            this.e.d(newConfig);
        }

    }

    public void onDestroy() {
        super.onDestroy();
        if (this.e != null) {
            this.e.e();
            // Cleared after teardown so the other callbacks skip work and a later call builds a
            // new holder.
            this.e = null;
        }

    }

    public void onResume() {
        super.onResume();
        if (this.e != null) {
            this.e.f();
        }

    }
}
