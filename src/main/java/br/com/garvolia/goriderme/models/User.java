/*
 * The signed-in account as LoginActivity builds it from Firebase, held in GoRider for the other
 * screens.
 */
package br.com.garvolia.goriderme.models;

/**
 * The signed-in account. photo is an address Glide can load, or null.
 */
public class User {

    /**
     * The Firebase uid. It names the user's node under Motocycles.
     */
    private String id;
    private String name;
    private String email;
    private String photo;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * With no setter in this class, photo stays null for users built as LoginActivity builds them.
     */
    public String getPhoto() {
        return photo;
    }
}
