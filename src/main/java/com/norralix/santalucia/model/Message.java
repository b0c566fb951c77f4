package com.norralix.santalucia.model;

/**
 * One row of the "messages" table. id 0 on a message from "me" means not sent yet. type 8 is a day
 * header and type 1 a photo.
 */
public class Message {

    private int id;
    private int chat_to;
    private String sender;
    /**
     * Defaults to the empty string rather than null, unlike the other String fields.
     */
    private String message = "";
    private int utc;
    /**
     * UTC "yyyy-MM-dd HH:mm:ss". When null, the bubble shows no time.
     */
    private String date;
    private int type;
    private String file;
    private int ref;
    private int send;
    private int readed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChat_to() {
        return chat_to;
    }

    public void setChat_to(int chat_to) {
        this.chat_to = chat_to;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getUtc() {
        return utc;
    }

    public void setUtc(int utc) {
        this.utc = utc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getRef() {
        return ref;
    }

    public void setRef(int ref) {
        this.ref = ref;
    }

    public int getSend() {
        return send;
    }

    public void setSend(int send) {
        this.send = send;
    }

    public int getReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }
}
