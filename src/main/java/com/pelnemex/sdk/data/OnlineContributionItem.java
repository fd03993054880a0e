package com.pelnemex.sdk.data;

/** A row of the online contribution table. */
public class OnlineContributionItem {
    public String title;
    public String note;
    public String score;

    public OnlineContributionItem(String title, String note, String score) {
        this.title = title;
        this.note = note;
        this.score = score;
    }
}
