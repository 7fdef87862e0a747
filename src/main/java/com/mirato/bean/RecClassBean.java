package com.mirato.bean;

/**
 * The record of a class, carried by BaseEvent.
 */
public class RecClassBean {
}
