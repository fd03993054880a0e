package com.ralsatec.global;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.misaza.sm.Launch;
import com.ralsatec.server.EmailDesk;

import java.util.List;

/**
 * A user's hands on the email screens, for the example and the tests: types into and taps the
 * views of the dialog on top, and reads the codes the stand-in server "mailed".
 */
class EmailSteps {
    final GlobalHost game;

    EmailSteps(GlobalHost game) {
        this.game = game;
    }

    /** The visible view with this id in the topmost window that has one, or null. */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(int id) {
        try {
            List<View> roots = Launch.rootViews();
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = roots.get(i).findViewById(id);
                if (v != null && v.isShown()) return (T) v;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    EmailSteps type(int id, String text) {
        ((TextView) view(id)).setText(text);
        return this;
    }

    /** Taps the view and runs until the next window or answer. */
    EmailSteps tap(int id) {
        View v = view(id);
        if (v.isEnabled()) v.performClick();
        game.run(() -> false);
        return this;
    }

    /** The chooser, through "add account" when saved accounts show first. */
    EmailSteps openChooser() {
        SDKManager.startLogin(game.game, game.listener);
        game.run(() -> GlobalHost.find("Email") != null || GlobalHost.byId(R.id.layout_add_new_account) != null);
        if (GlobalHost.find("Email") == null) {
            GlobalHost.byId(R.id.layout_add_new_account).performClick();
            game.run(() -> GlobalHost.find("Email") != null);
        }
        return this;
    }

    /** The chooser, then its email entry: the email login form. */
    EmailSteps openEmailLogin() {
        openChooser();
        GlobalHost.find("Email").performClick();
        game.run(() -> view(R.id.et_email_login_address) != null);
        return this;
    }

    /** Fills the form and taps confirm; gives the game's result, or null. */
    Intent login(String email, String password) {
        type(R.id.et_email_login_address, email).type(R.id.et_email_login_psd, password);
        return game.call(() -> view(R.id.btn_account_confirm).performClick());
    }

    /** On the code screen: email, image code, the mailed code, the box when asked, then next. */
    EmailSteps verify(String email, boolean tickProtocol) {
        type(R.id.et_email, email).tap(R.id.count_down);
        type(R.id.et_img_verCode, EmailDesk.lastImageCode).tap(R.id.btn_confirm);
        type(R.id.et_verify_code, EmailDesk.mailCodes.get(email).value);
        if (tickProtocol) ((CheckBox) view(R.id.cb_agree_protocol)).setChecked(true);
        return tap(R.id.btn_next);
    }

    EmailSteps passwords(String first, String second) {
        type(R.id.et_pwd1, first).type(R.id.et_pwd2, second);
        return this;
    }

    /** On the register screen: the code steps and the password; the login form then logs in with it. */
    Intent register(String email, String password) {
        verify(email, true).passwords(password, password);
        return game.call(() -> view(R.id.btn_next).performClick());
    }

    /** From the email login form: forgot password, back on the form when done. */
    EmailSteps resetPassword(String email, String password) {
        tap(R.id.t_email_login_forget_psd).verify(email, false).passwords(password, password);
        return tap(R.id.btn_next);
    }

    /** On the bind screen: the email, next, then the mailed code and finish; gives the bind result. */
    Intent bind(String email) {
        game.run(() -> view(R.id.et_email) != null);
        type(R.id.et_email, email).tap(R.id.btn_next);
        game.run(() -> view(R.id.et_verify_code) != null);
        type(R.id.et_verify_code, EmailDesk.mailCodes.get(email).value);
        return game.call(() -> view(R.id.btn_finish).performClick());
    }
}
