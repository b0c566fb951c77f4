package com.norralix.santalucia.dao;

/**
 * Every call returns a new DAO. Nothing is cached, and the DAOs hold no state.
 */
public class DAOFactory {

    public MessagesDAOImplem createMessageDAOImplem() {
        return new MessagesDAOImplem();
    }

    public MessagesNotSendDAOImplem createMessageNotSendDAOImplem() {
        return new MessagesNotSendDAOImplem();
    }

    public MenuDAOImplem createMenuDAOImplem() {
        return new MenuDAOImplem();
    }

    public AttendeeMessagesDAOImplem createAttendeeMessagesDAOImplem() {
        return new AttendeeMessagesDAOImplem();
    }
}
