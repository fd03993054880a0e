/*
 * Holds one ranking row whose rank, name and score are fixed by the constructor and only read
 * afterwards.
 */
package com.pelnemex.sdk.data;

/** One row of a ranking. */
public class RankEntry {
    private final int rank;
    private final String name;
    private final double score;

    public RankEntry(int rank, String name, double score) {
        this.rank = rank;
        this.name = name;
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public double getScore() {
        return score;
    }
}
