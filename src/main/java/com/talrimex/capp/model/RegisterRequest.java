package com.talrimex.capp.model;

/**
 * Body of the register call. Gson writes the field names as the JSON keys.
 */
public class RegisterRequest {
    private String userId;
    private String firstNameUR;
    private String lastNameUR;
    private String userToken;
    private String playerId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFirstNameUR(String firstNameUR) {
        this.firstNameUR = firstNameUR;
    }

    public void setLastNameUR(String lastNameUR) {
        this.lastNameUR = lastNameUR;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }
}
