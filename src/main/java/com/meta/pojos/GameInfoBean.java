package com.meta.pojos;

import java.io.Serializable;

/**
 * A row of a game's news on its detail page (notice, activity, post, game circle): its label and title, where a
 * tap goes (jumpType with jumpId or url), whether it is pinned (isTop == 1) or shown as the page's popup
 * (isAnyPopup == 1, its image popupUrl), its weight and its time window "start*end".
 */
public class GameInfoBean implements Serializable {
    private String title;
    private String label;
    private String jumpType;
    private String jumpId = "";
    private String url;
    private String param2;
    private String effectiveTime = "";
    private int isTop;
    private int isAnyPopup;
    private int weight;
    private String popupUrl;

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getJumpId() {
        return jumpId;
    }

    public String getUrl() {
        return url;
    }

    public String getParam2() {
        return param2;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public int getIsTop() {
        return isTop;
    }

    public int getIsAnyPopup() {
        return isAnyPopup;
    }

    public int getWeight() {
        return weight;
    }

    public String getPopupUrl() {
        return popupUrl;
    }
}
