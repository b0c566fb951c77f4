package com.norralix.santalucia.model;

public class Menu {

    /**
     * Stays 0 unless a matching menu row holds another value. The tests expect pro 1 on the
     * "messages" row to show the chat photo button.
     */
    private int pro;

    public int getPro() {
        return pro;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }
}
