/*
 * Dialog with a fluent builder. DialogBuilder records a content view, window size, gravity,
 * margins, animation, cancel behaviour, listeners and per-view text, visibility, backgrounds,
 * images and click handlers keyed by view id. create() builds a CommonDialog, sets the window
 * attributes and applies each recorded entry to the content view, and show() also displays it.
 * Click handlers receive the dialog so they can dismiss it, and the dialog keeps only the first
 * non-null cancel or dismiss listener it is given.
 */
package com.pritarel.common.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialog;

import com.pritarel.common.R;

/**
 * 1.可以通过new方式构造，也可以通过builder构造
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class CommonDialog extends AppCompatDialog {
    // Window animation styles; setGravity picks the directional ones and create falls back to
    // scaleAnim.
    public static final class AnimStyles {
        public static final int toastAnim = android.R.style.Animation_Toast;
        static final int scaleAnim = R.style.DialogScaleAnim;
        public static final int
                defaultAnim = scaleAnim,
                iosAnim = R.style.DialogIOSAnim,
                topAnim = R.style.DialogTopAnim,
                bottomAnim = R.style.DialogBottomAnim,
                leftAnim = R.style.DialogLeftAnim,
                rightAnim = R.style.DialogRightAnim;
    }

    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;

    public CommonDialog(Context context) {
        this(context, R.style.BaseDialogStyle);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        // Only the first non-null listener is kept; later calls and null are ignored, so a
        // listener cannot be replaced or cleared.
        if (listener != null && cancelListener == null) {
            cancelListener = listener;
            super.setOnCancelListener(listener);
        }
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        if (listener != null && dismissListener == null) {
            dismissListener = listener;
            super.setOnDismissListener(listener);
        }
    }

    // T is the concrete builder type, so setters return the subclass and chained calls can reach
    // its own methods.
    public static class DialogBuilder<T extends DialogBuilder> {
        private final Context context;
        private View contentView;
        private boolean cancelable = true;
        /**
         * -1 marks themeResId and animStyle as unset; width and height start at WRAP_CONTENT in
         * the constructor.
         */
        private int themeResId = -1, animStyle = -1, width, height, gravity = Gravity.CENTER;
        private int horizontalMargin, verticalMargin;

        /**
         * Each map keeps one value per view id, so setting the same id again replaces the earlier
         * value.
         */
        private final SparseArray<CharSequence> textMap = new SparseArray<>();
        private final SparseArray<Integer> visibilityMap = new SparseArray<>();
        private final SparseArray<Drawable> backgroundMap = new SparseArray<>();
        private final SparseArray<Drawable> imageDrawableMap = new SparseArray<>();
        private final SparseArray<ViewBinder> viewClickListeners = new SparseArray<>();
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnKeyListener keyListener;
        private DialogInterface.OnDismissListener dismissListener;

        private CommonDialog dialog;

        public DialogBuilder(final Context context) {
            this(context, -1);
        }

        public DialogBuilder(final Context context, int themeResId) {
            // WRAP_CONTENT also means "not set": create then takes the size from the content
            // view's layout params when it has them.
            this.width = this.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.context = context;
            this.themeResId = themeResId;
        }

        public T setTextRes(@IdRes int viewId, @StringRes int resId) {
            return setText(viewId, context.getResources().getString(resId));
        }

        @SuppressWarnings("unchecked")
        public T setText(@IdRes int viewId, CharSequence charSequence) {
            textMap.put(viewId, charSequence);
            return (T) this;
        }

        public T setVerticalMargin(int verticalMargin) {
            this.verticalMargin = verticalMargin;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setVisibility(@IdRes int viewId, int visible) {
            visibilityMap.put(viewId, visible);
            return (T) this;
        }

        public T setWidth(int width) {
            this.width = width;
            return (T) this;
        }

        public CommonDialog show() {
            final CommonDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public CommonDialog create() {
            if (contentView == null) {
                throw new IllegalArgumentException("Dialog layout cannot be empty");
            }
            final ViewGroup.LayoutParams params = contentView.getLayoutParams();
            // With a content view whose params are 300 by MATCH_PARENT and no setWidth or
            // setHeight call, the window becomes 300 wide and MATCH_PARENT high; an explicit size
            // other than WRAP_CONTENT is kept.
            if (params != null) {
                if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    width = params.width;
                }
                if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    height = params.height;
                }
            }
            // Without a theme the dialog uses BaseDialogStyle through the one-argument
            // constructor.
            if (themeResId == -1) {
                dialog = new CommonDialog(context);
            } else {
                dialog = new CommonDialog(context, themeResId);
            }
            // A second create() takes the view back from the first dialog's window.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            // A cancelable dialog is also canceled by a touch outside it.
            if (cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }
            // The fallback is written into the field, so after one create a later setGravity no
            // longer picks a directional animation.
            if (animStyle == -1) {
                animStyle = AnimStyles.scaleAnim;
            }

            // Window attributes are set after setContentView, on the dialog's own window.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = width;
            lp.height = height;
            lp.gravity = gravity;
            lp.windowAnimations = animStyle;
            lp.horizontalMargin = horizontalMargin;
            lp.verticalMargin = verticalMargin;
            dialog.getWindow().setAttributes(lp);

            // Each recorded id must exist in the content view and be a TextView, or the call
            // throws; entries are applied in ascending id order.
            for (int i = 0; i < textMap.size(); i++) {
                TextView textView = contentView.findViewById(textMap.keyAt(i));
                textView.setText(textMap.valueAt(i));
            }
            for (int i = 0; i < visibilityMap.size(); i++) {
                contentView.findViewById(visibilityMap.keyAt(i)).setVisibility(visibilityMap.valueAt(i));
            }
            for (int i = 0; i < backgroundMap.size(); i++) {
                contentView.findViewById(backgroundMap.keyAt(i)).setBackground(backgroundMap.valueAt(i));
            }
            for (int i = 0; i < imageDrawableMap.size(); i++) {
                final ImageView imageView = contentView.findViewById(imageDrawableMap.keyAt(i));
                imageView.setImageDrawable(imageDrawableMap.valueAt(i));
            }
            for (int i = 0; i < viewClickListeners.size(); i++) {
                // The listener registers itself on the view in its constructor, so the view keeps
                // it alive.
                new ViewBindClickListener(dialog, contentView.findViewById(viewClickListeners.keyAt(i)), viewClickListeners.valueAt(i));
            }
            return dialog;
        }

        /**
         * Dismisses the dialog from the latest create; before any create the field is null.
         */
        protected void dismiss() {
            dialog.dismiss();
        }

        /**
         * Looks up views in the recorded content view, which exists only after setContentView or
         * setContentViewRes.
         */
        protected <V extends View> V findView(@IdRes int viewId) {
            return contentView.findViewById(viewId);
        }

        protected int getColor(@ColorRes int colorId) {
            return context.getColor(colorId);
        }

        protected Context getContext() {
            return context;
        }

        protected CommonDialog getDialog() {
            return dialog;
        }

        protected Drawable getDrawable(@DrawableRes int drawableId) {
            return context.getDrawable(drawableId);
        }

        protected Resources getResources() {
            return context.getResources();
        }

        public String getString(@StringRes int resId) {
            return context.getString(resId);
        }

        public String getFormattedString(@StringRes int resId, Object... params) {
            return context.getString(resId, params);
        }

        protected boolean isCancelable() {
            return cancelable;
        }

        @SuppressWarnings("unchecked")
        public T setWindowAnimations(int resId) {
            animStyle = resId;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setBackgroundRes(@IdRes int viewId, int resId) {
            // Resolves the drawable right away through Resources without a theme.
            return setBackground(viewId, context.getResources().getDrawable(resId));
        }

        @SuppressWarnings("unchecked")
        public T setBackground(@IdRes int viewId, Drawable drawable) {
            backgroundMap.put(viewId, drawable);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (T) this;
        }

        public T setContentViewRes(int resId) {
            // Inflated with no parent, so the layout's root attributes give no layout params, and
            // create uses the builder's own width and height.
            contentView = LayoutInflater.from(context).inflate(resId, null);
            return setContentView(contentView);
        }

        @SuppressWarnings("unchecked")
        public T setContentView(@NonNull View contentView) {
            this.contentView = contentView;
            return (T) this;
        }

        @SuppressLint("RtlHardcoded")
        @SuppressWarnings("unchecked")
        public T setGravity(int gravity) {
            // START and END become LEFT or RIGHT for the current layout direction. With no
            // animation set, BOTTOM gives bottomAnim, but a combined value such as
            // BOTTOM|CENTER_HORIZONTAL matches no case and keeps the scale fallback.
            this.gravity = Gravity.getAbsoluteGravity(gravity, context.getResources().getConfiguration().getLayoutDirection());
            if (animStyle == -1) {
                switch (this.gravity) {
                    case Gravity.BOTTOM:
                        animStyle = AnimStyles.bottomAnim;
                        break;
                    case Gravity.TOP:
                        animStyle = AnimStyles.topAnim;
                        break;
                    case Gravity.LEFT:
                        animStyle = AnimStyles.leftAnim;
                        break;
                    case Gravity.RIGHT:
                        animStyle = AnimStyles.rightAnim;
                        break;
                }
            }
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setHeight(int height) {
            this.height = height;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setHorizontalMargin(int horizontalMargin) {
            this.horizontalMargin = horizontalMargin;
            return (T) this;
        }

        public T setBackgroundResId(@IdRes int viewId, int resId) {
            return setBackground(viewId, context.getResources().getDrawable(resId));
        }

        @SuppressWarnings("unchecked")
        public T setImageDrawable(@IdRes int viewId, Drawable drawable) {
            imageDrawableMap.put(viewId, drawable);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setViewClickListener(@IdRes int viewId, ViewBinder viewBinder) {
            viewClickListeners.put(viewId, viewBinder);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setOnKeyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return (T) this;
        }
    }

    // Receives the dialog with the clicked view so a handler can change or dismiss it.
    public interface ViewBinder<V extends View> {
        void bind(Dialog dialog, V view);
    }

    // Adapts a ViewBinder to a click listener that carries the dialog it was built for.
    private static class ViewBindClickListener implements View.OnClickListener {
        private final ViewBinder binder;
        private final CommonDialog dialog;

        ViewBindClickListener(CommonDialog dialog, View view, ViewBinder binder) {
            this.dialog = dialog;
            this.binder = binder;
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            binder.bind(dialog, view);
        }
    }
}
