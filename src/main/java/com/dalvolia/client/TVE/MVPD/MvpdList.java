package com.dalvolia.client.TVE.MVPD;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The TV providers offered in the picker, as the server lists them under "mvpds".
 */
public class MvpdList {

    @JsonProperty("mvpds")
    private ArrayList<MvpdElement> mvpds = new ArrayList<>();

    public ArrayList<MvpdElement> getMvpds() {
        return mvpds;
    }
}
