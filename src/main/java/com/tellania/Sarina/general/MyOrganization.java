package com.tellania.Sarina.general;

/**
 * Data holder for one organisation of the groups screen. The state is one of Constants'
 * ORGANIZATION_*_STATE strings.
 */
public class MyOrganization {

    public String id;
    public String name;
    public String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
