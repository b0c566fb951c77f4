package com.norralix.santalucia.model;

import android.content.Context;

import java.io.Serializable;

/**
 * Serializable so that whole attendees, and the list of them, can travel as Intent extras.
 */
public class Attendee implements Serializable {

    private int id;
    private String name;
    private String lastName;
    private String img;
    private String position;
    private String company;
    /**
     * Unread messages from this partner. The chat list shows it blank when it is 0.
     */
    private int noRead;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * context is not used. The stored last name is returned as is, possibly null.
     */
    public String getLastName(Context context) {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getNoRead() {
        return noRead;
    }

    public void setNoRead(int noRead) {
        this.noRead = noRead;
    }
}
