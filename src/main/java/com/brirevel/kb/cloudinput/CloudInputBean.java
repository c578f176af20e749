package com.brirevel.kb.cloudinput;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The cloud-input server's answer to one query: the predicted words and the id to report them by. */
public final class CloudInputBean {
    @SerializedName(value = "candidates", alternate = {"mCandidates"})
    public List<Candidates> mCandidates;

    @SerializedName(value = "track_id", alternate = {"mTrackId"})
    public String mTrackId;

    /** One predicted word and its reading. */
    public static final class Candidates {
        public String word;
        public String reading;
    }
}
