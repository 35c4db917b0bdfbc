/*
 * Declares an empty public class with no fields or methods.
 */
package cn.jalmetia.mbrowser.model;

public class DbAdapter {
}
