package com.meta.share.bean;

/**
 * What an opened share link carries: the game, where it was shared from (location id), the sharer (the
 * relation's user), the relation itself and the game's in-game data, if any.
 */
public class InfoBean {
    private String gameId;
    private Integer locationId;
    private String relationship;
    private String relationshipParams;
    private String parentUUID;
    private String gamedata;

    public InfoBean(String gameId, Integer locationId, String relationship, String relationshipParams, String parentUUID, String gamedata) {
        this.gameId = gameId;
        this.locationId = locationId;
        this.relationship = relationship;
        this.relationshipParams = relationshipParams;
        this.parentUUID = parentUUID;
        this.gamedata = gamedata;
    }

    public String getGameId() {
        return gameId;
    }

    public Integer getLocationId() {
        return locationId;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getRelationshipParams() {
        return relationshipParams;
    }

    public String getParentUUID() {
        return parentUUID;
    }

    public String getGamedata() {
        return gamedata;
    }
}
