/*
 * Has no fields, so an instance conveys meaning only through its type.
 */
package com.dravevel.provider.bean;

public class UndateLoadingEvent {
}
