/*
 * Builds a PayIndexLayout (or subclass) by reflection through its (Activity) constructor and
 * passes it the argument map. Any exception while building or during the synchronous part of show
 * is logged and finishes the activity. The lifecycle hooks do nothing, and handleBackPressed
 * always returns false, so back handling stays with the activity.
 */
package com.ralsatec.global.ui.layout.manager;

import android.app.Activity;
import android.content.Intent;

import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.layout.PayIndexLayout;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

/**
 * Shows full-window layouts (the pay screen) in the host activity.
 */
public class LayoutManager {
    /**
     * Reuses DialogManager's args type, so layouts and dialogs take the same argument builder.
     */
    public static DialogManager.DialogArgs<String, Object> newArgs() {
        return DialogManager.newArgs();
    }

    public static void show(Activity activity, Class<? extends PayIndexLayout> cls, DialogManager.DialogArgs<String, Object> args) {
        try {
            PayIndexLayout layout = cls.getConstructor(Activity.class).newInstance(activity);
            // Null args throws here; the catch below logs it and finishes the activity.
            Map<String, Object> map = args.toMap();
            layout.show(map);
        } catch (Exception e) {
            Logger.e("hgsdk", "LayoutManager cannot show " + cls.getName() + ": " + e);
            activity.finish();
        }
    }

    public static boolean handleBackPressed(Activity activity) {
        return false;
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
