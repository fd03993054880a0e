package com.ralsatec.global.ui.dialog.manger;

/**
 * Marks an activity that hosts SDK dialogs. DialogManager finishes it once its last dialog closes.
 */
public interface DialogHost {
}
