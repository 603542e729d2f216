/*
 * Holds one saved login profile, which Gson stores as JSON; alias identifies the profile, and
 * isActive marks the currently selected one.
 */
package com.example.zenov103;

public class Credential {
    public String alias;
    public String website;
    public String username;
    public String password;
    public boolean isActive;

    public Credential(String alias,String website, String username,String password, boolean isActive) {
        this.alias = alias;
        this.website = website;
        this.username = username;
        this.password = password;
        this.isActive = isActive;
    }

}
