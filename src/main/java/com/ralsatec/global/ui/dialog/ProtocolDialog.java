/*
 * Turns each non-empty agreement URL into an HTML anchor, joined by <br>. It shows them through
 * Html.fromHtml, and LinkMovementMethod makes the anchors tappable. There is no cancel word, so
 * cancel and the close icon are hidden, and confirm only closes.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;

import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;

/**
 * The agreements the server config names (user, privacy, game rules), one link a line.
 */
public class ProtocolDialog extends PublicTipsDialog {
    public ProtocolDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void fill() {
        Global global = Global.getInstance();
        String[] urls = {global.getUserAgrUrl(), global.getPrivacyAgrUrl(), global.getRuleAgrUrl()};
        int[] names = {R.string.hg_str_user_agreement, R.string.hg_str_privacy_policy, R.string.hg_str_game_rules};
        StringBuilder links = new StringBuilder();
        for (int i = 0; i < urls.length; i++) {
            // A missing URL drops its line entirely. If only the privacy URL is set, the text is a
            // single link with no leading <br>.
            if (TextUtils.isEmpty(urls[i])) continue;
            // The URL is placed into the href exactly as the config gives it.
            links.append(links.length() > 0 ? "<br>" : "").append("<a href=\"").append(urls[i]).append("\">")
                    .append(getString(names[i])).append("</a>");
        }
        setTexts(R.string.hg_str_agreements, Html.fromHtml(links.toString()), 0, R.string.hg_str_confirm);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onConfirm() {
        close();
    }
}
