/*
 * Holds one field as the server sends it, all as strings; BaseFormWidget subclasses parse it and
 * hand it back through collect.
 */
package com.pelnevel.android.lyyd.oa.todo.entity.base;

/**
 * One field of a form.
 */
public class FormEntity {
    public String fieldScreenName;
    /** the stored value: a code, or codes joined by commas */
    public String fieldValue;
    /** the labels of fieldValue's codes, joined the same way */
    public String fieldAnotherValue;
    /** the field's options, such as a JSON object of code to label */
    public String fieldRule;
    /** "true": the field may stay empty */
    public String fieldNullable;
}
