package com.dalvolia.client.TVE.MVPD;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The TV-provider whitelist as the back end sends it: the providers the picker may offer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MvpdList {

    @JsonProperty("mvpds")
    private List<MvpdElement> mvpds = new ArrayList<>();

    @JsonProperty("mvpds")
    public List<MvpdElement> getMvpds() {
        return mvpds;
    }

    @JsonProperty("mvpds")
    public void setMvpds(List<MvpdElement> mvpds) {
        this.mvpds = mvpds;
    }
}
