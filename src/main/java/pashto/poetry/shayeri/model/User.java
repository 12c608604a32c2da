package pashto.poetry.shayeri.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An admin user stored under users/<uid>, with the role and permission texts it was given.
 */
public class User {
    private String id;
    private String name;
    private String email;
    private String password;
    private List<String> roles;
    private List<String> permissions;

    /**
     * Starts with empty role and permission lists, which the user editor adds to; also used by
     * reflection-based mappers.
     */
    public User() {
        roles = new ArrayList<>();
        permissions = new ArrayList<>();
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Replaces the list reference. Passing null leaves getPermissions returning null instead of
     * the constructor's empty list.
     */
    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * Replaces the list reference. Passing null leaves getRoles returning null instead of the
     * constructor's empty list.
     */
    public void setRoles(List<String> roles) {
        this.roles = roles;
    }
}
