/*
 * Keeps, for each activity, a stack of BaseDialog objects in a static WeakHashMap. showDialog
 * builds a dialog by reflection, pushes it and passes it the argument map through four setters,
 * then hides the previous top dialog and shows the new one. openDialog and switchDialog first try
 * backTo, which pops down to a dialog of the requested class that is already open. Every close
 * path goes through remove, which takes the dialog off the stack before running its callbacks.
 * finishIfEmpty posts its check to the main looper. Activity lifecycle calls go to the stack:
 * resume reaches only the top dialog, the others reach every dialog.
 */
package com.ralsatec.global.ui.dialog.manger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.ralsatec.global.utils.Logger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one stack of dialogs per host activity. The top dialog shows, the ones below are hidden;
 * when the last one closes, a DialogHost activity finishes.
 */
public class DialogManager {
    /**
     * Weak keys let the stack of a discarded activity be collected. The head of each deque (peek
     * and push) is the dialog on top.
     */
    private static final Map<Activity, ArrayDeque<BaseDialog>> sStacks = new WeakHashMap<>();
    /**
     * Main-looper handler that finishIfEmpty uses to run its check in a later message instead of
     * inside the current call.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Arguments handed from one dialog to the next. put and with return this, so calls chain.
     */
    public static class DialogArgs<K, V> {
        /**
         * LinkedHashMap keeps insertion order. toMap returns this same map, so the dialog gets the
         * map the caller filled, and overlay() writes into the caller's args.
         */
        private final Map<K, V> map = new LinkedHashMap<>();

        public DialogArgs<K, V> put(K key, V value) {
            map.put(key, value);
            return this;
        }

        public DialogArgs<K, V> with(K key, V value) {
            return put(key, value);
        }

        public Map<K, V> toMap() {
            return map;
        }
    }

    /**
     * newArgs, builder, newParams and params each return a fresh, empty DialogArgs and differ only
     * in name.
     */
    public static DialogArgs<String, Object> newArgs() {
        return new DialogArgs<>();
    }

    public static DialogArgs<String, Object> builder() {
        return new DialogArgs<>();
    }

    public static DialogArgs<String, Object> newParams() {
        return new DialogArgs<>();
    }

    public static DialogArgs<String, Object> params() {
        return new DialogArgs<>();
    }

    /**
     * Creates and registers an empty deque on first use, so callers never get null. Lookups such
     * as closeCurrent on an activity without dialogs still add an empty entry.
     */
    private static ArrayDeque<BaseDialog> stack(Activity activity) {
        ArrayDeque<BaseDialog> s = sStacks.get(activity);
        if (s == null) {
            s = new ArrayDeque<>();
            sStacks.put(activity, s);
        }
        return s;
    }

    public static void show(Context context, Class<? extends BaseDialog> cls, DialogArgs<String, Object> args) {
        showDialog(context, cls, args, false);
    }

    public static void showDialog(Context context, Class<? extends BaseDialog> cls, DialogArgs<String, Object> args) {
        showDialog(context, cls, args, false);
    }

    public static void showReplacing(Activity activity, Class<? extends BaseDialog> cls, DialogArgs<String, Object> args, boolean closeCurrent) {
        showDialog(activity, cls, args, closeCurrent);
    }

    /**
     * Builds the dialog through its (Activity) constructor, hands it the arguments and shows it on
     * top. Without key_overlay=true every open dialog closes first.
     */
    public static void showDialog(Context context, Class<? extends BaseDialog> cls, DialogArgs<String, Object> args, boolean closeCurrent) {
        // Throws ClassCastException when the context is not an Activity.
        final Activity activity = (Activity) context;
        if (activity.isFinishing()) return;
        // With null args the map is empty, so key_overlay is missing and every open dialog is
        // closed below.
        Map<String, Object> map = args == null ? new LinkedHashMap<String, Object>() : args.toMap();
        ArrayDeque<BaseDialog> s = stack(activity);
        // Removes only the top dialog. This matters only with key_overlay=true, since otherwise
        // the loop below clears the whole stack anyway.
        if (closeCurrent && !s.isEmpty()) {
            remove(activity, s.peek());
        }
        if (!Boolean.TRUE.equals(map.get("key_overlay"))) {
            // Iterates over a copy because remove changes the deque. remove does not schedule
            // finishIfEmpty, so a DialogHost is not finished between closing the old dialogs and
            // showing the new one.
            for (BaseDialog d : new ArrayList<>(s)) remove(activity, d);
        }
        BaseDialog dialog;
        try {
            // Needs a public constructor taking an Activity. If construction fails, the error is
            // logged and the method returns, after the closing steps above have already run.
            dialog = cls.getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            Logger.e("hgsdk", "DialogManager cannot build " + cls.getName() + ": " + e);
            return;
        }
        // Read before the push, so previous is the dialog that was on top. Without overlay the
        // stack was just cleared, so previous is null.
        BaseDialog previous = s.peek();
        s.push(dialog);
        // The dialog is pushed before these four calls, so a setter that calls close(this) finds
        // it on the stack.
        dialog.setArgs(map);
        dialog.initData(map);
        dialog.setArguments(map);
        dialog.setParams(map);
        // A dialog may close itself while it reads its arguments.
        if (!s.contains(dialog)) return;
        // The previous dialog is hidden only after the new one survived argument delivery.
        if (previous != null) previous.hide();
        dialog.show();
    }

    public static void openDialog(Context context, Class<? extends BaseDialog> cls) {
        openDialog(context, cls, null);
    }

    public static void openDialog(Context context, Class<? extends BaseDialog> cls, DialogArgs<String, Object> args) {
        // If a dialog of exactly this class is open, it comes back and args are ignored. Otherwise
        // the new dialog goes on top as an overlay. Example: stack [B on top of A]; openDialog(A)
        // removes B and shows A, while openDialog(C) hides B and shows C.
        if (!backTo((Activity) context, cls)) showDialog(context, cls, overlay(args), false);
    }

    public static void switchDialog(Context context, Class<? extends BaseDialog> cls, DialogArgs<String, Object> args, boolean closeCurrent) {
        if (!backTo((Activity) context, cls)) showDialog(context, cls, overlay(args), closeCurrent);
    }

    public static void backToDialog(Context context, Class<? extends BaseDialog> cls, DialogArgs<String, Object> args, boolean closeCurrent) {
        switchDialog(context, cls, args, closeCurrent);
    }

    private static DialogArgs<String, Object> overlay(DialogArgs<String, Object> args) {
        // Adds key_overlay=true to the args passed in and returns the same object; a new one is
        // made only for null.
        return (args == null ? newArgs() : args).put("key_overlay", true);
    }

    /**
     * Pops down to the topmost dialog of this class and shows it again. False when none is open.
     */
    private static boolean backTo(Activity activity, Class<? extends BaseDialog> cls) {
        ArrayDeque<BaseDialog> s = stack(activity);
        BaseDialog target = null;
        // ArrayDeque iterates from the head, so the first match is the topmost one. Classes are
        // compared exactly, so subclasses do not match.
        for (BaseDialog d : s) {
            if (d.getClass() == cls) {
                target = d;
                break;
            }
        }
        if (target == null) return false;
        while (s.peek() != target) remove(activity, s.peek());
        target.show();
        target.onResume();
        return true;
    }

    /**
     * goBack closes only the top dialog; dismissCurrent, dismiss and dismissAll close every
     * dialog.
     */
    public static void goBack(Context context) {
        closeCurrent(context);
    }

    /**
     * Closes the current screen: every dialog of this activity, which then finishes.
     */
    public static void dismissCurrent(Context context) {
        closeAll(context);
    }

    public static void closeCurrent(Context context) {
        Activity activity = (Activity) context;
        ArrayDeque<BaseDialog> s = stack(activity);
        // An empty stack does nothing and schedules no finish.
        if (!s.isEmpty()) close(s.peek());
    }

    public static void dismiss(Context context) {
        closeAll(context);
    }

    public static void dismissAll(Context context) {
        closeAll(context);
    }

    public static void closeAll(Context context) {
        Activity activity = (Activity) context;
        // finishIfEmpty runs even when the stack was already empty, so a DialogHost with no
        // dialogs still finishes.
        for (BaseDialog d : new ArrayList<>(stack(activity))) remove(activity, d);
        finishIfEmpty(activity);
    }

    /**
     * Closes one dialog. If it was on top, the one below shows again.
     */
    public static void close(BaseDialog dialog) {
        // The stack is chosen by the dialog's own activity. If the dialog is not on it, remove
        // does nothing, but the finish check is still posted.
        Activity activity = dialog.getActivity();
        ArrayDeque<BaseDialog> s = stack(activity);
        // Must be read before remove, because afterwards peek returns the dialog below.
        boolean wasTop = s.peek() == dialog;
        remove(activity, dialog);
        if (wasTop && !s.isEmpty()) {
            s.peek().show();
            s.peek().onResume();
        }
        finishIfEmpty(activity);
    }

    private static void remove(Activity activity, BaseDialog dialog) {
        // Returns early when the dialog is not on the stack, so a second close of the same dialog
        // (for example from its own callback) runs no callbacks again.
        if (dialog == null || !stack(activity).remove(dialog)) return;
        // The dialog is already off the stack, so these callbacks see the new stack state. Order:
        // dismiss, onCloseDialog, onClose, performDestroy.
        dialog.dismiss();
        dialog.onCloseDialog();
        dialog.onClose();
        dialog.performDestroy();
    }

    /**
     * Checked after the close callbacks ran, because one of them may open the next dialog.
     */
    private static void finishIfEmpty(final Activity activity) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again when the posted message runs: if a callback opened another dialog
                // in the meantime, the stack is not empty and the activity stays. Activities that
                // are not DialogHost never finish here.
                if (activity instanceof DialogHost && stack(activity).isEmpty() && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * A snapshot, so a callback that opens or closes dialogs does not disturb the loops over it.
     */
    private static List<BaseDialog> dialogs(Activity activity) {
        return new ArrayList<>(stack(activity));
    }

    /**
     * Only the top dialog is resumed, while onPause reaches every dialog.
     */
    public static void onResume(Activity activity) {
        BaseDialog top = stack(activity).peek();
        if (top != null) top.onResume();
    }

    public static void onPause(Activity activity) {
        for (BaseDialog d : dialogs(activity)) d.onPause();
    }

    public static void onDestroy(Activity activity) {
        // Drops the activity's entry entirely. Dialogs are dismissed and destroyed without
        // onCloseDialog or onClose, and no finish is posted.
        ArrayDeque<BaseDialog> s = sStacks.remove(activity);
        if (s == null) return;
        for (Iterator<BaseDialog> it = s.iterator(); it.hasNext(); ) {
            BaseDialog d = it.next();
            it.remove();
            d.dismiss();
            d.performDestroy();
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (BaseDialog d : dialogs(activity)) d.onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        for (BaseDialog d : dialogs(activity)) d.onNewIntent(intent);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (BaseDialog d : dialogs(activity)) d.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (BaseDialog d : dialogs(activity)) d.onConfigurationChanged(newConfig);
    }
}
