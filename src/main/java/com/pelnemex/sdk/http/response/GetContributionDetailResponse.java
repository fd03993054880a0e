/*
 * Answer holding a page of contribution entries. ContributionDetailFragment treats a null data or
 * list as a failed load, and a list shorter than 20 as the last page.
 */
package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;

import java.util.List;

/** A page of contribution entries. */
public class GetContributionDetailResponse extends TimeBasicResponse {
    private Page data;

    public Page getData() {
        return data;
    }

    public static class Page {
        private List<Entry> list;

        public List<Entry> getList() {
            return list;
        }
    }

    public static class Entry {
        private String title;
        private int contribution;
        /**
         * Whole seconds as text; ContributionDetailFragment parses it and multiplies it by 1000
         * for display.
         */
        private String time;

        public String getTitle() {
            return title;
        }

        public int getContribution() {
            return contribution;
        }

        public String getTime() {
            return time;
        }
    }
}
