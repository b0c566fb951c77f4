package com.norralix.santalucia.model;

/**
 * Same fields as Message, typed separately for the "messages_not_send" DAO.
 */
public class MessageNotSend extends Message {
}
